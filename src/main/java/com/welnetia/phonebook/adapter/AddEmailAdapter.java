/*
 * Binds a list of Phone entries to phone_number_row rows. In edit mode a row shows an editable
 * field with a type spinner, and otherwise it shows read-only text. The adapter holds the caller's
 * list by reference, so a tap on a delete icon removes the entry from that same list. Typing
 * leaves the list entries unchanged. Each keystroke in any row builds a new Phone from the text
 * and that row's selected spinner type, and keeps it as the one last-typed value that getNumber
 * returns.
 */
package com.welnetia.phonebook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import java.util.List;

public class AddEmailAdapter extends RecyclerView.Adapter<AddEmailAdapter.MyViewHolder> {
    private Context context;
    private List<Phone> list;
    /**
     * Text from the most recent keystroke in any row. Only the text watchers write it.
     */
    private String number = "";
    private boolean edit;
    /**
     * Starts as an empty Phone, so getNumber returns a non-null object even before anything is
     * typed.
     */
    private Phone itemNumber = new Phone();

    public AddEmailAdapter(Context context, List<Phone> list,boolean edit) {
        super();
        this.context = context;
        this.list = list;
        this.edit = edit;
    }

    /**
     * Swaps in the new list by reference, so later changes to the caller's list show up here after
     * the next rebind, and then rebinds every row.
     */
    public void loadData(List<Phone> list, boolean edit){
        this.list = list;
        this.edit = edit;
        notifyDataSetChanged();
    }
    @Override
    public AddEmailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.phone_number_row, parent, false);
        return new AddEmailAdapter.MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llAddNumber,llMobileText;
        private EditText etMobile;
        private TextView tvMobile,tvMobileType;
        private ImageView ivDelete;
        private Spinner spinner;
        private TextWatcher watcher;

        public MyViewHolder(View view) {
            super(view);
            etMobile = view.findViewById(R.id.etMobile);
            tvMobile = view.findViewById(R.id.tvMobile);
            tvMobileType = view.findViewById(R.id.tvMobileType);
            ivDelete = view.findViewById(R.id.ivDelete);
            llAddNumber = view.findViewById(R.id.llAddNumber);
            llMobileText = view.findViewById(R.id.llMobileText);
            spinner = view.findViewById(R.id.spinner);
        }

    }


    @Override
    public void onBindViewHolder(final AddEmailAdapter.MyViewHolder holder, final int position) {

        final Phone item = list.get(position);

        if (edit){
            holder.llAddNumber.setVisibility(View.VISIBLE);
            holder.llMobileText.setVisibility(View.GONE);
            // In edit mode the first row never shows a delete icon, so row 0 cannot be removed
            // from here.
            if (position == 0){
                holder.ivDelete.setVisibility(View.GONE);
            }else {
                holder.ivDelete.setVisibility(View.VISIBLE);
            }
        }
        else{
            holder.llAddNumber.setVisibility(View.GONE);
            holder.llMobileText.setVisibility(View.VISIBLE);
        }


        // The watcher of this holder's earlier row goes first, so this text is not taken as typed.
        if (holder.watcher != null) {
            holder.etMobile.removeTextChangedListener(holder.watcher);
        }
        // A null or empty number shows as blank text in both the field and the read-only label.
        holder.etMobile.setText(TextUtils.isEmpty(item.getPhone()) ? "" : item.getPhone());
        holder.tvMobile.setText(TextUtils.isEmpty(item.getPhone()) ? "" : item.getPhone());
        holder.tvMobileType.setText(item.getType());

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the entry bound to this row and rebinds everything, which recomputes
                // positions and keeps the delete icon hidden on whatever row is now first.
                list.remove(list.get(position));
                notifyDataSetChanged();
            }
        });

        // The watcher is kept on the holder so the next bind of this holder can detach it before
        // it sets new text.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                number = charSequence.toString();
                Phone phone =new Phone();
                phone.setPhone(number);
                // The type is read from the spinner at the moment of the keystroke. The spinner
                // must have a selected item here, or toString is called on null.
                phone.setType(holder.spinner.getSelectedItem().toString());
                itemNumber = phone;
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        holder.etMobile.addTextChangedListener(holder.watcher);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the Phone built by the latest keystroke in any row, not an entry of the list. It
     * returns the initial empty Phone if nothing has been typed.
     */
    public Phone getNumber(){
        return itemNumber;
    }

    /**
     * Returns the live list, including any deletions made through the rows.
     */
    public List<Phone> getList(){
        return list;
    }

}
