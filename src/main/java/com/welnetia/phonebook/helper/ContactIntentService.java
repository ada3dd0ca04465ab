/*
 * Mirrors the device's contacts into the app's ContactDataBaseHandler table on the service's
 * worker thread. Each handled intent opens the handler, then queryContacts reads contacts through
 * a Contacts query, keeps only those with phone numbers, merges each one's normalized numbers with
 * the JSON list already stored for its id, and collects them in the static contactList and
 * contactIds. sortByName orders that list, syncContacts deletes table rows whose ids are absent,
 * inserts new contacts and updates known ones, and getFavoriteContacts then marks starred contacts
 * by display name.
 */
package com.welnetia.phonebook.helper;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.annotation.RequiresApi;
import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.contacts.Contacts;
import com.welnetia.phonebook.contacts.Phone;
import com.welnetia.phonebook.contacts.Query;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class ContactIntentService extends IntentService {

    /**
     * Rebuilt by each queryContacts run; holds only contacts with at least one phone number, each
     * carrying its merged numbers as JSON and starred set to "0".
     */
    private static List<Contact> contactList = new ArrayList<Contact>();
    /**
     * Ids of every contact in contactList, as strings; syncContacts deletes any stored id not
     * found here.
     */
    private static List<String> contactIds = new ArrayList<String>();
    /**
     * Created anew in each onHandleIntent before queryContacts, which reads and writes through it.
     */
    private ContactDataBaseHandler db;

    public ContactIntentService() {
        // The string only names the service's worker thread.
        super("SimpleIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        db = new ContactDataBaseHandler(getApplicationContext());
        // The query and sync run on this service's worker thread and finish before the next
        // intent is handled, so two runs never share the lists or the table.
        queryContacts();

    }

    /**
     * With an empty contactList the whole table is cleared; otherwise each contact is inserted or
     * updated, depending on whether its id is already stored. Favorites are refreshed only after
     * every insert and update, so they can reach rows this pass just created.
     */
    private void syncContacts() {
        Log.e("sync contacts", "Sync contact");
        if (contactList.size() > 0) {
            for (int i = 0; i < contactList.size(); i++) {
                // The prune and update path runs whenever the table holds a row; otherwise every
                // contact is inserted.
                if (db.getContactCount() > 0) {
                    boolean add = false;
                    // getAllContactId is re-read on every test, so after a delete both the loop
                    // bound and the index reflect the shrunk list.
                    for (int j = 0; j < db.getAllContactId().size(); j++) {
                        // Ids are compared as strings, ignoring case, with the contact's numeric
                        // id turned into a string first.
                        if (db.getAllContactId().get(j).equalsIgnoreCase(String.valueOf(contactList.get(i).getId()))) {
                            add = true;
                        }
                        // A stored id missing from contactIds belongs to no contact in this run's
                        // list, so its row is removed.
                        if (!contactIds.contains(db.getAllContactId().get(j))) {
                            Log.e("update true", db.getAllContactId().get(j));
                            db.deleteContact(db.getAllContactId().get(j));
                            // stay on this index, the next id has moved into it
                            j--;
                        }
                    }
                    // An id not found among the stored ones means a new contact, inserted with its
                    // display name as enName and its first email when it has one; a found id is
                    // updated, passing "1" as the third argument.
                    if (!add) {
                        Contact contact = contactList.get(i);
                        contact.setEnName(contactList.get(i).getDisplayName());
                        if (contactList.get(i).getEmails().size() > 0) {
                            contact.setEmail(contactList.get(i).getEmails().get(0).getAddress());
                        }
                        db.insertContact(contact);
                        Log.e("insert One", contactList.get(i).getDisplayName());
                    } else {
                        db.updateContact(contactList.get(i), String.valueOf(contactList.get(i).getId()), "1");
                        Log.e("update", contactList.get(i).getDisplayName());
                    }

                } else {

                    // The contact is changed in place, so the object held in contactList gets the
                    // same enName and email.
                    Contact contact = contactList.get(i);
                    contact.setEnName(contactList.get(i).getDisplayName());
                    if (contactList.get(i).getEmails().size() > 0) {
                        contact.setEmail(contactList.get(i).getEmails().get(0).getAddress());
                    }
                    db.insertContact(contact);
                    Log.e("insert", contactList.get(i).getDisplayName());
                }
            }
        } else {
            // No contact with a phone number was found, so every stored row is removed.
            db.deleteAllContact();
        }
        getFavoriteContacts();
    }

    /**
     * Reads only starred contacts from the platform Contacts provider and passes each display name
     * to updateFavorite with "1"; unstarred contacts are not touched here.
     */
    public void getFavoriteContacts() {
        Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.STARRED,};
        Cursor cursor = getApplicationContext().getContentResolver().query(contactUri, projection, "starred='1'", null, null);
        Log.e("update Favorite", "update Favorite");
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            db.updateFavorite(name, "1");
            Log.e("update Favorite", name);
        }
        cursor.close();
    }

    public void queryContacts() {
        // Both lists are replaced rather than cleared, so each run starts from empty.
        contactList = new ArrayList<Contact>();
        contactIds = new ArrayList<String>();
        // Query and sync run on the calling thread, which onHandleIntent keeps off the main
        // thread; errors reach only the continuation below, which logs them.
        Task.call(new Callable<Void>() {
            /**
             * Computes a result, or throws an exception if unable to do so.
             *
             * @return computed result
             * @throws Exception if unable to compute a result
             */
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public Void call() throws Exception {
                Query q = Contacts.getQuery(getApplicationContext());
                // Requests id, name, phone number, type, normalized number, email and photo for
                // each contact.
                q.include(
                        Contact.Field.ContactId,
                        Contact.Field.DisplayName,
                        Contact.Field.PhoneNumber,
                        Contact.Field.PhoneType,
                        Contact.Field.PhoneNormalizedNumber,
                        Contact.Field.Email,
                        Contact.Field.PhotoUri
                );
                // A second query limited to contacts with a phone number is OR-ed into q.
                Query phone = Contacts.getQuery(getApplicationContext());
                phone.hasPhoneNumber();
                List<Query> queryList = new ArrayList<Query>();
                queryList.add(phone);
                q.or(queryList);

                List<Contact> list = q.find();
                for (int i = 0; i < list.size(); i++) {
                    // Contacts with no phone number are skipped, so they never reach contactIds or
                    // the table.
                    if (list.get(i).getPhoneNumbers().size() > 0) {
                        contactIds.add(String.valueOf(list.get(i).getId()));
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<Phone>>() {
                        }.getType();
                        List<Phone> phones = new ArrayList<>();
                        // When the table already holds a non-empty number JSON for this id, device
                        // numbers are merged into it. Example: a stored list holding 5551234 and
                        // device numbers "555-1234" and "+1 555 9876" normalize to "5551234" and
                        // "15559876", so only the second is appended.
                        if (db.getContactCount() > 0 && !db.getNumber(String.valueOf(list.get(i).getId())).equalsIgnoreCase("")) {
                            // A null result from Gson is handled below by starting a fresh list.
                            phones = gson.fromJson(db.getNumber(String.valueOf(list.get(i).getId())), listType);

                            for (int k = 0; k < list.get(i).getPhoneNumbers().size(); k++) {
                                Phone ph = new Phone();
                                // Trims, then strips - + . ^ : , and spaces, so differently
                                // formatted copies of one number compare equal.
                                ph.setPhone(list.get(i).getPhoneNumbers().get(k).getNumber().trim().replaceAll("[-+.^:,]", "").replace(" ", ""));
                                ph.setType(list.get(i).getPhoneNumbers().get(k).getType().toString());
                                if (phones != null) {
                                    boolean isAdd = false;
                                    // Duplicates are found by comparing normalized strings,
                                    // ignoring case; a stored entry keeps its type.
                                    for (int p = 0; p < phones.size(); p++) {
                                        if (ph.getPhone().equalsIgnoreCase(phones.get(p).getPhone())) {
                                            isAdd = true;
                                        }
                                    }
                                    if (!isAdd) {
                                        phones.add(ph);
                                    }

                                } else {
                                    phones = new ArrayList<>();
                                    phones.add(ph);
                                }

                            }
                            String inputString = gson.toJson(phones);
                            Contact cont = list.get(i);
                            cont.setNumbers(inputString);
                            // Every contact gets starred "0" here; getFavoriteContacts later sets
                            // the flag for starred ones.
                            cont.setStarred("0");
                            contactList.add(cont);
                        } else {
                            // With no stored numbers for this id, every device number is taken,
                            // with no duplicate check.
                            for (int k = 0; k < list.get(i).getPhoneNumbers().size(); k++) {
                                Phone ph = new Phone();
                                ph.setPhone(list.get(i).getPhoneNumbers().get(k).getNumber().trim().replaceAll("[-+.^:,]", "").replace(" ", ""));
                                ph.setType(list.get(i).getPhoneNumbers().get(k).getType().toString());
                                phones.add(ph);
                            }
                            String inputString = gson.toJson(phones);
                            Log.e("inputString", inputString);
                            Contact cont = list.get(i);
                            cont.setNumbers(inputString);
                            cont.setStarred("0");
                            contactList.add(cont);
                        }
                    }

                }
                Log.e("list1 Size", "" + contactList.size());
                // Sorting precedes syncing, so contacts are inserted in name order.
                sortByName();
                syncContacts();
                return null;
            }
        }).continueWith(new Continuation<Void, Void>() {
            /**
             * Run when the task is complete.
             *
             * @param task The completed task.
             * @return Either a value for the resulting task or null.
             * @throws Exception Throw an exception to mark the resulting task as failed or call
             *                   {@code task.cancel()} to mark the resulting task as cancelled.
             */
            @Override
            public Void then(Task<Void> task) throws Exception {

                // Check for failure
                if (task.isFaulted()) {
                    // An exception anywhere in the query, merge or sync ends the task faulted and
                    // is only logged; nothing is retried.
                    Log.e("find failed", task.getError().toString());

                }
                return null;
            }
        });
    }

    private void sortByName() {

        Collections.sort(contactList, new Comparator<Contact>() {

            @Override
            public int compare(final Contact object1, final Contact object2) {
                // Lower-cases both names with the default locale, so "adam" sorts before "Bob".
                return object1.getDisplayName().toLowerCase().compareTo(object2.getDisplayName().toLowerCase());
            }
        });
    }
}
