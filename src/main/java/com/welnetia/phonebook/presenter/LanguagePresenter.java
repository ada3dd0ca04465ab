/*
 * Drives the language screen. At construction it creates the model, lets the view set itself up
 * and passes the model's list of LanguageModel entries to setViewData. onClick later maps
 * settings, back and select taps to view actions.
 */
package com.welnetia.phonebook.presenter;

import android.view.View;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.contract.LanguageContract;
import com.welnetia.phonebook.model.LanguageModel;

import java.util.List;

public class LanguagePresenter implements LanguageContract.Presenter {
    private LanguageContract.View mView;
    private LanguageModel mModel;

    public LanguagePresenter(LanguageContract.View view) {
        mView = view;
        initPresenter();
    }

    private void initPresenter() {
        mModel = new LanguageModel();
        mView.initView();
        // The model is both the source of this list and the type of its elements.
        List<LanguageModel> modelList = mModel.getData();
        mView.setViewData(modelList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivSetting:
                mView.openSettingDialog();
                break;
            case R.id.ivBack:
                mView.backPress();
                break;
            case R.id.tvSelect:
                mView.languageSelect();
                break;
        }
    }
}
