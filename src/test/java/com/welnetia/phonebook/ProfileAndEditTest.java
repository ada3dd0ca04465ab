/*
 * Exercises the profile, add, edit and delete screens and the photo chooser, and checks each
 * change both in the phone's contacts provider and in the app's local table. Some tests start from
 * the imported sample through openProfile; others install an empty phone, add contacts through the
 * add screen with add, and look up their provider ids by name with phoneId. deviceValue and
 * starred query the provider directly, apart from the local table, so the tests can compare the
 * two stores.
 */
package com.welnetia.phonebook;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.helper.CommonUtils;
import com.welnetia.phonebook.helper.ContactDataBaseHandler;
import com.welnetia.phonebook.view.AddContactActivity;
import com.welnetia.phonebook.view.HomeActivity;
import com.welnetia.phonebook.view.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile, adding, editing and deleting a contact, and its photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ProfileAndEditTest {

    /**
     * The profile of the stored contact at this position, opened from the contact list.
     */
    private static ProfileActivity openProfile(int position) throws Exception {
        // Runs the install and the splash import of the sample with "hi" saved, then opens the
        // profile from the contact list.
        Device.importSample("hi");
        return profileFromHome(position);
    }

    private static ProfileActivity profileFromHome(int position) {
        // The row position follows the local table's order, so position 0 is the first stored
        // contact; the profile is built from the Intent that home started.
        HomeActivity home = Device.open(HomeActivity.class, new Intent());
        Device.waitForLoading();
        RecyclerView rows = home.findViewById(R.id.rvContact);
        Device.row(rows, position).findViewById(R.id.list_item).performClick();
        return Device.open(ProfileActivity.class, Device.nextScreen(home, ProfileActivity.class));
    }

    private static String deviceValue(String column, String selection, String... args) {
        // Only the first row the cursor yields is read, so when several Data rows match, that
        // first row decides the result; with no match the result is null.
        Cursor cursor = Device.resolver().query(ContactsContract.Data.CONTENT_URI, new String[]{column}, selection, args, null);
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    private static String starred(long id) {
        // Expects a Contacts row for the id; starred comes back in its string form, "0" or "1" in
        // these tests.
        Cursor cursor = Device.resolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{"starred"}, "_id = ?",
                new String[]{String.valueOf(id)}, null);
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    @Test
    public void profileShowsNumbersEmailAndTogglesTheFavourite() throws Exception {
        ProfileActivity profile = openProfile(0);
        // The first stored contact is the one shown, and its Devanagari hiName appears in place of
        // the display name.
        Contact asha = new ContactDataBaseHandler(profile).getAllContacts().get(0);
        assertEquals(asha.getHiName(), ((TextView) profile.findViewById(R.id.tvName)).getText().toString());
        RecyclerView numbers = profile.findViewById(R.id.rvMobile);
        assertEquals(Arrays.asList("919825011111", "07926301111"), Device.rows(numbers, R.id.tvMobile));
        assertEquals(Arrays.asList("Mobile", "Home"), Device.rows(numbers, R.id.tvMobileType));
        assertEquals("asha@example.com", ((TextView) profile.findViewById(R.id.tvEmail)).getText().toString());
        assertTrue(profile.findViewById(R.id.llEmail).isShown());

        // The sample contact starts starred: the first tap sets the provider to "0" and drops
        // local favourites to one, and the second tap restores "1" and two, so both stores change
        // together.
        profile.findViewById(R.id.ivFavorite).performClick();
        assertEquals("0", starred(asha.getId()));
        assertEquals(1, new ContactDataBaseHandler(profile).getFavoriteContact().size());
        profile.findViewById(R.id.ivFavorite).performClick();
        assertEquals("1", starred(asha.getId()));
        assertEquals(2, new ContactDataBaseHandler(profile).getFavoriteContact().size());

        profile.findViewById(R.id.ivMessage).performClick();
        // Message starts ACTION_SEND, and Edit opens the add screen with "type" true; the default
        // of false makes the check fail if the extra is absent.
        assertEquals(Intent.ACTION_SEND, shadowOf(profile).getNextStartedActivity().getAction());
        profile.findViewById(R.id.tvEditContact).performClick();
        Intent edit = Device.nextScreen(profile, AddContactActivity.class);
        assertTrue(edit.getBooleanExtra("type", false));
        profile.findViewById(R.id.ivBack).performClick();
        Device.nextScreen(profile, HomeActivity.class);
    }

    /**
     * A contact added from the add screen with one number, once its transliteration is stored.
     */
    private static void add(String name, String number) {
        // "type" false opens an empty add screen for a new contact; its first number row is filled
        // next.
        AddContactActivity add = Device.open(AddContactActivity.class, new Intent().putExtra("type", false));
        ((EditText) add.findViewById(R.id.etName)).setText(name);
        ((EditText) Device.row(add.findViewById(R.id.rvMobile), 0).findViewById(R.id.etMobile)).setText(number);
        add.findViewById(R.id.tvSubmit).performClick();
        // The wait for HomeActivity is what lets the add finish, background work included, before
        // the next step.
        Device.nextScreen(add, HomeActivity.class);
    }

    /**
     * The phone's contact id of this name, 0 when the phone has none.
     */
    private static long phoneId(String name) {
        // In StructuredName rows data1 holds the display name, so the match returns that row's
        // contact_id.
        String id = deviceValue("contact_id", "mimetype = ? AND data1 = ?",
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name);
        // A missing name gives 0, which lets a deleted contact be checked with assertEquals(0,
        // ...).
        return id == null ? 0 : Long.parseLong(id);
    }

    @Test
    public void addingContactsSavesEachOnThePhoneAndLocallyUnderItsOwnIdAndTransliteration() throws Exception {
        // The phone starts empty and no splash import runs, so the language is saved directly.
        Device.install();
        CommonUtils.savePreferencesString(Device.app(), "language", "hi");
        AddContactActivity add = Device.open(AddContactActivity.class, new Intent().putExtra("type", false));
        // Adding a number row while the first is empty shows number_empty and adds no row; the
        // count is two only after the first number is typed.
        add.findViewById(R.id.ivAddMobile).performClick();
        assertEquals(add.getString(R.string.number_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etName)).setText("Kiran Rao");
        RecyclerView numbers = add.findViewById(R.id.rvMobile);
        ((EditText) Device.row(numbers, 0).findViewById(R.id.etMobile)).setText("9876543210");
        add.findViewById(R.id.ivAddMobile).performClick();
        assertEquals(2, numbers.getAdapter().getItemCount());
        ((EditText) Device.row(numbers, 1).findViewById(R.id.etMobile)).setText("07940001234");
        ((Spinner) Device.row(numbers, 1).findViewById(R.id.spinner)).setSelection(4);
        Device.settle();
        ((EditText) add.findViewById(R.id.etEmail)).setText("kiran@example.com");

        add.findViewById(R.id.tvSubmit).performClick();
        assertEquals(add.getString(R.string.added_successfully), ShadowToast.getTextOfLatestToast());
        // Both numbers are Phone rows, and deviceValue reads only the first, so this expects the
        // first typed number to come back first.
        assertEquals("9876543210", deviceValue("data1", "mimetype = ?", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE));
        assertEquals(String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_OTHER), deviceValue("data2", "data1 = ?", "07940001234"));
        assertEquals("kiran@example.com", deviceValue("data1", "mimetype = ?", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE));
        assertEquals("Kiran Rao", deviceValue("data1", "mimetype = ?", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE));
        Device.nextScreen(add, HomeActivity.class);
        add("Sneha Kulkarni", "9822001100");

        // Local rows follow insertion order, and each id must equal the contact_id the provider
        // gave that name.
        ContactDataBaseHandler db = new ContactDataBaseHandler(add);
        Contact kiran = db.getAllContacts().get(0);
        Contact sneha = db.getAllContacts().get(1);
        assertEquals("Kiran Rao", kiran.getDisplayName());
        assertTrue(kiran.getNumbers().startsWith("[{\"phone\":\"9876543210\",\"type\":\"MOBILE\"}"));
        assertEquals(phoneId("Kiran Rao"), kiran.getId());
        assertEquals(phoneId("Sneha Kulkarni"), sneha.getId());
        // Each hiName must be filled, differ from the Latin name, and differ between the two
        // contacts, so a name copied onto the wrong contact fails.
        assertTrue(!kiran.getHiName().isEmpty() && !kiran.getHiName().equals("Kiran Rao"));
        assertTrue(!sneha.getHiName().isEmpty() && !sneha.getHiName().equals(kiran.getHiName()));
    }

    @Test
    public void anAddedContactIsStarredEditedAndDeletedOnThePhoneAndLocallyAlone() throws Exception {
        Device.install();
        CommonUtils.savePreferencesString(Device.app(), "language", "hi");
        add("Rahul Verma", "9876501234");
        add("Sneha Kulkarni", "9822001100");
        long rahul = phoneId("Rahul Verma");
        // The first contact added is at list position 0; one tap on a new unstarred contact sets
        // "1", and the other contact stays "0".
        ProfileActivity profile = profileFromHome(0);
        profile.findViewById(R.id.ivFavorite).performClick();
        assertEquals("1", starred(rahul));
        assertEquals("0", starred(phoneId("Sneha Kulkarni")));

        profile.findViewById(R.id.tvEditContact).performClick();
        AddContactActivity edit = Device.open(AddContactActivity.class, Device.nextScreen(profile, AddContactActivity.class));
        ((EditText) edit.findViewById(R.id.etName)).setText("Rahul Sharma");
        edit.findViewById(R.id.tvSubmit).performClick();
        Device.nextScreen(edit, HomeActivity.class);
        // Renaming keeps the provider contact id, and the local row under that id takes the new
        // display name.
        assertEquals(rahul, phoneId("Rahul Sharma"));
        ContactDataBaseHandler db = new ContactDataBaseHandler(edit);
        assertEquals("Rahul Sharma", db.getContact(String.valueOf(rahul)).getDisplayName());

        profile = profileFromHome(0);
        profile.findViewById(R.id.tvEditContact).performClick();
        edit = Device.open(AddContactActivity.class, Device.nextScreen(profile, AddContactActivity.class));
        // tvYes confirms; the name is gone from the provider, and only the other contact is left
        // in the table under its own id.
        edit.findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertEquals(0, phoneId("Rahul Sharma"));
        assertEquals(1, db.getContactCount());
        assertEquals(phoneId("Sneha Kulkarni"), db.getAllContacts().get(0).getId());
    }

    @Test
    public void addContactValidationStopsAtTheFirstFault() throws Exception {
        Device.install();
        AddContactActivity add = Device.open(AddContactActivity.class, new Intent().putExtra("type", false));
        EditText name = add.findViewById(R.id.etName);
        EditText email = add.findViewById(R.id.etEmail);
        EditText number = Device.row(add.findViewById(R.id.rvMobile), 0).findViewById(R.id.etMobile);
        // Each case is name, number, email and the expected toast; every case fills the fields
        // ahead of its own fault correctly, so the toast names the first failing check in order:
        // blank name, non-Latin name, missing number, malformed email.
        String[][] cases = {
                {"  ", "", "", add.getString(R.string.enter_name)},
                {"राम", "", "", add.getString(R.string.enter_name_english)},
                {"Ram", "", "", add.getString(R.string.enter_number)},
                {"Ram", "9876543210", "ram@", add.getString(R.string.enter_valid_email)}};
        for (String[] c : cases) {
            name.setText(c[0]);
            number.setText(c[1]);
            email.setText(c[2]);
            add.findViewById(R.id.tvSubmit).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // No case reached a save, so the table stays empty.
        assertEquals(0, new ContactDataBaseHandler(add).getContactCount());
    }

    @Test
    public void editingUpdatesThePhoneAndTheLocalRow() throws Exception {
        // Position 3 is the fourth stored contact; the edit screen fills etName with its hiName
        // and not the display name.
        ProfileActivity profile = openProfile(3);
        profile.findViewById(R.id.tvEditContact).performClick();
        AddContactActivity edit = Device.open(AddContactActivity.class, Device.nextScreen(profile, AddContactActivity.class));
        Contact ravi = new ContactDataBaseHandler(edit).getAllContacts().get(3);
        assertEquals(ravi.getHiName(), ((EditText) edit.findViewById(R.id.etName)).getText().toString());

        ((EditText) edit.findViewById(R.id.etName)).setText("Ravi Verma");
        ((EditText) edit.findViewById(R.id.etEmail)).setText("ravi@example.com");
        ((EditText) Device.row(edit.findViewById(R.id.rvMobile), 0).findViewById(R.id.etMobile)).setText("9825077777");
        edit.findViewById(R.id.tvSubmit).performClick();
        assertEquals(edit.getString(R.string.updated_successfully), ShadowToast.getTextOfLatestToast());
        // The provider rows for that contact id now hold the new name and number.
        assertEquals("Ravi Verma", deviceValue("data1", "contact_id = ? AND mimetype = ?", String.valueOf(ravi.getId()),
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE));
        assertEquals("9825077777", deviceValue("data1", "contact_id = ? AND mimetype = ?", String.valueOf(ravi.getId()),
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE));
        // No Data row is left holding the old number in its spaced form.
        assertNull(deviceValue("data1", "data1 = ?", "98250 22222"));
        Contact updated = new ContactDataBaseHandler(edit).getContact(String.valueOf(ravi.getId()));
        assertEquals("Ravi Verma", updated.getDisplayName());
        assertEquals("ravi@example.com", updated.getEmail());
        Device.nextScreen(edit, HomeActivity.class);
    }

    @Test
    public void deletingAsksThenRemovesFromThePhoneAndTheTable() throws Exception {
        ProfileActivity profile = openProfile(1);
        profile.findViewById(R.id.tvEditContact).performClick();
        AddContactActivity edit = Device.open(AddContactActivity.class, Device.nextScreen(profile, AddContactActivity.class));
        edit.findViewById(R.id.tvDelete).performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        // tvNo closes the question and deletes nothing; all five sample contacts remain.
        ask.findViewById(R.id.tvNo).performClick();
        assertEquals(5, new ContactDataBaseHandler(edit).getContactCount());

        edit.findViewById(R.id.tvDelete).performClick();
        // tvYes removes one local row and the provider contact with that display name, then home
        // is started and the edit screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertEquals(4, new ContactDataBaseHandler(edit).getContactCount());
        Cursor left = Device.resolver().query(ContactsContract.Contacts.CONTENT_URI, null, "display_name = ?", new String[]{"Meena Shah"}, null);
        assertEquals(0, left.getCount());
        left.close();
        Device.nextScreen(edit, HomeActivity.class);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aCameraOrGalleryPhotoIsCompressedInPlaceAndShown() throws Exception {
        Device.install();
        AddContactActivity add = Device.open(AddContactActivity.class, new Intent().putExtra("type", false));
        add.findViewById(R.id.ivProfile).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser lists Camera then Gallery, so item 0 starts the camera intent and item 1 the
        // gallery pick.
        assertEquals("[Camera, Gallery]", Arrays.toString(shadowOf(chooser).getItems()));
        shadowOf(chooser).clickOnItem(0);

        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to EXTRA_OUTPUT; the test writes the JPEG itself to the file that URI
        // names under Parichitsuchi/Photos before delivering RESULT_OK.
        File photo = new File(Environment.getExternalStorageDirectory(), "Parichitsuchi/Photos/" + output.getLastPathSegment());
        Bitmap taken = Bitmap.createBitmap(1224, 1632, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            taken.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(add).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        Device.settle();

        // Both expected sizes keep the aspect ratio at a width of 612: 1224x1632 becomes 612x816,
        // and the gallery's 2000x1000 becomes 612x306.
        assertEquals("612x816", size(photo));
        assertFalse(((ImageView) add.findViewById(R.id.ivProfile)).getDrawable() == null);

        add.findViewById(R.id.ivProfile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        java.io.ByteArrayOutputStream wide = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, wide);
        // The resolver shadow serves the JPEG bytes for the picked content URI, which is all the
        // gallery result carries.
        shadowOf(Device.resolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(wide.toByteArray()));
        shadowOf(add).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(picked));
        // The gallery photo lands as a second file in the camera photo's folder; the file that is
        // not the camera photo is the copy.
        File[] photos = photo.getParentFile().listFiles();
        assertEquals(2, photos.length);
        File copied = photos[0].equals(photo) ? photos[1] : photos[0];
        assertEquals("612x306", size(copied));
    }

    private static String size(File photo) {
        // inJustDecodeBounds fills only outWidth and outHeight without decoding pixels, which
        // gives a "WxH" string such as "612x816".
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), bounds);
        return bounds.outWidth + "x" + bounds.outHeight;
    }
}
