/*
 * Binds call-log entries into contact rows. Each row shows a photo or a default avatar, a name or
 * the raw number, and the call date with a color and icon chosen by call type. Tapping the row
 * opens a CommonUtils dialog, and the call button opens the dialer. loadData swaps the list
 * reference and redraws every row, and the list must not be null because getItemCount reads its
 * size.
 */
package com.welnetia.phonebook.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welnetia.phonebook.R;
import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.helper.CommonUtils;

import java.util.List;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.MyViewHolder> {

    private List<Contact> list;
    private Context context;

    public RecentAdapter(Context context, List<Contact> list) {
        this.context = context;
        this.list = list;
    }

    public void loadData(List<Contact> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Contact item = list.get(position);

        // Only the last row gets INVISIBLE, which keeps llLastRow's space in the layout; every
        // other row gets GONE, which removes it. With 5 entries, only position 4 keeps the space.
        if (position == (list.size()-1)) {
            holder.llLastRow.setVisibility(View.INVISIBLE);
        } else {
            holder.llLastRow.setVisibility(View.GONE);
        }

        // Unlike the favorite tiles, this request sets no placeholder or error image.
        if (item.getPhotoUri() != null && !item.getPhotoUri().isEmpty()) {
            Glide.with(context)
                    .load(item.getPhotoUri())
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.ivProfile);
        } else {
            // Cancels any pending load on the recycled view before the default avatar is set, so a
            // late photo cannot overwrite it.
            Glide.with(context).clear(holder.ivProfile);
            holder.ivProfile.setImageResource(R.mipmap.user_profile);
        }

        // With a non-empty display name, the localized name is shown, or the display name if that
        // is empty. With a null or empty display name, the phone number is shown, or "" if there
        // is none.
        if (item.getDisplayName() != null && !item.getDisplayName().equalsIgnoreCase("")) {
            holder.tvName.setText(TextUtils.isEmpty(CommonUtils.setDisplayName(item, context)) ? item.getDisplayName() : CommonUtils.setDisplayName(item, context));
        } else {
            holder.tvName.setText(TextUtils.isEmpty(item.getPhoneNumber()) ? "" : item.getPhoneNumber());
        }

        // tvNumber holds the call date, not the number. A null date leaves it blank.
        if (item.getDate() != null) {
            holder.tvNumber.setText(item.getDate());
        } else {
            holder.tvNumber.setText("");
        }
        // OUTGOING and INCOMING get green with their own icons. Any other non-null type gets red
        // with the missed-call icon. Matching ignores case. A null type gets black and no icon.
        if (item.getCallType() != null) {
            if (item.getCallType().equalsIgnoreCase("OUTGOING")) {
                holder.tvNumber.setTextColor(context.getResources().getColor(R.color.colorGreen));
                holder.tvNumber.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.outgoing_call, 0, 0, 0);
            } else if (item.getCallType().equalsIgnoreCase("INCOMING")) {
                holder.tvNumber.setTextColor(context.getResources().getColor(R.color.colorGreen));
                holder.tvNumber.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.incomming_call, 0, 0, 0);
            } else {
                holder.tvNumber.setTextColor(context.getResources().getColor(R.color.colorRed));
                holder.tvNumber.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.missed_call, 0, 0, 0);
            }
        } else {
            // The icon is reset explicitly because a recycled holder may still carry an earlier
            // row's call icon.
            holder.tvNumber.setTextColor(context.getResources().getColor(R.color.colorBlack));
            holder.tvNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        holder.list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag depends only on the name being non-null: an empty name still passes
                // true, even though the row label showed the number.
                if (item.getDisplayName() != null) {
                    CommonUtils.CustomDialog(context, item, true);
                } else {
                    CommonUtils.CustomDialog(context, item, false);
                }
            }
        });

        holder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the entry's raw phone number; ACTION_DIAL only fills in the dialer and
                // places no call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getPhoneNumber()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's views once per inflated layout, so rebinding a recycled holder only updates
     * their contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout list_item;
        private LinearLayout llLastRow;
        private ImageView ivProfile;
        private ImageView ivCall;
        private TextView tvName;
        private TextView tvNumber;

        public MyViewHolder(View itemView) {
            super(itemView);
            list_item = (LinearLayout) itemView.findViewById(R.id.list_item);
            llLastRow = (LinearLayout) itemView.findViewById(R.id.llLastRow);
            ivProfile = (ImageView) itemView.findViewById(R.id.ivProfile);
            ivCall = (ImageView) itemView.findViewById(R.id.ivCall);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvNumber = (TextView) itemView.findViewById(R.id.tvNumber);
        }
    }
}
