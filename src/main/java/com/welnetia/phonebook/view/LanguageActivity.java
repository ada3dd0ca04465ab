/*
 * Lets the user pick the app's language from a three-column grid and then reopens the home screen.
 * LanguagePresenter receives every click, and the presenter calls back into languageSelect,
 * openSettingDialog or backPress. The view fills the grid through setViewData. languageSelect
 * turns the chosen name into a language code, applies it and saves it under the "language"
 * preference. setData later reads that preference to decide which language column each translated
 * name is written to. A "newUser" extra hides the back and settings icons, leaving the select
 * action.
 */
package com.welnetia.phonebook.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.adapter.LanguageAdapter;
import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.contract.LanguageContract;
import com.welnetia.phonebook.helper.CheckPermission;
import com.welnetia.phonebook.helper.CommonUtils;
import com.welnetia.phonebook.helper.ContactDataBaseHandler;
import com.welnetia.phonebook.model.LanguageModel;
import com.welnetia.phonebook.presenter.LanguagePresenter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * -----------------------------------------------------------
 * <p>
 * LanguageActivity
 * <p>
 * <p>
 * This Activity is use for select Languages.
 * <p>
 * -----------------------------------------------------------
 */

public class LanguageActivity extends AppCompatActivity implements LanguageContract.View {

    private Context context;
    private RecyclerView rvLanguage;
    private TextView tvSelect;
    private LanguageAdapter adapter;
    private LanguageContract.Presenter presenter;
    private List<LanguageModel> list;
    private ImageView ivBack;
    private ImageView ivSetting;
    private TextView tvTitle;
    /**
     * Set only from the "newUser" extra, and stays false when that extra is missing.
     */
    private boolean newUser;
    private ContactDataBaseHandler db;
    private List<String> names;
    /**
     * Created in languageSelect. setData dismisses this same dialog, so languageSelect has to run
     * before setData.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        context = this;
        // Runs before setContentView, so whatever configuration it sets is already in place when
        // the layout and its strings are inflated.
        CommonUtils.getLanguage(context);
        setContentView(R.layout.activity_language);
        // ivBack and ivSetting, used by the newUser check below, are assigned only in initView, so
        // initView must have run by then. Of the steps above, only constructing the presenter can
        // lead there.
        presenter = new LanguagePresenter(this);

        db = new ContactDataBaseHandler(context);

        // hasExtra is checked first, so the false default of getBooleanExtra is never what
        // decides; a missing extra simply leaves newUser false.
        if (getIntent() != null && getIntent().hasExtra("newUser")) {
            newUser = getIntent().getBooleanExtra("newUser", false);
        }

        if (newUser) {
            ivSetting.setVisibility(View.GONE);
            ivBack.setVisibility(View.GONE);
        }
    }

    /**
     * This Method is use for initialize view of this activity.
     */
    @Override
    public void initView() {

        rvLanguage = findViewById(R.id.rvLanguage);
        tvSelect = findViewById(R.id.tvSelect);
        tvTitle = findViewById(R.id.tvTitle);
        ivBack = findViewById(R.id.ivBack);
        ivSetting = findViewById(R.id.ivSetting);

        list = new ArrayList<>();
        // Three languages per row.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        // The adapter starts on an empty list, and setViewData later hands it the real languages.
        adapter = new LanguageAdapter(context, list);

        rvLanguage.setLayoutManager(manager);
        rvLanguage.setAdapter(adapter);

        tvTitle.setText(getString(R.string.language_list));

        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selecting a language needs contacts access. Without it the tap only asks for the
                // permission, with 1001 as the request code for the answer, and nothing is
                // selected.
                if (CheckPermission.checkContactsPermission(context)) {
                    presenter.onClick(v);
                } else {
                    CheckPermission.requestContactsPermission(LanguageActivity.this, 1001);
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back, settings and select all go through the same presenter onClick, and the
                // clicked view is the only thing passed to tell them apart.
                presenter.onClick(v);
            }
        });

        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClick(v);
            }
        });
    }

    /**
     * This method is use for set data on view.
     *
     * @param list is an array list of language model.
     */
    @Override
    public void setViewData(List<LanguageModel> list) {
        // The field now points at the caller's list rather than the empty one given to the adapter
        // at setup, and loadData refreshes the grid with it.
        this.list = list;
        adapter.loadData(this.list);
    }

    /**
     * This method is use for open setting dialog.
     */
    @Override
    public void openSettingDialog() {

        CommonUtils.customSettingDialog(context, this);
    }

    /**
     * This method is use for back to previous screen.
     */
    @Override
    public void backPress() {
        // Only finishes, which returns to whatever screen started this one.
        finish();
    }

    /**
     * This method is use for select language.
     */
    @Override
    public void languageSelect() {

        // The dialog is shown and dismissed within this same call on the UI thread.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        progressDialog.setCancelable(false);

        // The selected display name is matched without regard to case, so "HINDI" or "hindi" both
        // give "hi". Any name not in this chain, English included, falls through to "en". Each
        // code is applied with updateLanguage and stored under "language", the key that setData
        // reads back.
        if (adapter.getSelectedLanguage().equalsIgnoreCase("Hindi")) {
            CommonUtils.updateLanguage(context, "hi");
            CommonUtils.savePreferencesString(context, "language", "hi");
        } else if (adapter.getSelectedLanguage().equalsIgnoreCase("Gujrati")) {
            CommonUtils.updateLanguage(context, "gu");
            CommonUtils.savePreferencesString(context, "language", "gu");
        } else if (adapter.getSelectedLanguage().equalsIgnoreCase("Bangla")) {
            CommonUtils.updateLanguage(context, "bn");
            CommonUtils.savePreferencesString(context, "language", "bn");
        } else if (adapter.getSelectedLanguage().equalsIgnoreCase("Marathi")) {
            CommonUtils.updateLanguage(context, "mr");
            CommonUtils.savePreferencesString(context, "language", "mr");
        } else if (adapter.getSelectedLanguage().equalsIgnoreCase("Kannada")) {
            CommonUtils.updateLanguage(context, "kn");
            CommonUtils.savePreferencesString(context, "language", "kn");
        } else if (adapter.getSelectedLanguage().equalsIgnoreCase("Punjabi")) {
            CommonUtils.updateLanguage(context, "pa");
            CommonUtils.savePreferencesString(context, "language", "pa");
        } else if (adapter.getSelectedLanguage().equalsIgnoreCase("Telugu")) {
            CommonUtils.updateLanguage(context, "te");
            CommonUtils.savePreferencesString(context, "language", "te");
        } else if (adapter.getSelectedLanguage().equalsIgnoreCase("Tamil")) {
            CommonUtils.updateLanguage(context, "ta");
            CommonUtils.savePreferencesString(context, "language", "ta");
        } else {
            CommonUtils.updateLanguage(context, "en");
            CommonUtils.savePreferencesString(context, "language", "en");
        }

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // CLEAR_TOP drops any activities stacked above an existing HomeActivity. finish removes
        // this screen too, so back does not return to the language list. The "to" extra carries
        // "contact" to HomeActivity.
        Intent intent = new Intent(context, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("to", "contact");
        startActivity(intent);
        finish();
    }

    private int startPoint = 0;
    private int endpoint = 50;

    /**
     * This method logs the contact names of the selected language column
     * and shows a message when there are none or when offline.
     *
     * @param startPoint starting point of contact.
     * @param endPoint   end point of contact.
     */
    private void translateNames(final int startPoint, final int endPoint) {

        // When offline, it only shows a toast and reads nothing from the database.
        if (CommonUtils.isNetworkConnected(context)) {

            // The column follows the saved language. Both the contact list and the plain array are
            // read from it.
            String column = CommonUtils.getLanguageColumnName(context);
            List<Contact> names = db.getAllName(column);

            // The list is serialized with Gson only for logging.
            Log.e("Names List", new Gson().toJson(names));

            String[] array = db.getAllNameArray(column);
            // An empty array shows the please-wait message, and a non-empty one does nothing
            // further here.
            if (array.length <= 0) {
                CommonUtils.showToastMsg(context, getString(R.string.please_wait));
            }
        } else {
            CommonUtils.showToastMsg(context, getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Writes each translated name to the contact whose id sits at the same index, into the column
     * of the language saved under "language". translation and the ids from getAllContactId must
     * line up one to one: translation[2] goes to ids.get(2). A translation array longer than the
     * id list throws IndexOutOfBoundsException.
     */
    public void setData(String translation[]) {

        ContactDataBaseHandler contactDataBaseHandler = new ContactDataBaseHandler(context);
        List<String> ids = contactDataBaseHandler.getAllContactId();

        for (int i = 0; i < translation.length; i++) {
            // The preference is read again on every pass. Each branch passes the stored code on
            // unchanged, and only a code outside the nine listed is replaced by "en".
            if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("hi")) {
                contactDataBaseHandler.updateDisplayNameLanguage(translation[i], ids.get(i), "hi");
            } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("gu")) {
                contactDataBaseHandler.updateDisplayNameLanguage(translation[i], ids.get(i), "gu");
            } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("bn")) {
                contactDataBaseHandler.updateDisplayNameLanguage(translation[i], ids.get(i), "bn");
            } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("mr")) {
                contactDataBaseHandler.updateDisplayNameLanguage(translation[i], ids.get(i), "mr");
            } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("kn")) {
                contactDataBaseHandler.updateDisplayNameLanguage(translation[i], ids.get(i), "kn");
            } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("pa")) {
                contactDataBaseHandler.updateDisplayNameLanguage(translation[i], ids.get(i), "pa");
            } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("te")) {
                contactDataBaseHandler.updateDisplayNameLanguage(translation[i], ids.get(i), "te");
            } else if (CommonUtils.getPreferencesString(context, "language").equalsIgnoreCase("ta")) {
                contactDataBaseHandler.updateDisplayNameLanguage(translation[i], ids.get(i), "ta");
            } else {
                contactDataBaseHandler.updateDisplayNameLanguage(translation[i], ids.get(i), "en");
            }
        }

        // progressDialog is the one created in languageSelect, and it is null if that never ran.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Same hand-off to HomeActivity as at the end of languageSelect.
        Intent intent = new Intent(context, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("to", "contact");
        startActivity(intent);
        finish();

    }
}
