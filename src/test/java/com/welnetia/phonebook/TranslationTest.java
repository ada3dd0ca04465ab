/*
 * Checks, with Hindi chosen, how the home screen pairs transliteration replies with the contacts
 * whose names were sent. One test adds a name already in Devanagari beside a Latin one and checks
 * that each row gets its own result. Another points the translate.url property at a closed port so
 * that the stored names show. The third checks that favourites get their own names after the main
 * list got none.
 */
package com.welnetia.phonebook;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.helper.ContactDataBaseHandler;
import com.welnetia.phonebook.view.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import phone.PhoneHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * How transliteration replies are paired with the contacts whose names were sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class TranslationTest {

    /**
     * Nothing listens on port 1 of the loopback address, so a request sent here fails.
     */
    private static final String CLOSED_PORT = "http://127.0.0.1:1/api/translitrate/";

    /**
     * Waits for the loading dialog to close, then reads the contact list inside the container
     * fragment.
     */
    private static RecyclerView contactList(HomeActivity home) {
        Device.waitForLoading();
        return home.getSupportFragmentManager().findFragmentById(R.id.flContainer).getView().findViewById(R.id.rvContact);
    }

    @Test
    public void aNoResponseEntryKeepsItsContactUntranslatedAndTheOthersPairInOrder() throws Exception {
        Device.install();
        PhoneHost.loadSample(Device.resolver());
        long ram = PhoneHost.addContact(Device.resolver(), "राम", false);
        PhoneHost.addPhone(Device.resolver(), ram, "9000000007", 2);
        long asha = PhoneHost.addContact(Device.resolver(), "Asha", false);
        PhoneHost.addPhone(Device.resolver(), asha, "9000000001", 2);
        Device.importPhone("hi");
        List<String> rows = Device.rows(contactList(Device.open(HomeActivity.class, new Intent())), R.id.tvName);

        ContactDataBaseHandler db = new ContactDataBaseHandler(Device.app());
        // The Devanagari name gets no Hindi name stored and stays in the updated-names list, and
        // row 6 shows it unchanged; the Latin name gets its own result in row 0, so the replies
        // did not shift onto the wrong contacts.
        assertEquals("", db.getContact(String.valueOf(ram)).getHiName());
        assertEquals(Collections.singletonList("राम"), db.getUpdatedNames());
        assertEquals("राम", rows.get(6));
        String ashaHindi = db.getContact(String.valueOf(asha)).getHiName();
        assertEquals(ashaHindi, rows.get(0));
        assertEquals("अश", ashaHindi);
        assertEquals("अश पतॆल्", db.getAllContacts().get(1).getHiName());
    }

    @Test
    public void aFailedCallShowsTheStoredNames() throws Exception {
        Device.importSample("hi");
        // Set after the import, so only the home screen's request fails: the rows show the stored
        // English names, and all five names stay listed as updated.
        System.setProperty("translate.url", CLOSED_PORT);
        List<String> rows = Device.rows(contactList(Device.open(HomeActivity.class, new Intent())), R.id.tvName);
        assertEquals(Arrays.asList("Asha Patel", "Meena Shah", "Neha Joshi", "Ravi Kumar", "Vikram Singh"), rows);
        assertEquals(5, new ContactDataBaseHandler(Device.app()).getUpdatedNames().size());
    }

    @Test
    public void favouriteNamesArePairedWithTheFavourites() throws Exception {
        Device.importSample("hi");
        ContactDataBaseHandler db = new ContactDataBaseHandler(Device.app());
        // Favourites are switched so that only one contact is starred. Home first loads with the
        // closed URL so the main list gets no Hindi names, and the URL is restored before the
        // favourites tab is opened.
        db.updateFavorite("Asha Patel", "0");
        db.updateFavorite("Meena Shah", "0");
        db.updateFavorite("Vikram Singh", "1");
        String url = System.getProperty("translate.url");
        System.setProperty("translate.url", CLOSED_PORT);
        HomeActivity home = Device.open(HomeActivity.class, new Intent());
        contactList(home);
        System.setProperty("translate.url", url);

        home.getSupportFragmentManager().findFragmentById(R.id.flContainer).getView().findViewById(R.id.ivFavorite).performClick();
        // Waits for the favourite's Hindi name, then runs 4 s of looper time. Only the favourite
        // got a name, the first table row still has none, and the favourites grid shows just that
        // name.
        Device.waitUntil(() -> !db.getFavoriteContact().get(0).getHiName().isEmpty(), "favourite names");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Contact vikram = db.getFavoriteContact().get(0);
        assertTrue(vikram.getHiName().startsWith("विक्रम"));
        assertEquals("", db.getAllContacts().get(0).getHiName());
        RecyclerView tiles = home.getSupportFragmentManager().findFragmentById(R.id.flContainer).getView().findViewById(R.id.rvFavorite);
        assertEquals(Collections.singletonList(vikram.getHiName()), Device.rows(tiles, R.id.tvName));
    }
}
