/*
 * Calls CommonUtils' static helpers directly on the Robolectric application context. It checks
 * duration formatting, how phone-type labels map to provider types, keys and spinner positions,
 * and the name, phone and e-mail validators. It also checks how a saved language code picks the
 * name column, the displayed name and the locale.
 */
package com.welnetia.phonebook;

import android.content.Context;

import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.helper.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * CommonUtils' rules: durations, phone types, validation and the chosen language.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    private final Context context = Device.app();

    @Test
    public void durationsPadEachFieldToTwoCharacters() {
        // Each field is padded to two characters and the fields are joined by spaces. So 3725
        // seconds is 1 hour, 2 minutes and 5 seconds, giving " 1h  2m  5s", and 75 seconds gives "
        // 1m 15s".
        assertEquals(" 5s", CommonUtils.secondsToString(5));
        assertEquals(" 1m 15s", CommonUtils.secondsToString(75));
        assertEquals(" 1h  2m  5s", CommonUtils.secondsToString(3725));
    }

    @Test
    public void phoneTypesMapLabelsKeysAndSpinnerPositions() {
        // Labels match regardless of case. An unlisted label such as "Fax" falls into the OTHER
        // bucket: provider type 7, key OTHER, spinner position 4.
        String[] labels = {"Custom", "home", "MOBILE", "Work", "Other", "Fax"};
        int[] types = {0, 1, 2, 3, 7, 7};
        int[] positions = {0, 1, 2, 3, 4, 4};
        String[] keys = {"CUSTOM", "HOME", "MOBILE", "WORK", "OTHER", "OTHER"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], types[i], CommonUtils.phoneType(context, labels[i]));
            assertEquals(labels[i], keys[i], CommonUtils.phoneTypeText(context, labels[i]));
            assertEquals(keys[i], positions[i], CommonUtils.phoneTypeProfile(context, keys[i]));
        }
        // The UNKNOWN key shares position 4 with OTHER, so the spinner always has an entry to
        // select.
        assertEquals(4, CommonUtils.phoneTypeProfile(context, "UNKNOWN"));
        String[] spinner = context.getResources().getStringArray(R.array.phone_types);
        assertEquals(context.getString(R.string.MOBILE), spinner[CommonUtils.phoneTypeProfile(context, "MOBILE")]);
        assertEquals(context.getString(R.string.OTHER), spinner[CommonUtils.phoneTypeProfile(context, "OTHER")]);
    }

    @Test
    public void namesPhonesAndEmailsAreValidated() {
        assertTrue(CommonUtils.isNameValid("Ram Kumar"));
        // Non-Latin letters and digits both fail name validation.
        assertFalse(CommonUtils.isNameValid("राम"));
        assertFalse(CommonUtils.isNameValid("R2D2"));
        assertTrue(CommonUtils.validateLastName("Smith-Jones"));
        assertFalse(CommonUtils.validateLastName("Smith  Jones"));
        assertTrue(CommonUtils.isValidEmail("asha@example.com"));
        assertFalse(CommonUtils.isValidEmail("asha@"));
        assertFalse(CommonUtils.isValidEmail(null));
        assertTrue(CommonUtils.isValidPhone("+91 98765 43210"));
        // Numbers that are too short or too long both fail, even with a valid +91 prefix.
        assertFalse(CommonUtils.isValidPhone("98765 432"));
        assertFalse(CommonUtils.isValidPhone("+91 98765 43210 1"));
    }

    @Test
    public void theSavedLanguageChoosesTheColumnTheNameAndTheLocale() {
        Contact contact = new Contact();
        contact.setEnName("Asha");
        contact.setHiName("hi-name");
        contact.setGuName("gu-name");
        contact.setBnName("bn-name");
        contact.setMrName("mr-name");
        contact.setKnName("kn-name");
        contact.setPaName("pa-name");
        contact.setTeName("te-name");
        contact.setTaName("ta-name");
        for (String code : new String[]{"hi", "gu", "bn", "mr", "kn", "pa", "te", "ta"}) {
            // The code is saved in upper case, yet the column name comes back in lower case, for
            // example "HI" gives hiName.
            CommonUtils.savePreferencesString(context, CommonUtils.selectedLanguage, code.toUpperCase());
            assertEquals(code + "Name", CommonUtils.getLanguageColumnName(context));
            assertEquals(code + "-name", CommonUtils.setDisplayName(contact, context));
            CommonUtils.getLanguage(context);
            // getLanguage changes the context's configuration locale, which is what this check
            // reads back.
            assertEquals(code, context.getResources().getConfiguration().locale.getLanguage());
        }
        // An unsupported code falls back to enName and the English locale.
        CommonUtils.savePreferencesString(context, CommonUtils.selectedLanguage, "fr");
        assertEquals("enName", CommonUtils.getLanguageColumnName(context));
        assertEquals("Asha", CommonUtils.setDisplayName(contact, context));
        CommonUtils.getLanguage(context);
        assertEquals("en", context.getResources().getConfiguration().locale.getLanguage());
    }
}
