/*
 * Declares three nested interfaces: a presenter that takes Android view clicks, a model returning
 * a String, and a view of screen actions.
 */
package com.welnetia.phonebook.contract;

public interface AddContactContract {
    interface Presenter {
        void onClick(android.view.View v);
    }

    interface Model {
        String getData();
    }

    interface View {
        void initView();
        void delete();
        void addToMobile();
        void submitData();
        void openCameraDialog();
        void setViewData(String id);
        void openSettingDialog();
        void backPress();
    }
}
