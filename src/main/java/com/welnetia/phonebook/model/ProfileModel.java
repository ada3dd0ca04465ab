/*
 * Implements ProfileContract.Model around one ContactModel field. getData first rebuilds that
 * field through setData, so a contact stored with setContactModel is replaced on the next getData.
 */
package com.welnetia.phonebook.model;

import com.welnetia.phonebook.contract.ProfileContract;

public class ProfileModel implements ProfileContract.Model {

    private ContactModel contactModel;
    @Override
    public ContactModel getData() {
        setData();
        return contactModel;
    }

    private void setData() {
        ContactModel contactModel= new ContactModel();
        contactModel.setName("abcdef");
        contactModel.setPhone("1234567890");
        this.contactModel=contactModel;
    }

    public ContactModel getContactModel() {
        return contactModel;
    }

    public void setContactModel(ContactModel contactModel) {
        this.contactModel = contactModel;
    }
}
