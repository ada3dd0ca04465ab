/*
 * Shows one contact's details, passed in through intent extras, and acts on them: back, settings,
 * edit, message and toggling the favorite star. onCreate reads the contact, phone numbers and
 * emails from the intent. initView then binds the views, fills the number list, shows name, email,
 * photo and star, and wires every click to ProfilePresenter. The presenter calls back into
 * backPress, openSettingDialog, edit, sendMessage or addToFavorite. The favorite state is kept in
 * the star image itself, which addToFavorite reads to decide whether to add or remove.
 */
package com.welnetia.phonebook.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welnetia.phonebook.R;
import com.welnetia.phonebook.adapter.ProfileNumberAdapter;
import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.contacts.Email;
import com.welnetia.phonebook.contacts.Phone;
import com.welnetia.phonebook.contract.ProfileContract;
import com.welnetia.phonebook.helper.CommonUtils;
import com.welnetia.phonebook.helper.ContactDataBaseHandler;
import com.welnetia.phonebook.model.ContactModel;
import com.welnetia.phonebook.presenter.ProfilePresenter;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends AppCompatActivity implements ProfileContract.View {

    private Context context;
    /**
     * Filled from the "email" extra when present. The email shown on screen comes from the contact
     * instead.
     */
    private List<Email> emails = new ArrayList<>();
    private List<Phone> phoneNumbers = new ArrayList<>();
    private ImageView ivProfile, ivBack, ivSetting, ivFavorite, ivMessage;
    private TextView tvName, tvEditContact, tvTitle, tvEmail;
    private ProfileContract.Presenter presenter;
    private ProfileNumberAdapter adapter;
    private RecyclerView rvMobile;
    private LinearLayout llEmail;
    /**
     * Stays 0 when no "details" extra is given. The star then goes to the phone's contact "0".
     */
    private long id = 0;
    private Contact contact;
    /**
     * Copies of the passed phone numbers, which the number list displays.
     */
    private List<Phone> list1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        CommonUtils.getLanguage(context);
        setContentView(R.layout.activity_profile);
        // Created before the extras are read, so the number list is empty rather than null when no
        // "phoneNumber" extra is given.
        list1 = new ArrayList<>();

        // The contact's id is used later to star it in the phone's contacts.
        if (getIntent() != null && getIntent().hasExtra("details")) {
            contact = getIntent().getParcelableExtra("details");
            id = contact.getId();
        }
        if (getIntent() != null && getIntent().hasExtra("phoneNumber")) {
            ArrayList<Phone> arrayList = getIntent().getParcelableArrayListExtra("phoneNumber");
            if (arrayList != null) {
                phoneNumbers = getIntent().getParcelableArrayListExtra("phoneNumber");


                // Each entry is rebuilt with only its number and type. The type is copied only
                // when non-null, so otherwise the new Phone keeps its own default.
                for (int j = 0; j < phoneNumbers.size(); j++) {
                    Phone number = new Phone();
                    number.setPhone(phoneNumbers.get(j).getPhone());
                    if (phoneNumbers.get(j).getType() != null) {
                        number.setType(phoneNumbers.get(j).getType());
                    }
                    list1.add(number);
                }
            }
        }

        if (getIntent() != null && getIntent().hasExtra("email")) {
            ArrayList<Email> emailArrayList = getIntent().getParcelableArrayListExtra("email");
            if (emailArrayList != null) {
                emails = getIntent().getParcelableArrayListExtra("email");
            }
        }
        presenter = new ProfilePresenter(this);
    }

    /**
     * This Method is use for initialize view of this activity.
     */
    @Override
    public void initView() {

        ivBack = findViewById(R.id.ivBack);
        ivProfile = findViewById(R.id.ivProfile);
        ivSetting = findViewById(R.id.ivSetting);
        ivFavorite = findViewById(R.id.ivFavorite);
        ivMessage = findViewById(R.id.ivMessage);
        tvName = findViewById(R.id.tvName);
        tvEditContact = findViewById(R.id.tvEditContact);
        tvTitle = findViewById(R.id.tvTitle);
        tvEmail = findViewById(R.id.tvEmail);
        rvMobile = findViewById(R.id.rvMobile);
        llEmail = findViewById(R.id.llEmail);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        adapter = new ProfileNumberAdapter(context, list1, false);
        rvMobile.setLayoutManager(manager);
        rvMobile.setAdapter(adapter);

        // The email row keeps its layout visibility unless the contact has a non-empty email;
        // equalsIgnoreCase("") serves as the emptiness test.
        if (contact != null && contact.getEmail() != null && !contact.getEmail().equalsIgnoreCase("")) {
            llEmail.setVisibility(View.VISIBLE);
            tvEmail.setText(contact.getEmail());
        }

        tvTitle.setText(getString(R.string.view));
        // Prefers the text from CommonUtils.setDisplayName and falls back to the stored display
        // name only when that text is null or empty. The helper is called twice.
        tvName.setText(TextUtils.isEmpty(CommonUtils.setDisplayName(contact, context)) ? contact.getDisplayName() : CommonUtils.setDisplayName(contact, context));

        // From here on, contact is dereferenced without a null check, so the screen depends on the
        // "details" extra being present.
        if (contact.getPhotoUri() != null && !contact.getPhotoUri().isEmpty()) {

            // Placeholder and error both use the add-person icon, and the image is cropped to a
            // circle. Without a photo URI, ivProfile keeps the image the layout gives it.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.mipmap.profile_add_person);
            requestOptions.error(R.mipmap.profile_add_person);
            requestOptions.circleCrop();

            Glide.with(context).setDefaultRequestOptions(requestOptions).load(contact.getPhotoUri()).into(ivProfile);
        }

        // Only the text "1", in any case, counts as starred; null or anything else shows the empty
        // star. addToFavorite later reads this image back as the current state.
        if (contact.getStarred() != null && contact.getStarred().equalsIgnoreCase("1")) {
            ivFavorite.setImageResource(R.mipmap.star_selected);
        } else {
            ivFavorite.setImageResource(R.mipmap.star_unselected);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClick(v);
            }
        });

        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClick(v);
            }
        });

        tvEditContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClick(v);
            }
        });

        ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClick(v);
            }
        });

        ivMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onClick(v);
            }
        });
    }

    @Override
    public void setViewData(ContactModel contactModel) {

    }

    /**
     * This method is use for back to previous screen.
     */
    @Override
    public void backPress() {
        // Instead of just finishing, this reopens HomeActivity with CLEAR_TOP and "to" set to
        // "contact", then closes the profile.
        startActivity(new Intent(context, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("to", "contact"));
        finish();
    }

    /**
     * This method is use for open setting Dialog
     */
    @Override
    public void openSettingDialog() {
        CommonUtils.customSettingDialog(context, this);
    }

    /**
     * This method is use for add a contact to favorite.
     */
    @Override
    public void addToFavorite() {

        ContactDataBaseHandler db = new ContactDataBaseHandler(this);

        // The current state is read from the star image, and the comparison relies on drawables
        // from the same resource sharing one ConstantState. A match means the star is empty, so
        // the contact is added. Any other image, the filled star included, leads to removal.
        if (ivFavorite.getDrawable().getConstantState() == getResources().getDrawable(R.mipmap.star_unselected).getConstantState()) {

            ivFavorite.setImageResource(R.mipmap.star_selected);
            // Favorite state is written twice, to the phone's contacts by id and to the database
            // by display name. Two contacts sharing a name are updated together in the
            // database.
            CommonUtils.setFavorites(context, String.valueOf(id), true);
            db.updateFavorite(contact.getDisplayName(), "1");

        } else {

            ivFavorite.setImageResource(R.mipmap.star_unselected);
            CommonUtils.setFavorites(context, String.valueOf(id), false);
            db.updateFavorite(contact.getDisplayName(), "0");
        }
    }

    /**
     * This method is use for send a message.
     */
    @Override
    public void sendMessage() {

        // Telephony.Sms.getDefaultSmsPackage exists only from KitKat on, hence the version split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The text is empty and no recipient is set, so the user fills both in the messaging
            // app.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "");

            // When no default SMS app is known, the intent stays unaddressed and any app that
            // handles plain-text ACTION_SEND can take it.
            if (defaultSmsPackageName != null) {
                sendIntent.setPackage(defaultSmsPackageName);
            }

            startActivity(sendIntent);
        } else {

            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            // An "sms:" URI with no number opens a messaging app with an empty body.
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("sms_body", "");

            startActivity(smsIntent);
        }
    }

    /**
     * This method is use for edit details of contact.
     */
    @Override
    public void edit() {

        // Reuses AddContactActivity for editing: the contact goes in "details" and "type" is true,
        // whereas the add path in RecentFragment passes false.
        startActivity(new Intent(context, AddContactActivity.class).putExtra("details", contact).putExtra("type", true));
    }
}
