/*
 * Shows the favorite contacts and filters them by search text. initPresenter sets up the view,
 * then asks a ContactDataBaseHandler for the favorite contacts. When there are any, it hands them
 * to the model's contactThread together with a callback that reads the model's list and passes it
 * to setViewData. Otherwise it gives the view an empty list straight away. addTextWatcher sends
 * the model's filtered list through the same setViewData, and onClick maps three toolbar ids to
 * view actions.
 */
package com.welnetia.phonebook.presenter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.contract.FavoriteContract;
import com.welnetia.phonebook.helper.ContactDataBaseHandler;
import com.welnetia.phonebook.model.FavoriteModel;

import java.util.ArrayList;
import java.util.List;

public class FavoritePresenter implements FavoriteContract.Presenter {
    private FavoriteContract.View mView;
    private FavoriteModel mModel;
    private Context context;

    public FavoritePresenter(FavoriteContract.View view, Context context) {
        // context is set before initPresenter runs, which uses it for both the database handler
        // and the model.
        this.context = context;
        mView = view;
        initPresenter();
    }

    private void initPresenter() {
        mModel = new FavoriteModel();
        mView.initView();
        ContactDataBaseHandler contactDataBaseHandler = new ContactDataBaseHandler(context);
        // The view receives a list on both branches. With no favorites the model is never called,
        // and an empty ArrayList is passed instead.
        if (contactDataBaseHandler.getFavoriteContact().size() > 0) {
            // The list is read once the model has stored the names' translation or given up on
            // it; the model runs this on the main thread.
            mModel.contactThread(context, contactDataBaseHandler.getFavoriteContact(), new Runnable() {
                @Override
                public void run() {
                    List<Contact> contactList = mModel.getData(context);
                    mView.setViewData(contactList);
                }
            });

        } else {
            ArrayList<Contact> contactList = new ArrayList<>();
            mView.setViewData(contactList);
        }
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
                Log.e("AddContact", "work in progress!");
                mView.addContact();
                break;
        }
    }

    @Override
    public void addTextWatcher(String text) {
        List<Contact> filterList = mModel.getFilterData(text);
        // Filter results replace the shown list through setViewData; there is no separate filter
        // method on this view.
        mView.setViewData(filterList);
    }
}
