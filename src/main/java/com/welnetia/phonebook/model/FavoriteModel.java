/*
 * Keeps the favourite contacts read from the local contact database in a list shared by all
 * instances, filters that list by display name, and translates the names into the user's chosen
 * language. contactThread starts a worker thread that joins the favourites' names into one string
 * and sends it through Retrofit with the language preference. The response is matched to
 * favourites by position and written to the database, and then the shared list is reread. The
 * loaded callback runs on the main thread in each case: when offline, when there are no
 * favourites, or after the request succeeds or fails.
 */
package com.welnetia.phonebook.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.contract.FavoriteContract;
import com.welnetia.phonebook.helper.CommonUtils;
import com.welnetia.phonebook.helper.ContactDataBaseHandler;
import com.welnetia.phonebook.helper.LanguageResponse;
import com.welnetia.phonebook.helper.ResponseKeyAPI;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FavoriteModel implements FavoriteContract.Model {

    /**
     * Shared by every instance and replaced as a whole; the constructor empties it, and getData,
     * setData and the failure paths reload it from the database.
     */
    private static volatile List<Contact> list;
    private ContactDataBaseHandler db;
    private static List<String> list2;
    private String name;
    private String phone;
    /**
     * Result of the last getFilterData call; for an empty query it is the shared list itself, not
     * a copy.
     */
    private List<Contact> modelList;
    /**
     * Set by getData or translateNames and read by setData and LanguageTranslator, so one of the
     * first two must run before them.
     */
    private Context context;
    /**
     * Run on the main thread once the names' translation is stored, has failed or was not sent.
     */
    private Runnable loaded;

    /**
     * Resetting the static list here empties it for every other instance until the next load.
     */
    public FavoriteModel() {
        list = new ArrayList<>();
    }

    /**
     * Keeps the context for the later translation steps and returns the favourites freshly read
     * from the database; that list also becomes the shared list that getFilterData searches.
     */
    @Override
    public List<Contact> getData(Context context) {
        this.context = context;
        db = new ContactDataBaseHandler(context);
        list = db.getFavoriteContact();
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
     * loaded is stored before the thread starts so every later path can run it; the network check
     * and database reads happen off the calling thread.
     */
    public void contactThread(final Context context, final List<Contact> contactList, Runnable loaded) {
        this.loaded = loaded;
        Thread contactThread = new Thread(new Runnable() {
            @Override
            public void run() {
                translateNames(context, contactList);
            }
        });
        contactThread.start();
    }

    private void translateNames(Context context, List<Contact> contactList) {
        this.context = context;
        db = new ContactDataBaseHandler(context);
        // Names are joined with ", " in list order, e.g. ["Asha", "Ravi"] gives "Asha, Ravi". A
        // null display name is joined as "null", and a comma inside a name as a space.
        String finalData = "";
        if (CommonUtils.isNetworkConnected(context)) {
            // With no favourites there is nothing to send, so the list is reloaded and loaded is
            // posted without a request.
            if (contactList.size() > 0) {
                for (int i = 0; i < contactList.size(); i++) {
                    if (i == 0) {
                        finalData = CommonUtils.batchName(contactList.get(i).getDisplayName());
                    } else {
                        finalData = finalData + ", " + CommonUtils.batchName(contactList.get(i).getDisplayName());
                    }
                }
                LanguageTranslator(finalData);
            } else {
                list = db.getFavoriteContact();
                new Handler(Looper.getMainLooper()).post(loaded);
            }

        } else {
            // This runs on contactThread's worker, so the toast is shown on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showToastMsg(context, context.getString(R.string.please_check_internet_connection));
                    loaded.run();
                }
            });
        }
    }

    /**
     * Sends the joined names, the tag "android" and the saved language code as one asynchronous
     * call; the base address comes from the translate.url system property when it is set.
     */
    private void LanguageTranslator(String finalData) {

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
                    // A response without a body stores nothing, but loaded still runs below.
                    if (response.body() != null) {
                        String desc[] = response.body().getData();
                        setData(desc);
                    }
                } catch (Exception ex) {
                    // If storing fails part way, rereading makes the list show whatever was
                    // written before the exception.
                    list = db.getFavoriteContact();
                    Log.d("onResponse", ex.getMessage());
                    ex.printStackTrace();
                }
                // Runs whether the body held names or storing threw, so the screen is told once
                // per response.
                loaded.run();
            }

            @Override
            public void onFailure(Call<LanguageResponse> call, Throwable t) {
                // On a network or conversion failure the stored names stay as they were and the
                // list is only reread.
                list = db.getFavoriteContact();
                loaded.run();
            }

        });
    }

    /**
     * The i-th translated entry is paired by position with the i-th favourite, the order in which
     * translateNames sent their names. A response with more entries than favourites throws
     * IndexOutOfBoundsException.
     */
    public void setData(String[] translatedData) {
        // The ids come from a fresh database read, so response entry i is written to the i-th
        // favourite of that read.
        db = new ContactDataBaseHandler(context);
        List<String> idList = new ArrayList<>();
        for (Contact favorite : db.getFavoriteContact()) {
            idList.add(String.valueOf(favorite.getId()));
        }
        for (int i = 0; i < translatedData.length; i++) {
            // An entry of "No response", in any case, leaves that favourite's stored translation
            // unchanged.
            if (!translatedData[i].equalsIgnoreCase("No response")) {
                // The preference is compared ignoring case, e.g. "HI" is stored under "hi"; any
                // value other than the eight listed codes is stored under "en".
                if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("hi")) {
                    db.updateDisplayNameLanguage(translatedData[i], idList.get(i), "hi");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("gu")) {
                    db.updateDisplayNameLanguage(translatedData[i], idList.get(i), "gu");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("bn")) {
                    db.updateDisplayNameLanguage(translatedData[i], idList.get(i), "bn");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("mr")) {
                    db.updateDisplayNameLanguage(translatedData[i], idList.get(i), "mr");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("kn")) {
                    db.updateDisplayNameLanguage(translatedData[i], idList.get(i), "kn");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("pa")) {
                    db.updateDisplayNameLanguage(translatedData[i], idList.get(i), "pa");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("te")) {
                    db.updateDisplayNameLanguage(translatedData[i], idList.get(i), "te");
                } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("ta")) {
                    db.updateDisplayNameLanguage(translatedData[i], idList.get(i), "ta");
                } else {
                    db.updateDisplayNameLanguage(translatedData[i], idList.get(i), "en");
                }
            }
        }
        // Rereading lets getData and getFilterData callers see the new names.
        list = db.getFavoriteContact();
    }


}
