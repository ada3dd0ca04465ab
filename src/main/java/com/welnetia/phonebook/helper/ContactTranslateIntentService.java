/*
 * Opens a ContactDataBaseHandler for each handled intent and does nothing further with it.
 */
package com.welnetia.phonebook.helper;

import android.app.IntentService;
import android.content.Intent;

public class ContactTranslateIntentService extends IntentService {

    private ContactDataBaseHandler db;

    public ContactTranslateIntentService() {
        super("SimpleIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        db=new ContactDataBaseHandler(getApplicationContext());
    }
}
