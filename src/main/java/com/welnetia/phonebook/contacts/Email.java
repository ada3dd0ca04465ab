/*
 * Holds one e-mail address string, which Query.addData takes from the provider's DATA1 column. It
 * is Parcelable so Contact can write its emails list with writeTypedList and rebuild it through
 * CREATOR, which writes and reads the one string.
 */
package com.welnetia.phonebook.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One e-mail address of a device contact.
 */
public class Email implements Parcelable {

    private final String address;

    public Email(String address) {
        this.address = address;
    }

    protected Email(Parcel in) {
        address = in.readString();
    }

    public String getAddress() {
        return address;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Email> CREATOR = new Creator<Email>() {
        @Override
        public Email createFromParcel(Parcel in) {
            return new Email(in);
        }

        @Override
        public Email[] newArray(int size) {
            return new Email[size];
        }
    };
}
