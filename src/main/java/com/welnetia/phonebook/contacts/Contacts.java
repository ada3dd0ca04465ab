package com.welnetia.phonebook.contacts;

import android.content.Context;

/**
 * Entry point to the device's address book: MyApplication initializes it once, and each screen asks
 * it for a Query.
 */
public final class Contacts {

    private static Context context;

    private Contacts() {
    }

    /**
     * Keeps the application context: queries run on background threads and hold this one rather
     * than the screen that asked for them.
     */
    public static void initialize(Context context) {
        Contacts.context = context;
    }

    /**
     * A query over every contact of the device's contacts provider, with no field loaded until
     * include names it. It reads through the context given to initialize, not the caller's.
     */
    public static Query getQuery(Context context) {
        return new Query(Contacts.context);
    }
}
