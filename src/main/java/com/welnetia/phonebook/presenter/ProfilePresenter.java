/*
 * Shows one contact's profile and routes its taps. initPresenter creates the model, calls the
 * view's initView, then passes the ContactModel returned by the model's getData to setViewData.
 * onClick maps five ids, including favorite, message and edit, to single view actions.
 */
package com.welnetia.phonebook.presenter;

import android.view.View;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.contract.ProfileContract;
import com.welnetia.phonebook.model.ContactModel;
import com.welnetia.phonebook.model.ProfileModel;

public class ProfilePresenter implements ProfileContract.Presenter {
    private ProfileContract.View mView;
    private ProfileModel mModel;

    public ProfilePresenter(ProfileContract.View view) {
        mView = view;
        initPresenter();
    }

    private void initPresenter() {
        mModel = new ProfileModel();
        mView.initView();
        // getData here returns a single ContactModel, the same type ContactPresenter uses as its
        // model, not a list.
        ContactModel contactModel = mModel.getData();
        mView.setViewData(contactModel);

    }

    @Override
    public void onClick(View view) {
        // Ids outside these five cases do nothing.
        switch (view.getId()) {
            case R.id.ivSetting:
                mView.openSettingDialog();
                break;
            case R.id.ivBack:
                mView.backPress();
                break;
            case R.id.ivFavorite:
                mView.addToFavorite();
                break;
            case R.id.ivMessage:
                mView.sendMessage();
                break;
            case R.id.tvEditContact:
                mView.edit();
                break;
        }
    }
}
