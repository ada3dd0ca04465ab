/*
 * Drives the call detail and dialer screens through Robolectric, clicking their views and checking
 * the texts, the local and provider tables, the clipboard, toasts and the intents the screens
 * start. Device opens each screen on a sample of contacts and calls, and waits for asynchronous
 * work such as photo loading. The fixed screen qualifier gives every run the same size, so isShown
 * checks and the rows the lists bind are measured the same way.
 */
package com.welnetia.phonebook;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.welnetia.phonebook.helper.ContactDataBaseHandler;
import com.welnetia.phonebook.view.AddContactActivity;
import com.welnetia.phonebook.view.CallDetailActivity;
import com.welnetia.phonebook.view.DialerActivity;
import com.welnetia.phonebook.view.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The call detail screen and the dialer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CallDetailAndDialerTest {

    /**
     * Reads a TextView's current text as a plain String so assertions can compare it directly.
     */
    private static String text(CallDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void callDetailShowsTheCallAndBlocksCopiesStarsAndCalls() throws Exception {
        // Call 0 belongs to a saved contact, so the edit entry is visible and the add entry is
        // hidden.
        CallDetailActivity detail = Device.openCallDetail(0);
        assertEquals("Ravi Kumar", text(detail, R.id.tvName));
        assertEquals("9825022222", text(detail, R.id.tvNumber));
        assertEquals("INCOMING", text(detail, R.id.tvCallType));
        // A 75-second call shows as " 1m 15s", the same padded form CommonUtils.secondsToString
        // gives.
        assertEquals(" 1m 15s", text(detail, R.id.tvDuration));
        assertTrue(detail.findViewById(R.id.llEditNumber).isShown());
        assertFalse(detail.findViewById(R.id.llAddNewNumber).isShown());

        detail.findViewById(R.id.llBlock).performClick();
        assertEquals(detail.getString(R.string.unblock), text(detail, R.id.tvBlock));
        ContactDataBaseHandler db = new ContactDataBaseHandler(detail);
        assertEquals(Collections.singletonList("9825022222"), db.getBlockNumber());
        // Reopens the screen with the same intent. The label still reads unblock, so the state
        // comes from the block table, not from the first activity.
        CallDetailActivity again = Device.open(CallDetailActivity.class, detail.getIntent());
        assertEquals(detail.getString(R.string.unblock), text(again, R.id.tvBlock));
        again.findViewById(R.id.llBlock).performClick();
        assertTrue(db.getBlockNumber().isEmpty());

        detail.findViewById(R.id.llCopyNumber).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("9825022222", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(detail.getString(R.string.copied), ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.ivFavorite).performClick();
        // The star is written to both the local table and the provider; both count three starred
        // contacts after the click.
        assertEquals(3, db.getFavoriteContact().size());
        Cursor starred = Device.resolver().query(ContactsContract.Contacts.CONTENT_URI, null, "starred = 1", null, null);
        assertEquals(3, starred.getCount());
        starred.close();

        detail.findViewById(R.id.ivCall).performClick();
        // Calls use ACTION_CALL with a tel: URI of the displayed number.
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9825022222", call.getDataString());
    }

    @Test
    public void editNumberOpensTheSavedContactInEditMode() throws Exception {
        CallDetailActivity detail = Device.openCallDetail(0);
        detail.findViewById(R.id.llEditNumber).performClick();
        // The edit screen reads its contact from the table. Index 3 in name order is the contact
        // whose call was opened, and the name box shows that contact's hiName.
        AddContactActivity edit = Device.open(AddContactActivity.class, Device.nextScreen(detail, AddContactActivity.class));
        assertEquals(edit.getString(R.string.edit_contact), ((TextView) edit.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(new ContactDataBaseHandler(edit).getAllContacts().get(3).getHiName(),
                ((EditText) edit.findViewById(R.id.etName)).getText().toString());
        assertEquals(Collections.singletonList("9825022222"), Device.rows(edit.findViewById(R.id.rvMobile), R.id.etMobile));
    }

    @Test
    public void anUnsavedNumberOffersAddingAndDeletingItsCalls() throws Exception {
        // Call 2 has a number with no saved contact, so the name is empty and the add entry is
        // offered.
        CallDetailActivity detail = Device.openCallDetail(2);
        assertEquals("", text(detail, R.id.tvName));
        assertTrue(detail.findViewById(R.id.llAddNewNumber).isShown());
        detail.findViewById(R.id.llAddNewNumber).performClick();
        AddContactActivity add = Device.open(AddContactActivity.class, Device.nextScreen(detail, AddContactActivity.class));
        assertEquals(add.getString(R.string.add_contact), ((TextView) add.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(Collections.singletonList("9898098980"), Device.rows(add.findViewById(R.id.rvMobile), R.id.etMobile));

        detail.findViewById(R.id.llDelete).performClick();
        // Deleting removes every call-log row for that number and returns to the home screen.
        Device.nextScreen(detail, HomeActivity.class);
        Cursor left = Device.resolver().query(CallLog.Calls.CONTENT_URI, null, "number = ?", new String[]{"9898098980"}, null);
        assertEquals(0, left.getCount());
        left.close();
    }

    @Test
    public void dialerBuildsTheNumberFiltersContactsAndCalls() throws Exception {
        // Imports the sample contacts and gives the fourth contact in name order a photo. The list
        // is then awaited until that row shows it, because photos load asynchronously.
        Device.importSample("en");
        Device.photo(new ContactDataBaseHandler(Device.app()).getAllContacts().get(3));
        DialerActivity dialer = Device.open(DialerActivity.class, new Intent());
        RecyclerView rows = dialer.findViewById(R.id.rvContacts);
        Device.waitUntil(() -> Device.photoShown(Device.row(rows, 3)), "Ravi's photo");
        EditText number = dialer.findViewById(R.id.etMobile);
        for (int key : new int[]{R.id.tvThree, R.id.tvThree, R.id.tvThree, R.id.tvStar}) {
            dialer.findViewById(key).performClick();
        }
        assertEquals("333*", number.getText().toString());
        dialer.findViewById(R.id.ivDelete).performClick();
        // The delete key removes only the last character, so "333*" becomes "333". Only Meena
        // Shah's 9825033333 contains it.
        assertEquals("333", number.getText().toString());
        assertEquals(Collections.singletonList("Meena Shah"), Device.rows(rows, R.id.tvName));
        assertEquals(Collections.singletonList("9825033333"), Device.rows(rows, R.id.tvNumber));

        dialer.findViewById(R.id.llCall).performClick();
        assertEquals("tel:333", shadowOf(dialer).getNextStartedActivity().getDataString());
        dialer.findViewById(R.id.tvHash).performClick();
        dialer.findViewById(R.id.llCall).performClick();
        // The # reaches the dialled number. The check reads the URI's scheme-specific part instead
        // of the whole data string.
        assertEquals("333#", shadowOf(dialer).getNextStartedActivity().getData().getSchemeSpecificPart());
        dialer.findViewById(R.id.ivDelete).performClick();
        // Tapping a filtered row starts ACTION_DIAL rather than ACTION_CALL, using that row's
        // stored number.
        Device.row(rows, 0).findViewById(R.id.list_item).performClick();
        Intent dial = shadowOf(dialer).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9825033333", dial.getDataString());

        // A long press clears the field, and the list goes back to all five contacts in name
        // order.
        dialer.findViewById(R.id.ivDelete).performLongClick();
        assertEquals("", number.getText().toString());
        assertEquals(Arrays.asList("Asha Patel", "Meena Shah", "Neha Joshi", "Ravi Kumar", "Vikram Singh"), Device.rows(rows, R.id.tvName));
        for (int key : new int[]{R.id.tvNine, R.id.tvEight, R.id.tvTwo, R.id.tvFive, R.id.tvZero}) {
            dialer.findViewById(key).performClick();
        }
        // "98250" appears in four of the five stored numbers; Neha Joshi's number is empty, so she
        // drops out.
        assertEquals(4, Device.rows(rows, R.id.tvName).size());
        dialer.findViewById(R.id.ivDelete).performLongClick();
        assertEquals(Arrays.asList("919825011111", "9825033333", "", "9825022222", "9825044444"), Device.rows(rows, R.id.tvNumber));
        for (int i = 0; i < 5; i++) {
            // Only Ravi Kumar, at index 3, has a photo, so only his row shows one.
            assertEquals(i == 3, Device.photoShown(Device.row(rows, i)));
        }
        dialer.findViewById(R.id.ivMessage).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(dialer).getNextStartedActivity().getAction());
        dialer.findViewById(R.id.ivAddContact).performClick();
        Device.nextScreen(dialer, AddContactActivity.class);
    }
}
