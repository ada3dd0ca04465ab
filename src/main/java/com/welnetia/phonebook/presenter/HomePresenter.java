/*
 * Handles taps on the home screen. Construction stores the view, creates the model and calls the
 * view's initView. onClick then maps the setting, dialer and back ids straight to view actions.
 * Each of the three tab ids fetches the model's data and passes it to setViewData with a label
 * naming the tab.
 */
package com.welnetia.phonebook.presenter;

import android.view.View;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.contract.HomeContract;
import com.welnetia.phonebook.model.HomeModel;

import java.util.List;

public class HomePresenter implements HomeContract.Presenter {
    private HomeContract.View mView;
    private HomeModel mModel;

    public HomePresenter(HomeContract.View view) {
        mView = view;
        initPresenter();
    }

    private void initPresenter() {
        mModel = new HomeModel();
        mView.initView();
    }

    @Override
    public void onClick(View view) {
        // Ids outside these cases are ignored.
        switch (view.getId()){
            case R.id.ivSetting :
                mView.openSettingDialog();
                break;
            case R.id.dialer :
                mView.openDialer();
                break;
            case R.id.ivBack :
                mView.backPress();
                break;
            case R.id.ivFavorite :
                // All three tabs call the same mModel.getData with no argument. Only the label,
                // "Favorite", "Contact" or "Recent", tells the view which tab the list belongs to.
                List<Object> favoriteData = mModel.getData();
                mView.setViewData(favoriteData,"Favorite");
                break;
            case R.id.tvContact :
                List<Object> contactData = mModel.getData();
                mView.setViewData(contactData,"Contact");
                break;
            case R.id.tvRecent :
                List<Object> recentData = mModel.getData();
                mView.setViewData(recentData,"Recent");
                break;
        }
    }
}
