/*
 * Shows favourite contacts as a three-column grid and acts as the view side of a
 * FavoritePresenter, which onCreateView builds with this fragment and the host activity. Taps on
 * the favourite, language and add-contact icons go to presenter.onClick, and every search edit
 * goes to presenter.addTextWatcher. Results come back through the FavoriteContract.View methods:
 * setViewData for a contact list, and changeLanguage, addContact, addToFavorite or setFragment for
 * navigation. A non-cancelable progress dialog opened in initView stays up until setViewData or
 * onDetach closes it.
 */
package com.welnetia.phonebook.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.adapter.FavoriteAdapter;
import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.contract.FavoriteContract;
import com.welnetia.phonebook.helper.CommonUtils;
import com.welnetia.phonebook.presenter.FavoritePresenter;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends Fragment implements FavoriteContract.View {

    private FavoritePresenter presenter;
    private Context context;
    private View view;
    private RecyclerView rvFavorite;
    private List<Contact> list;
    private FavoriteAdapter adapter;
    private EditText etSearch;
    private ProgressDialog progressDialog;
    private ImageView ivAddContact, ivChangeLanguage, ivFavorite;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The context stored in onAttach is overwritten with the host activity, and
        // CommonUtils.getLanguage is called before the layout is inflated.
        context = getActivity();
        CommonUtils.getLanguage(context);
        view = inflater.inflate(R.layout.fragment_favorite,container,false);
        // initView finds its widgets through view, so view has to be set before anything calls
        // initView.
        presenter = new FavoritePresenter(this,context);
        return view;
    }

    @Override
    public void initView() {
        // The dialog appears as soon as the view is set up, and the user cannot dismiss it.
        // setViewData closes it whether or not a list arrived.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        progressDialog.setCancelable(false);
        rvFavorite = view.findViewById(R.id.rvFavorite);
        etSearch = view.findViewById(R.id.etSearch);
        ivChangeLanguage = view.findViewById(R.id.ivChangeLanguage);
        ivAddContact = view.findViewById(R.id.ivAddContact);
        ivFavorite = view.findViewById(R.id.ivFavorite);
        // The grid starts empty and is filled only through setViewData.
        list = new ArrayList<>();
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        adapter = new FavoriteAdapter(context, list);
        rvFavorite.setLayoutManager(layoutManager);
        rvFavorite.setAdapter(adapter);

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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Each keystroke sends the whole current text straight to the presenter; any filtered
            // result comes back through setViewData.
            presenter.addTextWatcher(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void setViewData(List<Contact> list) {
        // A list that arrives after the screen has left shows nowhere.
        if (!isAdded()) {
            return;
        }
        // A null list keeps the current grid and hint but still ends the loading dialog. The hint
        // shows the count followed by contact_single for exactly one, and by contact otherwise,
        // including zero.
        if(list != null)
        {
            this.list = list;
            adapter.loadData(this.list);
            if(this.list.size() == 1) {
                etSearch.setHint(this.list.size() + " " + getString(R.string.contact_single));
            }
            else
            {
                etSearch.setHint(this.list.size() + " " + getString(R.string.contact));
            }
        }
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The loading dialog leaves with the screen, even before its list arrives.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setFragment(Fragment fragment) {
        // Hands the loading dialog to CommonUtils.setFragment together with the host activity's
        // flContainer, the same container HomeActivity uses.
        CommonUtils.setFragment(fragment,true ,getActivity(), R.id.flContainer, progressDialog);
    }

    @Override
    public void changeLanguage() {
        startActivity(new Intent(context, LanguageActivity.class));
    }

    @Override
    public void addContact() {
        startActivity(new Intent(context, AddContactActivity.class).putExtra("type", false));
    }

    @Override
    public void addToFavorite() {
        // Swaps in a fresh FavoriteFragment through setFragment, so a new presenter and a new,
        // empty grid are created.
        setFragment(new FavoriteFragment());
    }
}
