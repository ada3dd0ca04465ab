/*
 * Shows the recent-calls list with a search field whose hint gives the call count, and forwards
 * its clicks to RecentPresenter. onCreateView inflates the layout and builds the presenter.
 * initView binds the views and opens a non-cancelable progress dialog, and setViewData fills the
 * list and closes that dialog. Text typed in the search field goes to the presenter on each
 * change. The presenter's callbacks open the language screen, the add-contact screen or
 * FavoriteFragment.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.adapter.RecentAdapter;
import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.contract.RecentContract;
import com.welnetia.phonebook.helper.CommonUtils;
import com.welnetia.phonebook.presenter.RecentPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Name: RecentFragment.java
 * <p>
 * It is fragment used to display all recent calls.
 */
public class RecentFragment extends Fragment implements RecentContract.View {

    private View view;
    private Context context;
    private RecentAdapter adapter;
    private RecentPresenter presenter;
    private List<Contact> list;
    private EditText etSearch;
    /**
     * Opened in initView and closed by setViewData, so setViewData must come after initView.
     */
    private ProgressDialog progressDialog;

    /**
     * Default constructor of class.
     */
    public RecentFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps a context before onCreateView runs; onCreateView then replaces it with
        // getActivity().
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        context = getActivity();
        CommonUtils.getLanguage(context);
        view = inflater.inflate(R.layout.fragment_recent, container, false);
        // The presenter gets both this view and the context.
        presenter = new RecentPresenter(this, context);

        return view;
    }


    /**
     * Method Name: initView()
     * <p>
     * It is used to initialize view.
     */
    @Override
    public void initView() {

        // Not cancelable, so it stays up until setViewData dismisses it once a list arrives.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        progressDialog.setCancelable(false);

        RecyclerView rvRecent = view.findViewById(R.id.rvRecent);
        etSearch = view.findViewById(R.id.etSearch);
        ImageView ivChangeLanguage = view.findViewById(R.id.ivChangeLanguage);
        ImageView ivAddContact = view.findViewById(R.id.ivAddContact);
        ImageView ivFavorite = view.findViewById(R.id.ivFavorite);

        list = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // The adapter starts with an empty list until setViewData supplies the calls.
        adapter = new RecentAdapter(context, list);
        rvRecent.setLayoutManager(manager);
        rvRecent.setAdapter(adapter);

        ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClick(v);
            }
        });

        ivChangeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClick(v);
            }
        });

        ivAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClick(v);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change sends the whole current text, not just the edited part.
                presenter.addTextWatcher(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Method Name: setViewData()
     * <p>
     * It is used to set data in view.
     */
    @Override
    public void setViewData(List<Contact> list) {
        // A list that arrives after the screen has left shows nowhere.
        if (!isAdded()) {
            return;
        }
        this.list = list;
        adapter.loadData(this.list);

        // The hint pairs the count with a singular or plural word. One entry gives "1" plus the
        // call string, while zero or three give "0" or "3" plus the calls string.
        if (this.list.size() == 1) {
            etSearch.setHint(this.list.size() + " " + getString(R.string.call));
        } else {
            etSearch.setHint(this.list.size() + " " + getString(R.string.calls));
        }

        // The dialog opened in initView is closed here, once data has arrived.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setFragment(Fragment fragment) {
        // Hands the new fragment to CommonUtils together with the flContainer id, the host
        // activity and this fragment's progress dialog.
        CommonUtils.setFragment(fragment, true, getActivity(), R.id.flContainer, progressDialog);
    }

    /**
     * This method is use for change selected language.
     */
    @Override
    public void changeLanguage() {
        // The language screen starts without the "newUser" extra, so its back and settings icons
        // stay visible.
        Intent intent = new Intent(context, LanguageActivity.class);
        startActivity(intent);
    }

    /**
     * This method is use for add a contact.
     */
    @Override
    public void addContact() {
        // A "type" of false marks the add path, whereas ProfileActivity.edit passes true for
        // editing.
        Intent intent = new Intent(context, AddContactActivity.class).putExtra("type", false);
        startActivity(intent);
    }

    /**
     * This method is use for display favorite contacts.
     */
    @Override
    public void addToFavorite() {
        // Despite the method name, this shows the favorites list in the container rather than
        // marking any contact.
        FavoriteFragment favoriteFragment = new FavoriteFragment();
        setFragment(favoriteFragment);
    }
}
