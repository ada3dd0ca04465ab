/*
 * Carries one contact in two shapes. Query fills the id, display name, photo, starred flag and the
 * phoneNumbers and emails lists from the device provider. The local table's rows fill the string
 * fields: the JSON numbers, the call fields, the block flag and the per-language names. Screens
 * pass a Contact to each other as a Parcelable, so writeToParcel and the Parcel constructor must
 * visit the same fields in the same order. The e-mail list is written last, as a typed list of
 * Email.
 */
package com.welnetia.phonebook.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact: as read from the device by Query (id, name, numbers, e-mails, photo, starred), and as
 * a row of the local table (numbers as JSON, call fields, block flag, the nine language names and
 * the updated flag). The device numbers are not parcelled; the JSON numbers are.
 */
public class Contact implements Parcelable {

    /**
     * What a Query loads for each contact.
     */
    public enum Field {
        ContactId, DisplayName, PhoneNumber, PhoneType, PhoneNormalizedNumber, Email, PhotoUri, Starred
    }

    /**
     * Provider contact id. The local-table tests use this same value as the key for getContact and
     * deleteContact.
     */
    private long id;
    private String displayName;
    private String phoneNumber;
    /**
     * JSON array of Phone entries as the local table stores it, for example
     * [{"phone":"111","type":"HOME"}]. It is separate from the single phoneNumber string and from
     * the phoneNumbers list.
     */
    private String numbers;
    private String photoUri;
    private String email;
    private String callType;
    private String duration;
    private String date;
    /**
     * Query stores "1" when the provider's starred column is 1 and "0" for any other value, so
     * readers compare strings, not numbers.
     */
    private String starred;
    private String block;
    private String enName;
    private String hiName;
    private String bnName;
    private String guName;
    private String knName;
    private String mrName;
    private String paName;
    private String taName;
    private String teName;
    private String updated;
    /**
     * Starts empty so Query.addData can append rows without a null check. A contact that has no
     * phone rows keeps an empty list, not null.
     */
    private List<PhoneNumber> phoneNumbers = new ArrayList<>();
    /**
     * Must be allocated at field initialization, because field initializers run before the Parcel
     * constructor's body, and readTypedList adds into this existing list.
     */
    private List<Email> emails = new ArrayList<>();

    public Contact() {
    }

    /**
     * Reads the long id, then twenty strings, then the e-mail list, exactly mirroring
     * writeToParcel. A field added to one method but not the other shifts every later read.
     */
    protected Contact(Parcel in) {
        id = in.readLong();
        displayName = in.readString();
        phoneNumber = in.readString();
        numbers = in.readString();
        photoUri = in.readString();
        email = in.readString();
        callType = in.readString();
        duration = in.readString();
        date = in.readString();
        starred = in.readString();
        block = in.readString();
        enName = in.readString();
        hiName = in.readString();
        bnName = in.readString();
        guName = in.readString();
        knName = in.readString();
        mrName = in.readString();
        paName = in.readString();
        taName = in.readString();
        teName = in.readString();
        updated = in.readString();
        // Fills the emails list created at field initialization, rebuilding each entry with
        // Email.CREATOR.
        in.readTypedList(emails, Email.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(displayName);
        dest.writeString(phoneNumber);
        dest.writeString(numbers);
        dest.writeString(photoUri);
        dest.writeString(email);
        dest.writeString(callType);
        dest.writeString(duration);
        dest.writeString(date);
        dest.writeString(starred);
        dest.writeString(block);
        dest.writeString(enName);
        dest.writeString(hiName);
        dest.writeString(bnName);
        dest.writeString(guName);
        dest.writeString(knName);
        dest.writeString(mrName);
        dest.writeString(paName);
        dest.writeString(taName);
        dest.writeString(teName);
        dest.writeString(updated);
        // Written last so the Parcel constructor can read it after all the strings.
        dest.writeTypedList(emails);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android finds this creator by the public static field name CREATOR, so it must keep that
     * name.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getNumbers() {
        return numbers;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStarred() {
        return starred;
    }

    public void setStarred(String starred) {
        this.starred = starred;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getHiName() {
        return hiName;
    }

    public void setHiName(String hiName) {
        this.hiName = hiName;
    }

    public String getBnName() {
        return bnName;
    }

    public void setBnName(String bnName) {
        this.bnName = bnName;
    }

    public String getGuName() {
        return guName;
    }

    public void setGuName(String guName) {
        this.guName = guName;
    }

    public String getKnName() {
        return knName;
    }

    public void setKnName(String knName) {
        this.knName = knName;
    }

    public String getMrName() {
        return mrName;
    }

    public void setMrName(String mrName) {
        this.mrName = mrName;
    }

    public String getPaName() {
        return paName;
    }

    public void setPaName(String paName) {
        this.paName = paName;
    }

    public String getTaName() {
        return taName;
    }

    public void setTaName(String taName) {
        this.taName = taName;
    }

    public String getTeName() {
        return teName;
    }

    public void setTeName(String teName) {
        this.teName = teName;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    /**
     * Returns the live list, not a copy. Query.addData appends to it directly.
     */
    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public List<Email> getEmails() {
        return emails;
    }
}
