/*
 * Binds contacts to contacts_row rows for dialing. Each contact's numbers are decoded from JSON
 * text on every bind, and the first one is shown under the name. Tapping anywhere on a row opens
 * the dialer with that first number. The layout's ivCall view is never looked up. The photo loads
 * through Glide, with a default image when there is none.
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
import com.welnetia.phonebook.contacts.Phone;
import com.welnetia.phonebook.helper.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DialerAdapter extends RecyclerView.Adapter<DialerAdapter.MyViewHolder> {
    private Context context;
    private List<Contact> list;

    public DialerAdapter(Context context, List<Contact> list) {
        super();
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list by reference and rebinds every row.
     */
    public void loadData(List<Contact> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_row, parent, false);
        return new MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvNumber;
        private LinearLayout list_item, llLastRow;
        private ImageView ivProfile;

        public MyViewHolder(View view) {
            super(view);
            list_item = view.findViewById(R.id.list_item);
            llLastRow = view.findViewById(R.id.llLastRow);
            ivProfile = view.findViewById(R.id.ivProfile);
            tvName = view.findViewById(R.id.tvName);
            tvNumber = view.findViewById(R.id.tvNumber);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares the default view type, so holders are recycled across different
        // contacts. Each bind therefore sets the photo, name and number in both branches.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Contact item = list.get(position);
        final Gson gson = new Gson();
        final String output = item.getNumbers();
        Type listType = new TypeToken<ArrayList<Phone>>() {
        }.getType();
        // Numbers are stored as JSON text. A null result from Gson leaves tvNumber blank and makes
        // taps do nothing.
        final ArrayList<Phone> phones = gson.fromJson(output, listType);

        // Only the last row keeps llLastRow's space as INVISIBLE. Every other row collapses it
        // with GONE.
        if (position == list.size() - 1) {
            holder.llLastRow.setVisibility(View.INVISIBLE);
        } else {
            holder.llLastRow.setVisibility(View.GONE);
        }

        // Glide loads the photo circle-cropped and shows user_profile while it loads and if it
        // fails. Without a URI, clear stops an earlier load for a recycled holder from replacing
        // the default image.
        if (item.getPhotoUri() != null && !item.getPhotoUri().isEmpty()) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.user_profile);
            options.error(R.mipmap.user_profile);
            options.circleCrop();
            Glide.with(context).setDefaultRequestOptions(options).load(item.getPhotoUri()).into(holder.ivProfile);
        } else {
            Glide.with(context).clear(holder.ivProfile);
            holder.ivProfile.setImageResource(R.mipmap.user_profile);
        }

        // Prefers the text from CommonUtils.setDisplayName, and uses the contact's raw display
        // name when that text is empty.
        holder.tvName.setText(TextUtils.isEmpty(CommonUtils.setDisplayName(item, context)) ? item.getDisplayName() : CommonUtils.setDisplayName(item, context));

        if (phones != null && phones.size()>0) {
            holder.tvNumber.setText(TextUtils.isEmpty(phones.get(0).getPhone()) ? "" : phones.get(0).getPhone());
        } else {
            holder.tvNumber.setText("");
        }

        holder.list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // nothing to dial for a contact without numbers
                if (phones == null || phones.isEmpty()) {
                    return;
                }
                // ACTION_DIAL only fills in the dialer, so the call still needs the user's
                // confirmation and no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones.get(0).getPhone()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
