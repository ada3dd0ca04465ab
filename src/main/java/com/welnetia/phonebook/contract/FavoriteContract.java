/*
 * Declares presenter, model and view roles for a Contact list shaped like ContactContract. Unlike
 * there, the view has no separate method for filtered results.
 */
package com.welnetia.phonebook.contract;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.welnetia.phonebook.contacts.Contact;

import java.util.List;

public interface FavoriteContract {
    interface Presenter {
        void onClick(android.view.View v);
        void addTextWatcher(String search);
    }

    interface Model {
        List<Contact> getData(Context context);
        List<Contact> getFilterData(String search);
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
