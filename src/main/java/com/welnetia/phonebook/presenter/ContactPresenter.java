/*
 * Loads the contact list into the view at construction, then filters it as the user types. The
 * constructor keeps the view and Context, and initPresenter builds the model, has the view set
 * itself up, reads the list from the model using the Context and hands it to setViewData. Later,
 * addTextWatcher passes each search text to the model and sends the result to setFilterData.
 * onClick maps three toolbar ids to view actions.
 */
package com.welnetia.phonebook.presenter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.contract.ContactContract;
import com.welnetia.phonebook.model.ContactModel;

import java.util.List;

public class ContactPresenter implements ContactContract.Presenter {
    private ContactContract.View mView;
    private ContactModel mModel;
    private Context context;

    public ContactPresenter(ContactContract.View view, Context context) {
        mView = view;
        // The Context must be stored before initPresenter runs, because it passes the Context to
        // mModel.getData.
        this.context = context;

        initPresenter();
    }

    private void initPresenter() {
        mModel = new ContactModel();
        mView.initView();
        List<Contact> contactList = mModel.getData(context);
        mView.setViewData(contactList);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ivChangeLanguage:
                mView.changeLanguage();
                break;
            case R.id.ivFavorite:
                mView.addToFavorite();
                break;

            case R.id.ivAddContact:
                Log.e("AddContact","work in progress!");
                mView.addContact();
                break;
        }
    }

    @Override
    public void addTextWatcher(String text) {
        // The filtered list goes to setFilterData rather than setViewData, unlike the favorite and
        // recent presenters.
        List<Contact> filterList = mModel.getFilterData(text);
        mView.setFilterData(filterList);
    }
}
