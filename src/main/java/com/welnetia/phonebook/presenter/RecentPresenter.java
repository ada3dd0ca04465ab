package com.welnetia.phonebook.presenter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.contract.RecentContract;
import com.welnetia.phonebook.model.RecentModel;

import java.util.List;

public class RecentPresenter implements RecentContract.Presenter {
    private RecentContract.View mView;
    private RecentModel mModel;
    private Context context;

    public RecentPresenter(RecentContract.View view, Context context) {
        mView = view;
        this.context=context;
        initPresenter();
    }

    /**
     * Unlike favorites, the read always runs. The list is read once the model has read the call
     * log and stored the names' translation, or failed at either; the model runs this on the main
     * thread.
     */
    private void initPresenter() {
        mModel = new RecentModel();
        mView.initView();
        mModel.contactThread(context, new Runnable() {
            @Override
            public void run() {
                List<Contact> contactList = mModel.getData();
                mView.setViewData(contactList);
            }
        });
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
        // Filter results replace the shown list through setViewData.
        List<Contact> filterList = mModel.getFilterData(text);
        mView.setViewData(filterList);
    }
}
