/*
 * Sets up the process as it starts: once the base context is attached, it passes the application
 * to Contacts.initialize, installs MultiDex and then runs CursorWindowFixer.fix.
 */
package com.welnetia.phonebook;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.welnetia.phonebook.contacts.Contacts;
import com.welnetia.phonebook.helper.CursorWindowFixer;

public class MyApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // The superclass call has to come first, because the application has no base context until
        // it returns and the later calls receive this application.
        super.attachBaseContext(base);
        Contacts.initialize(this);
        MultiDex.install(this);
        CursorWindowFixer.fix();
    }
}
