/*
 * Gives tests a phone to run against: install registers fresh, empty contacts and call log
 * providers with Robolectric on each call, starts one transliteration server per run (kept in the
 * static field), and points the translate.url property at it. Call install before loadSample or
 * the add methods, since they write through the resolver into those providers. loadSample adds
 * each sample contact as a raw contact with its name row, then its phone and email rows, and dates
 * each call minutesAgo before the current time. answerPermissionRequest grants every permission
 * asked or none, never a subset.
 */
package phone;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part, for the start and the tests: registers the contacts and call log stand-ins
 * with Robolectric, fills them, and runs the transliteration stand-in with translate.url pointing
 * at it.
 */
public final class PhoneHost {

    private static TransliterationServer server;

    private PhoneHost() {
    }

    /**
     * Empty contacts and call log providers, and the transliteration service (one per run).
     */
    public static synchronized void install() throws IOException {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProviderStandIn.class, CallLog.AUTHORITY);
        if (server == null) {
            server = new TransliterationServer();
        }
        System.setProperty("translate.url", server.baseUrl());
    }

    /**
     * The phone's permission dialog answering the activity's last request: Allow grants every
     * permission asked, Deny none. The answer comes back the way the system sends it.
     */
    public static void answerPermissionRequest(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent dialog;
        do {
            dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(dialog.getAction()));
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /**
     * Fills the providers from sample-phone.json, a small address book and call log.
     */
    public static void loadSample(ContentResolver resolver) throws IOException {
        Sample sample;
        try (Reader reader = new InputStreamReader(PhoneHost.class.getResourceAsStream("/sample-phone.json"), StandardCharsets.UTF_8)) {
            sample = new Gson().fromJson(reader, Sample.class);
        }
        for (Sample.Person person : sample.contacts) {
            long id = addContact(resolver, person.name, person.starred);
            for (Sample.Number number : person.phones) {
                addPhone(resolver, id, number.number, number.type);
            }
            if (person.emails != null) {
                for (String email : person.emails) {
                    addData(resolver, id, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, email,
                            ContactsContract.CommonDataKinds.Email.TYPE_HOME);
                }
            }
        }
        long now = System.currentTimeMillis();
        for (Sample.Call call : sample.calls) {
            addCall(resolver, call.number, call.type, now - call.minutesAgo * 60_000L, call.duration);
        }
    }

    /**
     * A device contact with its name row; returns its id.
     */
    public static long addContact(ContentResolver resolver, String name, boolean starred) {
        ContentValues raw = new ContentValues();
        raw.put(ContactsContract.RawContacts.STARRED, starred ? 1 : 0);
        Uri uri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, raw);
        long id = Long.parseLong(uri.getLastPathSegment());
        addData(resolver, id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, 0);
        return id;
    }

    public static void addPhone(ContentResolver resolver, long id, String number, int type) {
        addData(resolver, id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number, type);
    }

    private static void addData(ContentResolver resolver, long id, String mimeType, String value, int type) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        values.put(ContactsContract.Data.DATA1, value);
        values.put(ContactsContract.Data.DATA2, type);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    public static void addCall(ContentResolver resolver, String number, int type, long date, int duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        resolver.insert(CallLog.Calls.CONTENT_URI, values);
    }

    /**
     * The shape of sample-phone.json.
     */
    private static class Sample {
        List<Person> contacts;
        List<Call> calls;

        static class Person {
            String name;
            boolean starred;
            List<Number> phones;
            List<String> emails;
        }

        static class Number {
            String number;
            int type;
        }

        static class Call {
            String number;
            int type;
            long minutesAgo;
            int duration;
        }
    }
}
