/*
 * Shows favorite contacts as tiles, each with a circular photo or a default image and a localized
 * name; tapping a tile opens the dialer with the contact's first number. The numbers are stored on
 * each Contact as a JSON string and are parsed into Phone objects every time a tile is bound. The
 * click listener keeps the parsed list. loadData swaps the backing list and redraws every tile,
 * and getItemCount reads the list's size, so the list must not be null.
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

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.MyViewHolder> {

    private List<Contact> list;
    private Context context;

    public FavoriteAdapter(Context context, List<Contact> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Stores the caller's list reference without copying it, so the adapter and the caller share
     * one list.
     */
    public void loadData(List<Contact> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Contact item = list.get(position);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the full generic type ArrayList<Phone> for Gson;
        // a plain class literal would lose the element type to erasure.
        Type type = new TypeToken<ArrayList<Phone>>() {
        }.getType();
        // Gson returns null for a null JSON string, which is why the click handler checks for null
        // as well as for an empty list.
        final ArrayList<Phone> phones = gson.fromJson(item.getNumbers(), type);

        // A photo is requested only for a non-null, non-empty URI, and it is cropped to a circle.
        // Other tiles, and a photo while it loads or when it fails, show the default image.
        if (item.getPhotoUri() != null && !item.getPhotoUri().isEmpty()) {
            Glide.with(context)
                    .load(item.getPhotoUri())
                    .apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.favorite_person).error(R.mipmap.favorite_person))
                    .into(holder.ivProfile);
        } else {
            // Clearing cancels any Glide load still pending on this recycled view, so an earlier
            // contact's photo cannot replace the default image after it is set.
            Glide.with(context).clear(holder.ivProfile);
            holder.ivProfile.setImageResource(R.mipmap.favorite_person);
        }

        // The name from CommonUtils wins; only when it is empty does the raw display name show.
        holder.tvName.setText(TextUtils.isEmpty(CommonUtils.setDisplayName(item, context)) ? item.getDisplayName() : CommonUtils.setDisplayName(item, context));

        holder.llListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing to dial for a contact without numbers
                if (phones == null || phones.isEmpty()) {
                    return;
                }
                // Only the first parsed number is used. ACTION_DIAL opens the dialer with the
                // number filled in but does not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones.get(0).getPhone()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Picks a name field from the "language" preference, compared ignoring case, so "HI" or "hi"
     * both return getHiName(). Any code not listed, including an empty one, returns getEnName().
     * The display name read at the start is replaced on every path.
     */
    public String setDisplayName(Contact item) {
        String name = item.getDisplayName();

        if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("hi")) {
            name = item.getHiName();
        } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("gu")) {
            name = item.getGuName();
        } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("bn")) {
            name = item.getBnName();
        } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("mr")) {
            name = item.getMrName();
        } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("kn")) {
            name = item.getKnName();
        } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("pa")) {
            name = item.getPaName();
        } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("te")) {
            name = item.getTeName();
        } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("ta")) {
            name = item.getTaName();
        } else {
            name = item.getEnName();
        }

        return name;
    }

    /**
     * Looks up the row's views once per inflated layout, so binding a recycled holder needs no
     * further findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llListItem;
        private TextView tvName;
        private LinearLayout llLastRow;
        private ImageView ivProfile;

        public MyViewHolder(View itemView) {
            super(itemView);
            llListItem = (LinearLayout) itemView.findViewById(R.id.llListItem);
            llLastRow = (LinearLayout) itemView.findViewById(R.id.llLastRow);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            ivProfile = (ImageView) itemView.findViewById(R.id.ivProfile);
        }
    }
}
