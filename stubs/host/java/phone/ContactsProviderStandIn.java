package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts), backed by an
 * in-memory SQLite database. It answers the contacts, raw_contacts and data tables the way the app
 * uses them: one raw contact per contact (a contact's id is its raw contact's id), a display name
 * taken from the contact's first name row, has_phone_number from its phone rows, and phone_lookup
 * by a number compared as the phone compares numbers (PhoneNumberUtils.compare). Registered with
 * Robolectric by PhoneHost, not by the app's manifest.
 */
public class ContactsProviderStandIn extends ContentProvider {

    private static final int CONTACTS = 1;
    private static final int RAW_CONTACTS = 2;
    private static final int DATA = 3;
    private static final int PHONE_LOOKUP = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT,"
                + " account_name TEXT, starred INTEGER NOT NULL DEFAULT 0, photo_uri TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                + " mimetype TEXT NOT NULL, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT)");
        db.execSQL("CREATE VIEW raw_view AS SELECT r.*, (SELECT d.data1 FROM data d WHERE d.raw_contact_id = r._id"
                + " AND d.mimetype = '" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'"
                + " ORDER BY d._id LIMIT 1) AS display_name FROM raw_contacts r");
        db.execSQL("CREATE VIEW contacts AS SELECT v._id, v.display_name, v.starred, v.photo_uri,"
                + " CAST(EXISTS (SELECT 1 FROM data d WHERE d.raw_contact_id = v._id AND d.mimetype = '"
                + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "') AS INTEGER) AS has_phone_number FROM raw_view v");
        db.execSQL("CREATE VIEW data_view AS SELECT d.*, d.raw_contact_id AS contact_id FROM data d");
        return true;
    }

    /**
     * The view a table is read through, with the columns the app names.
     */
    private static String view(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return "contacts";
            case RAW_CONTACTS:
                return "raw_view";
            case DATA:
                return "data_view";
            default:
                throw new IllegalArgumentException("not served by this stand-in: " + uri);
        }
    }

    /**
     * The table a view's rows are written to.
     */
    private static String table(Uri uri) {
        return MATCHER.match(uri) == DATA ? "data" : "raw_contacts";
    }

    private static String ids(String view, String selection) {
        return "_id IN (SELECT _id FROM " + view + (selection == null ? "" : " WHERE " + selection) + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (MATCHER.match(uri) == PHONE_LOOKUP) {
            return lookup(uri.getLastPathSegment(), projection, sortOrder);
        }
        return db.query(view(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * The contacts holding a phone row whose number matches this one.
     */
    private Cursor lookup(String number, String[] projection, String sortOrder) {
        List<String> found = new ArrayList<>();
        StringBuilder marks = new StringBuilder();
        Cursor phones = db.query("data", new String[]{"raw_contact_id", "data1"}, "mimetype = ?",
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null, null, null);
        while (phones.moveToNext()) {
            if (PhoneNumberUtils.compare(number, phones.getString(1))) {
                found.add(phones.getString(0));
                marks.append(marks.length() == 0 ? "?" : ", ?");
            }
        }
        phones.close();
        return db.query("contacts", projection, "_id IN (" + marks + ")", found.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        view(uri);
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, ids(view(uri), selection), selectionArgs);
    }

    /**
     * Deleting a contact or raw contact deletes its data rows too.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) == DATA) {
            return db.delete("data", ids("data_view", selection), selectionArgs);
        }
        List<String> found = new ArrayList<>();
        Cursor cursor = query(uri, new String[]{"_id"}, selection, selectionArgs, null);
        while (cursor.moveToNext()) {
            found.add(cursor.getString(0));
        }
        cursor.close();
        for (String id : found) {
            db.delete("data", "raw_contact_id = ?", new String[]{id});
            db.delete("raw_contacts", "_id = ?", new String[]{id});
        }
        return found.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
