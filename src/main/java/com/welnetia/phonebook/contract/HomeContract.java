/*
 * Declares presenter, model and view roles. The model returns an untyped List of Object, which the
 * view shows together with a count passed as a String.
 */
package com.welnetia.phonebook.contract;

import android.support.v4.app.Fragment;

import java.util.List;

public interface HomeContract {
    interface Presenter {
        void onClick(android.view.View v);
    }

    interface Model {
        List<Object> getData();
    }

    interface View {
        void initView();
        void setViewData (List<Object> items, String count);
        void setFragment (Fragment fragment);
        void openDialer();
        void openSettingDialog();
        void backPress();
    }
}
