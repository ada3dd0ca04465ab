package com.welnetia.phonebook.presenter;

import android.content.Context;
import android.os.Handler;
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
     * Unlike favorites, the delayed read is always scheduled. It reads the list once, 2000 ms
     * after contactThread starts. The Handler binds to the constructing thread's Looper, where run
     * executes.
     */
    private void initPresenter() {
        mModel = new RecentModel();
        mView.initView();
        mModel.contactThread(context);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Contact> contactList = mModel.getData();
                mView.setViewData(contactList);
            }
        },2000);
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
