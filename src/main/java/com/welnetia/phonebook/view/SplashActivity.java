/*
 * Decides on the launch screen whether the phone's contacts must be imported into the local
 * database, and then opens either the language picker or the home screen. Once the contacts
 * permission and the other permissions are granted, a non-empty database leads to a three-second
 * wait and then the next screen. An empty database instead starts a background import. That import
 * runs queryContacts, then sortByName, then syncContacts, then getFavoriteContacts as one chain.
 * The chain shares the static list and the progress dialog, and the last step opens the next
 * screen.
 */
package com.welnetia.phonebook.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.crashlytics.android.Crashlytics;
import com.welnetia.phonebook.R;
import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.contacts.Contacts;
import com.welnetia.phonebook.contacts.Phone;
import com.welnetia.phonebook.contacts.Query;
import com.welnetia.phonebook.helper.CheckPermission;
import com.welnetia.phonebook.helper.CommonUtils;
import com.welnetia.phonebook.helper.ContactDataBaseHandler;
import com.google.gson.Gson;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class SplashActivity extends AppCompatActivity {

    private ContactDataBaseHandler db;
    private ProgressDialog dialog;
    private Context context;
    /**
     * Filled by queryContacts on the background thread and read by sortByName and syncContacts;
     * being static it outlives one activity instance, so queryContacts replaces it with a new list
     * before each import.
     */
    private static List<Contact> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        context = this;
        // Not cancelable, so the import cannot be skipped by tapping outside; it is shown only
        // before queryContacts and is dismissed in alreadySync or getFavoriteContacts.
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.please_wait));

        db = new ContactDataBaseHandler(context);

        // Applied before setContentView so the splash layout is inflated in the chosen language.
        CommonUtils.getLanguage(context);
        setContentView(R.layout.activity_splash);

        ((TextView) findViewById(R.id.tvAppName)).setText(getString(R.string.app_name));
        AppCenter.start(getApplication(), "YOUR_APP_CENTER_APP_SECRET", Analytics.class, Crashes.class);

        // Request codes: REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS for the contacts permission, 125 for
        // the remaining permissions
        if (CheckPermission.checkContactsPermission(context)) {
            if (CheckPermission.CheckPermissions(context)) {
                // A non-zero count means an earlier import already filled the database, so the
                // import is skipped.
                if (db.getContactCount() > 0) {
                    alreadySync();
                } else {
                    dialog.show();
                    queryContacts();
                }
            } else {
                CheckPermission.requestPermissions(SplashActivity.this, CheckPermission.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        } else {
            CheckPermission.requestContactsPermission(SplashActivity.this, CheckPermission.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }

    }

    /**
     * Posts to a Handler on the calling thread and waits 3000 ms before routing; it is also
     * reached after a failed import, when the dialog is still showing, which is why it dismisses
     * it.
     */
    public void alreadySync() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                // An empty saved language means none has been chosen yet, so the language screen
                // opens with newUser set to true.
                if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("")) {
                    startActivity(new Intent(context, LanguageActivity.class).putExtra("newUser", true));
                    finish();
                } else {
                    startActivity(new Intent(context, HomeActivity.class));
                    finish();
                }
            }
        }, 3000L);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CheckPermission.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            // Only the first result is checked, so the contacts permission must come first in this
            // request.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!CheckPermission.CheckPermissions(context)) {
                    CheckPermission.requestPermissions(SplashActivity.this, 125);
                } else {
                    if (db.getContactCount() > 0) {
                        alreadySync();
                    } else {
                        dialog.show();
                        queryContacts();
                    }
                }
            } else {
                CheckPermission.requestContactsPermission(SplashActivity.this, CheckPermission.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        } else if (requestCode == 125) {
            if (db.getContactCount() > 0) {
                alreadySync();
            } else {
                dialog.show();
                queryContacts();
            }
        } else {
            // Any other request code asks for the remaining permissions again under code 125.
            CheckPermission.requestPermissions(SplashActivity.this, 125);
        }
    }

    private void syncContacts() {

        // An empty list skips the inserts but still goes on to the favorites step and the routing.
        if (list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                Contact contact = list.get(i);
                // contact is the same object as list.get(i), so the name and email set here are
                // part of the row inserted below.
                contact.setEnName(list.get(i).getDisplayName());
                if (list.get(i).getEmails() != null && list.get(i).getEmails().size() > 0) {
                    // Only the first email address is kept.
                    contact.setEmail(list.get(i).getEmails().get(0).getAddress());
                }
                db.insertContact(list.get(i));
                Log.e("insert", list.get(i).getDisplayName());
            }
        }
        getFavoriteContacts();
    }

    public void getFavoriteContacts() {

        Uri favorites = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = {ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.STARRED};

        // Show only contacts that are starred
        String selection = ContactsContract.Contacts.STARRED + "='1'";

        Cursor cursor = context.getContentResolver()
                .query(favorites,
                        projection,
                        selection,
                        null,
                        null);

        while (cursor.moveToNext()) {
            String name = (cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
            // Favorites are matched by display name, not by contact id.
            db.updateFavorite(name, "1");
        }
        cursor.close();
        dialog.dismiss();
        // Routes the same way as alreadySync, but without the delay, since the import already took
        // time.
        if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("")) {
            startActivity(new Intent(context, LanguageActivity.class).putExtra("newUser", true));
            finish();
        } else {
            startActivity(new Intent(context, HomeActivity.class));
            finish();
        }
    }

    public void queryContacts() {
        list = new ArrayList<>();
        // call runs on a background thread and itself calls sortByName, which leads on to
        // syncContacts and getFavoriteContacts, so the database writes and the starred lookup also
        // run off the main thread.
        Task.callInBackground(new Callable<Void>() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public Void call() throws Exception {
                Query q = Contacts.getQuery(context);
                q.include(Contact.Field.ContactId, Contact.Field.DisplayName, Contact.Field.PhoneNumber,
                        Contact.Field.PhoneType, Contact.Field.PhoneNormalizedNumber, Contact.Field.Email,
                        Contact.Field.PhotoUri, Contact.Field.Starred);
                Query phoneQuery = Contacts.getQuery(context);
                phoneQuery.hasPhoneNumber();

                List<Query> queryList = new ArrayList<Query>();
                queryList.add(phoneQuery);

                q.or(queryList);
                List<Contact> list1 = q.find();
                for (int j = 0; j < list1.size(); j++) {
                    Gson gson = new Gson();
                    ArrayList<Phone> contactarrayList = new ArrayList<>();
                    Phone phone = null;
                    for (int k = 0; k < list1.get(j).getPhoneNumbers().size(); k++) {
                        phone = new Phone();
                        // Strips - + . ^ : , and spaces from the number, so "+91 98-765.43210"
                        // becomes "919876543210".
                        phone.setPhone(list1.get(j).getPhoneNumbers().get(k).getNumber().trim().replaceAll("[-+.^:,]", "").replace(" ", ""));
                        phone.setType(list1.get(j).getPhoneNumbers().get(k).getType().toString());
                        contactarrayList.add(phone);
                    }
                    // Each contact's numbers and types are stored together as one JSON array
                    // string.
                    String json = gson.toJson(contactarrayList);
                    Contact contact = list1.get(j);
                    contact.setNumbers(json);
                    // Every contact starts as not starred; getFavoriteContacts later marks the
                    // starred ones by name.
                    contact.setStarred("0");
                    list.add(contact);
                }

                Log.e("list1 Size", list.size() + "");
                sortByName();
                return null;
            }
        }).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                // A failure is logged, and the splash then routes on as after an import, so the
                // language or the home screen still opens.
                if (task.isFaulted()) {
                    // A fault in the background chain leaves the dialog showing, and alreadySync
                    // both dismisses it and routes.
                    Log.e("find failed", task.getError().toString());
                    alreadySync();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void sortByName() {

        Collections.sort(list, new Comparator<Contact>() {
            @Override
            public int compare(Contact contact, Contact contact1) {
                // Lowercasing makes the order case-insensitive, so "alice" sorts before "Bob"; a
                // plain compareTo would put "Bob" first, because uppercase letters have lower code
                // points.
                return contact.getDisplayName().toLowerCase().compareTo(contact1.getDisplayName().toLowerCase());
            }
        });
        // Sorting happens before the inserts, so contacts are written in alphabetical order.
        syncContacts();
    }


}
