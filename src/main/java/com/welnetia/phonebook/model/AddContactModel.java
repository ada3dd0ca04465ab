/*
 * Implements AddContactContract.Model with a getData that always returns null.
 */
package com.welnetia.phonebook.model;

import com.welnetia.phonebook.contract.AddContactContract;

public class AddContactModel implements AddContactContract.Model {
    @Override
    public String getData() {
        return null;
    }
}
