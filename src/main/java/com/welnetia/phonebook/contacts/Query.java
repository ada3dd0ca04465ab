/*
 * Builds one contacts-provider query from fluent calls (include, hasPhoneNumber, or), and find
 * runs it. find reads the matching contacts' id, name, photo and starred columns first, keyed by
 * id. Then, only if numbers or e-mails were included, addData makes a second pass over the data
 * table to attach phone and e-mail rows. selection turns this query's conditions and its
 * alternatives into one OR-joined where clause, filling an argument list whose order follows the
 * placeholders.
 */
package com.welnetia.phonebook.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A query over the device's contacts (ContactsContract). Its own conditions must all hold; each
 * query passed to or is an alternative to them. A query with no condition matches every contact,
 * so or-ing anything with it still matches every contact.
 */
public class Query {

    /**
     * MIME types that tell phone rows from e-mail rows in the data table. They are used both as
     * query arguments and to branch per row.
     */
    private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    private static final String EMAIL = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;

    private final Context context;
    /**
     * Empty by default, so a query that never calls include returns contacts whose fields are all
     * unset.
     */
    private final Set<Contact.Field> fields = EnumSet.noneOf(Contact.Field.class);
    /**
     * Holds SQL fragments with ? placeholders. conditionArgs keeps their values in the same order,
     * one value per placeholder.
     */
    private final List<String> conditions = new ArrayList<>();
    private final List<String> conditionArgs = new ArrayList<>();
    /**
     * Other queries whose where clauses are OR-ed after this one's. Only their conditions and
     * alternatives are used, not their fields.
     */
    private final List<Query> alternatives = new ArrayList<>();

    Query(Context context) {
        this.context = context;
    }

    /**
     * Names the fields that find loads; the others stay unset.
     */
    public Query include(Contact.Field... fields) {
        this.fields.addAll(Arrays.asList(fields));
        return this;
    }

    public Query hasPhoneNumber() {
        conditions.add(ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?");
        conditionArgs.add("1");
        return this;
    }

    public Query or(List<Query> queries) {
        alternatives.addAll(queries);
        return this;
    }

    /**
     * The matching contacts in display name order, each with the included fields.
     */
    public List<Contact> find() {
        ContentResolver resolver = context.getContentResolver();
        List<String> args = new ArrayList<>();
        // Runs before the cursor opens, so args holds every placeholder value of this query and
        // its alternatives.
        String selection = selection(args);
        // Insertion order keeps the provider's display-name sort, and the id key lets addData find
        // a contact in one lookup.
        Map<Long, Contact> contacts = new LinkedHashMap<>();
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.PHOTO_URI, ContactsContract.Contacts.STARRED},
                selection, selection == null ? null : args.toArray(new String[0]),
                ContactsContract.Contacts.DISPLAY_NAME);
        try {
            while (cursor.moveToNext()) {
                Contact contact = new Contact();
                if (fields.contains(Contact.Field.ContactId)) {
                    contact.setId(cursor.getLong(0));
                }
                if (fields.contains(Contact.Field.DisplayName)) {
                    contact.setDisplayName(cursor.getString(1));
                }
                if (fields.contains(Contact.Field.PhotoUri)) {
                    contact.setPhotoUri(cursor.getString(2));
                }
                if (fields.contains(Contact.Field.Starred)) {
                    contact.setStarred(cursor.getInt(3) == 1 ? "1" : "0");
                }
                // Keyed by the id column even when ContactId is not included, so addData can still
                // match data rows to contacts.
                contacts.put(cursor.getLong(0), contact);
            }
        } finally {
            cursor.close();
        }
        // The second provider query is skipped entirely unless numbers or e-mails were asked for.
        if (fields.contains(Contact.Field.PhoneNumber) || fields.contains(Contact.Field.Email)) {
            addData(resolver, contacts);
        }
        return new ArrayList<>(contacts.values());
    }

    /**
     * Reads the phone and e-mail rows of the found contacts, in the provider's row order.
     */
    private void addData(ContentResolver resolver, Map<Long, Contact> contacts) {
        // Reads every phone and e-mail row on the device, not just the found contacts' rows.
        // Ordering by _ID keeps each contact's numbers in the order they were stored.
        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE,
                        ContactsContract.Data.DATA1, ContactsContract.Data.DATA2},
                ContactsContract.Data.MIMETYPE + " IN (?, ?)", new String[]{PHONE, EMAIL},
                ContactsContract.Data._ID);
        try {
            while (cursor.moveToNext()) {
                Contact contact = contacts.get(cursor.getLong(0));
                // Skips data rows of contacts that the first query did not return, for example
                // contacts without a phone number.
                if (contact == null) {
                    continue;
                }
                if (PHONE.equals(cursor.getString(1)) && fields.contains(Contact.Field.PhoneNumber)) {
                    // The type is read only when PhoneType is included and DATA2 is not null;
                    // otherwise it is UNKNOWN. A stored type outside the five named ones also maps
                    // to UNKNOWN through Type.of.
                    PhoneNumber.Type type = fields.contains(Contact.Field.PhoneType) && !cursor.isNull(3)
                            ? PhoneNumber.Type.of(cursor.getInt(3)) : PhoneNumber.Type.UNKNOWN;
                    contact.getPhoneNumbers().add(new PhoneNumber(cursor.getString(2), type));
                } else if (EMAIL.equals(cursor.getString(1)) && fields.contains(Contact.Field.Email)) {
                    contact.getEmails().add(new Email(cursor.getString(2)));
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The where clause, its values added to args; null when every contact matches.
     */
    private String selection(List<String> args) {
        if (conditions.isEmpty()) {
            return null;
        }
        // Each query's own conditions are wrapped in parentheses so AND binds inside them. For
        // example, two queries that each call hasPhoneNumber give (has_phone_number = ?) OR
        // (has_phone_number = ?) with args ["1","1"].
        StringBuilder where = new StringBuilder("(").append(TextUtils.join(" AND ", conditions)).append(")");
        // Added before recursing into alternatives, so the values line up left to right with their
        // placeholders.
        args.addAll(conditionArgs);
        for (Query alternative : alternatives) {
            String other = alternative.selection(args);
            if (other == null) {
                // An alternative with no condition matches every contact, so the whole clause
                // collapses to null.
                return null;
            }
            where.append(" OR ").append(other);
        }
        return where.toString();
    }
}
