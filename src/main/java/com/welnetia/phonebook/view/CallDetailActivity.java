/*
 * Shows one call-log entry handed over in the launching intent and carries out the actions offered
 * on it. onCreate reads the contact, its emails and the raw phone number from the intent, takes
 * the id from the contact, and loads the blocked numbers from the local database before building
 * the presenter. initView fills the screen from those fields and sends every tap to the presenter.
 * The view methods below then dial, copy, edit, add, delete the log entry, and toggle block and
 * favourite, with the block label and the star drawable serving as the current state.
 */
package com.welnetia.phonebook.view;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnetia.phonebook.R;
import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.contacts.Email;
import com.welnetia.phonebook.contract.CallDetailContract;
import com.welnetia.phonebook.helper.CheckPermission;
import com.welnetia.phonebook.helper.CommonUtils;
import com.welnetia.phonebook.helper.ContactDataBaseHandler;
import com.welnetia.phonebook.presenter.CallDetailPresenter;

import java.util.ArrayList;
import java.util.List;

public class CallDetailActivity extends AppCompatActivity implements CallDetailContract.View {

    /**
     * Created last in onCreate, after contact, phoneNumber, id and blockNumbers are filled, so
     * whatever it calls back finds them set.
     */
    private CallDetailContract.Presenter presenter;
    private Context context;
    private ImageView ivBack, ivProfile, ivSetting, ivCall, ivFavorite;
    private TextView tvNumber, tvName, tvTitle,tvCallTime,tvCallType,tvDuration,tvBlock;
    private LinearLayout llCopyNumber, llEditNumber, llAddNewNumber, llDelete, llBlock;
    /**
     * Replaced by the intent's "email" extra, which is cast to ArrayList, so the sender must pass
     * that type.
     */
    private List<Email> emails = new ArrayList<>();
    /**
     * Blocked numbers read once in onCreate; initView checks the contact's number against them to
     * choose the block or unblock label.
     */
    private List<String> blockNumbers=new ArrayList<>();
    private Contact contact;
    /**
     * Raw number from the "phoneNumber" extra; delete removes call-log rows by this value rather
     * than by the shown text.
     */
    private String phoneNumber="";
    /**
     * Copied from contact in onCreate and used by addToFavorite to star or unstar the phone's
     * contact.
     */
    private long id=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        CommonUtils.getLanguage(context);
        setContentView(R.layout.activity_call_detail);
        // Asks only when contacts permission is missing; the request is asynchronous, so onCreate
        // carries on without waiting for the answer.
        if (!CheckPermission.checkContactsPermission(context)) {
            CheckPermission.requestContactsPermission(this, CheckPermission.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
        // Without a "detail" extra contact stays null, and initView reads it with no null check,
        // so callers must always send it.
        if (getIntent() != null && getIntent().hasExtra("detail")) {
            contact = getIntent().getParcelableExtra("detail");
            emails = (ArrayList<Email>) getIntent().getSerializableExtra("email");
            phoneNumber=getIntent().getStringExtra("phoneNumber");
            id=contact.getId();
        }
        // Read only here: later block or unblock taps change the database and the label, not this
        // list.
        blockNumbers=new ContactDataBaseHandler(context).getBlockNumber();
        presenter = new CallDetailPresenter(this);
    }

    @Override
    public void setViewData(String data) {

    }

    @Override
    public void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivProfile = (ImageView) findViewById(R.id.ivProfile);
        ivSetting = (ImageView) findViewById(R.id.ivSetting);
        ivCall = (ImageView) findViewById(R.id.ivCall);
        ivFavorite = (ImageView) findViewById(R.id.ivFavorite);
        tvName = (TextView) findViewById(R.id.tvName);
        tvNumber = (TextView) findViewById(R.id.tvNumber);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvCallType = (TextView) findViewById(R.id.tvCallType);
        tvCallTime = (TextView) findViewById(R.id.tvCallTime);
        tvDuration = (TextView) findViewById(R.id.tvDuration);
        tvBlock = (TextView) findViewById(R.id.tvBlock);
        llCopyNumber = (LinearLayout) findViewById(R.id.llCopyNumber);
        llEditNumber = (LinearLayout) findViewById(R.id.llEditNumber);
        llAddNewNumber = (LinearLayout) findViewById(R.id.llAddNewNumber);
        llDelete = (LinearLayout) findViewById(R.id.llDelete);
        llBlock = (LinearLayout) findViewById(R.id.llBlock);
        tvTitle.setText(R.string.call_detail);
        // TextUtils.isEmpty treats null and "" alike, so a missing name, number or call type shows
        // as an empty field.
        tvName.setText(TextUtils.isEmpty(contact.getDisplayName()) ? "" : contact.getDisplayName());
        tvNumber.setText(TextUtils.isEmpty(contact.getPhoneNumber()) ? "" : contact.getPhoneNumber());
        tvCallType.setText(TextUtils.isEmpty(contact.getCallType()) ? "" : contact.getCallType());
        // Matched ignoring case: OUTGOING and INCOMING get green with their own icon, and any
        // other value, missed calls among them, gets red and the missed icon.
        if (contact.getCallType().equalsIgnoreCase("OUTGOING")){
            tvCallTime.setTextColor(context.getResources().getColor(R.color.colorGreen));
            tvCallTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.outgoing_call,0,0,0);
        }else if (contact.getCallType().equalsIgnoreCase("INCOMING")){
            tvCallTime.setTextColor(context.getResources().getColor(R.color.colorGreen));
            tvCallTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.incomming_call,0,0,0);
        }else {
            tvCallTime.setTextColor(context.getResources().getColor(R.color.colorRed));
            tvCallTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.missed_call,0,0,0);
        }
        // With no date the time view keeps its layout text but still gets the color and icon set
        // above.
        if (contact.getDate() != null) {
            tvCallTime.setText(contact.getDate());
        }
        // Only a null name swaps Edit for Add new number; an empty but non-null name still shows
        // Edit.
        if (contact.getDisplayName() == null) {
            llEditNumber.setVisibility(View.GONE);
            llAddNewNumber.setVisibility(View.VISIBLE);
        } else {
            llEditNumber.setVisibility(View.VISIBLE);
            llAddNewNumber.setVisibility(View.GONE);
        }
        // Starred "1", in any case, shows the filled star; any other value or null shows the empty
        // one, and addToFavorite later reads this drawable as the state.
        if (contact.getStarred()!=null) {
            if (contact.getStarred().equalsIgnoreCase("1"))
                ivFavorite.setImageResource(R.mipmap.star_selected);
            else
                ivFavorite.setImageResource(R.mipmap.star_unselected);
        }else {
            ivFavorite.setImageResource(R.mipmap.star_unselected);
        }
        // If no number is blocked the label keeps its layout text, which block() then compares
        // with the block string.
        if (blockNumbers!=null && blockNumbers.size()>0){
            if(blockNumbers.contains(contact.getPhoneNumber())){
                tvBlock.setText(getString(R.string.unblock));
            }else {
                tvBlock.setText(getString(R.string.block));
            }
        }
        if (contact != null && contact.getDuration() != null) {
            // Duration holds whole seconds as text, e.g. "75" parses to 75 before formatting; it
            // must hold an integer or parseInt throws.
            String duration= CommonUtils.secondsToString(Integer.parseInt(contact.getDuration()));
            tvDuration.setText(duration);
        }
        // Every listener hands the tapped view to the same presenter method, which tells the
        // buttons apart by that view.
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
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onClick(view);
            }
        });
        ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onClick(view);
            }
        });
        llCopyNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onClick(view);
            }
        });
        llEditNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onClick(view);
            }
        });
        llAddNewNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onClick(view);
            }
        });
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onClick(view);
            }
        });
        llBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onClick(view);
            }
        });
    }

    @Override
    public void call() {
        // Dials the number shown in tvNumber, not phoneNumber; without CALL_PHONE granted it
        // returns without dialing or asking for the permission.
        Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tvNumber.getText().toString()));
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        context.startActivity(intentCall);
    }

    @Override
    public void backPress() {
        finish();
    }

    @Override
    public void openSettingDialog() {
        CommonUtils.customSettingDialog(context,this);
    }

    @Override
    public void delete() {
        if (phoneNumber!=null) {
            CommonUtils.DeleteCallLogByNumber(context, phoneNumber);
        }
        // Runs after the deletion even when phoneNumber is null; FLAG_ACTIVITY_CLEAR_TOP closes
        // activities above an existing HomeActivity, and "to"="contact" is passed to it.
        startActivity(new Intent(context, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("to","contact"));
    }

    @Override
    public void block() {
        // The current block state is taken from the label text, not from the database, and the
        // label follows each change.
        if (tvBlock.getText().toString().trim().equalsIgnoreCase(getString(R.string.block))){
            new ContactDataBaseHandler(this).insertBlockContact(tvNumber.getText().toString().trim());
            tvBlock.setText(getString(R.string.unblock));
        }else {
            new ContactDataBaseHandler(this).deleteBlock(tvNumber.getText().toString().trim());
            tvBlock.setText(getString(R.string.block));
        }
    }

    @Override
    public void addNewNumber() {
        // Sends the whole contact under "details", with no "type" extra, unlike editNumber.
        startActivity(new Intent(context, AddContactActivity.class).putExtra("details",contact));
    }

    @Override
    public void Copy() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the number as shown, as plain text labelled "Copied Text", then confirms with a
        // toast.
        ClipData clip = ClipData.newPlainText("Copied Text", tvNumber.getText().toString());
        clipboard.setPrimaryClip(clip);
        CommonUtils.showToastMsg(context,getString(R.string.copied));
    }

    @Override
    public void editNumber() {
        if (contact.getDisplayName()!=null) {
            // AddContactActivity reloads the saved contact from the "id" extra, a decimal string.
            // "type"=true marks the edit case for the receiver.
            startActivity(new Intent(context, AddContactActivity.class).putExtra("type", true).putExtra("id",String.valueOf(contact.getId())));
        }else {
            // Without a display name the shown number goes under "phone" in place of an id.
            startActivity(new Intent(context, AddContactActivity.class).putExtra("type", true).putExtra("phone",tvNumber.getText().toString()));
        }
    }

    @Override
    public void addToFavorite() {
        // A new handler per tap; it is used only when the contact has a display name.
        ContactDataBaseHandler db=new ContactDataBaseHandler(this);

        // With a null display name the tap changes nothing, neither the star nor either store.
        if (contact.getDisplayName()!=null) {
            // Drawables from one resource share a constant state, so this tells whether the empty
            // star is showing; each tap flips it.
            if (ivFavorite.getDrawable().getConstantState() == getResources().getDrawable(R.mipmap.star_unselected).getConstantState()) {
                ivFavorite.setImageResource(R.mipmap.star_selected);
                // The phone's contact is starred by id, but the database row is updated by
                // display name.
                CommonUtils.setFavorites(context,String.valueOf(id),true);
                db.updateFavorite(contact.getDisplayName(),"1");
            }else {
                ivFavorite.setImageResource(R.mipmap.star_unselected);
                CommonUtils.setFavorites(context,String.valueOf(id),false);
                db.updateFavorite(contact.getDisplayName(),"0");
            }
        }
    }
}
