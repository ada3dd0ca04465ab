/*
 * Dispatches taps on the call-detail screen to view actions. Construction stores the view, creates
 * the model and triggers the view's initView. From then on, onClick is the only entry point: it
 * maps each of nine view ids to a single view call, such as calling, copying, blocking, deleting
 * or editing the number.
 */
package com.welnetia.phonebook.presenter;

import android.view.View;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.contract.CallDetailContract;
import com.welnetia.phonebook.model.CallDetailModel;

public class CallDetailPresenter implements CallDetailContract.Presenter {
    private CallDetailContract.View mView;
    private CallDetailModel mModel;

    public CallDetailPresenter(CallDetailContract.View view) {
        mView = view;
        // The view is assigned before this call because initPresenter calls mView.initView.
        initPresenter();
    }

    private void initPresenter() {
        mModel = new CallDetailModel();
        mView.initView();
    }
    @Override
    public void onClick(View view) {
        // Any id outside these nine cases is ignored, since there is no default branch.
        switch (view.getId()){
            case R.id.ivSetting :
                mView.openSettingDialog();
                break;
            case R.id.ivBack :
                mView.backPress();
                break;
            case R.id.ivFavorite:
                mView.addToFavorite();
                break;
            case R.id.llCopyNumber :
                mView.Copy();
                break;
            case R.id.llAddNewNumber :
                mView.addNewNumber();
                break;
            case R.id.ivCall :
                mView.call();
                break;
            case R.id.llBlock :
                mView.block();
                break;
            case R.id.llDelete :
                mView.delete();
                break;
            case R.id.llEditNumber :
                mView.editNumber();
                break;
        }
    }

}
