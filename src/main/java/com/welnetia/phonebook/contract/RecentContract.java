/*
 * Declares presenter, model and view roles for a list like ContactContract. Here the model's
 * getData takes no Context, and the view has no separate filtered-result method.
 */
package com.welnetia.phonebook.contract;

import android.support.v4.app.Fragment;

import com.welnetia.phonebook.contacts.Contact;

import java.util.List;

public interface RecentContract {
    interface Presenter {
        void onClick(android.view.View v);
        void addTextWatcher(String query);
    }

    interface Model {
        List<Contact> getData();
        List<Contact> getFilterData(String query);
    }

    interface View {
        void initView();
        void setFragment(Fragment fragment);
        void setViewData(List<Contact> contacts);

        void addContact();
        void addToFavorite();
        void changeLanguage();

    }
}
