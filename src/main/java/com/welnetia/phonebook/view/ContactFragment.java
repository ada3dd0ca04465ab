/*
 * Lists contacts and shows their names in the language saved in preferences, asking a remote
 * endpoint to translate names and storing the results in the local database. setViewData handles
 * the full list and setFilterData handles search results; each decides whether names need
 * translating. translateNames joins them into one request, LanguageTranslator sends it, and
 * setData writes each reply back by contact id and refills the adapter. The type field travels
 * with each request to choose how the adapter is refilled, and the progress dialog shown in
 * initView stays up until one of these paths dismisses it.
 */
package com.welnetia.phonebook.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.adapter.ContactsAdapter;
import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.contract.ContactContract;
import com.welnetia.phonebook.helper.CommonUtils;
import com.welnetia.phonebook.helper.ContactDataBaseHandler;
import com.welnetia.phonebook.helper.LanguageResponse;
import com.welnetia.phonebook.helper.ResponseKeyAPI;
import com.welnetia.phonebook.presenter.ContactPresenter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ContactFragment extends Fragment implements ContactContract.View {

    private int endpoint = 30;
    private View view;
    private EditText etSearch;
    private ContactsAdapter adapter;
    private ContactContract.Presenter presenter;
    private Context context;
    /**
     * list is the latest list from the presenter; list2 holds the contacts whose names are to be
     * sent for translation.
     */
    private List<Contact> list, list2;
    /**
     * Count of names db.getAllName returns for the language column, read in onCreateView; above
     * zero, setViewData translates before showing anything.
     */
    private int toConvertListSize = 0;
    private String columnName = "";
    /**
     * "" for a full load, "filter" for a search; passed down each call so setData knows which list
     * to show.
     */
    private String type="";
    private ProgressDialog progressDialog;
    private ContactDataBaseHandler db;
    private Thread thread;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        CommonUtils.getLanguage(context);
        view = inflater.inflate(R.layout.fragment_contact, container, false);
        db = new ContactDataBaseHandler(context);
        columnName = CommonUtils.getLanguageColumnName(context);
        // columnName must be set first, since the count is taken for that column; it is not
        // recomputed until onCreateView runs again.
        toConvertListSize = db.getAllName(columnName).size();
        // Built last, once db, columnName and toConvertListSize are ready.
        presenter = new ContactPresenter(this,context);
        return view;
    }

    @Override
    public void initView() {
        // Shown before the views are wired and not cancelable, so it holds the screen until a load
        // path dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        progressDialog.setCancelable(false);
        RecyclerView rvContact = (RecyclerView) view.findViewById(R.id.rvContact);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        ImageView ivChangeLanguage = (ImageView) view.findViewById(R.id.ivChangeLanguage);
        ImageView ivAddContact = (ImageView) view.findViewById(R.id.ivAddContact);
        ImageView ivFavorite = (ImageView) view.findViewById(R.id.ivFavorite);
        list = new ArrayList<Contact>();
        list2 = new ArrayList<>();
        LinearLayoutManager llm = new LinearLayoutManager(context);
        // The adapter starts on an empty list; loadData swaps its data on each load.
        adapter = new ContactsAdapter(context, list);
        rvContact.setLayoutManager(llm);

        rvContact.setAdapter(adapter);

        ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onClick(view);
            }
        });

        ivChangeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onClick(view);
            }
        });

        ivAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onClick(view);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change sends the full current text to the presenter, not just the edited
                // part.
                presenter.addTextWatcher(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void setViewData(List<Contact> list) {
        // Resetting type makes the later setData reload every contact from the database.
        type="";
        this.list = list;
        // For example, with 120 stored names list2 is refilled from the table and translated
        // first; with 0 the presenter's list shows at once.
        if (toConvertListSize>0) {
            list2=db.getAllName(columnName);
            translateNames(list2,type);
        } else {
            adapter.loadData(this.list);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }

        // The hint counts the presenter's list: exactly 1 uses the singular string, while 0 or 2
        // and more use the plural.
        if (this.list.size()==1){
            etSearch.setHint(this.list.size() + " " +getString(R.string.contact_single));
        }else {
            etSearch.setHint(this.list.size() + " " + getString(R.string.contact));
        }
    }

    @Override
    public void setFilterData(List<Contact> contacts) {
        // Copies every contact whose setDisplayName result is "" into list2; this.list keeps every
        // match. For example [A, B(""), C] gives list2 [B].
        type="filter";
        this.list = contacts;
        if (this.list!=null){
            list2.clear();
            for (int i=0;i<this.list.size();i++){
                if (CommonUtils.setDisplayName(this.list.get(i),context)!=null && CommonUtils.setDisplayName(this.list.get(i),context).equalsIgnoreCase("")){
                    list2.add(this.list.get(i));
                }
            }
        }
        if (list2.size()>0){
            // Only list2 is sent, as a copy that the next keystroke's clear leaves whole for the
            // reply; setData then shows this.list as the table now holds it.
            translateNames(new ArrayList<>(list2),type);
        }else {
            // Nothing to translate, so the matches show at once.
            adapter.loadData(this.list);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    public void contactThread(final List<Contact> contactList) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the type field as it is when the thread runs, not when contactThread was
                // called.
                translateNames(contactList,type);
            }
        });
        thread.start();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setFragment(Fragment fragment) {
        // Hands the new fragment, this fragment's host activity, the flContainer layout and the
        // progress dialog to the shared helper.
        CommonUtils.setFragment(fragment, true, getActivity(), R.id.flContainer,progressDialog);
    }

    @Override
    public void changeLanguage() {
        startActivity(new Intent(context,LanguageActivity.class));
    }

    @Override
    public void addToFavorite() {
        // The favourite icon opens FavoriteFragment in the same container.
        setFragment(new FavoriteFragment());
    }

    @Override
    public void addContact() {
        // "type"=false opens AddContactActivity for a new contact, where the edit paths in
        // CallDetailActivity send true.
        startActivity(new Intent(context,AddContactActivity.class).putExtra("type",false));
    }

    /**
     * Joins names with ", " in list order, e.g. ["Asha", "Ravi"] gives "Asha, Ravi", with a comma
     * inside a name sent as a space. setData pairs translated[i] with list.get(i), so the reply
     * must keep this order.
     */
    private void translateNames(List<Contact> list, final String type) {
        // Offline, the dialog closes and a toast shows; nothing is loaded, so the adapter keeps
        // whatever it showed.
        if (CommonUtils.isNetworkConnected(context)) {
            if (list.size()>0) {
                String dataList = "";
                for (int i = 0; i < list.size(); i++) {
                    // The first name has no leading separator, so one contact yields its name
                    // alone.
                    if (i == 0) {
                        dataList = CommonUtils.batchName(list.get(i).getDisplayName());
                    } else {
                        dataList += ", " + CommonUtils.batchName(list.get(i).getDisplayName());
                    }
                }

                LanguageTranslator(dataList, list, type);
            }else {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                adapter.loadData(db.getAllContacts());
                CommonUtils.showToastMsg(context,"list size :" + this.list.size());
            }
        } else {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            CommonUtils.showToastMsg(context,getString(R.string.please_check_internet_connection));
        }
    }

    private void LanguageTranslator(String data, final List<Contact> list, final String type) {

        // Base URL comes from the system property translate.url, else the built-in default; a
        // fresh Retrofit client is built for each request.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(System.getProperty("translate.url", "https://dev.devnagri.co.in/api/translitrate/")).addConverterFactory(GsonConverterFactory.create()).build();
        ResponseKeyAPI responsekeyAPI = retrofit.create(ResponseKeyAPI.class);
        // Sends the joined names, the fixed value "android" and the saved "language" preference.
        Call<LanguageResponse> call = responsekeyAPI.getTranslatedNames(data, "android", CommonUtils.getPreferencesString(context,"language"));
        // enqueue runs the call in the background, and Retrofit on Android delivers these
        // callbacks on the main thread, where touching the dialog and adapter is allowed.
        call.enqueue(new Callback<LanguageResponse>() {
            @Override
            public void onResponse(Call<LanguageResponse> call, Response<LanguageResponse> response) {
                try {
                    Log.e("DATA_INFO", new Gson().toJson(response.body()));
                    Log.e("DATA_INFO", "" + response.raw().request().url());
                    Log.e("DATA_INFO", "" + new Gson().toJson(response.raw().request().body()));
                    // A null body, e.g. from an error status, falls back to showing every stored
                    // contact.
                    if (response.body() != null) {
                        String translated[] = response.body().getData();
                        setData(translated, list,type);
                    } else {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        adapter.loadData(db.getAllContacts());
                    }
                } catch (Exception e) {
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Log.e("DATA_INFO", "" + response.raw().request().url());
                    adapter.loadData(db.getAllContacts());
                }
            }

            @Override
            public void onFailure(Call<LanguageResponse> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                adapter.loadData(db.getAllContacts());
            }
        });
    }
    /**
     * Pairs translated[i] with list.get(i), so the reply must be no longer than list; each written
     * name is stored under the saved language code.
     */
    public void setData(String translated[], List<Contact> list, String type) {
        for (int i=0;i<translated.length;i++) {
            // A "No response" entry, in any case, is skipped, so that contact keeps its stored
            // name.
            if (!translated[i].equalsIgnoreCase("No response")) {
                // hi, gu, bn, mr, kn, pa, te and ta are each stored under their own code; any
                // other preference, e.g. "fr", is stored under "en".
                if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("hi")) {
                    db.updateDisplayNameLanguage(translated[i], String.valueOf(list.get(i).getId()),"hi");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("gu")) {
                    db.updateDisplayNameLanguage(translated[i], String.valueOf(list.get(i).getId()),"gu");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("bn")) {
                    db.updateDisplayNameLanguage(translated[i], String.valueOf(list.get(i).getId()),"bn");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("mr")) {
                    db.updateDisplayNameLanguage(translated[i], String.valueOf(list.get(i).getId()),"mr");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("kn")) {
                    db.updateDisplayNameLanguage(translated[i], String.valueOf(list.get(i).getId()),"kn");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("pa")) {
                    db.updateDisplayNameLanguage(translated[i], String.valueOf(list.get(i).getId()),"pa");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("te")) {
                    db.updateDisplayNameLanguage(translated[i], String.valueOf(list.get(i).getId()),"te");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("ta")) {
                    db.updateDisplayNameLanguage(translated[i], String.valueOf(list.get(i).getId()),"ta");
                } else {
                    db.updateDisplayNameLanguage(translated[i], String.valueOf(list.get(i).getId()),"en");
                }
            }
        }
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        // An empty type, meaning the full list, reloads from the database. Otherwise the adapter
        // shows every match of the search, each read again from the table.
        if (type.equalsIgnoreCase("")) {
            adapter.loadData(db.getAllContacts());
        }else {
            List<Contact> matches = new ArrayList<>();
            // Walks this.list, the whole latest search result, not the subset that was translated.
            for (Contact match : this.list) {
                matches.add(db.getContact(String.valueOf(match.getId())));
            }
            adapter.loadData(matches);
        }
    }
}
