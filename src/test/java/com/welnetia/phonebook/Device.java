package com.welnetia.phonebook;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.helper.CommonUtils;
import com.welnetia.phonebook.helper.ContactDataBaseHandler;
import com.welnetia.phonebook.view.CallDetailActivity;
import com.welnetia.phonebook.view.HomeActivity;
import com.welnetia.phonebook.view.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import phone.AppStart;
import phone.PhoneHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' phone: the stand-ins of stubs/host registered, the app's permissions granted, and small
 * steps a user takes.
 */
final class Device {

    static final String[] PERMISSIONS = {
            "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.CALL_PHONE",
            "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG", "android.permission.READ_PHONE_STATE",
            "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private Device() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ContentResolver resolver() {
        return app().getContentResolver();
    }

    /**
     * Providers registered and empty, every permission granted.
     */
    static void install() throws Exception {
        PhoneHost.install();
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    /**
     * The sample address book imported by the app's own first run, with the language saved.
     */
    static void importSample(String language) throws Exception {
        install();
        PhoneHost.loadSample(resolver());
        importPhone(language);
    }

    /**
     * The phone's contacts imported by the app's own first run, with the language saved.
     */
    static void importPhone(String language) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        nextScreen(splash);
        CommonUtils.savePreferencesString(app(), "language", language);
    }

    /**
     * The screen the activity opens next (waiting for background work), checked by class.
     */
    static Intent nextScreen(Activity activity, Class<?> expected) {
        Intent next = nextScreen(activity);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The next activity started, past any permission dialog.
     */
    static Intent nextScreen(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()), "next screen");
        return next[0];
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Runs the main looper, letting background threads and the transliteration replies arrive.
     */
    static void waitUntil(BooleanSupplier condition, String what) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            settle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        settle();
    }

    /**
     * Waits for the screen's progress dialog to close, as the start does: once its list is loaded,
     * with the main looper's clock left where it is.
     */
    static void waitForLoading() {
        try {
            AppStart.waitForLists();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the Recent tab as the start does, which waits until the tab shows the calls.
     */
    static void openRecentTab(Activity home) throws Exception {
        AppStart.openRecentTab(home);
    }

    /**
     * The call detail of the recent call at this position, opened from the Recent tab's dialog.
     */
    static CallDetailActivity openCallDetail(int position) throws Exception {
        importSample("hi");
        HomeActivity home = open(HomeActivity.class, new Intent());
        waitForLoading();
        openRecentTab(home);
        RecyclerView rows = home.getSupportFragmentManager().findFragmentById(R.id.flContainer).getView().findViewById(R.id.rvRecent);
        row(rows, position).findViewById(R.id.list_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCallDetail).performClick();
        return open(CallDetailActivity.class, nextScreen(home, CallDetailActivity.class));
    }

    /**
     * The text of one view in each row the list shows.
     */
    static List<String> rows(RecyclerView list, int id) {
        waitUntil(() -> !list.isAnimating(), "list animations");
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    static View row(RecyclerView list, int position) {
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Gives the stored contact a photo, a file that the lists load.
     */
    static void photo(Contact contact) throws IOException {
        File file = new File(app().getCacheDir(), contact.getId() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        contact.setPhotoUri(file.getPath());
        new ContactDataBaseHandler(app()).updateContact(contact, String.valueOf(contact.getId()), "0");
    }

    /**
     * Whether the row's ivProfile shows a loaded photo rather than an image of the app's resources.
     */
    static boolean photoShown(View row) {
        Drawable image = ((ImageView) row.findViewById(R.id.ivProfile)).getDrawable();
        return image != null && shadowOf(image).getCreatedFromResId() == -1;
    }
}
