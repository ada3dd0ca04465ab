/*
 * Keeps a phone book in a local SQLite database with two tables: contact rows holding a display
 * name, a JSON list of phone numbers, call and favorite details, per-language name columns and an
 * updated flag, and a block table of bare phone numbers. Every reader fetches contact columns by
 * position, so the column order in the CREATE statement fixes the indices 0 to 20 they use.
 * insertContact sets updated to "1" with empty translated names, updateContact writes whatever
 * flag its caller passes, and updateDisplayNameLanguage fills one language column and sets the
 * flag to "0". getAllName and getAllNameArray then pick rows whose chosen language column is still
 * empty or whose flag is "1". Block numbers are stored and removed separately from contacts.
 */
package com.welnetia.phonebook.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.contacts.Phone;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactDataBaseHandler extends SQLiteOpenHelper {

    //database version
    private static final int DATABASE_VERSION = 1;

    //database name
    private static final String DATABASE_NAME = "parichit_suchiOne.db";

    //tables name
    private static final String TABLE_CONTACT = "contact";
    private static final String TABLE_BLOCK = "block";

    /**
     * Column order here is load-bearing: readers map index 0 to id, 1 to displayName, 3 to the
     * phoneNumbers JSON, 9 to starred, 11 to 19 to the language names and 20 to updated, so
     * inserting or reordering a column shifts every cursor.getString index below.
     */
    String CONTACT = "CREATE TABLE IF NOT EXISTS contact(id number(20),displayName varchar(80),phoneNumber varchar(15),phoneNumbers varchar(200),photoUri varchar(500)," +
            "email varchar(100),callType varchar(10),duration varchar(20),date varchar(20),starred varchar(2),block varchar(2)," +
            "enName varchar(80),hiName varchar(80),bnName varchar(80),guName varchar(80),knName varchar(80),mrName varchar(80)," +
            "paName varchar(80),taName varchar(80),teName varchar(80),updated char(1))";
    /**
     * Has no key or unique constraint, so the same number can be stored more than once.
     */
    String BLOCK = "CREATE TABLE IF NOT EXISTS block(phoneNumber varchar(20))";

    public ContactDataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Both statements use IF NOT EXISTS, so onUpgrade can rerun this method safely after its
        // drops.
        sqLiteDatabase.execSQL(CONTACT);
        sqLiteDatabase.execSQL(BLOCK);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Drops rather than migrates, so every stored contact and blocked number is lost on a
        // version change.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACT);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_BLOCK);

        onCreate(sqLiteDatabase);
    }

    // Insert Contact Data
    public String insertContact(Contact contact) {
        String ID = "";
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", contact.getId());
        contentValues.put("displayName", contact.getDisplayName());
        contentValues.put("phoneNumber", contact.getPhoneNumber());
        contentValues.put("phoneNumbers", contact.getNumbers());
        contentValues.put("photoUri", contact.getPhotoUri());
        contentValues.put("email", contact.getEmail());
        contentValues.put("callType", contact.getCallType());
        contentValues.put("duration", contact.getDuration());
        contentValues.put("date", contact.getDate());
        contentValues.put("starred", contact.getStarred());
        contentValues.put("block", contact.getBlock());
        // Translated names start empty so getAllName selects this row for every language until a
        // translation is written.
        contentValues.put("enName", "");
        contentValues.put("hiName", "");
        contentValues.put("bnName", "");
        contentValues.put("guName", "");
        contentValues.put("knName", "");
        contentValues.put("mrName", "");
        contentValues.put("paName", "");
        contentValues.put("taName", "");
        contentValues.put("teName", "");
        // Flag "1" marks the row as needing its names refreshed; updateDisplayNameLanguage resets
        // it to "0".
        contentValues.put("updated", "1");
        if (db.insert(TABLE_CONTACT, null, contentValues) != -1) {
            // last_insert_rowid() FROM contact yields one row per table row, all with the same
            // value, so the loop below just keeps the last copy.
            String selectQuery = "SELECT last_insert_rowid() FROM contact";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ID = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return ID;
    }

    /**
     * Reads every contact and sorts by display name after lowercasing both sides, so "alice" and
     * "Bob" come out in that order rather than by case.
     */
    public List<Contact> getAllContacts() {
        List<Contact> contactList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACT;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Contact contact = new Contact();

                // Indices follow the CREATE statement order; SELECT * returns columns in
                // declaration order.
                contact.setId(cursor.getLong(0));
                contact.setDisplayName(cursor.getString(1));
                contact.setPhoneNumber(cursor.getString(2));
                contact.setNumbers(cursor.getString(3));
                contact.setPhotoUri((cursor.getString(4)));
                contact.setEmail(cursor.getString(5));
                contact.setCallType(cursor.getString(6));
                contact.setDuration(cursor.getString(7));
                contact.setDate(cursor.getString(8));
                contact.setStarred(cursor.getString(9));
                contact.setBlock(cursor.getString(10));
                contact.setEnName(cursor.getString(11));
                contact.setHiName(cursor.getString(12));
                contact.setBnName(cursor.getString(13));
                contact.setGuName(cursor.getString(14));
                contact.setKnName(cursor.getString(15));
                contact.setMrName(cursor.getString(16));
                contact.setPaName(cursor.getString(17));
                contact.setTaName(cursor.getString(18));
                contact.setTeName(cursor.getString(19));
                contact.setUpdated(cursor.getString(20));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Collections.sort(contactList, new Comparator<Contact>() {
            @Override
            public int compare(Contact lhs, Contact rhs) {
                return lhs.getDisplayName().toLowerCase().compareTo(rhs.getDisplayName().toLowerCase());
            }
        });

        return contactList;
    }

    /**
     * Scans every row, parses column 3 as a JSON array of Phone objects and returns the first row
     * holding a number equal to the argument apart from letter case. Matching is on exact text, so
     * "+91 98..." and "98..." differ. With no match it returns a blank Contact rather than null.
     */
    public Contact getContactByPhoneNumber(String number) {
        Contact contactObj = new Contact();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACT;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Contact contact = new Contact();
                String jsonArray = cursor.getString(3);
                Gson gson = new Gson();
                ArrayList<Phone> contactList = gson.fromJson(jsonArray, new TypeToken<ArrayList<Phone>>() {
                }.getType());
                for (int i = 0; i < contactList.size(); i++) {
                    if (contactList.get(i).getPhone().equalsIgnoreCase(number)) {
                        contact.setId(cursor.getLong(0));
                        contact.setDisplayName(cursor.getString(1));
                        contact.setPhoneNumber(cursor.getString(2));
                        contact.setNumbers(cursor.getString(3));
                        contact.setPhotoUri((cursor.getString(4)));
                        contact.setEmail(cursor.getString(5));
                        contact.setCallType(cursor.getString(6));
                        contact.setDuration(cursor.getString(7));
                        contact.setDate(cursor.getString(8));
                        contact.setStarred(cursor.getString(9));
                        contact.setBlock(cursor.getString(10));
                        contact.setEnName(cursor.getString(11));
                        contact.setHiName(cursor.getString(12));
                        contact.setBnName(cursor.getString(13));
                        contact.setGuName(cursor.getString(14));
                        contact.setKnName(cursor.getString(15));
                        contact.setMrName(cursor.getString(16));
                        contact.setPaName(cursor.getString(17));
                        contact.setTaName(cursor.getString(18));
                        contact.setTeName(cursor.getString(19));
                        contact.setUpdated(cursor.getString(20));
                        // The cursor must be closed here because the early return skips the close
                        // after the loop.
                        cursor.close();
                        return contact;
                    }
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactObj;
    }

    /**
     * Looks up by the stored id column; with no matching row the result is a blank Contact, and
     * with several only the first is read.
     */
    public Contact getContact(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM contact WHERE id=?", new String[]{id}, null);
        Contact contact = new Contact();
        if (cursor.moveToFirst()) {
            contact.setId(cursor.getLong(0));
            contact.setDisplayName(cursor.getString(1));
            contact.setPhoneNumber(cursor.getString(2));
            contact.setNumbers(cursor.getString(3));
            contact.setPhotoUri((cursor.getString(4)));
            contact.setEmail(cursor.getString(5));
            contact.setCallType(cursor.getString(6));
            contact.setDuration(cursor.getString(7));
            contact.setDate(cursor.getString(8));
            contact.setStarred(cursor.getString(9));
            contact.setBlock(cursor.getString(10));
            contact.setEnName(cursor.getString(11));
            contact.setHiName(cursor.getString(12));
            contact.setBnName(cursor.getString(13));
            contact.setGuName(cursor.getString(14));
            contact.setKnName(cursor.getString(15));
            contact.setMrName(cursor.getString(16));
            contact.setPaName(cursor.getString(17));
            contact.setTaName(cursor.getString(18));
            contact.setTeName(cursor.getString(19));
            contact.setUpdated(cursor.getString(20));
        }
        cursor.close();
        return contact;
    }

    /**
     * The language argument is pasted in as a column name, so callers pass e.g. "hiName", not the
     * short code that updateDisplayNameLanguage takes. A row is returned if that column is "" or
     * updated is "1"; for example a row translated to Hindi (hiName set, updated "0") still
     * appears for "guName" while guName is empty.
     */
    public List<Contact> getAllName(String language) {
        List<Contact> contactList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_CONTACT + " WHERE " + language + "=? OR updated = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"", "1"}, null);
        if (cursor.moveToFirst()) {
            do {
                Contact contact = new Contact();
                contact.setId(cursor.getLong(0));
                contact.setDisplayName(cursor.getString(1));
                contact.setPhoneNumber(cursor.getString(2));
                contact.setNumbers(cursor.getString(3));
                contact.setPhotoUri((cursor.getString(4)));
                contact.setEmail(cursor.getString(5));
                contact.setCallType(cursor.getString(6));
                contact.setDuration(cursor.getString(7));
                contact.setDate(cursor.getString(8));
                contact.setStarred(cursor.getString(9));
                contact.setBlock(cursor.getString(10));
                contact.setEnName(cursor.getString(11));
                contact.setHiName(cursor.getString(12));
                contact.setBnName(cursor.getString(13));
                contact.setGuName(cursor.getString(14));
                contact.setKnName(cursor.getString(15));
                contact.setMrName(cursor.getString(16));
                contact.setPaName(cursor.getString(17));
                contact.setTaName(cursor.getString(18));
                contact.setTeName(cursor.getString(19));
                contact.setUpdated(cursor.getString(20));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Collections.sort(contactList, new Comparator<Contact>() {
            @Override
            public int compare(Contact lhs, Contact rhs) {
                return lhs.getDisplayName().toLowerCase().compareTo(rhs.getDisplayName().toLowerCase());
            }
        });

        return contactList;
    }

    /**
     * Same filter as getAllName but returns only display names, unsorted, in query order.
     */
    public String[] getAllNameArray(String language) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Sized by the total row count, which is never less than the filtered rows, so positions
        // after the last match stay null; e.g. 10 contacts with 4 matches give 6 trailing nulls.
        String[] directory = new String[getContactCount()];
        int pos = 0;
        String selectQuery = "SELECT * FROM " + TABLE_CONTACT + " WHERE " + language + "=? OR updated = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"", "1"}, null);
        if (cursor.moveToFirst()) {
            do {
                directory[pos] = cursor.getString(1);
                pos++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return directory;
    }

    public List<String> getUpdatedNames() {
        List<String> contactList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // updated has TEXT affinity, so the literal 1 is compared as the text "1" that
        // insertContact stores.
        String selectQuery = "SELECT * FROM " + TABLE_CONTACT + " WHERE updated = 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                contactList.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Returns every id column value as text, in table order and including duplicates if two rows
     * share an id.
     */
    public List<String> getAllContactId() {
        List<String> contactList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_CONTACT;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                contactList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Returns the raw JSON number list from column 3; if several rows share the id the last one
     * wins, and "" if none match.
     */
    public String getNumber(String id) {
        String numbers = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_CONTACT + " WHERE id=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{id}, null);
        if (cursor.moveToFirst()) {
            do {
                numbers = cursor.getString(3);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return numbers;
    }

    public List<Contact> getFavoriteContact() {
        List<Contact> contactList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // starred is a TEXT-affinity column, so rows match when it holds "1".
        String selectQuery = "SELECT * FROM " + TABLE_CONTACT + " WHERE starred = 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Contact contact = new Contact();
                contact.setId(cursor.getLong(0));
                contact.setDisplayName(cursor.getString(1));
                contact.setPhoneNumber(cursor.getString(2));
                contact.setNumbers(cursor.getString(3));
                contact.setPhotoUri((cursor.getString(4)));
                contact.setEmail(cursor.getString(5));
                contact.setCallType(cursor.getString(6));
                contact.setDuration(cursor.getString(7));
                contact.setDate(cursor.getString(8));
                contact.setStarred(cursor.getString(9));
                contact.setBlock(cursor.getString(10));
                contact.setEnName(cursor.getString(11));
                contact.setHiName(cursor.getString(12));
                contact.setBnName(cursor.getString(13));
                contact.setGuName(cursor.getString(14));
                contact.setKnName(cursor.getString(15));
                contact.setMrName(cursor.getString(16));
                contact.setPaName(cursor.getString(17));
                contact.setTaName(cursor.getString(18));
                contact.setTeName(cursor.getString(19));
                contact.setUpdated(cursor.getString(20));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Counts by running a full SELECT and reading the cursor size rather than using COUNT(*).
     */
    public int getContactCount() {
        String countQuery = "SELECT * FROM " + TABLE_CONTACT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }

    /**
     * Rewrites the row whose id equals forId and may also change its id to contact.getId().
     * Returns 1 when at least one row changed, else 0.
     */
    public int updateContact(Contact contact, String forId, String updated) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", contact.getId());
        contentValues.put("displayName", contact.getDisplayName());
        contentValues.put("phoneNumber", contact.getPhoneNumber());
        contentValues.put("phoneNumbers", contact.getNumbers());
        // A null or empty photo URI or email is left out of the values, so the stored value is
        // kept rather than cleared.
        if (contact.getPhotoUri() != null && !contact.getPhotoUri().equalsIgnoreCase("")) {
            contentValues.put("photoUri", contact.getPhotoUri());
        }
        if (contact.getEmail() != null && !contact.getEmail().equalsIgnoreCase("")) {
            contentValues.put("email", contact.getEmail());
        }
        contentValues.put("callType", contact.getCallType());
        contentValues.put("duration", contact.getDuration());
        contentValues.put("date", contact.getDate());
        contentValues.put("starred", contact.getStarred());
        contentValues.put("block", contact.getBlock());
        // Only enName is written; the other language columns keep their values, and updated takes
        // the caller's flag.
        contentValues.put("enName", contact.getEnName());
        contentValues.put("updated", updated);
        if (db.update(TABLE_CONTACT, contentValues, "id=?", new String[]{String.valueOf(forId)}) > 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Maps a short code such as "hi" or "ta" to its name column, ignoring case; any other code,
     * including "en" and unknown ones, writes enName. Returns 1 if a row with that id was changed,
     * else 0.
     */
    public int updateDisplayNameLanguage(String name, String id, String language) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        if (language.equalsIgnoreCase("hi")) {
            contentValues.put("hiName", name);
        } else if (language.equalsIgnoreCase("gu")) {
            contentValues.put("guName", name);
        } else if (language.equalsIgnoreCase("bn")) {
            contentValues.put("bnName", name);
        } else if (language.equalsIgnoreCase("mr")) {
            contentValues.put("mrName", name);
        } else if (language.equalsIgnoreCase("kn")) {
            contentValues.put("knName", name);
        } else if (language.equalsIgnoreCase("pa")) {
            contentValues.put("paName", name);
        } else if (language.equalsIgnoreCase("te")) {
            contentValues.put("teName", name);
        } else if (language.equalsIgnoreCase("ta")) {
            contentValues.put("taName", name);
        } else {
            contentValues.put("enName", name);
        }
        // Setting the flag to "0" takes the row out of getAllName results for languages whose
        // column is now filled.
        contentValues.put("updated", "0");
        if (db.update(TABLE_CONTACT, contentValues, "id=?", new String[]{String.valueOf(id)}) > 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns the id of the first row with exactly this display name, or "" when none matches.
     */
    public String getContactId(String displayName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String contactId = "";
        try {
            cursor = db.rawQuery("SELECT id FROM " + TABLE_CONTACT + " WHERE displayName=?", new String[]{displayName});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                contactId = cursor.getString(cursor.getColumnIndex("id"));
            }
        } finally {
            cursor.close();
        }
        return contactId;
    }

    /**
     * Matches by display name, so every row sharing that name gets the new starred value.
     */
    public void updateFavorite(String displayName, String value) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("starred", value);
        database.update(TABLE_CONTACT, values, "displayName" + "= ?", new String[]{displayName});
    }

    /**
     * Keyed by display name like updateFavorite, so all rows with the same name change; the block
     * table is not touched.
     */
    public void updateBlock(String displayName, String value) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("block", value);
        database.update(TABLE_CONTACT, values, "displayName" + "= ?", new String[]{displayName});
    }

    /**
     * Removes every row whose id column equals the argument; blocked numbers stay.
     */
    public void deleteContact(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CONTACT, "id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Empties the contact table only; the table itself and the block list remain.
     */
    public void deleteAllContact() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_CONTACT);
    }

    /**
     * Returns the new rowid as text, or "" if the insert fails; the same number can be added
     * repeatedly.
     */
    public String insertBlockContact(String phoneNumber) {
        String ID = "";
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("phoneNumber", phoneNumber);
        if (db.insert(TABLE_BLOCK, null, contentValues) != -1) {
            // As in insertContact, one identical row per table row is returned, and the loop keeps
            // the last.
            String selectQuery = "SELECT last_insert_rowid() FROM block";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ID = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return ID;
    }

    /**
     * Removes every stored copy of this exact number text.
     */
    public void deleteBlock(String phoneNumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_BLOCK, "phoneNumber = ?",
                new String[]{String.valueOf(phoneNumber)});
    }

    /**
     * Reads column 0, the only column of the block table, in storage order.
     */
    public List<String> getBlockNumber() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<String> blockNumber = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_BLOCK;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                blockNumber.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return blockNumber;
    }
}
