/*
 * Shows a contact-sync screen with a back button, a settings button and a select control. The
 * select control starts ContactIntentService and closes the screen, so the service keeps running
 * after this activity finishes.
 */
package com.welnetia.phonebook.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.helper.CommonUtils;
import com.welnetia.phonebook.helper.ContactIntentService;

public class SyncContactActivity extends AppCompatActivity {


    private Context context;
    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivSetting;
    private TextView textView;
    private TextView tvSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Runs before setContentView, so this screen's layout is inflated in the chosen language.
        CommonUtils.getLanguage(context);
        setContentView(R.layout.activity_sync_contact);
        initView();
    }

    /**
     * Binds the header views and wires their clicks; the title is set here rather than in the
     * layout, so it follows the language applied in onCreate.
     */
    private void initView() {

        ivBack = findViewById(R.id.ivBack);
        ivSetting = findViewById(R.id.ivSetting);
        textView = findViewById(R.id.textView);
        tvSelect = findViewById(R.id.tvSelect);
        tvTitle = findViewById(R.id.tvTitle);

        tvTitle.setText(R.string.sync_contact);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both the context and the activity, so the settings dialog is tied to this
                // screen.
                CommonUtils.customSettingDialog(context, SyncContactActivity.this);
            }
        });

        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is started before finish, so the sync is not tied to this activity's
                // lifetime and the user returns to the previous screen at once.
                startService(new Intent(context, ContactIntentService.class));
                finish();
            }
        });


    }
}
