package com.welnetia.phonebook.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One number of a contact as the local table stores it: the phoneNumbers column holds a JSON array
 * of these, with the type as text (CUSTOM, HOME, MOBILE, WORK, OTHER, UNKNOWN or a spinner label).
 */
public class Phone implements Parcelable {

    private String phone;
    private String type;

    public Phone() {
    }

    protected Phone(Parcel in) {
        phone = in.readString();
        type = in.readString();
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Phone> CREATOR = new Creator<Phone>() {
        @Override
        public Phone createFromParcel(Parcel in) {
            return new Phone(in);
        }

        @Override
        public Phone[] newArray(int size) {
            return new Phone[size];
        }
    };
}
