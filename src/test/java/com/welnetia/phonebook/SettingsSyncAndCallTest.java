/*
 * Drives the home screen's settings dialog, the contact sync service and the incoming-call
 * listener under Robolectric. The settings test taps each dialog entry in turn and checks the
 * page, share chooser or sync screen it starts. The sync tests change the phone's contacts after
 * an import, run ContactIntentService the way the sync screen's Select button starts it, and
 * compare the app database with the provider. The call test blocks a number from a call detail
 * screen, then signals a ringing call from an allowed number and from the blocked one, and reads
 * the call state left behind.
 */
package com.welnetia.phonebook;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.helper.ContactDataBaseHandler;
import com.welnetia.phonebook.helper.ContactIntentService;
import com.welnetia.phonebook.helper.PhoneCallStateListener;
import com.welnetia.phonebook.view.CommonActivity;
import com.welnetia.phonebook.view.HomeActivity;
import com.welnetia.phonebook.view.SyncContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import phone.PhoneHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings dialog, contact sync and an incoming call.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSyncAndCallTest {

    /**
     * Returns the dialog the tap showed, taken as the latest dialog Robolectric recorded; the
     * callers reopen it for each entry they test.
     */
    private static Dialog settings(HomeActivity home) {
        home.findViewById(R.id.ivSetting).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsOpenThePagesShareAndSync() throws Exception {
        Device.install();
        HomeActivity home = Device.open(HomeActivity.class, new Intent());
        Device.waitForLoading();
        settings(home).findViewById(R.id.tvAboutUs).performClick();
        // About Us starts CommonActivity, whose title must be the about-us string and whose web
        // view must have loaded the page.
        CommonActivity page = Device.open(CommonActivity.class, Device.nextScreen(home, CommonActivity.class));
        assertEquals(home.getString(R.string.about_us), ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("https://www.vendor.example/regional-language-translation-services-india/",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // The dialog is kept in a variable so that its dismissal can be checked after Share App
        // starts a chooser wrapping an ACTION_SEND intent and shows a toast.
        Dialog dialog = settings(home);
        dialog.findViewById(R.id.tvShareApp).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals("Share App", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // The Sync entry only has to start SyncContactActivity.
        settings(home).findViewById(R.id.tvSync).performClick();
        Device.nextScreen(home, SyncContactActivity.class);
    }

    /**
     * Runs the sync the way the sync screen starts it: done once its intent is handled, so the next
     * intent never meets a run still going.
     */
    private static void sync(java.util.function.BooleanSupplier done) {
        SyncContactActivity screen = Device.open(SyncContactActivity.class, new Intent());
        screen.findViewById(R.id.tvSelect).performClick();
        // Select starts the service instead of running it and finishes the screen, so the test
        // takes the started intent and checks that it targets ContactIntentService.
        Intent service = shadowOf(Device.app()).getNextStartedService();
        assertEquals(ContactIntentService.class.getName(), service.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // handleIntent runs the service's work on this thread, so the database is final by the
        // time done is checked.
        Robolectric.buildIntentService(ContactIntentService.class, service).create().handleIntent();
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void syncMergesNewNumbersInsertsNewContactsAndDropsVanishedOnes() throws Exception {
        Device.importSample("hi");
        ContactDataBaseHandler db = new ContactDataBaseHandler(Device.app());
        List<Contact> before = db.getAllContacts();
        // With the rows in name order, index 3 gains a WORK number, a new starred contact with a
        // MOBILE number is added, and indices 4 and 0 are deleted from the provider; this gives
        // the sync a merge, an insert and two removals to handle.
        long ravi = before.get(3).getId();
        long vikram = before.get(4).getId();
        PhoneHost.addPhone(Device.resolver(), ravi, "98250 55555", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        long zoya = PhoneHost.addContact(Device.resolver(), "Zoya Khan", true);
        PhoneHost.addPhone(Device.resolver(), zoya, "98250 66666", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        Device.resolver().delete(ContactsContract.RawContacts.CONTENT_URI, "_id IN (?, ?)",
                new String[]{String.valueOf(vikram), String.valueOf(before.get(0).getId())});

        // The sync counts as done once the new contact is stored under its provider id and two
        // favourites exist: the new starred contact plus the starred one that remains.
        sync(() -> db.getContact(String.valueOf(zoya)).getId() == zoya && db.getFavoriteContact().size() == 2);
        // The contact at index 2, which has no phone number, is also absent after the sync.
        assertEquals(Arrays.asList("Meena Shah", "Ravi Kumar", "Zoya Khan"), names(db.getAllContacts()));
        // Numbers are stored as a JSON array of digits-only phone and type pairs. The merged
        // contact keeps its old number first and gains the new one, so "98250 55555" is stored as
        // 9825055555.
        assertEquals("[{\"phone\":\"9825022222\",\"type\":\"MOBILE\"},{\"phone\":\"9825055555\",\"type\":\"WORK\"}]",
                db.getNumber(String.valueOf(ravi)));
        // getNumber gives an empty string for an id that has no row.
        assertEquals("", db.getNumber(String.valueOf(vikram)));
        assertEquals("", db.getNumber(String.valueOf(before.get(2).getId())));
        assertEquals("[{\"phone\":\"9825066666\",\"type\":\"MOBILE\"}]", db.getNumber(String.valueOf(zoya)));
        assertTrue(db.getUpdatedNames().contains("Ravi Kumar"));
    }

    private static List<String> names(List<Contact> contacts) {
        List<String> names = new ArrayList<>();
        for (Contact contact : contacts) {
            names.add(contact.getDisplayName());
        }
        return names;
    }

    @Test
    public void aOneContactPhoneSyncedTwiceHoldsOneRow() throws Exception {
        Device.importSample("hi");
        // Every provider contact but one is deleted, so the first sync stores one row. The second
        // sync, which follows a new number, must update that row, and the count must stay at 1.
        Device.resolver().delete(ContactsContract.RawContacts.CONTENT_URI, "display_name <> ?", new String[]{"Ravi Kumar"});
        ContactDataBaseHandler db = new ContactDataBaseHandler(Device.app());
        sync(() -> db.getContactCount() == 1);
        long ravi = db.getAllContacts().get(0).getId();
        PhoneHost.addPhone(Device.resolver(), ravi, "98250 55555", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        sync(() -> db.getNumber(String.valueOf(ravi)).contains("9825055555"));
        assertEquals(1, db.getContactCount());
    }

    @Test
    public void syncOfAPhoneWithNoContactsClearsTheTable() throws Exception {
        Device.importSample("hi");
        // A null selection deletes every raw contact; syncing the empty provider must then leave
        // zero rows.
        Device.resolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        ContactDataBaseHandler db = new ContactDataBaseHandler(Device.app());
        sync(() -> db.getContactCount() == 0);
    }

    /**
     * The phone ringing from this number: its PHONE_STATE broadcast, then the call state change.
     */
    private static int ring(TelephonyManager telephony, String number) {
        // The broadcast comes first so that the app can attach its PhoneCallStateListener, which
        // the next assert checks; only then is the call state changed for that listener to see.
        Device.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        Device.settle();
        assertTrue(shadowOf(telephony).getListener() instanceof PhoneCallStateListener);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        Device.settle();
        assertFalse(((AudioManager) Device.app().getSystemService(Context.AUDIO_SERVICE)).isStreamMute(AudioManager.STREAM_RING));
        // Returns the call state after the listener has run: RINGING if it let the call through,
        // IDLE if it ended the call.
        return telephony.getCallState();
    }

    @Test
    public void anIncomingCallFromANumberBlockedInCallDetailIsEndedAndOthersRing() throws Exception {
        // Blocking from the call detail at position 2 stores that entry's number as the only
        // blocked number.
        Device.openCallDetail(2).findViewById(R.id.llBlock).performClick();
        assertEquals(Collections.singletonList("9898098980"), new ContactDataBaseHandler(Device.app()).getBlockNumber());
        TelephonyManager telephony = (TelephonyManager) Device.app().getSystemService(Context.TELEPHONY_SERVICE);
        // The unblocked number keeps ringing, the blocked one ends at IDLE, and the listener is
        // still the same instance after the second broadcast.
        assertEquals(TelephonyManager.CALL_STATE_RINGING, ring(telephony, "9825022222"));
        PhoneStateListener listening = shadowOf(telephony).getListener();
        assertEquals(TelephonyManager.CALL_STATE_IDLE, ring(telephony, "9898098980"));
        assertSame(listening, shadowOf(telephony).getListener());
    }
}
