/*
 * Deletes a device contact found by its raw contact's primary display name. getRawContactIdByName
 * supplies the raw contact id, which deleteContact uses to read the aggregate contact id and then
 * remove the data rows, the raw contact and the contact, in that order.
 */
package com.welnetia.phonebook.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

public class ContactRetriever {
    private static final String CONTACT_ID = ContactsContract.Contacts._ID;
    private static final String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;

    private static final String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;

    private static final String PHONE_NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
    private static final String PHONE_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;

    /**
     * firstName and lastName are joined with one space, so "Ann" and "Lee" match a raw contact
     * shown as "Ann Lee". When nothing matches, rawContactId and contactId are both -1 and the
     * deletes select id -1.
     */
    public void deleteContact(Context ctx, String firstName, String lastName) {
        long rawContactId = getRawContactIdByName(ctx, firstName, lastName);
        ContentResolver cr = ctx.getContentResolver();
        // The contact row is the raw contact's own aggregate, read before the raw contact goes.
        long contactId = -1;
        Cursor contactIdCur = cr.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] { ContactsContract.RawContacts.CONTACT_ID },
                ContactsContract.RawContacts._ID + " = ?", new String[] { String.valueOf(rawContactId) }, null);
        // A null cursor or no matching row leaves contactId at -1.
        if (contactIdCur != null) {
            if (contactIdCur.moveToFirst()) {
                contactId = contactIdCur.getLong(0);
            }
            contactIdCur.close();
        }
        // Data rows are deleted first, then the raw contact, each selected by rawContactId, then
        // the contact row by contactId.
        cr.delete(ContactsContract.Data.CONTENT_URI,
                new StringBuffer().append(ContactsContract.Data.RAW_CONTACT_ID).append(" = ").append(rawContactId)
                    .toString(), null);
        cr.delete(ContactsContract.RawContacts.CONTENT_URI,
                new StringBuffer().append(ContactsContract.RawContacts._ID).append(" = ").append(rawContactId)
                    .toString(), null);

        cr.delete(ContactsContract.Contacts.CONTENT_URI,
                new StringBuffer().append(ContactsContract.Contacts._ID).append(" = ").append(contactId)
                    .toString(), null);
    }

    /**
     * Returns the _ID of the first raw contact whose DISPLAY_NAME_PRIMARY equals the joined name,
     * or -1 when none matches or the query returns null; the cursor is closed whenever it exists.
     */
    private long getRawContactIdByName(Context ctx, String firstName, String lastName) {
        ContentResolver cr = ctx.getContentResolver();

        // ------------------------------------------------------
        // Getting rawContactId by firstName and lastName
        // ------------------------------------------------------

        long result = -1;

        Cursor rawContactIdCur = cr.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] { ContactsContract.RawContacts._ID },
                ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + " = ?", new String[] { firstName + " " + lastName },
                null);

        if (rawContactIdCur != null && rawContactIdCur.getCount() > 0) {
            rawContactIdCur.moveToFirst();
            int columnIndex = rawContactIdCur.getColumnIndex(ContactsContract.RawContacts._ID);
            result = rawContactIdCur.getLong(columnIndex);
        }
        if (rawContactIdCur != null) {
            rawContactIdCur.close();
        }

        return result;
    }
}
