/*
 * Binds Phone entries to phone_number_row rows and writes edits back into its own copy of the
 * list. Typing replaces the row's entry with a new Phone, and a spinner choice sets the entry's
 * type. Deleting a row saves the whole list as JSON under "numberList" through
 * CommonUtils.savePreferencesString. In read mode, tapping a number places a call only when
 * CALL_PHONE is granted. getList and getNumber expose the edited copy.
 */
package com.welnetia.phonebook.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.contacts.Phone;
import com.welnetia.phonebook.helper.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AddNumberMobileAdapter extends RecyclerView.Adapter<AddNumberMobileAdapter.MyViewHolder> {
    private Context context;
    private List<Phone> list;
    private String number = "";
    /**
     * Number of the row bound most recently. All rows share it, and every text watcher compares
     * typed text against it, not against its own row's number.
     */
    private String currentNumber = "";
    private boolean edit;
    private Phone itemNumber = new Phone();


    public AddNumberMobileAdapter(Context context, List<Phone> list, boolean edit) {
        super();
        this.context = context;
        this.list = list;
        this.edit = edit;
    }

    /**
     * Shows a copy of the given list, so the caller's later changes to its own list stay out of
     * the rows, then rebinds every row.
     */
    public void loadData(List<Phone> list, boolean edit) {
        this.list = new ArrayList<>(list);
        this.edit = edit;
        notifyDataSetChanged();

    }

    @Override
    public AddNumberMobileAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.phone_number_row, parent, false);
        return new AddNumberMobileAdapter.MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llAddNumber, llMobileText;
        private EditText etMobile;
        private TextView tvMobile, tvMobileType;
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
    public void onBindViewHolder(final AddNumberMobileAdapter.MyViewHolder holder, final int position) {
        if (edit) {
            holder.llAddNumber.setVisibility(View.VISIBLE);
            holder.llMobileText.setVisibility(View.GONE);
        } else {
            holder.llAddNumber.setVisibility(View.GONE);
            holder.llMobileText.setVisibility(View.VISIBLE);
        }

        final Phone item = list.get(position);
        // getPhone must be non-null for every row, since the next line calls a method on the
        // result.
        currentNumber = item.getPhone();

        if (currentNumber.equalsIgnoreCase("")) {
            // Only an empty number makes the field focusable here. Any other row keeps whatever
            // focusability it already had.
            holder.etMobile.setFocusable(true);
        }

        // The watcher of this holder's earlier row goes first, so it neither sees this text nor
        // writes later typing into that row.
        if (holder.watcher != null) {
            holder.etMobile.removeTextChangedListener(holder.watcher);
        }
        holder.etMobile.setText(TextUtils.isEmpty(item.getPhone()) ? "" : item.getPhone().trim());
        holder.tvMobile.setText(TextUtils.isEmpty(item.getPhone()) ? "" : item.getPhone().trim());
        if (item.getType() != null) {
            // A non-null type picks the spinner index from CommonUtils.phoneTypeProfile. An empty
            // type still goes through that lookup, but its label falls back to mobile_caps.
            holder.spinner.setSelection(CommonUtils.phoneTypeProfile(context, item.getType()));
            holder.tvMobileType.setText(TextUtils.isEmpty(item.getType()) ? context.getString(R.string.mobile_caps) : item.getType());
        } else {
            // A null type selects spinner index 2 and shows the mobile_caps label.
            holder.spinner.setSelection(2);
            holder.tvMobileType.setText(context.getString(R.string.mobile_caps));
        }

        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The listed object, which the text watcher may have replaced since this row was
                // bound, takes the type in place. The list.set call stores that same object again.
                Phone phone = list.get(position);
                phone.setType(holder.spinner.getSelectedItem().toString());
                list.set(position, phone);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last remaining row is reset to an empty mobile_caps entry instead of being
                // removed, so this icon never empties the list. For example, one row holding "123"
                // becomes one blank row, while deleting index 1 of three rows leaves two.
                if (position == 0 && list.size() == 1) {
                    Phone phone = new Phone();
                    phone.setType(context.getString(R.string.mobile_caps));
                    phone.setPhone("");
                    list.set(position, phone);
                    // Both branches save the updated list under "numberList".
                    String outputString = new Gson().toJson(list);
                    CommonUtils.savePreferencesString(context, "numberList", outputString);
                    notifyDataSetChanged();
                } else {
                    list.remove(list.get(position));
                    String outputString = new Gson().toJson(list);
                    CommonUtils.savePreferencesString(context, "numberList", outputString);
                    notifyDataSetChanged();
                }
            }
        });

        holder.tvMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the number captured at bind time, trimmed. If CALL_PHONE is not granted the
                // tap does nothing, and no permission is requested.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.getPhone().trim()));
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                context.startActivity(intent);
            }
        });

        holder.watcher = new TextWatcher() {
            // Holds the field's content from just before each change, so onTextChanged can skip
            // events where the text did not actually change.
            String text = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                text = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, final int i2) {

                // Empty text and text equal to currentNumber are ignored, with case ignored in
                // both checks. For example, when the field goes from "12" to "123", a new
                // Phone("123", selected type) replaces list[position]. Going from "1" to "" stores
                // nothing, so the entry keeps "1". The new Phone carries only number and type, so
                // any other fields of the replaced entry are lost.
                if (!charSequence.toString().equalsIgnoreCase("") && !charSequence.toString().equalsIgnoreCase(currentNumber)) {
                    if (!text.equalsIgnoreCase(charSequence.toString())) {
                        number = charSequence.toString();
                        Phone phone = new Phone();
                        phone.setPhone(number);
                        phone.setType(holder.spinner.getSelectedItem().toString());
                        list.set(position, phone);
                    }
                }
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

    public Phone getNumber() {
        // Returns the last entry of the list, not the last-typed one. An empty list makes get(-1)
        // throw.
        itemNumber = list.get(list.size() - 1);
        return itemNumber;
    }

    public List<Phone> getList() {
        return list;
    }

}
