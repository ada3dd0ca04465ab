/*
 * Runs a phone keypad screen over the locally stored contacts. onCreate loads every contact from
 * ContactDataBaseHandler into list, binds views in init, wires the listeners and then attaches a
 * DialerAdapter that shows the full list. Keypad taps append one character to etMobile, and the
 * delete button trims or clears it. Each change to etMobile or etSearch narrows the shown contacts
 * through setFilterData, which hands a filtered copy to the adapter and leaves list itself
 * untouched. The other buttons start a call to the typed number, open an SMS app, open
 * AddContactActivity or bring the keypad panel back into view.
 */
package com.welnetia.phonebook.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.adapter.DialerAdapter;
import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.contacts.Phone;
import com.welnetia.phonebook.helper.CommonUtils;
import com.welnetia.phonebook.helper.ContactDataBaseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class  DialerActivity extends AppCompatActivity {

    private TextView tvEight, tvFive, tvFour, tvHash, tvNine, tvOne, tvSeven, tvSix, tvStar, tvThree, tvTwo, tvZero;
    private ImageView ivMessage, ivAddContact, ivDelete, dialer;
    private Context context;
    /**
     * list holds every contact read in onCreate and is never reassigned afterwards. modelList is
     * rebuilt from it on each filter pass, so clearing the text can always restore the full set by
     * reloading list.
     */
    private List<Contact> list, modelList;
    private RecyclerView rvContacts;
    private DialerAdapter adapter;
    private LinearLayout llCall, llDialer, llSearch;
    private FrameLayout flContainer;
    private EditText etMobile, etSearch;
    private boolean contactFetched = false;


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = DialerActivity.this;
        CommonUtils.getLanguage(context);
        setContentView(R.layout.activity_dialer);
        // Contacts are read once here, synchronously, before any view is bound; nothing in this
        // class reads the database again after this call.
        ContactDataBaseHandler db = new ContactDataBaseHandler(context);
        list = db.getAllContacts();
        // Order matters: init must bind the views before setListeners touches them. setAdapters
        // runs last, so adapter stays null until then. The text watchers use adapter only once
        // text changes, which comes after onCreate returns.
        init();
        setListeners();
        setAdapters();
    }


    /**
     * Shows the full list in a vertical list. Every later filter reuses this same adapter instance
     * through loadData.
     */
    private void setAdapters() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        adapter = new DialerAdapter(context, list);
        rvContacts.setLayoutManager(layoutManager);
        rvContacts.setAdapter(adapter);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setListeners() {

        // Each keypad key follows one pattern: rebuild the text with one character appended, then
        // move the cursor past the last character so later typing or deleting carries on at the
        // end. Pressing 4 then 5 on "01" gives "014" and then "0145", and each setText fires the
        // etMobile watcher once.
        tvOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = etMobile.getText().toString() + "1";
                etMobile.setText(number);
                etMobile.setSelection(etMobile.getText().length());
            }
        });

        tvTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = etMobile.getText().toString() + "2";
                etMobile.setText(number);
                etMobile.setSelection(etMobile.getText().length());

            }
        });

        tvThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = etMobile.getText().toString() + "3";
                etMobile.setText(number);
                etMobile.setSelection(etMobile.getText().length());
            }
        });

        tvFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = etMobile.getText().toString() + "4";
                etMobile.setText(number);
                etMobile.setSelection(etMobile.getText().length());
            }
        });

        tvFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = etMobile.getText().toString() + "5";
                etMobile.setText(number);
                etMobile.setSelection(etMobile.getText().length());
            }
        });

        tvSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = etMobile.getText().toString() + "6";
                etMobile.setText(number);
                etMobile.setSelection(etMobile.getText().length());
            }
        });

        tvSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = etMobile.getText().toString() + "7";
                etMobile.setText(number);
                etMobile.setSelection(etMobile.getText().length());
            }
        });

        tvEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = etMobile.getText().toString() + "8";
                etMobile.setText(number);
                etMobile.setSelection(etMobile.getText().length());
            }
        });

        tvNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = etMobile.getText().toString() + "9";
                etMobile.setText(number);
                etMobile.setSelection(etMobile.getText().length());
            }
        });

        tvZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = etMobile.getText().toString() + "0";
                etMobile.setText(number);
                etMobile.setSelection(etMobile.getText().length());
            }
        });

        tvStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = etMobile.getText().toString() + "*";
                etMobile.setText(number);
                etMobile.setSelection(etMobile.getText().length());
            }
        });

        tvHash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = etMobile.getText().toString() + "#";
                etMobile.setText(number);
                etMobile.setSelection(etMobile.getText().length());
            }
        });

        ivAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens AddContactActivity with the boolean extra "type" set to false, the same
                // extra that FavoriteFragment.addContact sends.
                context.startActivity(new Intent(context, AddContactActivity.class).putExtra("type", false));
            }
        });

        ivMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From KitKat on, the text/plain ACTION_SEND intent is pinned to the default SMS
                // app when one is reported, so the user lands there instead of in a general
                // picker. When getDefaultSmsPackage returns null, the system chooses among all
                // apps that accept plain text. Older releases fall back to viewing an sms: URI
                // with an empty body.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String defaultApplication = Telephony.Sms.getDefaultSmsPackage(context);

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "");

                    if (defaultApplication != null)
                    {
                        sendIntent.setPackage(defaultApplication);
                    }

                    startActivity(sendIntent);
                }
                else
                {
                    Intent smsIntent =  new Intent(Intent.ACTION_VIEW);
                    smsIntent.setData(Uri.parse("sms:"));
                    smsIntent.putExtra("sms_body", "");

                    startActivity(smsIntent);
                }
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes only the final character, wherever the cursor is, so "0145" becomes
                // "014". The check keeps substring from running with an end index of -1 on empty
                // text, which would throw.
                if (!etMobile.getText().toString().isEmpty() || etMobile.getText().toString().length() != 0) {
                    String str = etMobile.getText().toString();
                    etMobile.setText(str.substring(0, str.length() - 1));
                    etMobile.setSelection(etMobile.getText().length());
                }
            }
        });

        ivDelete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press wipes the whole number in one step.
                if (!etMobile.getText().toString().isEmpty() || etMobile.getText().toString().length() != 0) {
                    etMobile.setText("");
                    etMobile.setSelection(etMobile.getText().length());
                }
                // Returning false leaves the long press unconsumed, so the click listener can also
                // run when the finger lifts. It then finds empty text and skips its trim.
                return false;
            }
        });

        llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uri.fromParts encodes the typed text as the number, so characters such as #
                // reach the call URI instead of being read as a fragment. Without the CALL_PHONE
                // grant the tap ends here silently, and this class makes no permission request.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", etMobile.getText().toString(), null));
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                context.startActivity(callIntent);
            }
        });

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering needs at least one stored contact; with none, every keystroke shows
                // the toast instead. Non-empty text filters by phone number. Empty text, for
                // example after a long press on delete, reloads the full list.
                if (list.size() > 0) {
                    String str = charSequence.toString();
                    if (!str.equalsIgnoreCase("")) {
                        setFilterData(charSequence.toString(), "number");
                    } else {
                        adapter.loadData(list);
                    }
                } else {
                    CommonUtils.showToastMsg(context, "contacts not fetched yet");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // etSearch feeds the same "number" filter as the keypad field, so search text is
                // matched against phone numbers as well.
                if (list.size() > 0) {
                    String str = charSequence.toString();
                    if (!str.equalsIgnoreCase("")) {
                        setFilterData(charSequence.toString(), "number");
                    } else {
                        adapter.loadData(list);
                    }
                } else {
                    CommonUtils.showToastMsg(context, "contacts not fetched yet");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        dialer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the keypad panel and hides the search panel; nothing in this class
                // reverses the swap.
                llDialer.setVisibility(View.VISIBLE);
                llSearch.setVisibility(View.GONE);
            }
        });
    }

    private void init() {
        tvOne = findViewById(R.id.tvOne);
        tvTwo = findViewById(R.id.tvTwo);
        tvThree = findViewById(R.id.tvThree);
        tvFour = findViewById(R.id.tvFour);
        tvFive = findViewById(R.id.tvFive);
        tvSix = findViewById(R.id.tvSix);
        tvSeven = findViewById(R.id.tvSeven);
        tvEight = findViewById(R.id.tvEight);
        tvNine = findViewById(R.id.tvNine);
        tvStar = findViewById(R.id.tvStar);
        tvZero = findViewById(R.id.tvZero);
        tvHash = findViewById(R.id.tvHash);
        ivMessage = findViewById(R.id.ivMessage);
        ivAddContact = findViewById(R.id.ivAddContact);
        ivDelete = findViewById(R.id.ivDelete);
        dialer = findViewById(R.id.dialer);
        llCall = findViewById(R.id.llCall);
        llDialer = findViewById(R.id.llDialer);
        llSearch = findViewById(R.id.llSearch);
        flContainer = findViewById(R.id.flContainer);
        etMobile = findViewById(R.id.etMobile);
        etSearch = findViewById(R.id.etSearch);
        rvContacts = findViewById(R.id.rvContacts);
    }

    /**
     * Builds a fresh modelList from list and pushes it to the adapter, keeping the order of list.
     * With type "number", each contact's getNumbers text is parsed by Gson. Any other type
     * compares display names case-insensitively, so "ann" matches "Joanna".
     */
    private void setFilterData(String query, String type) {
        modelList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (type.equalsIgnoreCase("number")) {
                Gson gson = new Gson();
                Type mType = new TypeToken<ArrayList<Phone>>() {
                }.getType();
                // Each contact keeps its numbers as the text of a JSON array. Parsing turns that
                // text into one Phone per entry, and the entries are checked in stored order.
                ArrayList<Phone> phone = gson.fromJson(list.get(i).getNumbers(), mType);
                for (int j = 0; j < phone.size(); j++) {
                    // This is a plain substring test on the stored text. For example, query "45"
                    // matches "012345". A contact is added once, at its first number that
                    // matches.
                    if (phone.get(j).getPhone().contains(query)) {
                        modelList.add(list.get(i));
                        break;
                    }
                }
            } else {
                String name = list.get(i).getDisplayName().toLowerCase();
                if (name.contains(query.toLowerCase())) {
                    modelList.add(list.get(i));
                }
            }
        }
        // The adapter receives a new list on every call, so a query with no matches shows an empty
        // list rather than the previous matches.
        adapter.loadData(modelList);
    }


}
