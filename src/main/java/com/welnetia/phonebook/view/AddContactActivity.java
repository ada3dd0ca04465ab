/*
 * Adds a new phone-book contact or edits an existing one, with any number of phone rows, an
 * optional email and an optional photo. onCreate loads the contact, its JSON phone list and the
 * add/edit flag from intent extras or the local database. initView fills the widgets for that mode
 * and passes most clicks to the presenter; the contract methods below are the view side of that
 * exchange. A picked or captured photo is written to mFileTemp and shown. submitData stores the
 * contact through CommonUtils and the local database, then, when online, sends the name to a
 * transliteration service whose reply leads back to HomeActivity.
 */
package com.welnetia.phonebook.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welnetia.phonebook.R;
import com.welnetia.phonebook.adapter.AddNumberMobileAdapter;
import com.welnetia.phonebook.contacts.Contact;
import com.welnetia.phonebook.contacts.Phone;
import com.welnetia.phonebook.contract.AddContactContract;
import com.welnetia.phonebook.helper.CheckPermission;
import com.welnetia.phonebook.helper.CommonUtils;
import com.welnetia.phonebook.helper.CompressImage;
import com.welnetia.phonebook.helper.ContactDataBaseHandler;
import com.welnetia.phonebook.helper.LanguageResponse;
import com.welnetia.phonebook.helper.ResponseKeyAPI;
import com.welnetia.phonebook.presenter.AddContactPresenter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AddContactActivity extends AppCompatActivity implements AddContactContract.View {

    private static final String TAG = AddContactActivity.class.getSimpleName();

    // Context
    private Context context;

    // Presenter
    private AddContactContract.Presenter presenter;
    /**
     * Holds the editable phone rows. submitData and doValidation read the rows from here through
     * getList and getNumber, not from list1.
     */
    private AddNumberMobileAdapter adapter;

    private TextView tvTitle, tvSubmit, tvDelete;
    private ImageView ivBack, ivSetting, ivProfile, ivAddMobile;
    private EditText etName, etEmail;
    private RecyclerView rvMobile;
    /**
     * Starts as the rows parsed from the "details" or "id" contact, or the "number" extra. In add
     * mode initView replaces it with a single row.
     */
    private List<Phone> list1 = new ArrayList<>();

    private String number = "";
    private Contact contact;
    /**
     * false means add mode and true means edit mode. It is read from the "type" extra and picks
     * the branch in initView and in submitData.
     */
    private boolean type = false;
    /**
     * Database id of the contact being edited. It comes from the "details" contact or from the
     * "id" extra, which is a string parsed with Long.parseLong.
     */
    private long id = 0;
    private ProgressDialog progressDialog;
    /**
     * These request codes reach onActivityResult. The permission requests use the same numbers 1
     * and 2, but they arrive in onRequestPermissionsResult, so the two never mix.
     */
    private final int REQUEST_CODE_GALLERY = 1;
    private final int REQUEST_CODE_TAKE_PICTURE = 2;
    /**
     * Target file for the current photo. openGallery and takePicture create it with a new
     * timestamped name on each pick. handleCrop and submitData read it afterwards.
     */
    private File mFileTemp;
    private String filename = "";
    String path = "";


    boolean update = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;


        // Runs before setContentView, so any locale it applies is already in place when the layout
        // inflates.
        CommonUtils.getLanguage(context);
        setContentView(R.layout.activity_add_contact);
        // The "details" contact stores its numbers as a JSON array of Phone, which Gson parses
        // back into a list through the TypeToken.
        if (getIntent() != null && getIntent().hasExtra("details")) {
            contact = getIntent().getParcelableExtra("details");
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Phone>>() {
            }.getType();
            list1 = gson.fromJson(contact.getNumbers(), type);
            id = contact.getId();

        }

        if (getIntent() != null && getIntent().hasExtra("type")) {
            type = getIntent().getBooleanExtra("type", false);
        }

        // This check runs after "details", so a non-null "number" list replaces the numbers parsed
        // from that contact.
        if (getIntent() != null && getIntent().hasExtra("number") && getIntent().getParcelableArrayListExtra("number") != null) {
            list1 = getIntent().getParcelableArrayListExtra("number");
        }
        // This check runs last, so an "id" extra wins over the others: the contact and its numbers
        // are reloaded from the database for that id.
        if (getIntent() != null && getIntent().hasExtra("id")) {
            id = Long.parseLong(getIntent().getStringExtra("id"));
            ContactDataBaseHandler db = new ContactDataBaseHandler(context);
            contact = db.getContact(String.valueOf(id));
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Phone>>() {
            }.getType();
            list1 = gson.fromJson(contact.getNumbers(), type);

        }


        presenter = new AddContactPresenter(this);

        if (!CheckPermission.checkContactsPermission(context)) {
            // This request code is not one of the codes handled in onRequestPermissionsResult (1
            // and 2), so its result triggers no follow-up here.
            CheckPermission.requestContactsPermission(this, CheckPermission.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
    }


    @Override
    public void initView() {

        tvTitle = findViewById(R.id.tvTitle);
        tvSubmit = findViewById(R.id.tvSubmit);
        tvDelete = findViewById(R.id.tvDelete);
        ivBack = findViewById(R.id.ivBack);
        ivSetting = findViewById(R.id.ivSetting);
        ivProfile = findViewById(R.id.ivProfile);
        ivAddMobile = findViewById(R.id.ivAddMobile);
        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        rvMobile = findViewById(R.id.rvMobile);

        // Add mode throws away any list from the extras and starts with one row. The row takes the
        // contact's phone number labelled as mobile when there is one, and is blank otherwise.
        if (!type) {
            list1 = new ArrayList<>();
            if (contact != null && contact.getPhoneNumber() != null) {
                Phone phone = new Phone();
                phone.setType(getString(R.string.mobile_caps));
                phone.setPhone(contact.getPhoneNumber());
                list1.add(phone);
            } else {
                Phone phone = new Phone();
                phone.setPhone("");
                list1.add(phone);
            }
            tvTitle.setText(getString(R.string.add_contact));
            tvDelete.setVisibility(View.GONE);

        } else {
            tvTitle.setText(getString(R.string.edit_contact));
            // Shows the name from CommonUtils.setDisplayName, falling back to the stored display
            // name when that result is empty.
            etName.setText(TextUtils.isEmpty(CommonUtils.setDisplayName(contact, context)) ? contact.getDisplayName() : CommonUtils.setDisplayName(contact, context));
            // Puts the cursor at the trimmed length of the text, which is the end unless the name
            // ends in spaces.
            etName.setSelection(etName.getText().toString().trim().length());
            if (contact.getEmail() != null && !contact.getEmail().equalsIgnoreCase("")) {
                etEmail.setText(contact.getEmail());
            }
            tvDelete.setVisibility(View.VISIBLE);


            // A photo is loaded only for a non-empty URI, with the default profile image as
            // placeholder and error image; otherwise the layout's own image stays.
            if (contact.getPhotoUri() != null && !contact.getPhotoUri().isEmpty()) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.mipmap.user_profile);
                requestOptions.error(R.mipmap.user_profile);
                requestOptions.circleCrop();
                Glide.with(context)
                        .setDefaultRequestOptions(requestOptions)
                        .load(contact.getPhotoUri())
                        .into(ivProfile);
            }
        }

        LinearLayoutManager manager = new LinearLayoutManager(context);
        adapter = new AddNumberMobileAdapter(context, list1, true);
        rvMobile.setLayoutManager(manager);
        rvMobile.setAdapter(adapter);


        // Submit, delete, back, settings and profile all hand the clicked view to
        // presenter.onClick, which tells them apart by the view.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onClick(view);
            }
        });


        tvDelete.setOnClickListener(new View.OnClickListener() {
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


        ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onClick(view);
            }
        });


        ivAddMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new row is allowed only when the adapter's current number is not empty. After
                // the presenter handles the click, list1.size() - 2 is the row just before the
                // last one. Example: with two rows, an appended blank row makes three, so index 1
                // receives adapter.getNumber().
                if (!adapter.getNumber().getPhone().isEmpty()) {
                    presenter.onClick(view);
                    list1.set(list1.size() - 2, adapter.getNumber());
                } else {
                    Toast.makeText(context, getString(R.string.number_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void setViewData(String obj) {

    }

    @Override
    public void backPress() {
        finish();
    }

    @Override
    public void openSettingDialog() {
        CommonUtils.customSettingDialog(context, this);
    }

    @Override
    public void openCameraDialog() {


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ShowImageCaptureDialogue();
            Log.d("mTest OS-Camera", "OS is not marshmallow");
        } else {
            if (CheckPermission.CheckPermissions(context))
                ShowImageCaptureDialogue();
            else
                CheckPermission.requestPermissions(this, CheckPermission.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            Log.d("mTest OS-Camera", "OS is marshmallow");
        }
    }


    @Override
    public void addToMobile() {
        // Starts from the adapter's list so that typed edits are kept. It appends a blank row
        // labelled mobile, stores the whole list as JSON under "numberList", and reloads the
        // adapter so the new row appears.
        list1 = adapter.getList();
        Phone phone = new Phone();
        phone.setPhone("");
        phone.setType(getString(R.string.mobile));
        list1.add(phone);
        Gson gson = new Gson();
        String json = gson.toJson(list1);
        CommonUtils.savePreferencesString(context, "numberList", json);
        adapter.loadData(list1, true);
    }

    @Override
    public void delete() {
        // Hands the contact being shown to the shared delete dialog.
        CommonUtils.deleteDialog(context, this, contact);
    }

    @Override
    public void submitData() {
        // Everything below runs on the UI thread, so the dialog is dismissed at the end of this
        // method. The translation call that may follow shows its own dialog.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        progressDialog.setCancelable(false);
        ContactDataBaseHandler db = new ContactDataBaseHandler(context);
        // path keeps the last picked photo file and stays "" when no photo was chosen or the
        // picker left no file.
        if (mFileTemp != null && mFileTemp.exists())
            path = mFileTemp.getAbsolutePath();

        // Only the add branch sits inside try/catch, where any exception's message is shown as a
        // toast. Errors in the edit branch are not caught here.
        if (!type) {
            // add
            try {
                if (doValidation()) {
                    // The local row below is written only when CommonUtils.addContactList reports
                    // success. The 0 is the id argument for a new contact.
                    if (CommonUtils.addContactList(context, 0, etName.getText().toString(), adapter.getList(), path, etEmail.getText().toString())) {

                        update=false;
                        List<Phone> list_phones = new ArrayList<>();

                        String jsonNumbers = "";
                        // Each row's type is turned into its text form with phoneTypeText before
                        // the rows are serialised to the JSON kept in the numbers column.
                        for (int i = 0; i < adapter.getList().size(); i++) {
                            Phone phone = new Phone();
                            phone.setPhone(adapter.getList().get(i).getPhone());
                            phone.setType(CommonUtils.phoneTypeText(context, adapter.getList().get(i).getType().toString()));
                            list_phones.add(phone);
                        }

                        Gson gson = new Gson();
                        jsonNumbers = gson.toJson(list_phones);

                        // Name, English name, numbers, photo and email are overwritten below;
                        // other fields keep what getContact returned for this id. The new row takes
                        // the phone's id for the contact, found by its first number.
                        Contact contact = db.getContact(String.valueOf(id));
                        contact.setId(CommonUtils.findContactId(context, adapter.getList().get(0).getPhone()));
                        contact.setDisplayName(etName.getText().toString());
                        contact.setEnName(etName.getText().toString());
                        contact.setNumbers(jsonNumbers);

                        contact.setPhotoUri(path);
                        contact.setEmail(etEmail.getText().toString());
                        db.insertContact(contact);
                        String name = etName.getText().toString();
                        // Translation runs only when a network is available. Otherwise a toast
                        // appears and, because nothing here navigates, the screen stays open. The
                        // success toast below is shown either way.
                        if (CommonUtils.isNetworkConnected(context)) {
                            // The empty second argument tells setData this was an add.
                            LanguageTranslator(name, "");
                        } else {
                            CommonUtils.showToastMsg(context, getString(R.string.please_check_internet_connection));
                        }
                        CommonUtils.showToastMsg(context, context.getString(R.string.added_successfully));


                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                CommonUtils.showToastMsg(context, ex.getMessage());
            }
        } else {

            if (doValidation()) {
                // Becomes "1" when the trimmed new name differs from the stored display name,
                // ignoring case, and stays "0" otherwise. Example: "ABC" against "abc" gives "0".
                // The value goes to updateContact.
                String withOrWithoutName = "0";
                if (CommonUtils.update(context, String.valueOf(id), etName.getText().toString(), adapter.getList(), path, etEmail.getText().toString().trim())) {
                    update=true;
                    if (contact.getDisplayName().equalsIgnoreCase(etName.getText().toString().trim())) {
                        withOrWithoutName = "0";
                    } else {
                        withOrWithoutName = "1";
                    }

                    String jsonNumbers = "";
                    List<Phone> list_phones = new ArrayList<>();
                    for (int i = 0; i < adapter.getList().size(); i++) {
                        Phone phone = new Phone();
                        phone.setPhone(adapter.getList().get(i).getPhone());
                        phone.setType(CommonUtils.phoneTypeText(context, adapter.getList().get(i).getType().toString()));
                        list_phones.add(phone);
                    }

                    Gson gson = new Gson();
                    jsonNumbers = gson.toJson(list_phones);

                    // Reloads the stored row by id and overwrites only name, English name,
                    // numbers, photo and email. The update is keyed by the field contact's id,
                    // because the local variable shadows the field.
                    Contact contact = db.getContact(String.valueOf(id));
                    contact.setDisplayName(etName.getText().toString());
                    contact.setEnName(etName.getText().toString());
                    contact.setNumbers(jsonNumbers);

                    contact.setPhotoUri(path);
                    contact.setEmail(etEmail.getText().toString());
                    db.updateContact(contact, String.valueOf(this.contact.getId()), withOrWithoutName);
                    String name = etName.getText().toString();
                    if (CommonUtils.isNetworkConnected(context)) {
                        // A non-empty id string tells setData this was an edit.
                        LanguageTranslator(name, String.valueOf(this.contact.getId()));
                    } else {
                        CommonUtils.showToastMsg(context, getString(R.string.please_check_internet_connection));
                    }

                    CommonUtils.showToastMsg(context, context.getString(R.string.updated_successfully));
                }
            }
        }
        // The guard keeps the dismiss from running on a dialog that is already closed.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * The checks run in order and the first failure shows its toast and returns false. The name
     * must be non-blank and pass isNameValid, and the adapter's current number must be non-empty.
     * Email is optional but must be valid when it is given.
     */
    private boolean doValidation() {
        if (etName.getText().toString().trim().equalsIgnoreCase("")) {
            CommonUtils.showToastMsg(context, context.getString(R.string.enter_name));
            return false;
        } else if (!CommonUtils.isNameValid(etName.getText().toString().trim())) {
            CommonUtils.showToastMsg(context, context.getString(R.string.enter_name_english));
            return false;
        } else if (adapter.getNumber().getPhone().equalsIgnoreCase("")) {
            CommonUtils.showToastMsg(context, context.getString(R.string.enter_number));
            return false;
        } else if (!etEmail.getText().toString().trim().isEmpty() && !CommonUtils.isValidEmail(etEmail.getText().toString().trim())) {
            CommonUtils.showToastMsg(context, context.getString(R.string.enter_valid_email));
            return false;
        }
        return true;
    }


    /**
     * Checks camera permission first and storage second, asking with code 2 for camera and code 1
     * for storage. When a rationale should be shown, it only toasts and makes no request. The
     * capture dialog opens only when both permissions are granted.
     */
    private void checkCameraPermission() {
        Log.d("mTest Permission Check", "Checking for camera permission");
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(this, "Permission is needed for proper working of this app", Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
            }
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "Permission is needed for proper working of this app", Toast.LENGTH_SHORT).show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }

            } else {
                ShowImageCaptureDialogue();
            }
        }
    }

    /**
     * Asks only for storage, with code 1. The grant path in onRequestPermissionsResult then opens
     * the capture dialog.
     */
    private void checkGalleryPermission() {
        Log.d("mTest Permission Check", "Checking for Gallery permission");
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Permission is needed for proper working of this app", Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }

        } else {
            ShowImageCaptureDialogue();
        }
    }


    /**
     * Item 0 of R.array.pictureselect starts the camera and item 1 opens the gallery. Any other
     * index does nothing.
     */
    private void ShowImageCaptureDialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("complete action using..")
                .setItems(R.array.pictureselect, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        if (which == 0) {
                            takePicture();
                        } else if (which == 1)
                            openGallery();
                    }
                });
        builder.create().show();
    }


    private void openGallery() {
        // The gallery result is later copied into this new file, so the parent folders are created
        // first.
        filename = System.currentTimeMillis() + "_pic.jpg";
        mFileTemp = new File(Environment.getExternalStorageDirectory() + "/Parichitsuchi/Photos/", filename);
        mFileTemp.getParentFile().mkdirs();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);

    }

    private void takePicture() {

        // The camera writes straight into mFileTemp through EXTRA_OUTPUT, so the file and its
        // folders must be set up before the intent is sent.
        filename = System.currentTimeMillis() + "_pic.jpg";
        mFileTemp = new File(Environment.getExternalStorageDirectory() + "/Parichitsuchi/Photos/", filename);
        mFileTemp.getParentFile().mkdirs();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            Uri mImageCaptureUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mImageCaptureUri = FileProvider.getUriForFile(
                        context,
                        getPackageName() + ".provider",
                        mFileTemp);

                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, mImageCaptureUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                mImageCaptureUri = Uri.fromFile(mFileTemp);
            }

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            takePictureIntent.putExtra("return-data", true);
            startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            // Reached when no app can handle image capture. The failure is logged and the user
            // sees nothing.
            Log.d("", "cannot take picture", e);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 is the camera request. On a grant, the storage check follows, so the capture
        // dialog opens only after both permissions are in place.
        if (requestCode == 2) {
            // Each request here asks for exactly one permission, so a grant is a single result
            // equal to PERMISSION_GRANTED.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("mTest Permission Check", "camera permission Granted");
                checkGalleryPermission();
            } else {
                Log.d("mTest Permission Check", "camera permission Denied");
                Toast.makeText(this, "Permission is needed for proper working of this app", Toast.LENGTH_SHORT).show();
            }
        }
        // Code 1 is the storage request. On a grant, the photo folder is created if needed and the
        // capture dialog opens.
        if (requestCode == 1) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("mTest Permission Check", "gallery permission Granted");
                // Make Folder if it's not ready
                File folder = new File(Environment.getExternalStorageDirectory() + "/Parichitsuchi/Photos/");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                ShowImageCaptureDialogue();

            } else {
                Log.d("mTest Permission Check", "camera permission Denied");
                Toast.makeText(this, "Permission is needed for proper working of this app", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera has already written the image into mFileTemp, so the result goes straight to
        // handleCrop.
        if (requestCode == REQUEST_CODE_TAKE_PICTURE && resultCode == RESULT_OK) {


            handleCrop(resultCode, data);

        }

        if (requestCode == REQUEST_CODE_GALLERY) {

            // The picked content URI is streamed into mFileTemp, so later steps always work with a
            // local file whether the image came from the camera or the gallery. Any failure, such
            // as a null data intent, is only printed.
            if (resultCode == RESULT_OK) {
                try {
                    InputStream inputStream = getContentResolver().openInputStream(data.getData());
                    FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                    copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();

                    handleCrop(resultCode, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);

        }

    }

    /**
     * Copies in 1024-byte chunks until read returns -1. The caller closes both streams.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }


    private void handleCrop(int resultCode, Intent result) {
        // On success the file is shown with a circle crop and then compressed in place by its
        // path. A missing file shows an error toast. Failures in either step are only printed.
        if (resultCode == RESULT_OK) {
            try {
                if (mFileTemp.exists()) {

                    Bitmap mBitmap = decodeFile(mFileTemp);


                    String selectedImagePath = mFileTemp.getAbsolutePath();
                    Glide.with(context)
                            .load(selectedImagePath)
                            .apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.profile_add_person))
                            .into(ivProfile);
                } else {
                    Toast.makeText(this, "Error while save image", Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                CompressImage compressImage = new CompressImage(this);
                compressImage.compressImage(mFileTemp.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (resultCode == Crop.RESULT_ERROR) {
            // Shows the error message the crop library attached to the result intent.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Two-pass decode: the first pass reads only the bounds, and the second pass decodes with a
     * power-of-two sample size. Returns null when the file is missing or cannot be read.
     */
    private Bitmap decodeFile(File f) {
        try {
            // decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream bounds = new FileInputStream(f);
            BitmapFactory.decodeStream(bounds, null, options);
            bounds.close();

            // Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 512;
            int width_tmp = options.outWidth, height_tmp = options.outHeight;
            // Halves both sides while both halves stay at least REQUIRED_SIZE. Example: 3000x2000
            // becomes 1500x1000 with scale 2; the next halves would be 750x500, and 500 is under
            // 512, so the loop stops at scale 2.
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize decodes every scale-th pixel, so scale 2 gives about half the width and
            // half the height.
            o2.inSampleSize = scale;
            FileInputStream image = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(image, null, o2);
            image.close();
            return bitmap;
        } catch (IOException e) {
        }
        return null;
    }


    private void LanguageTranslator(String names, String addEdit) {

        // This dialog stays up until the reply or the failure arrives.
        final Dialog mDialog = new Dialog(context);
        mDialog.show();

        // A new Retrofit client is built for every call. The base URL comes from the
        // "translate.url" system property, with a built-in default.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("translate.url", "https://dev.devnagri.co.in/api/translitrate/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ResponseKeyAPI api = retrofit.create(ResponseKeyAPI.class);

        // Sends the name, the "android" tag and the language saved in preferences.
        Call<LanguageResponse> call = api.getTranslatedNames(names, "android", CommonUtils.getPreferencesString(context, "language"));

        // The call is queued asynchronously, and on Android Retrofit delivers the callbacks on the
        // main thread, so they can start activities.
        call.enqueue(new Callback<LanguageResponse>() {
            @Override
            public void onResponse(Call<LanguageResponse> call, Response<LanguageResponse> response) {


                try {
                    mDialog.dismiss();
                    String res = new Gson().toJson(response.body());
                    Log.e("DATA_INFO", res);
                    Log.e("DATA_INFO", "" + response.raw().request().url());
                    Log.e("DATA_INFO", "" + new Gson().toJson(response.raw().request().body()));
                    if (response != null) {
                        // Any exception here, such as a null body, goes to the catch, which still
                        // returns to HomeActivity and closes this screen.
                        String[] data = response.body().getData();
                        setData(data, addEdit);

                    }


                } catch (Exception e) {
                    mDialog.dismiss();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();

                    startActivity(new Intent(context, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("to", "contact"));
                    finish();


                }

            }


            @Override
            public void onFailure(Call<LanguageResponse> call, Throwable t) {
                // On failure the dialog is only dismissed; no navigation happens, so the screen
                // stays open.
                mDialog.dismiss();

            }
        });
    }


    /**
     * A non-empty addEditContact means edit mode, which only navigates. In add mode, data[0], the
     * reply for the one name sent, is stored as the display name for the current language unless
     * it is "No response".
     */
    private void setData(String[] data, String addEditContact) {

        if (!addEditContact.equalsIgnoreCase("")) {
            startActivity(new Intent(context, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("to", "contact"));
            finish();
        } else {
            ContactDataBaseHandler db = new ContactDataBaseHandler(context);
            // The row just inserted is found again by its trimmed name, because the add path does
            // not keep the new row's id.
            String id = db.getContactId(etName.getText().toString().trim());
            if (!data[0].equalsIgnoreCase("No response")) {
                db.updateDisplayNameLanguage(data[0], id, CommonUtils.getPreferencesString(context, "language"));
            }

            // CLEAR_TOP with "to" set to "contact" returns to the contact list in HomeActivity,
            // and this screen finishes.
            startActivity(new Intent(context, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("to", "contact"));
            finish();
        }

    }


}
