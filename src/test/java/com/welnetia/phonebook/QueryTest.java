/*
 * Checks the contacts package's Query against a sample contacts provider: each test builds a
 * query, chooses which Contact fields to fill, may add conditions, and compares what find()
 * returns. The setup loads the sample and adds one extra contact with one number, so the queries
 * see six contacts, five of which have a phone number.
 */
package com.welnetia.phonebook;

import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.contacts.Contacts;
import com.welnetia.phonebook.contacts.Query;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import phone.PhoneHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The contacts package reading the phone's contacts provider.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryTest {

    @Before
    public void phone() throws Exception {
        PhoneHost.install();
        PhoneHost.loadSample(Device.resolver());
        // The first test expects the number added here to read back with type UNKNOWN.
        long fax = PhoneHost.addContact(Device.resolver(), "Om Fax", false);
        PhoneHost.addPhone(Device.resolver(), fax, "0265 111", 4);
    }

    /**
     * Flattens a contact into its name, its starred flag, each number/type pair and each email
     * address, joined by spaces, so that a whole result list can be compared as one string.
     */
    private static String describe(Contact contact) {
        StringBuilder text = new StringBuilder(contact.getDisplayName() + " " + contact.getStarred());
        for (int i = 0; i < contact.getPhoneNumbers().size(); i++) {
            text.append(" ").append(contact.getPhoneNumbers().get(i).getNumber()).append("/").append(contact.getPhoneNumbers().get(i).getType());
        }
        for (int i = 0; i < contact.getEmails().size(); i++) {
            text.append(" ").append(contact.getEmails().get(i).getAddress());
        }
        return text.toString();
    }

    @Test
    public void theAppsQueryFindsEveryContactWithNumbersTypesEmailsAndStars() {
        Query query = Contacts.getQuery(Device.app());
        query.include(Contact.Field.ContactId, Contact.Field.DisplayName, Contact.Field.PhoneNumber, Contact.Field.PhoneType,
                Contact.Field.Email, Contact.Field.Starred);
        Query withNumber = Contacts.getQuery(Device.app());
        withNumber.hasPhoneNumber();
        // The or() group holds only a has-phone-number query, yet the expected list still includes
        // the contact that has just an email, so this combination does not narrow the result.
        query.or(Collections.singletonList(withNumber));
        List<String> found = new ArrayList<>();
        for (Contact contact : query.find()) {
            found.add(describe(contact));
        }
        // The results come back in display-name order, and the numbers keep their provider
        // formatting, including spaces and a leading plus sign.
        assertEquals("[Asha Patel 1 +91 98250 11111/MOBILE 079 2630 1111/HOME asha@example.com,"
                + " Meena Shah 1 98250 33333/WORK, Neha Joshi 0 neha@example.com, Om Fax 0 0265 111/UNKNOWN,"
                + " Ravi Kumar 0 98250 22222/MOBILE, Vikram Singh 0 98250 44444/OTHER]", found.toString());
    }

    @Test
    public void aConditionAloneNarrowsAndUnincludedFieldsStayUnset() {
        Query query = Contacts.getQuery(Device.app());
        query.include(Contact.Field.DisplayName, Contact.Field.PhoneNumber);
        // A has-phone-number condition on its own drops the contact that has no number, leaving
        // five; fields that were not included come back as id 0, starred null, phone type UNKNOWN
        // and no emails.
        query.hasPhoneNumber();
        List<Contact> found = query.find();
        assertEquals(5, found.size());
        assertEquals(0, found.get(0).getId());
        assertNull(found.get(0).getStarred());
        assertEquals("UNKNOWN", found.get(0).getPhoneNumbers().get(0).getType().toString());
        assertEquals(0, found.get(0).getEmails().size());
    }
}
