/*
 * Reads up to 60 of the newest call-log entries on a worker thread and matches each number to a
 * contact in the local database. Each matched contact gets the call's type, duration, date and
 * normalised number. The results become a list shared by all instances, which getData returns and
 * getFilterData searches by display name. The names are also joined and sent through Retrofit for
 * translation into the saved language, and the response updates the same Contact objects and the
 * database by position. The loaded callback then runs on the main thread, also when permission is
 * missing or reading throws.
 */
package com.welnetia.phonebook.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.contract.RecentContract;
import com.welnetia.phonebook.helper.CommonUtils;
import com.welnetia.phonebook.helper.ContactDataBaseHandler;
import com.welnetia.phonebook.helper.LanguageResponse;
import com.welnetia.phonebook.helper.ResponseKeyAPI;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RecentModel implements RecentContract.Model {

    /**
     * Shared by every instance and only ever assigned a whole list, so the screen sees either the
     * previous list or one that has been fully read.
     */
    private static volatile List<Contact> list;
    /**
     * Static, so the translation callback writes through the handler made by the latest
     * getCallDetails run.
     */
    private static ContactDataBaseHandler db;
    private String name;
    private String phone;
    private List<Contact> modelList;
    private Context context;
    /**
     * Run on the main thread once the call log is read and the names' translation is stored, or
     * either has failed.
     */
    private Runnable loaded;

    /**
     * Empties the shared list for every instance until the next read publishes a new one.
     */
    public RecentModel() {
        list = new ArrayList<>();
    }

    @Override
    public List<Contact> getData() {
        return list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Publishes the list this run has fully read to the shared field.
     */
    private List<Contact> setData(List<Contact> recentList) {
        list = recentList;
        return list;
    }

    @Override
    public List<Contact> getFilterData(String newText) {
        setFilterData(newText);
        return modelList;
    }

    private void setFilterData(String newText) {
        modelList = new ArrayList<>();
        if (!newText.isEmpty()) {
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getDisplayName() != null && list.get(i).getDisplayName().toLowerCase().contains(newText.toLowerCase())) {
                        modelList.add(list.get(i));
                    }
                }
            }
        } else {
            modelList = list;
        }
    }

    /**
     * Orders contacts by date strings parsed as a weekday name and a 12-hour time in the default
     * locale; if either string fails to parse, the pair compares as equal.
     */
    class StringDateComparator implements Comparator<Contact> {

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE hh:mm a");

        @Override
        public int compare(Contact my1, Contact my2) {
            try {
                return dateFormat.parse(my1.getDate()).compareTo(dateFormat.parse(my2.getDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * loaded is stored before the thread starts. If reading throws a RuntimeException, loaded is
     * still posted to the main thread so the screen does not wait, and the exception is rethrown,
     * which ends the thread.
     */
    public void contactThread(final Context context, final Runnable loaded) {
        this.loaded = loaded;
        Thread contactThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getCallDetails(context);
                } catch (RuntimeException e) {
                    new Handler(Looper.getMainLooper()).post(loaded);
                    throw e;
                }
            }
        });
        contactThread.start();
    }

    private void getCallDetails(Context context) {
        this.context = context;
        // The calls are read into a list of this run and shared by setData once read, so the
        // screen never reads or filters a list still being filled. Without READ_CALL_LOG the
        // shared list stays as the constructor left it, empty.
        List<Contact> list = new ArrayList<>();
        db = new ContactDataBaseHandler(context);
        int i = 0;
        // Without call-log permission nothing is read or sent; loaded is posted at once and no
        // translation request is made.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            new Handler(Looper.getMainLooper()).post(loaded);
            return;
        }
        // Newest calls come first, so the 60-row cap below keeps the most recent ones; a null
        // projection returns every column.
        Cursor managedCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");
        int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
        int cachedName = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
        int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
        int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
        int callId = managedCursor.getColumnIndex(CallLog.Calls._ID);
        String finalData = "";
        // moveToNext runs before the position check, so only rows 0 to 59 are read; with 100
        // calls, 60 contacts result, and the 61st row is moved to but not read.
        while (managedCursor.moveToNext() && managedCursor.getPosition() < 60) {
            String phNumber = managedCursor.getString(number);
            String callTypeCode = managedCursor.getString(type);
            String callDate = managedCursor.getString(date);
            // The DATE column holds milliseconds since the epoch.
            Date callDayTime = new Date(Long.valueOf(callDate));
            String callDuration = managedCursor.getString(duration);
            String name = managedCursor.getString(cachedName);
            // Stays null for any call type other than outgoing, incoming or missed.
            String callType = null;
            switch (Integer.parseInt(callTypeCode)) {
                case CallLog.Calls.OUTGOING_TYPE:
                    callType = "OUTGOING";
                    break;
                case CallLog.Calls.INCOMING_TYPE:
                    callType = "INCOMING";
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    callType = "MISSED";
                    break;
            }
            Contact contact = new Contact();
            contact.setId(callId);
            contact.setDisplayName(name);
            // The number is normalised by removing - + . ^ : , and spaces, e.g. "+91 98-765 43210"
            // becomes "919876543210"; that form is both looked up and stored on the contact.
            Contact storedContact = db.getContactByPhoneNumber(phNumber.replaceAll("[-+.^:,]", "").replace(" ", ""));

            storedContact.setCallType(callType);
            storedContact.setDuration(callDuration);
            storedContact.setDate(CommonUtils.formatDate(callDayTime));
            storedContact.setPhoneNumber(phNumber.replaceAll("[-+.^:,]", "").replace(" ", ""));
            // Names are joined in list order so the i-th response entry lines up with the i-th
            // contact; a comma inside a name is sent as a space, so it splits no entry.
            if (i == 0) {
                finalData = CommonUtils.batchName(storedContact.getDisplayName());
            } else {
                finalData = finalData + ", " + CommonUtils.batchName(storedContact.getDisplayName());
            }
            i++;
            list.add(storedContact);
        }
        // The request is only enqueued here and the list is published right after. The callback
        // later sets translated names on the same Contact objects that this list holds. With no
        // rows the names string is empty, and it is still sent.
        LanguageTranslator(finalData, list);

        setData(list);

        managedCursor.close();
    }

    /**
     * Sends the joined names, the tag "android" and the saved language code asynchronously; the
     * base address comes from the translate.url system property when it is set.
     */
    private void LanguageTranslator(String finalData, final List<Contact> contacts) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("translate.url", "https://app.devnagri.com/api/translitrate/")) //Base URL
                .addConverterFactory(GsonConverterFactory.create()) //Using Gson to auto serialize JSON into Objects
                .build();
        ResponseKeyAPI api = retrofit.create(ResponseKeyAPI.class);
        Call<LanguageResponse> call = api.getTranslatedNames(finalData, "android", CommonUtils.getPreferencesString(context, "language"));
        call.enqueue(new Callback<LanguageResponse>() {
            @Override
            public void onResponse(Call<LanguageResponse> call, Response<LanguageResponse> response) {
                try {
                    Log.e("DATA_INFO", new Gson().toJson(response.body()));
                    // A response without a body changes nothing, but loaded below still runs.
                    if (response.body() != null) {
                        String desc[] = response.body().getData();
                        setData(desc, contacts);
                    }
                } catch (Exception ex) {
                    // An exception while storing, e.g. more entries than contacts, leaves in place
                    // the entries already applied.
                    Log.d("onResponse", ex.getMessage());
                    ex.printStackTrace();
                }
                // Runs after every response, whether anything was stored or not, so the screen can
                // redraw with any new names.
                loaded.run();
            }

            // On failure the cache keeps its untranslated names.
            @Override
            public void onFailure(Call<LanguageResponse> call, Throwable t) {
                loaded.run();
            }

        });
    }

    /**
     * Pairs the i-th entry with the i-th contact, sets that contact's name field for the saved
     * language and writes the entry to the database under the contact's id. "No response" entries
     * are skipped, and a response with more entries than contacts throws
     * IndexOutOfBoundsException.
     */
    public void setData(String[] translatedData, List<Contact> contacts) {
        for (int i = 0; i < translatedData.length; i++) {
            if (!translatedData[i].equalsIgnoreCase("No response")) {
                // The language is matched ignoring case, so "ta" and "TA" both use setTaName; any
                // code other than these eight is stored as English.
                if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("hi")) {
                    contacts.get(i).setHiName(translatedData[i]);
                    db.updateDisplayNameLanguage(translatedData[i], String.valueOf(contacts.get(i).getId()), "hi");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("gu")) {
                    contacts.get(i).setGuName(translatedData[i]);
                    db.updateDisplayNameLanguage(translatedData[i], String.valueOf(contacts.get(i).getId()), "gu");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("bn")) {
                    contacts.get(i).setBnName(translatedData[i]);
                    db.updateDisplayNameLanguage(translatedData[i], String.valueOf(contacts.get(i).getId()), "bn");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("mr")) {
                    contacts.get(i).setMrName(translatedData[i]);
                    db.updateDisplayNameLanguage(translatedData[i], String.valueOf(contacts.get(i).getId()), "mr");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("kn")) {
                    contacts.get(i).setKnName(translatedData[i]);
                    db.updateDisplayNameLanguage(translatedData[i], String.valueOf(contacts.get(i).getId()), "kn");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("pa")) {
                    contacts.get(i).setPaName(translatedData[i]);
                    db.updateDisplayNameLanguage(translatedData[i], String.valueOf(contacts.get(i).getId()), "pa");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("te")) {
                    contacts.get(i).setTeName(translatedData[i]);
                    db.updateDisplayNameLanguage(translatedData[i], String.valueOf(contacts.get(i).getId()), "te");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("ta")) {
                    contacts.get(i).setTaName(translatedData[i]);
                    db.updateDisplayNameLanguage(translatedData[i], String.valueOf(contacts.get(i).getId()), "ta");
                } else {
                    contacts.get(i).setEnName(translatedData[i]);
                    db.updateDisplayNameLanguage(translatedData[i], String.valueOf(contacts.get(i).getId()), "en");
                }
            }
        }

    }
}
