/*
 * Routes taps on the add-contact screen to the view. The constructor stores the view, builds the
 * model and asks the view to set itself up. After that, onClick maps each known view id to exactly
 * one view action, such as submitting, deleting or opening the camera dialog.
 */
package com.welnetia.phonebook.presenter;

import android.view.View;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.contract.AddContactContract;
import com.welnetia.phonebook.model.AddContactModel;

public class AddContactPresenter implements AddContactContract.Presenter {
    private AddContactContract.View mView;
    private AddContactModel mModel;

    public AddContactPresenter(AddContactContract.View view) {
        mView = view;
        // initPresenter calls mView.initView, so mView must be assigned first; reversing these two
        // lines would make that call throw a NullPointerException.
        initPresenter();
    }

    private void initPresenter() {
        mModel = new AddContactModel();
        mView.initView();
    }

    @Override
    public void onClick(View view) {
        // An id not listed below falls through the switch with no action, since there is no
        // default branch.
        switch (view.getId()) {
            case R.id.ivAddMobile:
                mView.addToMobile();
                break;
            case R.id.ivSetting:
                mView.openSettingDialog();
                break;
            case R.id.ivBack:
                mView.backPress();
                break;
            case R.id.tvSubmit:
                mView.submitData();
                break;
            case R.id.tvDelete:
                mView.delete();
                break;
            case R.id.ivProfile:
                mView.openCameraDialog();
                break;

        }
    }
}
