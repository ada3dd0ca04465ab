/*
 * Drives the home screen and its three list fragments through Robolectric against a sample address
 * book that openHome imports afresh before every test, with "hi" saved as the language. Each test
 * finds the fragment now in flContainer through shown(), reads rows with the Device helpers, and
 * waits with Device.waitUntil or waitForLoading wherever background loading or transliteration
 * replies must arrive before it asserts. The expected names, numbers, counts and row positions
 * come from the sample data and its stored order, so they hold only after that import.
 */
package com.welnetia.phonebook;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ibm.icu.text.Transliterator;
import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.helper.ContactDataBaseHandler;
import com.welnetia.phonebook.view.AddContactActivity;
import com.welnetia.phonebook.view.ContactFragment;
import com.welnetia.phonebook.view.DialerActivity;
import com.welnetia.phonebook.view.FavoriteFragment;
import com.welnetia.phonebook.view.HomeActivity;
import com.welnetia.phonebook.view.LanguageActivity;
import com.welnetia.phonebook.view.ProfileActivity;
import com.welnetia.phonebook.view.RecentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home with its tabs, the contact list, recent calls and favourites.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeAndListsTest {

    /**
     * Recreated before each test; fragments are always looked up again through its fragment
     * manager, because a tab click replaces the one in flContainer.
     */
    private HomeActivity home;

    @Before
    public void openHome() throws Exception {
        // The splash flow runs first, so the local table is filled before HomeActivity is built;
        // waitForLoading then blocks until the first list has loaded.
        Device.importSample("hi");
        home = Device.open(HomeActivity.class, new Intent());
        Device.waitForLoading();
    }

    private Fragment shown() {
        // Idling the main looper lets a fragment transaction queued by a tab click commit, so the
        // lookup returns the fragment now shown and not the one it replaced.
        Device.settle();
        return home.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    private RecyclerView list(int id) {
        return shown().getView().findViewById(id);
    }

    private String hint() {
        // The search hint carries the list's count, such as "5 contacts" or "1 contact", and it
        // changes with each search.
        return ((EditText) shown().getView().findViewById(R.id.etSearch)).getHint().toString();
    }

    private static boolean devanagari(String text) {
        // True when any character lies in the Unicode Devanagari block, U+0900 to U+097F, which
        // tells a transliterated name from a Latin display name.
        return text.chars().anyMatch(c -> c >= 0x0900 && c <= 0x097F);
    }

    @Test
    public void homeSwapsTabsAndOpensDialerSettingsAndBack() {
        assertTrue(shown() instanceof ContactFragment);
        // Only the text colour marks the chosen tab: it takes colorLanguageSelected, and after the
        // tap on Recent the contact tab is black again.
        int selected = home.getResources().getColor(R.color.colorLanguageSelected);
        assertEquals(selected, ((TextView) home.findViewById(R.id.tvContact)).getCurrentTextColor());

        home.findViewById(R.id.tvRecent).performClick();
        assertTrue(shown() instanceof RecentFragment);
        assertEquals(selected, ((TextView) home.findViewById(R.id.tvRecent)).getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.colorBlack), ((TextView) home.findViewById(R.id.tvContact)).getCurrentTextColor());

        // The dialer is a separate activity, but the settings button shows a dialog on home
        // itself, so the dialog is taken as the latest one shown.
        home.findViewById(R.id.dialer).performClick();
        Device.nextScreen(home, DialerActivity.class);
        home.findViewById(R.id.ivSetting).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing() && settings.findViewById(R.id.tvAboutUs) != null);
        home.findViewById(R.id.ivBack).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void contactListShowsTransliteratedNamesAndSearches() {
        RecyclerView rows = list(R.id.rvContact);
        List<Contact> stored = new ContactDataBaseHandler(home).getAllContacts();
        // The import already stored a Devanagari name for the first contact and left no name
        // waiting, so the list can show hiName without any further reply.
        assertTrue(devanagari(stored.get(0).getHiName()));
        assertTrue(new ContactDataBaseHandler(home).getUpdatedNames().isEmpty());
        assertEquals(stored.get(0).getHiName(), Device.rows(rows, R.id.tvName).get(0));
        // Rows keep the stored order, and a contact without a number still gets a row whose number
        // text is empty.
        assertEquals(Arrays.asList("919825011111", "9825033333", "", "9825022222", "9825044444"), Device.rows(rows, R.id.tvNumber));
        assertEquals("5 contacts", hint());

        ((EditText) shown().getView().findViewById(R.id.etSearch)).setText("I");
        // The search text is upper case while the names are not, so matching here does not depend
        // on case; "I" keeps three rows and "RA" keeps two, led by the fourth stored contact.
        assertEquals(Arrays.asList("", "9825022222", "9825044444"), Device.rows(rows, R.id.tvNumber));
        ((EditText) shown().getView().findViewById(R.id.etSearch)).setText("RA");
        assertEquals(Arrays.asList("9825022222", "9825044444"), Device.rows(rows, R.id.tvNumber));
        assertEquals(stored.get(3).getHiName(), Device.rows(rows, R.id.tvName).get(0));

        // A contact inserted straight into the table with an empty hiName counts as not yet
        // transliterated; clearing the search makes the list ask for its name, and the wait
        // watches the count leave the two rows of "RA".
        Contact mohan = new Contact();
        mohan.setId(99);
        mohan.setDisplayName("मोहन दास");
        mohan.setHiName("");
        mohan.setNumbers("[{\"phone\":\"9825099999\",\"type\":\"MOBILE\"}]");
        new ContactDataBaseHandler(home).insertContact(mohan);
        ((EditText) shown().getView().findViewById(R.id.etSearch)).setText("");
        Device.waitUntil(() -> rows.getAdapter().getItemCount() != 2, "the reply for the untransliterated name");
        assertEquals(Arrays.asList("919825011111", "9825033333", "", "9825022222", "9825044444", "9825099999"),
                Device.rows(rows, R.id.tvNumber));
        // This display name is already Devanagari and is shown as it stands in the sixth row.
        assertEquals("मोहन दास", Device.rows(rows, R.id.tvName).get(5));
    }

    @Test
    public void contactRowsAndButtonsOpenTheirScreens() {
        RecyclerView rows = list(R.id.rvContact);
        // ivCall starts ACTION_DIAL with a tel: URI of the row's number right away, so the started
        // intent can be read without waiting.
        Device.row(rows, 0).findViewById(R.id.ivCall).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:919825011111", dial.getDataString());

        Device.row(rows, 0).findViewById(R.id.list_item).performClick();
        Intent profile = Device.nextScreen(home, ProfileActivity.class);
        assertEquals("Asha Patel", ((Contact) profile.getParcelableExtra("details")).getDisplayName());

        shown().getView().findViewById(R.id.ivChangeLanguage).performClick();
        Device.nextScreen(home, LanguageActivity.class);
        shown().getView().findViewById(R.id.ivAddContact).performClick();
        // The add screen gets "type" false; the default of true makes this check fail if the extra
        // is absent.
        assertFalse(Device.nextScreen(home, AddContactActivity.class).getBooleanExtra("type", true));
        shown().getView().findViewById(R.id.ivFavorite).performClick();
        assertTrue(shown() instanceof FavoriteFragment);
    }

    @Test
    public void recentCallsShowNewestFirstWithTypesAndDeleteByNumber() throws Exception {
        Device.openRecentTab(home);
        RecyclerView rows = list(R.id.rvRecent);
        // Four calls, newest first; row 2 belongs to an unknown number, so its name column shows
        // the number itself.
        List<String> names = Device.rows(rows, R.id.tvName);
        assertEquals(4, names.size());
        assertEquals("9898098980", names.get(2));
        assertEquals(new ContactDataBaseHandler(home).getAllContacts().get(3).getHiName(), names.get(0));
        assertEquals("4 calls", hint());
        TextView missed = Device.row(rows, 2).findViewById(R.id.tvNumber);
        // The call type is shown by the number's colour: the missed call in row 2 is red and the
        // incoming one in row 0 is green.
        assertEquals(home.getResources().getColor(R.color.colorRed), missed.getCurrentTextColor());
        TextView incoming = Device.row(rows, 0).findViewById(R.id.tvNumber);
        assertEquals(home.getResources().getColor(R.color.colorGreen), incoming.getCurrentTextColor());

        Device.row(rows, 0).findViewById(R.id.ivCall).performClick();
        assertEquals("tel:9825022222", shadowOf(home).getNextStartedActivity().getDataString());
        // A tap on the row opens an options dialog; rlAddContact is not shown for this row, whose
        // number has a stored contact.
        Device.row(rows, 0).findViewById(R.id.list_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.rlAddContact).isShown());
        dialog.findViewById(R.id.tvDelete).performClick();
        // Deleting reopens HomeActivity, and the provider's call log drops from four entries to
        // three.
        Device.nextScreen(home, HomeActivity.class);
        android.database.Cursor left = Device.resolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        assertEquals(3, left.getCount());
        left.close();
    }

    @Test
    public void recentAndFavouriteSearchesMatchNamesIgnoringCaseAndSkipUnknownNumbers() throws Exception {
        Device.openRecentTab(home);
        ((EditText) shown().getView().findViewById(R.id.etSearch)).setText("A");
        List<String> shownNames = Device.rows(list(R.id.rvRecent), R.id.tvName);
        // "A" keeps three of the four calls; the unknown number has no name to match, so its row
        // is dropped and the hint reads "3 calls".
        assertEquals(3, shownNames.size());
        assertFalse(shownNames.contains("9898098980"));
        assertEquals("3 calls", hint());
        ((EditText) shown().getView().findViewById(R.id.etSearch)).setText("");
        // Clearing the search brings all four calls back without any wait.
        assertEquals(4, list(R.id.rvRecent).getAdapter().getItemCount());

        shown().getView().findViewById(R.id.ivFavorite).performClick();
        Device.waitForLoading();
        ((EditText) shown().getView().findViewById(R.id.etSearch)).setText("MEE");
        assertEquals(1, list(R.id.rvFavorite).getAdapter().getItemCount());
        assertEquals("1 contact", hint());
    }

    @Test
    public void favouritesShowStarredContactsTransliteratedAndDial() {
        shown().getView().findViewById(R.id.ivFavorite).performClick();
        Device.waitForLoading();
        RecyclerView tiles = list(R.id.rvFavorite);
        List<Contact> favourites = new ContactDataBaseHandler(home).getFavoriteContact();
        // Tiles follow getFavoriteContact's order and show each hiName; the next line checks that
        // this differs from the Latin display name.
        assertEquals(Arrays.asList(favourites.get(0).getHiName(), favourites.get(1).getHiName()), Device.rows(tiles, R.id.tvName));
        assertNotEquals("Asha Patel", favourites.get(0).getHiName());
        assertEquals("2 contacts", hint());

        Device.row(tiles, 1).findViewById(R.id.llListItem).performClick();
        assertEquals("tel:9825033333", shadowOf(home).getNextStartedActivity().getDataString());

        // With no active network, reopening the tab shows the offline toast, yet both favourites
        // still appear from the local table.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shown().getView().findViewById(R.id.ivFavorite).performClick();
        String offline = home.getString(R.string.please_check_internet_connection);
        Device.waitUntil(() -> offline.equals(ShadowToast.getTextOfLatestToast()), "the offline toast");
        Device.waitForLoading();
        assertEquals(2, list(R.id.rvFavorite).getAdapter().getItemCount());
    }

    @Test
    public void reboundRowsShowTheirOwnPhotoAndANumberlessFavouriteDialsNothing() throws Exception {
        ContactDataBaseHandler db = new ContactDataBaseHandler(home);
        // The fourth stored contact gets a photo file; its call is the newest one, so its photo
        // should appear in row 0.
        Device.photo(db.getAllContacts().get(3));
        Device.openRecentTab(home);
        RecyclerView rows = list(R.id.rvRecent);
        Device.waitUntil(() -> Device.photoShown(Device.row(rows, 0)), "Ravi's photo");
        ((EditText) shown().getView().findViewById(R.id.etSearch)).setText("ASHA");
        assertFalse(Device.photoShown(Device.row(rows, 0)));

        Device.photo(db.getAllContacts().get(0));
        // Stars one more contact by display name; the search below picks it, and a tap on its tile
        // starts nothing, so getNextStartedActivity is null.
        db.updateFavorite("Neha Joshi", "1");
        shown().getView().findViewById(R.id.ivFavorite).performClick();
        Device.waitForLoading();
        RecyclerView tiles = list(R.id.rvFavorite);
        Device.waitUntil(() -> Device.photoShown(Device.row(tiles, 0)), "Asha's photo");
        EditText search = shown().getView().findViewById(R.id.etSearch);
        search.setText("ASHA");
        assertTrue(Device.photoShown(Device.row(tiles, 0)));
        search.setText("NEHA");
        Device.row(tiles, 0).findViewById(R.id.llListItem).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Inserts a local contact with no hiName set, as one still waiting for transliteration;
     * numbers uses the stored JSON list form with one MOBILE entry.
     */
    private static void unconverted(Context context, long id, String name, String number) {
        Contact contact = new Contact();
        contact.setId(id);
        contact.setDisplayName(name);
        contact.setNumbers("[{\"phone\":\"" + number + "\",\"type\":\"MOBILE\"}]");
        new ContactDataBaseHandler(context).insertContact(contact);
    }

    @Test
    public void searchShowsEveryMatchAndEachReplyNameLandsOnItsOwnContact() {
        RecyclerView rows = list(R.id.rvContact);
        ContactDataBaseHandler db = new ContactDataBaseHandler(home);
        unconverted(home, 91, "Das, Mohan", "9825091111");
        unconverted(home, 93, "Zoya Khan", "9825093333");
        EditText search = shown().getView().findViewById(R.id.etSearch);
        // "O" matches ids 91 and 93 plus the sample's numberless contact; the wait ends once id 93
        // has a stored name.
        search.setText("O");
        Device.waitUntil(() -> !db.getContact("93").getHiName().isEmpty(), "the names of the search");
        assertEquals(Arrays.asList("9825091111", "", "9825093333"), Device.rows(rows, R.id.tvNumber));
        // The expected name is built with ICU4J from "Any-Lower; Latin-Devanagari", so both the
        // stored hiName of id 93 and the text of row 2 are checked against the same string.
        String zoya = Transliterator.getInstance("Any-Lower; Latin-Devanagari").transliterate("Zoya Khan");
        assertEquals(zoya, db.getContact("93").getHiName());
        assertEquals(zoya, Device.rows(rows, R.id.tvName).get(2));

        unconverted(home, 94, "Anil Rao", "9825094444");
        unconverted(home, 95, "Sunil Rao", "9825095555");
        // A second search replaces the first before its reply arrives; the wait needs ids 94 and
        // 95 both filled, and 94 is compared with its own transliteration, so a reply stored on
        // the wrong contact fails.
        search.setText("IL");
        search.setText("SUN");
        Device.waitUntil(() -> !db.getContact("94").getHiName().isEmpty() && !db.getContact("95").getHiName().isEmpty(),
                "the names of both searches");
        assertEquals(Transliterator.getInstance("Any-Lower; Latin-Devanagari").transliterate("Anil Rao"), db.getContact("94").getHiName());
    }
}
