/*
 * Declares presenter, model and view roles. The model returns a single ContactModel that the view
 * shows, next to edit, message and favorite actions.
 */
package com.welnetia.phonebook.contract;

import com.welnetia.phonebook.model.ContactModel;

public interface ProfileContract {
    interface Presenter {
        void onClick(android.view.View v);
    }

    interface Model {
        ContactModel getData();
    }

    interface View {
        void initView();
        void setViewData (ContactModel contactModel);
        void edit();
        void sendMessage();
        void addToFavorite();
        void openSettingDialog();
        void backPress();
    }
}
