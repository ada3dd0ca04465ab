/*
 * Implements CallDetailContract.Model around one ContactModel field. getData runs setData and then
 * returns that field, and getContactModel and setContactModel read and replace the field directly.
 */
package com.welnetia.phonebook.model;

import com.welnetia.phonebook.contract.CallDetailContract;

public class CallDetailModel implements CallDetailContract.Model {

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
    }

    public ContactModel getContactModel() {
        return contactModel;
    }

    public void setContactModel(ContactModel contactModel) {
        this.contactModel = contactModel;
    }

}
