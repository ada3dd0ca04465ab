package phone;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.helper.CommonUtils;
import com.welnetia.phonebook.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the phone's part, then the app as a user follows it, printing each screen.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    private static final String[] SETTINGS_PERMISSIONS = {
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void start() throws Exception {
        PhoneHost.install();
        PhoneHost.loadSample(RuntimeEnvironment.getApplication().getContentResolver());
        // The app reads the call log but never asks for it: the user allows it in the phone's settings.
        print("Settings", "Allow " + Arrays.toString(SETTINGS_PERMISSIONS));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SETTINGS_PERMISSIONS);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print("Splash", "title: " + text(splash, R.id.tvAppName));
        allowRequestedPermissions(splash);
        Activity language = open(waitForNextScreen(splash));
        printScreen(language, R.id.rvLanguage, R.id.tvEnglish, R.id.tvRegional);

        RecyclerView grid = language.findViewById(R.id.rvLanguage);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llListItem).performClick();
        settle();
        print("Language", "tapped " + text(grid.findViewHolderForAdapterPosition(1).itemView, R.id.tvEnglish) + ", then Select");
        language.findViewById(R.id.tvSelect).performClick();
        print("Language", "saved language: " + CommonUtils.getPreferencesString(language, "language"));

        Activity home = open(waitForNextScreen(language));
        waitForLists();
        print("Home", "tabs: " + text(home, R.id.tvContact) + " | " + text(home, R.id.tvRecent) + "  (Contact tab)");
        printScreen(home, R.id.rvContact, R.id.tvName, R.id.tvNumber);

        openRecentTab(home);
        print("Home", "Recent tab");
        printScreen(home, R.id.rvRecent, R.id.tvName, R.id.tvNumber);
    }

    /**
     * Taps Allow on each permission request the screen makes, as a user would.
     */
    private static void allowRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest handled = null;
        ShadowActivity.PermissionsRequest request;
        while ((request = shadowOf(activity).getLastRequestedPermission()) != null && request != handled) {
            handled = request;
            print("Permission", "Allow " + Arrays.toString(request.requestedPermissions));
            PhoneHost.answerPermissionRequest(activity, true);
            settle();
        }
    }

    /**
     * The next screen the activity opens; the permission dialogs it started are passed over.
     */
    private static Intent waitForNextScreen(Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no next screen after " + activity.getClass().getSimpleName());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets the list arrive: a list screen shows a progress dialog until its list is loaded and its
     * names' transliteration stored. Past a moment for the screen to open, this runs the main
     * looper without moving its clock, as no list waits for a fixed delay. The tests wait this way
     * too.
     */
    public static void waitForLists() throws InterruptedException {
        settle();
        long deadline = System.currentTimeMillis() + 20_000;
        Dialog dialog;
        while ((dialog = ShadowDialog.getLatestDialog()) != null && dialog.isShowing()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the list");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        settle();
    }

    /**
     * Taps the Recent tab, which reads the call log on a background thread, and waits for its list.
     * The tests open the tab this way too.
     */
    public static void openRecentTab(Activity home) throws Exception {
        home.findViewById(R.id.tvRecent).performClick();
        waitForLists();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void printScreen(Activity activity, int list, int first, int second) {
        String screen = activity.getClass().getSimpleName();
        TextView title = activity.findViewById(R.id.tvTitle);
        if (title != null) {
            print(screen, "title: " + title.getText());
        }
        RecyclerView rows = activity.findViewById(list);
        View search = ((View) rows.getParent()).findViewById(R.id.etSearch);
        if (search != null) {
            print(screen, "search hint: " + ((EditText) search).getHint());
        }
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            print(screen, "row " + (i + 1) + ": " + text(row, first) + " | " + text(row, second) + callIcon(row.findViewById(second)));
        }
    }

    /**
     * The call type a recent row shows by its icon, or "" for rows without one.
     */
    private static String callIcon(TextView view) {
        Drawable icon = view.getCompoundDrawables()[0];
        String[] names = {"outgoing", "incoming", "missed"};
        int[] icons = {R.mipmap.outgoing_call, R.mipmap.incomming_call, R.mipmap.missed_call};
        for (int i = 0; icon != null && i < icons.length; i++) {
            if (icon.getConstantState() == view.getResources().getDrawable(icons[i]).getConstantState()) {
                return " | " + names[i] + " icon";
            }
        }
        return "";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void print(String screen, String line) {
        System.out.println("[" + screen + "] " + line);
    }
}
