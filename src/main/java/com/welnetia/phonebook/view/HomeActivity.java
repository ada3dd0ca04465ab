/*
 * Hosts the main tabbed screen. It builds a HomePresenter with itself, then simulates a tap on the
 * Contact tab so the starting tab goes through the same listener path as a real tap. Every tap on
 * the tabs and on the back, settings and dialer icons goes to presenter.onClick, and the presenter
 * answers through the HomeContract.View methods. setViewData picks the fragment for flContainer
 * and recolours the tabs according to a message string, and fragment swaps pass through
 * CommonUtils.setFragment together with the shared loading dialog.
 */
package com.welnetia.phonebook.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.contract.HomeContract;
import com.welnetia.phonebook.helper.CommonUtils;
import com.welnetia.phonebook.presenter.HomePresenter;

import java.util.List;

public class HomeActivity extends AppCompatActivity implements HomeContract.View{

    private TextView tvContact, tvRecent;
    private ImageView ivBack, ivSetting, dialer;
    private Context context;
    private HomeContract.Presenter presenter;
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = HomeActivity.this;
        CommonUtils.getLanguage(context);
        setContentView(R.layout.activity_home);
        presenter = new HomePresenter(this);
        // tvContact is bound only in initView, so initView must have run by this line, and this
        // class never calls it directly. The dialog below is still null while this click is
        // dispatched, which is why setViewData checks it before showing it.
        tvContact.performClick();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        tvContact = findViewById(R.id.tvContact);
        tvRecent = findViewById(R.id.tvRecent);
        ivBack = findViewById(R.id.ivBack);
        ivSetting = findViewById(R.id.ivSetting);
        dialer = findViewById(R.id.dialer);

        tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onClick(view);
            }
        });

        tvRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onClick(view);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onClick(view);
            }
        });

        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onClick(view);
            }
        });

        dialer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onClick(view);
            }
        });
    }

    @Override
    public void setViewData(List<Object> list, String msg) {

        // Unknown message strings change nothing. "Recent" and "Contact" show the loading dialog
        // before swapping fragments and highlight their own tab. "Favorite" only turns both tabs
        // black and leaves the current fragment in place.
        switch (msg)
        {
            case "Recent":

                if (progressDialog != null) {
                    progressDialog.show();
                }

                setFragment(new RecentFragment());
                tvRecent.setTextColor(getResources().getColor(R.color.colorLanguageSelected));
                tvContact.setTextColor(getResources().getColor(R.color.colorBlack));
                break;

            case "Contact":

                if (progressDialog != null) {
                    progressDialog.show();
                }

                setFragment(new ContactFragment());
                tvRecent.setTextColor(getResources().getColor(R.color.colorBlack));
                tvContact.setTextColor(getResources().getColor(R.color.colorLanguageSelected));
                break;

            case "Favorite":
                tvRecent.setTextColor(getResources().getColor(R.color.colorBlack));
                tvContact.setTextColor(getResources().getColor(R.color.colorBlack));
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }





    @Override
    public void openSettingDialog() {
        CommonUtils.customSettingDialog(context, HomeActivity.this);
    }

    @Override
    public void openDialer() {
        startActivity(new Intent(context, DialerActivity.class));
    }

    @Override
    public void backPress() {
        finish();
    }

    @Override
    public void setFragment(Fragment fragment) {
        // The loading dialog shown in setViewData is handed over with the fragment. It is null if
        // this runs during the first click in onCreate.
        CommonUtils.setFragment(fragment,true, this, R.id.flContainer, progressDialog);
    }
}
