/*
 * Lists a contact's phone numbers in display mode. Each row hides the add-number section, shows
 * the text section, and fills both the edit field and the text view with the trimmed number. For
 * the type label, CommonUtils.phoneTypeProfile turns the stored type into a spinner index, and the
 * text of the spinner item at that index becomes the label. loadData replaces the list and the
 * edit flag together and redraws every row.
 */
package com.welnetia.phonebook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.contacts.Phone;
import com.welnetia.phonebook.helper.CommonUtils;

import java.util.List;

public class ProfileNumberAdapter extends RecyclerView.Adapter<ProfileNumberAdapter.MyViewHolder> {

    private List<Phone> list;
    private Context context;
    private boolean edit;
    private String number = "";
    private Phone itemNumber = new Phone();

    public ProfileNumberAdapter(Context context, List<Phone> list, boolean edit) {
        this.context = context;
        this.list = list;
        this.edit = edit;
    }

    public void loadData(List<Phone> list, boolean edit) {
        this.list = list;
        this.edit = edit;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.phone_number_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Phone item = list.get(position);

        // Visibility is set on every bind because a recycled holder keeps whatever visibility an
        // earlier row gave it.
        holder.llAddNumber.setVisibility(View.GONE);
        holder.llMobileText.setVisibility(View.VISIBLE);

        // setSelection must run before getSelectedItem is read below, or the label would come from
        // the spinner's previous selection.
        int phoneType = CommonUtils.phoneTypeProfile(context, item.getType());
        holder.spinner.setSelection(phoneType);

        // A null or empty number becomes ""; otherwise leading and trailing spaces are trimmed,
        // the same as in the text view.
        holder.etMobile.setText(TextUtils.isEmpty(item.getPhone()) ? "" : item.getPhone().trim());

        holder.tvMobile.setText(TextUtils.isEmpty(item.getPhone()) ? "" : item.getPhone().trim());
        // Label rules: "UNKNOWN" in any case and an empty type both give the MOBILE string, and
        // any other type shows the spinner's text at the index chosen above.
        if (item.getType() != null) {
            if (item.getType().equalsIgnoreCase("UNKNOWN"))
                holder.tvMobileType.setText(context.getString(R.string.MOBILE));
            else
                holder.tvMobileType.setText(TextUtils.isEmpty(item.getType()) ? context.getString(R.string.MOBILE) : holder.spinner.getSelectedItem().toString());
        } else {
            // Here the type is null, so TextUtils.isEmpty is true and the MOBILE string is always
            // shown.
            holder.tvMobileType.setText(TextUtils.isEmpty(item.getType()) ? context.getString(R.string.MOBILE) : holder.spinner.getSelectedItem().toString());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private EditText etMobile;
        private TextView tvMobile;
        private TextView tvMobileType;
        private LinearLayout llAddNumber;
        private LinearLayout llMobileText;
        private ImageView ivDelete;
        private Spinner spinner;

        public MyViewHolder(View itemView) {
            super(itemView);
            etMobile = (EditText) itemView.findViewById(R.id.etMobile);
            tvMobile = (TextView) itemView.findViewById(R.id.tvMobile);
            tvMobileType = (TextView) itemView.findViewById(R.id.tvMobileType);
            ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
            llAddNumber = (LinearLayout) itemView.findViewById(R.id.llAddNumber);
            llMobileText = (LinearLayout) itemView.findViewById(R.id.llMobileText);
            spinner = (Spinner) itemView.findViewById(R.id.spinner);
        }
    }
}
