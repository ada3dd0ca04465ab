/*
 * Collects static helpers for a contacts and call-log app: fonts, preferences, validation,
 * keyboard handling, localization, dialogs and batched writes to the system contacts provider. The
 * language code saved in the default SharedPreferences under selectedLanguage drives getLanguage,
 * setDisplayName and getLanguageColumnName, which map the same eight codes and fall back to
 * English. The dialog builders wire click handlers that start other screens or call the provider
 * helpers here, such as DeleteCallLogByNumber, deleteContactList and the localized phone type
 * mappings. addContactList and update build ContentProviderOperation lists and apply each list in
 * one applyBatch call, and the static byteArrayImage is the only mutable state shared between
 * calls.
 */
package com.welnetia.phonebook.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.SmsManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.contacts.Phone;
import com.welnetia.phonebook.view.AddContactActivity;
import com.welnetia.phonebook.view.CallDetailActivity;
import com.welnetia.phonebook.view.CommonActivity;
import com.welnetia.phonebook.view.HomeActivity;
import com.welnetia.phonebook.view.SyncContactActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Never instantiated by its own code; every member is static, so callers reach each helper as
 * CommonUtils.method(...).
 */
public class CommonUtils {

    public final static String RECENT_CALLS = "recent_calls";
    public final static String NumberList = "numberList";
    /**
     * Preference key whose stored value is a language code such as "hi"; an absent key reads as ""
     * through getPreferencesString, and "" selects English everywhere the code is compared.
     */
    public final static String selectedLanguage = "language";

    /**
     * Overwritten with the JPEG bytes of the last image that convertImageUrlToBase64 decoded. It
     * is static, so conversions running on different threads share it and the later write wins.
     */
    public static byte[] byteArrayImage;

    /**
     * Each call loads the font asset anew through createFromAsset; none of the three font helpers
     * caches its Typeface.
     */
    public static Typeface setFontDroidRegulat(Context mContext) {
        return Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidSans.ttf");
    }

    public static Typeface setFontDroidBold(Context mContext) {
        return Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidSans-Bold.ttf");
    }

    public static Typeface setFontAxureRegular(Context mContext) {
        return Typeface.createFromAsset(mContext.getAssets(), "fonts/Ubuntu-Title.ttf");
    }

    /**
     * Only checks that an active network exists, not that it reaches the internet;
     * getActiveNetworkInfo needs the network-state permission.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Returns the platform ANDROID_ID string, which on newer Android versions differs per signing
     * key and user and changes after a factory reset.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Opens a network connection and blocks, so it must run off the main thread. The result is a
     * JPEG at quality 100 encoded with Base64.DEFAULT, which inserts line breaks. It returns ""
     * when the URL is malformed, reading fails or the content is no image.
     */
    public static String convertImageUrlToBase64(String profile_pic) {
        try {
            URL url = new URL(profile_pic);
            // The try-with-resources closes the stream on every exit, including the early return
            // for a stream that does not decode to a bitmap.
            try (InputStream in = url.openConnection().getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    return "";
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // The bytes are stored in the static field before encoding, so byteArrayImage
                // still holds them after the method has returned only the string.
                byteArrayImage = baos.toByteArray();
                return Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * "SHA" is the standard alias for SHA-1. Base64.DEFAULT ends each key with a newline. With
     * several signatures only the last hash is returned. If the lookup or hashing fails, the result
     * is null.
     */
    public static String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;
        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            //Retriving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Building the String with the default charset is enough here, because Base64
                // output consists only of ASCII characters.
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));

                Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return key;
    }

    /**
     * Accepts only ASCII letters and spaces. Because of the * quantifier it also accepts "" and a
     * string made only of spaces, so emptiness must be checked separately. Accented or non-Latin
     * letters fail, and null throws.
     */
    public static boolean validateFirstName(String InputName) {
        return InputName.matches("^[a-zA-Z ]*$");
    }

    /**
     * Requires at least one letter and lets a single space, apostrophe or hyphen join letter runs.
     * "O'Neil" and "Smith-Jones" pass, while "", "Smith-" and "a  b" with two spaces fail. matches
     * covers the whole string, so no anchors are needed.
     */
    public static boolean validateLastName(String InputName) {
        return InputName.matches("[a-zA-Z]+([ '-][a-zA-Z]+)*");
    }

    /**
     * Shows a fixed English text, not a string resource, so the language switch does not translate
     * it.
     */
    public static void showToast(Context context) {
        Toast.makeText(context, "Work in Progress.", Toast.LENGTH_SHORT).show();
    }

    public static void showToastMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Uses the window token of the content root instead of the focused view, so it works even when
     * nothing has focus. Any failure, including a missing content view, is ignored.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            ((InputMethodManager) activity.
                    getSystemService(activity.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(activity.
                                    findViewById(android.R.id.content).getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS
                    );
        } catch (Throwable e) {
            // ignore it
        }
    }

    /**
     * toggleSoftInput flips the current state, so calling this while the keyboard is already shown
     * hides it.
     */
    public static void showKeyboard(Activity cxt) {
        try {
            InputMethodManager imm = (InputMethodManager) cxt.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null gives false instead of throwing; the empty string fails the platform email pattern.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Clears every key in the default preferences, including the saved language, so the next
     * getLanguage call falls back to English. commit writes synchronously, and its result is
     * ignored.
     */
    public static void clearAllData(Context mContext) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Always shows a chooser, even when the user has a default share target. The subject extra is
     * set to an empty string.
     */
    public static void shareDialog(Context context, String data) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, data);
        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Length counts every character, separators included. "+91 98765 43210" has 15 characters and
     * passes. "987654321" matches Patterns.PHONE but fails because it has only 9 characters.
     */
    public static final boolean isValidPhone(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches() && target.length() >= 10 && target.length() <= 15;
        }
    }

    /**
     * commit writes synchronously on the calling thread. All keys here live in the default
     * preferences, the same store clearAllData empties.
     */
    public static void savePreferencesString(Context mContext, String key, String data) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, data);
        editor.commit();
    }

    public static void removePreferencesString(Context mContext, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }


    /**
     * A missing key returns "" instead of null, which lets the language checks call
     * equalsIgnoreCase on the result directly.
     */
    public static String getPreferencesString(Context mContext, String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        String name = pref.getString(key, "");
        return name;
    }

    /**
     * Uses the default locale, which updateLanguage changes, so the day name and AM/PM marker
     * follow the selected app language. With English as the default, a Monday at 15:05 gives
     * "Monday 03:05 PM", since hh is the 12-hour field.
     */
    public static String formatDate(Date createdAt) {
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("EEEE hh:mm a");
        String data = mSimpleDateFormat.format(createdAt);
        return data;
    }

    /**
     * The day name comes out in the default locale. getDay recognises only English names, so its
     * lookup succeeds only for output produced while the default locale is English.
     */
    public static String getDayFromDate(Date callDate) {
        String dayOfTheWeek = new SimpleDateFormat("EEEE").format(callDate);
        return dayOfTheWeek;
    }

    /**
     * Splits a second count into hours, minutes and seconds, padding each number to width two with
     * a leading space. 45 gives "45s", 75 gives " 1m 15s", and 3725 gives " 1h  2m  5s", because
     * (3725 % 3600) / 60 is 2 and 3725 % 60 is 5. A negative count takes the first branch, so -5
     * gives "-5s".
     */
    public static String secondsToString(int pTime) {
        String dataTime = "";
        if (pTime < 60) {
            String sec = String.format("%2d", pTime % 60);
            dataTime = sec + "s";
        } else if (pTime < 3600) {
            String sec = String.format("%2d", pTime % 60);
            String min = String.format("%2d", pTime / 60);
            dataTime = min + "m " + sec + "s";
        } else {
            String sec = String.format("%2d", pTime % 60);
            String min = String.format("%2d", (pTime % 3600) / 60);
            String hours = String.format("%2d", pTime / 3600);
            dataTime = hours + "h " + min + "m " + sec + "s";
        }
        return dataTime;
    }

    /**
     * Returns the translated name for the saved language code, compared case-insensitively, and
     * the English name for an empty or unknown code. The preference is read again for each
     * condition tested, up to eight reads.
     */
    public static String setDisplayName(Contact mContact, Context mContext) {
        String displayName = mContact.getDisplayName();
        String enName = "";
        if (getPreferencesString(mContext, selectedLanguage).equalsIgnoreCase("hi")) {
            enName = mContact.getHiName();
        } else if (getPreferencesString(mContext, selectedLanguage).equalsIgnoreCase("gu")) {
            enName = mContact.getGuName();
        } else if (getPreferencesString(mContext, selectedLanguage).equalsIgnoreCase("bn")) {
            enName = mContact.getBnName();
        } else if (getPreferencesString(mContext, selectedLanguage).equalsIgnoreCase("mr")) {
            enName = mContact.getMrName();
        } else if (getPreferencesString(mContext, selectedLanguage).equalsIgnoreCase("kn")) {
            enName = mContact.getKnName();
        } else if (getPreferencesString(mContext, selectedLanguage).equalsIgnoreCase("pa")) {
            enName = mContact.getPaName();
        } else if (getPreferencesString(mContext, selectedLanguage).equalsIgnoreCase("te")) {
            enName = mContact.getTeName();
        } else if (getPreferencesString(mContext, selectedLanguage).equalsIgnoreCase("ta")) {
            enName = mContact.getTaName();
        } else {
            enName = mContact.getEnName();
        }
        return enName;
    }

    /**
     * Maps the same codes, in the same order as setDisplayName, to a name string built from the
     * code plus "Name", such as "gu" to "guName"; an empty or unknown code gives "enName". Both
     * mappings and getLanguage must change together when a language is added.
     */
    public static String getLanguageColumnName(Context mContext) {
        String enName = "";
        if (getPreferencesString(mContext, selectedLanguage).equalsIgnoreCase("hi")) {
            enName = "hiName";
        } else if (getPreferencesString(mContext, selectedLanguage).equalsIgnoreCase("gu")) {
            enName = "guName";
        } else if (getPreferencesString(mContext, selectedLanguage).equalsIgnoreCase("bn")) {
            enName = "bnName";
        } else if (getPreferencesString(mContext, selectedLanguage).equalsIgnoreCase("mr")) {
            enName = "mrName";
        } else if (getPreferencesString(mContext, selectedLanguage).equalsIgnoreCase("kn")) {
            enName = "knName";
        } else if (getPreferencesString(mContext, selectedLanguage).equalsIgnoreCase("pa")) {
            enName = "paName";
        } else if (getPreferencesString(mContext, selectedLanguage).equalsIgnoreCase("te")) {
            enName = "teName";
        } else if (getPreferencesString(mContext, selectedLanguage).equalsIgnoreCase("ta")) {
            enName = "taName";
        } else {
            enName = "enName";
        }
        return enName;
    }

    //set fragment
    public static void setFragment(Fragment instance, boolean isClear, FragmentActivity activity, int containerTag, ProgressDialog dialog) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // With isClear, a null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, and
        // the new fragment replaces the container without a back-stack entry of its own. Otherwise
        // the replace is added to the back stack, so Back restores the previous fragment.
        if (isClear) {
            // popBackStack is asynchronous: it is queued with pending transactions instead of
            // running immediately.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction.replace(containerTag, instance);
        } else {
            fragmentTransaction.replace(containerTag, instance);
            fragmentTransaction.addToBackStack(null);
        }
        // commit is also asynchronous and, per the support library, throws IllegalStateException
        // after the activity has saved its state. The dialog is dismissed once the transaction is
        // scheduled, not once the fragment is visible.
        fragmentTransaction.commit();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Compresses at JPEG quality 100, so any transparency in the bitmap is lost. Unlike
     * convertImageUrlToBase64 it leaves byteArrayImage untouched, and Base64.DEFAULT inserts line
     * breaks in the result.
     */
    public static String encodeToBase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        return imageEncoded;
    }

    /**
     * divideMessage splits long text into SMS-sized parts, which are sent as one multipart
     * message. No sent or delivery intents are passed, so the caller learns nothing of the
     * outcome. A missing SEND_SMS permission shows up only as a logged exception.
     */
    public static void sendSms(String phoneNo, String msg) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> parts = smsManager.divideMessage(msg);
            smsManager.sendMultipartTextMessage(phoneNo, null, parts, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("SendSMS", "Error sending SMS. Exception: " + ex.toString());
        }
    }


    /**
     * Changes both the process-wide default Locale, which the date helpers use, and the
     * configuration of this context's Resources. Strings already loaded and views already inflated
     * keep their old text until they are loaded again.
     */
    public static void updateLanguage(Context mContext, String languageToLoad) {
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Resources res = mContext.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = new Configuration(res.getConfiguration());
        conf.locale = locale;
        res.updateConfiguration(conf, dm);

    }

    /**
     * Keys are matched exactly and case-sensitively, so anything other than "AM" or "PM" returns
     * "". A null key throws, because a switch on a String calls hashCode.
     */
    public static String getPostfix(Context mContext, String key) {
        String postfix = "";
        switch (key) {
            case "AM":
                postfix = mContext.getString(R.string.am);
                break;
            case "PM":
                postfix = mContext.getString(R.string.pm);
                break;

        }
        return postfix;
    }

    /**
     * Translates an English day name, matched exactly and case-sensitively, to its string resource
     * in the current language. Lowercase or already translated names return "", and null throws.
     */
    public static String getDay(Context mContext, String key) {
        String daysOfTheWeek = "";
        switch (key) {
            case "Sunday":
                daysOfTheWeek = mContext.getString(R.string.sunday);
                break;
            case "Monday":
                daysOfTheWeek = mContext.getString(R.string.monday);
                break;
            case "Tuesday":
                daysOfTheWeek = mContext.getString(R.string.tuesday);
                break;
            case "Wednesday":
                daysOfTheWeek = mContext.getString(R.string.wednesday);
                break;
            case "Thursday":
                daysOfTheWeek = mContext.getString(R.string.Thursday);
                break;
            case "Friday":
                daysOfTheWeek = mContext.getString(R.string.friday);
                break;
            case "Saturday":
                daysOfTheWeek = mContext.getString(R.string.saturday);
                break;

        }
        return daysOfTheWeek;
    }

    /**
     * Returns nothing: it applies the saved language through updateLanguage, using "en" when the
     * preference is empty or is not one of the eight supported codes. Only resources loaded after
     * this call pick up the new language.
     */
    public static void getLanguage(Context mContext) {
        //apply the saved app language
        if (CommonUtils.getPreferencesString(mContext, CommonUtils.selectedLanguage).equalsIgnoreCase("hi")) {
            CommonUtils.updateLanguage(mContext, "hi");
        } else if (CommonUtils.getPreferencesString(mContext, CommonUtils.selectedLanguage).equalsIgnoreCase("gu")) {
            CommonUtils.updateLanguage(mContext, "gu");
        } else if (CommonUtils.getPreferencesString(mContext, CommonUtils.selectedLanguage).equalsIgnoreCase("bn")) {
            CommonUtils.updateLanguage(mContext, "bn");
        } else if (CommonUtils.getPreferencesString(mContext, CommonUtils.selectedLanguage).equalsIgnoreCase("mr")) {
            CommonUtils.updateLanguage(mContext, "mr");
        } else if (CommonUtils.getPreferencesString(mContext, CommonUtils.selectedLanguage).equalsIgnoreCase("kn")) {
            CommonUtils.updateLanguage(mContext, "kn");
        } else if (CommonUtils.getPreferencesString(mContext, CommonUtils.selectedLanguage).equalsIgnoreCase("pa")) {
            CommonUtils.updateLanguage(mContext, "pa");
        } else if (CommonUtils.getPreferencesString(mContext, CommonUtils.selectedLanguage).equalsIgnoreCase("te")) {
            CommonUtils.updateLanguage(mContext, "te");
        } else if (CommonUtils.getPreferencesString(mContext, CommonUtils.selectedLanguage).equalsIgnoreCase("ta")) {
            CommonUtils.updateLanguage(mContext, "ta");
        } else {
            CommonUtils.updateLanguage(mContext, "en");
        }
    }

    /**
     * Unlike hideKeyboard, this uses the focused view's token. getCurrentFocus returns null when
     * nothing has focus, and the resulting NullPointerException is caught and only printed.
     */
    public static void hideKeyPad(Activity context) {
        try {
            ((InputMethodManager) context.
                    getSystemService(context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(context.
                                    getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows an action dialog for one recent-call entry and returns it already showing.
     * Each action starts its screen or deletion and then dismisses the dialog.
     */
    public static Dialog CustomDialog(Context mContext, Contact item, boolean isShowAddContact) {
        final Dialog dialog = new Dialog(mContext);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowAttributes = dialog.getWindow().getAttributes();
        // A dimAmount of 1 fully darkens the content behind the dialog. The changed attributes
        // take effect only once they are written back through setAttributes below.
        windowAttributes.dimAmount = 1f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // requestWindowFeature must run before setContentView, because requesting a feature after
        // content is added throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setAttributes(windowAttributes);
        View view = View.inflate(mContext, R.layout.recent_dialog, null);
        TextView tvAddToContact = (TextView) view.findViewById(R.id.tvAddToContact);
        TextView tvSendMessage = (TextView) view.findViewById(R.id.tvSendMessage);
        TextView tvCallDetail = (TextView) view.findViewById(R.id.tvCallDetail);
        TextView tvDelete = (TextView) view.findViewById(R.id.tvDelete);

        RelativeLayout rlAddContact = (RelativeLayout) view.findViewById(R.id.rlAddContact);
        View viewContact = view.findViewById(R.id.viewContact);

        // When isShowAddContact is true, the add-to-contact row and its view are hidden together,
        // leaving the other three actions.
        if (isShowAddContact) {
            rlAddContact.setVisibility(View.GONE);
            viewContact.setVisibility(View.GONE);
        }

        tvAddToContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, AddContactActivity.class)
                        .putExtra("details", item));
                dialog.dismiss();
            }
        });

        tvSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches open a blank message: the text is empty and no recipient is
                // attached, even though the entry carries a phone number.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(mContext);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                    if (defaultSmsPackageName != null) {// Can be null in case that there is no default, then the user would be able to choose
                        // any app that support this intent.
                        sendIntent.setPackage(defaultSmsPackageName);
                    }
                    mContext.startActivity(sendIntent);
                } else {// For earlier versions, open the SMS app through an sms: URI.
                    Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    smsIntent.setData(Uri.parse("sms:"));
                    smsIntent.putExtra("sms_body", "");
                    mContext.startActivity(smsIntent);
                }

                dialog.dismiss();
            }
        });

        tvCallDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras use the keys "detail", "email" and "phoneNumber". The cast sends the
                // email list through the Serializable overload, so the list object must actually
                // be serializable at runtime.
                mContext.startActivity(new Intent(mContext, CallDetailActivity.class)
                        .putExtra("detail", item)
                        .putExtra("email", (Serializable) item.getEmails())
                        .putExtra("phoneNumber", item.getPhoneNumber())
                );
                dialog.dismiss();
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes every call-log row for this number, then returns to the home screen,
                // where CLEAR_TOP removes activities above an existing HomeActivity. Without the
                // permission nothing is deleted, but the navigation still happens.
                CommonUtils.DeleteCallLogByNumber(mContext, item.getPhoneNumber());
                mContext.startActivity(new Intent(mContext, HomeActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * Without WRITE_CALL_LOG the method does nothing and reports nothing. The selection compares
     * the number string exactly, so "+919876543210" and "09876543210" match different rows. A
     * toast appears only when exactly one row was deleted, and two or more matches are removed
     * silently.
     */
    public static void DeleteCallLogByNumber(Context mContext, String phoneNumber) {
        String number = "number = ?";
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
        } else {
            int deletedRowCount = mContext.getContentResolver().delete(CallLog.Calls.CONTENT_URI, number, new String[]{phoneNumber});
            if (deletedRowCount == 1) {
                showToastMsg(mContext, mContext.getString(R.string.successfully_deleted));
            }
        }
    }

    /**
     * Builds the settings popup anchored at the top right, with no dimming; touching outside
     * closes it. Each entry starts its screen and then dismisses the dialog.
     */
    public static Dialog customSettingDialog(Context context, Activity mActivity) {
        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams windowAttributes = dialog.getWindow().getAttributes();
        windowAttributes.dimAmount = 0f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setAttributes(windowAttributes);
        View view = View.inflate(context, R.layout.setting_dialog, null);
        TextView tvAboutUs = (TextView) view.findViewById(R.id.tvAboutUs);
        TextView tvShareApp = (TextView) view.findViewById(R.id.tvShareApp);
        TextView tvHelp = (TextView) view.findViewById(R.id.tvHelp);
        TextView tvPrivacyPolicy = (TextView) view.findViewById(R.id.tvPrivacyPolicy);
        TextView tvSync = (TextView) view.findViewById(R.id.tvSync);
        tvAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CommonActivity receives the page to load under "url" and its heading under
                // "title". The help and privacy entries pass the same pair of keys.
                context.startActivity(
                        new Intent(context, CommonActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putExtra("url", "https://www.vendor.example/regional-language-translation-services-india/")
                                .putExtra("title", context.getString(R.string.about_us))
                );
                dialog.dismiss();
            }
        });
        tvShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failure to start the chooser is swallowed, and the "Share App" toast shows
                // whether or not the chooser opened.
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Parichit Suchi");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "\n" + "Let me recommend you this application" + "\n\n" + "https://www.vendor.example/app");
                    context.startActivity(Intent.createChooser(sharingIntent, "choose one"));
                } catch (Exception ignore) {
                }
                Toast.makeText(context, "Share App", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(
                        new Intent(context, CommonActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putExtra("url", "https://www.vendor.example/contact-us/")
                                .putExtra("title", context.getString(R.string.help))
                );
                dialog.dismiss();
            }
        });
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(
                        new Intent(context, CommonActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putExtra("url", "https://www.vendor.example/privacy-policy/")
                                .putExtra("title", context.getString(R.string.privacy_policy))
                );
                dialog.dismiss();
            }
        });
        tvSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, SyncContactActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * strType is compared with localized labels from string resources, so it must be in the
     * current UI language. OTHER and anything unmatched give TYPE_OTHER. Null throws.
     */
    public static int phoneType(Context mContext, String strType) {
        // Each comparison loads its label resource again. If two labels are equal in some
        // language, the first one listed wins.
        if (strType.equalsIgnoreCase(mContext.getString(R.string.CUSTOM))) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM;
        } else if (strType.equalsIgnoreCase(mContext.getString(R.string.HOME))) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
        } else if (strType.equalsIgnoreCase(mContext.getString(R.string.MOBILE))) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
        } else if (strType.equalsIgnoreCase(mContext.getString(R.string.WORK))) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
        } else if (strType.equalsIgnoreCase(mContext.getString(R.string.OTHER))) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
        } else {
            return ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
        }
    }

    /**
     * Unlike phoneType, it compares against fixed English words, the ones phoneTypeText produces,
     * so the result does not depend on the UI language. A null strType throws.
     */
    public static int phoneTypeProfile(Context mContext, String strType) {
        if (strType.equalsIgnoreCase("CUSTOM")) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM;
        } else if (strType.equalsIgnoreCase("HOME")) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
        } else if (strType.equalsIgnoreCase("MOBILE")) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
        } else if (strType.equalsIgnoreCase("WORK")) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
        } else if (strType.equalsIgnoreCase("OTHER")) {
            return 4;
        } else {
            return 4;
        }
    }

    /**
     * Turns a label in the current UI language into a fixed English word, so a stored value stays
     * comparable after the language changes. With a Hindi UI, the Hindi mobile label gives
     * "MOBILE", and unmatched labels give "OTHER".
     */
    public static String phoneTypeText(Context mContext, String strType) {
        if (strType.equalsIgnoreCase(mContext.getString(R.string.CUSTOM))) {
            return "CUSTOM";
        } else if (strType.equalsIgnoreCase(mContext.getString(R.string.HOME))) {
            return "HOME";
        } else if (strType.equalsIgnoreCase(mContext.getString(R.string.MOBILE))) {
            return "MOBILE";
        } else if (strType.equalsIgnoreCase(mContext.getString(R.string.WORK))) {
            return "WORK";
        } else if (strType.equalsIgnoreCase(mContext.getString(R.string.OTHER))) {
            return "OTHER";
        } else {
            return "OTHER";
        }
    }

    /**
     * Asks for confirmation before removing a contact. The system contact is deleted first, and
     * the local database row only when that batch succeeds, so a provider failure leaves the local
     * row in place.
     */
    public static Dialog deleteDialog(Context context, Activity mActivity, Contact contact) {
        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowAttributes = dialog.getWindow().getAttributes();
        windowAttributes.dimAmount = 0f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setAttributes(windowAttributes);
        View view = View.inflate(context, R.layout.delete_dialog, null);
        TextView tvMsg = (TextView) view.findViewById(R.id.tvMsg);
        TextView tvYes = (TextView) view.findViewById(R.id.tvYes);
        TextView tvNo = (TextView) view.findViewById(R.id.tvNo);

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delete contact
                if (deleteContactList(context, contact.getDisplayName())) {
                    // delete from database
                    ContactDataBaseHandler contactDB = new ContactDataBaseHandler(context);
                    // The local row is removed by the contact's id, while the provider delete
                    // matched by display name, so every system contact sharing that name is
                    // removed as well.
                    contactDB.deleteContact(String.valueOf(contact.getId()));

                    CommonUtils.showToastMsg(context, context.getString(R.string.successfully_deleted));
                    context.startActivity(new Intent(context, HomeActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("to", "contact"));
                    // Finishing mActivity after starting HomeActivity closes the screen that
                    // showed the deleted contact; "to" = "contact" is passed to the home screen.
                    mActivity.finish();
                }
                dialog.dismiss();
            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * Same pattern as validateFirstName: ASCII letters and spaces only, with empty input accepted
     * and null throwing.
     */
    public static boolean isNameValid(String InputName) {
        return InputName.matches("^[a-zA-Z ]*$");
    }

    /**
     * A name as it joins the ", "-separated batch sent for transliteration: a comma inside it goes
     * as a space, so it splits no entry of the reply. A null name goes as "null".
     */
    public static String batchName(String name) {
        return String.valueOf(name).replace(",", " ");
    }

    /**
     * Creates a new raw contact and adds name, phone and email data rows to it in one batch.
     * Nothing is written until applyBatch, so an exception while the list is being built writes
     * nothing.
     */
    public static boolean addContactList(Context mContext, int i, String fName, List<Phone> phones, String lName, String email) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // every data row refers back to the raw contact inserted first
        int rawContactInsertIndex = 0;
        // A null account type and name create a local contact not tied to any sync account. This
        // insert must stay at index 0, because every back reference below points at that result.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        // for first name
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
                        rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        fName)
                .build());

        // Adds one data row per Phone entry. Its localized type label becomes a type constant
        // through phoneType, which throws on a null label while the list is still being built.
        for (int j = 0; j < phones.size(); j++) {
            ops.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                            rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                            phones.get(j).getPhone())
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                            CommonUtils.phoneType(mContext, phones.get(j).getType()))
                    .build());
        }

        // The email row is inserted even when email is empty or null, always with TYPE_MOBILE.
        // update depends on that type to find this row again.
        ops.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
                        rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS,
                        email)
                .withValue(ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_MOBILE)
                .build());


        // On failure the exception message is shown as a toast and false is returned; true means
        // the whole batch was applied.
        try {
            mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            showToastMsg(mContext, e.getMessage());
            return false;
        }
    }

    /**
     * Deletes raw contacts selected by display name, so several contacts sharing the name are all
     * removed. A name that matches nothing still returns true; false means only that applyBatch
     * threw.
     */
    public static boolean deleteContactList(Context mContext, String contactName) {
        ContentResolver cr = mContext.getContentResolver();
        String where = ContactsContract.Contacts.DISPLAY_NAME + " = ? ";
        String[] params = new String[]{contactName};
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(where, params)
                .build());
        try {
            cr.applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes STARRED as 1 or 0 on the aggregate contact row whose _ID equals contactId. The update
     * count is ignored, so an unknown id silently changes nothing.
     */
    public static void setFavorites(Context mContext, String contactId, boolean star) {
        ContentValues values = new ContentValues();
        if (star) {
            values.put(ContactsContract.Contacts.STARRED, 1);
        } else {
            values.put(ContactsContract.Contacts.STARRED, 0);
        }
        mContext.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + "= ?", new String[]{contactId});
    }

    /**
     * PhoneLookup matches numbers with the provider's phone-number comparison rather than plain
     * string equality, and only the first result is used. The result is 0 when there is no match
     * or the cursor is null, so callers must treat 0 as not found.
     */
    public static long findContactId(Context mContext, String phoneNumber) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID};

        Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
        long contactid = 0;
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                    contactid = Long.valueOf(id);
                    Log.d("", "Contact id::" + contactid);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactid;
    }

    /**
     * Rewrites an existing contact identified by its aggregate contact id. The name and the
     * mobile-typed email are updated in place, and the phone rows are replaced. Email rows of any
     * other type are not matched, and an update never inserts, so a contact without such a row
     * keeps its email unchanged.
     */
    public static boolean update(Context context, String id, String firstName, List<Phone> phones, String lastName, String mail) {
        ArrayList<ContentProviderOperation> op = new ArrayList<ContentProviderOperation>();

        op.add(
                ContentProviderOperation
                        .newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(
                                ContactsContract.Data.CONTACT_ID + "=?"
                                        + " AND "
                                        + ContactsContract.Data.MIMETYPE
                                        + "=?",
                                new String[]{
                                        id,
                                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                                })
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                firstName)
                        .build());

        op.add(
                ContentProviderOperation
                        .newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(
                                ContactsContract.Data.CONTACT_ID + "=?"
                                        + " AND "
                                        + ContactsContract.Data.MIMETYPE
                                        + "=?"
                                        + " AND "
                                        + ContactsContract.CommonDataKinds.Email.TYPE
                                        + "=?",
                                new String[]{
                                        String.valueOf(id),
                                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                                        String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_MOBILE)
                                })
                        .withValue(
                                ContactsContract.CommonDataKinds.Email.DATA,
                                mail)
                        .build());

        // The edited numbers replace the contact's phone rows: the old rows go, and each number is
        // added, typed as in addContactList, to the raw contact that holds the name row.
        long rawContactId = 0;
        // The raw contact id is looked up now, outside the batch, from the first name row found.
        // If no name row exists, rawContactId stays 0.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.RAW_CONTACT_ID},
                ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
                new String[]{id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rawContactId = cursor.getLong(0);
            }
            cursor.close();
        }
        // The delete is queued before the inserts so that it runs first and removes only the old
        // rows; in the other order it would also delete the numbers just added. It matches every
        // phone row of the aggregate contact across all its raw contacts, while the new rows all
        // go to the single raw contact found above.
        op.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
                        new String[]{id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE})
                .build());
        for (int j = 0; j < phones.size(); j++) {
            op.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phones.get(j).getPhone())
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, CommonUtils.phoneType(context, phones.get(j).getType()))
                    .build());
        }

        // Returns false only when applyBatch throws. Updates that matched no row still count as
        // success.
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY,
                    op);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
