/*
 * Shows a web page with a title, both taken from the launching intent; back closes the activity
 * and the settings icon opens the settings dialog from CommonUtils.
 */
package com.welnetia.phonebook.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.helper.CommonUtils;

public class CommonActivity extends AppCompatActivity {

    private Context context;
    private ImageView ivBack, ivSetting;
    private TextView tvTitle;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        CommonUtils.getLanguage(context);
        setContentView(R.layout.activity_common);
        // Called after setContentView because it looks views up in that layout.
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivSetting = (ImageView) findViewById(R.id.ivSetting);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        webView = (WebView) findViewById(R.id.webView);

        // Only the "url" extra is checked; without it the page stays blank and the title keeps its
        // layout text, while a missing "title" alone leaves the header empty.
        if (getIntent() != null && getIntent().hasExtra("url")) {
            String url = getIntent().getStringExtra("url");
            String title = getIntent().getStringExtra("title");
            tvTitle.setText(title);
            webView.loadUrl(url);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this activity as well as the context field, which refer to the same
                // object here.
                CommonUtils.customSettingDialog(context,CommonActivity.this);
            }
        });
    }
}
