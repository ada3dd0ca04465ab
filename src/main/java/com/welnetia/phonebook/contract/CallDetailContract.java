/*
 * Declares three nested interfaces: a presenter that takes Android view clicks, a model returning
 * one ContactModel, and a view of actions on a single phone number.
 */
package com.welnetia.phonebook.contract;

import com.welnetia.phonebook.model.ContactModel;

public interface CallDetailContract {
    interface Presenter {
        void onClick(android.view.View v);
    }

    interface Model {
        ContactModel getData();
    }

    interface View {
        void initView();
        void call();
        void block();
        void Copy();
        void delete();
        void editNumber();
        void setViewData(String number);
        void addNewNumber();
        void addToFavorite();
        void backPress();
        void openSettingDialog();
    }
}
