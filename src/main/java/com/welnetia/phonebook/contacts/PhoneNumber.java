package com.welnetia.phonebook.contacts;

import android.provider.ContactsContract;

/**
 * One number of a device contact, as the provider holds it.
 */
public class PhoneNumber {

    /**
     * The provider's phone types that the app names; every other type is UNKNOWN.
     */
    public enum Type {
        CUSTOM, HOME, MOBILE, WORK, OTHER, UNKNOWN;

        static Type of(int type) {
            switch (type) {
                case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                    return CUSTOM;
                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                    return HOME;
                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                    return MOBILE;
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                    return WORK;
                case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                    return OTHER;
                default:
                    return UNKNOWN;
            }
        }
    }

    private final String number;
    private final Type type;

    PhoneNumber(String number, Type type) {
        this.number = number;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public Type getType() {
        return type;
    }
}
