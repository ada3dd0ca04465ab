/*
 * Declares presenter, model and view roles for a contact list. The presenter takes clicks and
 * query text, the model loads Contact lists from a Context or filters them by query, and the view
 * shows either list.
 */
package com.welnetia.phonebook.contract;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.welnetia.phonebook.contacts.Contact;

import java.util.List;

public interface ContactContract {
    interface Presenter {
        void onClick(android.view.View v);
        void addTextWatcher(String query);
    }

    interface Model {
        List<Contact> getData(Context context);
        List<Contact> getFilterData(String query);
    }

    interface View {
        void initView();
        void setFragment(Fragment fragment);
        void setViewData(List<Contact> contacts);
        void setFilterData(List<Contact> contacts);

        void addContact();
        void addToFavorite();
        void changeLanguage();

    }
}
