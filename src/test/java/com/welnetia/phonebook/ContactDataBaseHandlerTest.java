/*
 * Exercises ContactDataBaseHandler against a table filled before each test with three contacts,
 * ids 7, 3 and 9, inserted out of name order. Reads, lookups by id, number and name, language-name
 * updates with the updated flag, favourites, the separate block table and deletes are each checked
 * through the handler's own methods.
 */
package com.welnetia.phonebook;

import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.helper.ContactDataBaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The local contact table and block table that the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDataBaseHandlerTest {

    private ContactDataBaseHandler db;

    /**
     * Builds a row with only id, name, JSON numbers and starred "0" set. The tests then show how
     * the handler treats the other columns.
     */
    private static Contact contact(long id, String name, String numbers) {
        Contact contact = new Contact();
        contact.setId(id);
        contact.setDisplayName(name);
        contact.setNumbers(numbers);
        contact.setStarred("0");
        return contact;
    }

    @Before
    public void fill() {
        db = new ContactDataBaseHandler(Device.app());
        db.insertContact(contact(7, "ravi", "[{\"phone\":\"9825022222\",\"type\":\"MOBILE\"}]"));
        db.insertContact(contact(3, "Asha", "[{\"phone\":\"111\",\"type\":\"HOME\"},{\"phone\":\"919825011111\",\"type\":\"MOBILE\"}]"));
        db.insertContact(contact(9, "Meena", "[]"));
    }

    private static List<String> names(List<Contact> contacts) {
        String[] names = new String[contacts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = contacts.get(i).getDisplayName();
        }
        return Arrays.asList(names);
    }

    @Test
    public void readsAreSortedByNameAndLookupsFindNumbersInsideTheJson() {
        // Reads come back in name order, not insertion order.
        assertEquals(Arrays.asList("Asha", "Meena", "ravi"), names(db.getAllContacts()));
        assertEquals(3, db.getContactCount());
        assertEquals("Meena", db.getContact("9").getDisplayName());
        // A missing id returns a Contact with null fields, not null.
        assertNull(db.getContact("42").getDisplayName());
        // A number stored in the second entry of a JSON array is found. A partial number such as
        // "98250" is not.
        assertEquals(3, db.getContactByPhoneNumber("919825011111").getId());
        assertNull(db.getContactByPhoneNumber("98250").getDisplayName());
        assertEquals("3", db.getContactId("Asha"));
        assertEquals("[]", db.getNumber("9"));
    }

    @Test
    public void aLanguageNameFillsItsColumnAndClearsTheUpdatedFlag() {
        assertEquals(3, db.getAllName("hiName").size());
        db.updateDisplayNameLanguage("आशा", "3", "hi");
        // An unknown language code "xx" writes the English name column.
        db.updateDisplayNameLanguage("Ashaa", "9", "xx");
        Contact asha = db.getContact("3");
        assertEquals("आशा", asha.getHiName());
        // Language columns that were never written read back as empty strings, not null.
        assertEquals("", asha.getGuName());
        assertEquals("Ashaa", db.getContact("9").getEnName());
        // Writing any language name clears a row's updated flag, so only ravi still has it.
        assertEquals(Collections.singletonList("ravi"), db.getUpdatedNames());
        // getAllName returns the contacts whose given column is still unfilled.
        assertEquals(Arrays.asList("Meena", "ravi"), names(db.getAllName("hiName")));

        Contact renamed = contact(3, "Asha Mehta", "[]");
        renamed.setEmail("");
        db.updateContact(renamed, "3", "1");
        // Renaming a contact keeps its language names and sets the updated flag again.
        assertEquals("आशा", db.getContact("3").getHiName());
        assertTrue(db.getUpdatedNames().contains("Asha Mehta"));
    }

    @Test
    public void favouritesBlocksAndDeletes() {
        db.updateFavorite("Meena", "1");
        assertEquals(Collections.singletonList("Meena"), names(db.getFavoriteContact()));
        db.insertBlockContact("9825022222");
        db.insertBlockContact("111");
        db.insertBlockContact("07926301111");
        db.deleteBlock("111");
        // deleteBlock removes only the given number, and the rest keep their insertion order.
        assertEquals(Arrays.asList("9825022222", "07926301111"), db.getBlockNumber());

        db.deleteContact("7");
        assertEquals(Arrays.asList("Asha", "Meena"), names(db.getAllContacts()));
        db.deleteAllContact();
        assertEquals(0, db.getContactCount());
        // deleteAllContact clears contacts only; both remaining blocked numbers survive.
        assertEquals(2, db.getBlockNumber().size());
    }
}
