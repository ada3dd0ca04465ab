package com.welnetia.phonebook.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Static helpers that pair a check with a request for three permission sets: camera with external
 * storage, contacts with calling, and calling alone. Each check reads current grants through
 * ContextCompat without prompting. It returns true only when every permission it tests is granted.
 * Each request goes through ActivityCompat and passes the caller's request code. The grant arrives
 * later in the activity's permission-result callback, not as a return value. A false check is
 * therefore the point at which a matching request is useful.
 */
public class CheckPermission {

    // Permission request code
    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    // For Android versions equal to Marshmallow and higher
    public static boolean checkIsMarshMallowVersion() {
        // Build.VERSION_CODES.M is API level 23, the first level with run-time permission prompts;
        // on any older device this returns false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    // Check that permissions are already granted
    public static boolean CheckPermissions(Context context) {
        // checkSelfPermission yields PERMISSION_GRANTED or PERMISSION_DENIED for one permission
        // and never shows a dialog, so it is safe to call repeatedly.
        int cameraResult = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.CAMERA);
        int galleryreadPermission = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int gallerywritePermission = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // All three must be granted. For example, camera granted but storage write denied returns
        // false.
        return cameraResult == PackageManager.PERMISSION_GRANTED &&
                galleryreadPermission == PackageManager.PERMISSION_GRANTED &&
                gallerywritePermission == PackageManager.PERMISSION_GRANTED;
    }

    // Request permissions for camera and storage
    public static void requestPermissions(Activity activity, int requestCode) {
        // Ask permission
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA) ||
                ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            // The request code comes back to the activity's permission result callback, so the
            // caller can tell which request answered. REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS is one
            // such code.
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.CAMERA,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    requestCode);
        } else {
            // The rationale test only chooses a branch. Both branches ask for the same three
            // permissions with the same requestCode, so the system dialog is requested either way.
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.CAMERA,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    requestCode);
        }
    }

    // Permission check for write and Read contact and call phone
    public static boolean checkContactsPermission(Context context) {
        // Each permission is checked on its own, since grant state is reported per permission.
        int readContacts = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS);
        int writeContact = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_CONTACTS);
        int callPhone = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE);

        // True only when reading contacts, writing contacts and placing calls are all granted; any
        // single denial makes the whole check false.
        return readContacts == PackageManager.PERMISSION_GRANTED &&
                writeContact == PackageManager.PERMISSION_GRANTED &&
                callPhone == PackageManager.PERMISSION_GRANTED;
    }

    // Request permissions for write and read contact and call phone
    public static void requestContactsPermission(Activity activity, int requestCode) {
        // Ask permission
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS) ||
                ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_CONTACTS) ||
                ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.CALL_PHONE)) {

            // The answer reaches the activity's permission-result callback with requestCode. There
            // is one grant result per array entry, in the order READ_CONTACTS, WRITE_CONTACTS,
            // CALL_PHONE.
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.READ_CONTACTS,
                            android.Manifest.permission.WRITE_CONTACTS,
                            android.Manifest.permission.CALL_PHONE
                    },
                    requestCode);
        } else {
            // Same three permissions as the rationale branch, so the request does not depend on
            // whether a rationale would be shown.
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.READ_CONTACTS,
                            android.Manifest.permission.WRITE_CONTACTS,
                            android.Manifest.permission.CALL_PHONE
                    },
                    requestCode);
        }
    }

    // Permission check for call; only the call permission decides the result
    public static boolean checkCallPermission(Context context) {
        int callPhonePermission = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.CALL_PHONE);
        ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.MODIFY_PHONE_STATE);
        ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_PHONE_STATE);

        // Example: CALL_PHONE granted and READ_PHONE_STATE denied still returns true.
        return callPhonePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for CALL_PHONE, the one checkCallPermission tests, with READ_PHONE_STATE.
     */
    public static void requestCallPermission(Activity activity, int requestCode) {
        // Ask permission
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {

            // Grant results come back in the order CALL_PHONE, READ_PHONE_STATE, matched to the
            // caller by requestCode.
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_PHONE_STATE
                    },
                    requestCode);
        } else {
            // Same pair of permissions as the rationale branch; the request is made whichever
            // branch runs.
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_PHONE_STATE
                    },
                    requestCode);
        }
    }
}
