/*
 * Binds contacts to contacts_row rows. Each contact keeps its numbers as JSON text, which is
 * decoded into a list of Phone on every bind, and the first number is shown. Tapping the row opens
 * ProfileActivity with the contact, its emails and the decoded numbers. The call icon opens the
 * dialer with the first number. The photo loads through Glide, with a default image when there is
 * none.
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
import com.welnetia.phonebook.view.ProfileActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.MyViewHolder> {
    private Context context;
    private List<Contact> list;

    public ContactsAdapter(Context context, List<Contact> list) {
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
        private ImageView ivProfile, ivCall;

        public MyViewHolder(View view) {
            super(view);
            list_item = view.findViewById(R.id.list_item);
            llLastRow = view.findViewById(R.id.llLastRow);
            ivProfile = view.findViewById(R.id.ivProfile);
            ivCall = view.findViewById(R.id.ivCall);
            tvName = view.findViewById(R.id.tvName);
            tvNumber = view.findViewById(R.id.tvNumber);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, and RecyclerView only reuses a
        // holder for the same view type. A holder is therefore only reused for the same position,
        // at the cost of one holder per position.
        return position;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Contact item = list.get(position);
        final Gson gson = new Gson();
        final String output = item.getNumbers();
        // The anonymous TypeToken subclass keeps the generic type ArrayList<Phone>, which a plain
        // class literal cannot express, so Gson builds Phone elements.
        Type listType = new TypeToken<ArrayList<Phone>>() {
        }.getType();
        // A null numbers string makes Gson return null, and the code below treats that like an
        // empty list. Malformed JSON throws from here instead.
        final ArrayList<Phone> phones = gson.fromJson(output, listType);

        // Only the final row keeps llLastRow's space (INVISIBLE still takes up layout). Every
        // other row collapses it with GONE.
        if (position == list.size() - 1) {
            holder.llLastRow.setVisibility(View.INVISIBLE);
        } else {
            holder.llLastRow.setVisibility(View.GONE);
        }


        // Glide loads the photo circle-cropped and shows user_profile while it loads and if it
        // fails. Without a URI, clear cancels any pending load into this view before the default
        // image is set.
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
        // Uses CommonUtils.setDisplayName when it gives non-empty text, and otherwise the
        // contact's raw display name. The helper is called twice per bind.
        holder.tvName.setText(TextUtils.isEmpty(CommonUtils.setDisplayName(item, context)) ? item.getDisplayName() : CommonUtils.setDisplayName(item, context));

        if (phones != null && phones.size() > 0) {
            holder.tvNumber.setText(TextUtils.isEmpty(phones.get(0).getPhone()) ? "" : phones.get(0).getPhone() );
        } else {
            holder.tvNumber.setText("");
        }

        holder.list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("details", item);
                // The cast throws ClassCastException unless the email list object is Serializable.
                intent.putExtra("email", (Serializable) item.getEmails());
                // Passes the numbers decoded at bind time, which may be null when the contact has
                // none.
                intent.putParcelableArrayListExtra("phoneNumber", phones);
                context.startActivity(intent);
            }
        });

        holder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // nothing to dial for a contact without numbers
                if (phones == null || phones.isEmpty()) {
                    return;
                }
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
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
