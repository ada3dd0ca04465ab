/*
 * Covers the app's first start: importing the phone's contacts into the app database, the splash
 * screen's routing and contacts-permission requests, and the language screen that saves and
 * applies a locale. The tests seed the provider through PhoneHost or Device, start SplashActivity
 * or LanguageActivity with Robolectric, and check the next started screen, the stored preferences
 * and the database rows.
 */
package com.welnetia.phonebook;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;

import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.helper.CommonUtils;
import com.welnetia.phonebook.helper.ContactDataBaseHandler;
import com.welnetia.phonebook.view.HomeActivity;
import com.welnetia.phonebook.view.LanguageActivity;
import com.welnetia.phonebook.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import phone.PhoneHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first-run import and the language screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndLanguageTest {

    @Test
    public void firstRunImportsDeviceContactsThenAsksForALanguage() throws Exception {
        // Imported rows keep the numbers as JSON with digits only, so "+91 98250 11111" becomes
        // 919825011111. Starred is stored as the string "1" or "0", and a contact without numbers
        // stores "[]".
        Device.importSample("");
        List<Contact> stored = new ContactDataBaseHandler(Device.app()).getAllContacts();
        assertEquals(5, stored.size());
        Contact asha = stored.get(0);
        assertEquals("Asha Patel", asha.getDisplayName());
        assertEquals("[{\"phone\":\"919825011111\",\"type\":\"MOBILE\"},{\"phone\":\"07926301111\",\"type\":\"HOME\"}]", asha.getNumbers());
        assertEquals("asha@example.com", asha.getEmail());
        assertEquals("1", asha.getStarred());
        assertEquals("0", stored.get(3).getStarred());
        assertEquals("[]", stored.get(2).getNumbers());
    }

    @Test
    public void splashRoutesToLanguageOnFirstRunAndToHomeAfterThreeSeconds() throws Exception {
        Device.importSample("");
        // With no saved language, the splash goes to LanguageActivity and marks the user as new.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent language = Device.nextScreen(splash, LanguageActivity.class);
        assertTrue(language.getBooleanExtra("newUser", false));

        CommonUtils.savePreferencesString(Device.app(), "language", "hi");
        // Once a language is saved, nothing has started after 2900 ms of main-looper time; the
        // next screen after that is HomeActivity, and the splash finishes.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        Device.nextScreen(splash, HomeActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anImportThatFailsStillLeavesTheSplash() throws Exception {
        Device.install();
        // A contact with no display name is added beside a named one; even so, the splash moves on
        // to LanguageActivity and finishes.
        long nameless = PhoneHost.addContact(Device.resolver(), null, false);
        PhoneHost.addPhone(Device.resolver(), nameless, "98250 77777", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        PhoneHost.addPhone(Device.resolver(), PhoneHost.addContact(Device.resolver(), "Asha Patel", false), "98250 11111",
                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Device.nextScreen(splash, LanguageActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashKeepsAskingForContactsUntilAllowed() throws Exception {
        PhoneHost.install();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash asks for READ_CONTACTS with request code 124. A denial makes it ask again
        // with a new request carrying the same code, and nothing is imported in the meantime.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        assertEquals("android.permission.READ_CONTACTS", request.requestedPermissions[0]);

        PhoneHost.answerPermissionRequest(splash, false);
        assertTrue(shadowOf(splash).getLastRequestedPermission() != request);
        assertEquals(124, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertEquals(0, new ContactDataBaseHandler(Device.app()).getContactCount());
    }

    @Test
    public void choosingHindiSavesItAppliesItAndOpensHome() throws Exception {
        Device.install();
        LanguageActivity activity = Device.open(LanguageActivity.class, new Intent().putExtra("newUser", true));
        // For a new user the back arrow is hidden.
        assertFalse(activity.findViewById(R.id.ivBack).isShown());
        RecyclerView grid = activity.findViewById(R.id.rvLanguage);
        assertEquals(Arrays.asList("English", "Hindi", "Gujrati", "Bangla", "Marathi", "Kannada", "Punjabi", "Telugu", "Tamil"),
                Device.rows(grid, R.id.tvEnglish));

        // Row 1 is Hindi. After Select, the code "hi" is saved and set as the resources' locale,
        // and HomeActivity opens.
        Device.row(grid, 1).findViewById(R.id.llListItem).performClick();
        Device.settle();
        activity.findViewById(R.id.tvSelect).performClick();
        Device.nextScreen(activity, HomeActivity.class);
        assertEquals("hi", CommonUtils.getPreferencesString(activity, "language"));
        assertEquals("hi", activity.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void firstLanguageIsPreselectedAndSelectWithoutContactsAccessAsks() throws Exception {
        PhoneHost.install();
        LanguageActivity activity = Device.open(LanguageActivity.class, new Intent());
        // Without contacts access, Select requests a permission with code 1001 and saves nothing.
        // After Device.install, the same tap saves "en", so the first row is chosen without ever
        // being tapped.
        activity.findViewById(R.id.tvSelect).performClick();
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("", CommonUtils.getPreferencesString(activity, "language"));

        Device.install();
        activity.findViewById(R.id.tvSelect).performClick();
        assertEquals("en", CommonUtils.getPreferencesString(activity, "language"));
    }
}
