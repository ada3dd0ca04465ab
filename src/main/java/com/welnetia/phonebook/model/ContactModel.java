package com.welnetia.phonebook.model;

import android.content.Context;

import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.contract.ContactContract;
import com.welnetia.phonebook.helper.ContactDataBaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Every stored contact, with the same search as FavoriteModel. The search reads the table again, so
 * it sees the names transliterated since getData.
 */
public class ContactModel implements ContactContract.Model {

    private ContactDataBaseHandler db;
    private String name;
    private String phone;

    @Override
    public List<Contact> getData(Context context) {
        db = new ContactDataBaseHandler(context);
        return db.getAllContacts();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * A case-insensitive substring test on the display name; contacts without a name never match.
     * Empty text returns every contact.
     */
    @Override
    public List<Contact> getFilterData(String newText) {
        List<Contact> list = db.getAllContacts();
        if (newText.isEmpty()) {
            return list;
        }
        List<Contact> modelList = new ArrayList<>();
        for (Contact contact : list) {
            if (contact.getDisplayName() != null && contact.getDisplayName().toLowerCase().contains(newText.toLowerCase())) {
                modelList.add(contact);
            }
        }
        return modelList;
    }
}
