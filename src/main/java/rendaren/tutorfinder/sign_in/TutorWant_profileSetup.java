/*
 * Loads the signed-in user's document from Users/<uid> into an editable profile form through a
 * live Firestore listener, and lets the user crop a new square photo. On a confirmed save it
 * validates every field, compresses and uploads a new photo to Storage when one was cropped, then
 * updates the same document with the profile fields and the role flags tutor "false", tutorstatus
 * "false" and tutorwantstatus "true". It also adds a notification entry, restarts A_MainActivity
 * in a cleared task and loads an interstitial ad. mainImageUri and isChanged link photo picking to
 * saving: the listener seeds the stored URL, a crop replaces it, and the save path depends on
 * which one holds.
 */
package rendaren.tutorfinder.sign_in;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import rendaren.tutorfinder.A_MainActivity;
import rendaren.tutorfinder.R;
import rendaren.tutorfinder.tools.All_spinners;

/**
 * Views are bound once in onCreate. The click listeners, the snapshot listener and the Firebase
 * task callbacks then read and write the remaining fields, all on the main thread.
 */
public class TutorWant_profileSetup extends AppCompatActivity {

    private Toolbar mToolbar;

    public Spinner mSpinerAge;
    public Spinner mSpinerGender;
    private EditText maboutYou,mName,mEducation,mJob,mLanguage,mSubject_a,mSubject_b,mSubject_c,mPhone,emailUser,mAddress;
    /**
     * Static, so the last gender and age read at a save attempt outlive this activity instance.
     * They are written before validation, even when the save is then refused.
     */
    public static String spinerAge,spinerGender;
    private TextView mCountry,mState,mCity;

    private CircleImageView setupImage;
    /**
     * Holds either the download URL stored in the profile document or the local Uri of a fresh
     * crop. While it is null, saving is refused.
     */
    private Uri mainImageUri = null;
    private TextView changePhoto;
    private StorageReference storageReference;
    private FirebaseAuth firebaseAuth;
    private ProgressBar setupProgress;
    private FirebaseFirestore firebaseFirestore;
    /**
     * Uid of the signed-in user, set in onCreate. It is the document id in Users and Notifications
     * and the photo's file name in Storage.
     */
    String user_id = "";
    /**
     * Set to true only when a crop succeeds. True sends the save through compression and upload;
     * false writes mainImageUri as the image value unchanged.
     */
    private Boolean isChanged = false;
    /**
     * Request code passed with the storage read permission request.
     */
    private final static int READCODE = 1;
    private final static int WRITECODE = 2;
    private ImageView setupButton;
    /**
     * Comes from the "whichState" extra, defaulting to "not_setup" when it is absent or empty. It
     * is handed to sendToMain after a successful save.
     */
    private String intentThatStartedThisActivity;
    private FirebaseFirestoreSettings settings;
    private Bitmap compressedUserImage;
    /**
     * Kept so onDestroy can detach the snapshot listener.
     */
    private ListenerRegistration profileListener;
    //admob
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so it applies when the layout
        // is inflated.
        setTheme(R.style.DeactiveTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_edit_tutor_want_profile);

        mToolbar = findViewById(R.id.profileToolBar);
        setSupportActionBar(mToolbar);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //admob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //initialize
        firebaseAuth = FirebaseAuth.getInstance();

        // Requires a signed-in user. With none, getCurrentUser() returns null and this line throws
        // a NullPointerException.
        user_id = firebaseAuth.getCurrentUser().getUid();

        firebaseFirestore = FirebaseFirestore.getInstance();

        storageReference = FirebaseStorage.getInstance().getReference();

        // Turns on the local cache. It is applied here, before this instance runs its first query
        // below.
        settings = new FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build();
        firebaseFirestore.setFirestoreSettings(settings);

        mSpinerGender = findViewById(R.id.spinerGender);
        // The closed spinner uses a simple list item layout and the open list uses the dropdown
        // layout; the age spinner below is built the same way.
        ArrayAdapter<String> gender_spinner = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, All_spinners.gender_spinner);
        gender_spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinerGender.setAdapter(gender_spinner);

        mSpinerAge = findViewById(R.id.spinerAge);
        ArrayAdapter<String> age_spinner = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, All_spinners.age_spinner);
        age_spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinerAge.setAdapter(age_spinner);

        setupButton = findViewById(R.id.setup_button);
        setupProgress = findViewById(R.id.setup_progress);

        setupImage = findViewById(R.id.setup_image);
        changePhoto = findViewById(R.id.changeProfilePhoto);

        mName = findViewById(R.id.text_name);
        mEducation = findViewById(R.id.text_education);
        mJob = findViewById(R.id.text_job);
        mLanguage = findViewById(R.id.text_language);
        mSubject_a = findViewById(R.id.text_subject_a);
        mSubject_b = findViewById(R.id.text_subject_b);
        mSubject_c = findViewById(R.id.text_subject_c);
        mPhone = findViewById(R.id.text_phone);
        emailUser = findViewById(R.id.text_email);
        mAddress = findViewById(R.id.text_address);
        maboutYou = findViewById(R.id.text_about_me);
        mCity = findViewById(R.id.textView5_5_2);
        mState = findViewById(R.id.textView5_5_1);
        mCountry = findViewById(R.id.textView5_5);

        intentThatStartedThisActivity = getIntent().getStringExtra("whichState");
        if (TextUtils.isEmpty(intentThatStartedThisActivity)){
            intentThatStartedThisActivity = "not_setup";
        }
        // The save button stays disabled until the first snapshot arrives, so a save can't start
        // before the fields hold the stored values.
        setupProgress.setVisibility(View.VISIBLE);
        setupButton.setEnabled(false);

    // This listener fires once with the current document and again on every later change until
    // this activity is destroyed, including the update this screen writes. Each firing rewrites
    // every field and mainImageUri, so edits not yet saved are replaced.
    profileListener = firebaseFirestore.collection("Users").document(user_id).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(DocumentSnapshot value, FirebaseFirestoreException error) {

                // On a listener error this shows it and returns early, which leaves the button
                // disabled.
                if (error != null){
                    Toast.makeText(TutorWant_profileSetup.this, "Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    setupProgress.setVisibility(View.INVISIBLE);
                    return;
                }

                // A missing document still reaches the lines that enable the button, with every
                // field left as it was.
                if (value.exists()) {
                    String image = value.getString("image");
                    String name = value.getString("name");
                    String education = value.getString("education");
                    String job = value.getString("job");
                    String language = value.getString("language");
                    String subject_a = value.getString("subject_a");
                    String subject_b = value.getString("subject_b");
                    String subject_c = value.getString("subject_c");
                    String phone = value.getString("phone");
                    String address = value.getString("address");
                    String about = value.getString("about");
                    String country = value.getString("country");
                    String state = value.getString("state");
                    String city = value.getString("city");

                    // This seeds mainImageUri with the stored image URL. A save without a new
                    // photo then passes the required-image check and reuses that URL. An account
                    // without one yet has to pick a photo.
                    mainImageUri = image == null ? null : Uri.parse(image);

                    mName.setText(name);
                    mEducation.setText(education);
                    mJob.setText(job);
                    mLanguage.setText(language);
                    mSubject_a.setText(subject_a);
                    mSubject_b.setText(subject_b);
                    mSubject_c.setText(subject_c);
                    mPhone.setText(phone);
                    mAddress.setText(address);
                    maboutYou.setText(about);
                    mCountry.setText(country);
                    mState.setText(state);
                    mCity.setText(city);

                    // The email field always shows the auth account's address, not a value stored
                    // in the document.
                    emailUser.setText(firebaseAuth.getCurrentUser().getEmail());

                    RequestOptions placeholderRequest = new RequestOptions();
                    placeholderRequest.placeholder(R.drawable.default_avatar);

                    // Glide loads the stored URL into the circular view and shows the default
                    // avatar while the image loads.
                    Glide.with(getApplicationContext()).setDefaultRequestOptions(placeholderRequest).load(image).into(setupImage);
                } else {
                    Toast.makeText(TutorWant_profileSetup.this, "Profile Information Not Found.", Toast.LENGTH_SHORT).show();
                }
                setupProgress.setVisibility(View.INVISIBLE);
                setupButton.setEnabled(true);
            }
        });

        setupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This consent dialog is shown before every save. Only the "Yes" button continues
                // to user_permission.
                AlertDialog.Builder userpermissionAlert = new AlertDialog.Builder(TutorWant_profileSetup.this);
                userpermissionAlert.setCancelable(true);
                userpermissionAlert.setMessage("*Your profile information will be shown to other users.\n(e.g. profile name, profile picture, phone number, email id, location, address & other information you provided.) \n" +
                        "\n" +
                        "Do you agree?");
                // This later call overrides the earlier setCancelable(true), so the dialog closes
                // only through one of its buttons.
                userpermissionAlert.setCancelable(false);
                // The agree path is on the negative button labelled "Yes", and "No" is on the
                // positive one. The labels, not the button roles, are what the user sees.
                userpermissionAlert.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        final String userName = mName.getText().toString();
                        user_permission(userName);
                    }
                });
                userpermissionAlert.setPositiveButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling closes the dialog without reading or saving anything.
                        dialogInterface.cancel();
                    }
                });
                AlertDialog alertDialog = userpermissionAlert.create();
                alertDialog.show();
            }
            // Reads every field and records the spinner picks in the static fields. It proceeds
            // only when all fourteen checks pass: name, image, education, job, language, gender,
            // age, the three subjects, phone, email, address and about. City, state and country
            // are not checked.
            private void user_permission(String userName){

                String userEducation = mEducation.getText().toString();
                String userJob = mJob.getText().toString();
                String userLanguage = mLanguage.getText().toString();

                String userSubject_a = mSubject_a.getText().toString();
                String userSubject_b = mSubject_b.getText().toString();
                String userSubject_c = mSubject_c.getText().toString();
                String userPhone = mPhone.getText().toString();
                String userEmail = emailUser.getText().toString();
                String userAddress = mAddress.getText().toString();
                String userAbout = maboutYou.getText().toString();
                String gender_sp = mSpinerGender.getSelectedItem().toString();
                spinerGender = gender_sp;
                String age_sp = mSpinerAge.getSelectedItem().toString();
                spinerAge = age_sp;

                // Example: if every text field is filled but no photo was ever stored or cropped,
                // mainImageUri is null, so the snackbar below shows and nothing is written.
                if (!TextUtils.isEmpty(userName) && mainImageUri != null && !TextUtils.isEmpty(userEducation) && !TextUtils.isEmpty(userJob) && !TextUtils.isEmpty(userLanguage)
                &&!TextUtils.isEmpty(gender_sp) && !TextUtils.isEmpty(age_sp) &&!TextUtils.isEmpty(userSubject_a)
                &&!TextUtils.isEmpty(userSubject_b)&&!TextUtils.isEmpty(userSubject_c) &&!TextUtils.isEmpty(userPhone)&& !TextUtils.isEmpty(userEmail)
                &&!TextUtils.isEmpty(userAddress)&&!TextUtils.isEmpty(userAbout)){
                    setupProgress.setVisibility(View.VISIBLE);
                    if (isChanged) {
                        // The crop result is a local file Uri, so its path opens the cropped image
                        // file directly.
                        File newImageFile = new File(mainImageUri.getPath());
                        try {
                            // Scales the image to at most 200 by 200 pixels at quality 60. The
                            // bitmap is then encoded again as JPEG at quality 60 for the upload.
                            compressedUserImage = new Compressor(TutorWant_profileSetup.this)
                                    .setMaxWidth(200)
                                    .setMaxHeight(200)
                                    .setQuality(60)
                                    .compressToBitmap(newImageFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A photo that can't be read is not uploaded, and nothing is saved
                            Snackbar.make(findViewById(R.id.setup_layout), e.toString(), Snackbar.LENGTH_LONG).show();
                            setupProgress.setVisibility(View.INVISIBLE);
                            return;
                        }
                        // The JPEG bytes are held in memory and sent in one putBytes call.
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        compressedUserImage.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
                        byte[] imageData = byteArrayOutputStream.toByteArray();

                        // The path is profile_images/<uid>.jpg, so each upload for this account
                        // replaces the earlier file with that name.
                        final StorageReference image_path = storageReference.child("profile_images").child(user_id + ".jpg");

                        image_path.putBytes(imageData).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {

                                // Only after the bytes are stored does storeFirestore ask for the
                                // download URL to write into the document.
                                if (task.isSuccessful()) {

                                    storeFirestore(task, userName,userEducation,userJob,gender_sp, age_sp, userLanguage,
                                            userSubject_a,userSubject_b,userSubject_c, userPhone,userEmail,
                                            userAddress,userAbout,image_path);

                                } else {
                                    // An upload failure hides the progress bar and writes nothing
                                    // to Firestore.
                                    Snackbar.make(findViewById(R.id.setup_layout), task.getException().getMessage(), Snackbar.LENGTH_LONG).show();
                                    setupProgress.setVisibility(View.INVISIBLE);
                                }
                            }
                        });

                    } else {
                        // Passing a null StorageReference selects the branch of storeFirestore
                        // that writes mainImageUri as the image, which here is the URL already
                        // stored.
                        storeFirestore(null, userName,userEducation,userJob, gender_sp, age_sp, userLanguage,
                                userSubject_a,userSubject_b,userSubject_c, userPhone,userEmail,userAddress,
                                userAbout,null);
                    }

                } else {
                    Snackbar.make(findViewById(R.id.setup_layout), "Photo and Other Information are required.", Snackbar.LENGTH_SHORT).show();
                }
            }
        });


        changePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 23 the permission is granted at install time, so the picker opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // When the permission is missing, this tap only asks for it. The picker opens
                    // on a later tap, once the permission is held.
                    if (ContextCompat.checkSelfPermission(TutorWant_profileSetup.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Snackbar.make(findViewById(R.id.setup_layout), "Please Press ALLOW", Snackbar.LENGTH_SHORT).show();
                        ActivityCompat.requestPermissions(TutorWant_profileSetup.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READCODE);
                    } else {
                        bringImagePicker();
                    }
                } else {
                    bringImagePicker();
                }
            }
        });
    }

    /**
     * Normalises each value, then updates Users/<uid> with profile fields and role flags and adds
     * a notification entry. The image value comes from a fresh download URL when image_path is
     * given, otherwise from mainImageUri.
     */
    private void storeFirestore(Task<UploadTask.TaskSnapshot> task, String userName,String userEducation,String userJob,String userGender,String userAge, String userLanguage, String userSubject_a,
                                String userSubject_b,String userSubject_c,String userPhone,String userEmail,String userAddress, String userAbout, StorageReference image_path) {

        String name,education,job,language,subject_a,subject_b,subject_c,phone,address,about,age,gender,email;

        // Coming from user_permission, every value here has already passed the non-empty check, so
        // each assignment keeps its input. An empty input would give "" for every field except
        // email.
        if (TextUtils.isEmpty(userName)) {
            name = "";
            }else {
            name = userName;
        }
            if (TextUtils.isEmpty(userEducation)) {
                education = "";
            }else {
            education = userEducation;
        }
         if (TextUtils.isEmpty(userJob)) {
                job = "";
            }else {
            job = userJob;
        }
             if (TextUtils.isEmpty(userGender)) {
                gender = "";
            }else {
            gender = userGender;
        }
if (TextUtils.isEmpty(userAge)) {
                age = "";
            }else {
            age = userAge;
        }
         if (TextUtils.isEmpty(userLanguage)) {
                language = "";
            }else {
            language = userLanguage;
        }
         if (TextUtils.isEmpty(userSubject_a)) {
                subject_a = "";
            }else {
             subject_a = userSubject_a;
        }
          if (TextUtils.isEmpty(userSubject_b)) {
                subject_b = "";
            }else {
             subject_b = userSubject_b;
        }
           if (TextUtils.isEmpty(userSubject_c)) {
                subject_c = "";
            }else {
             subject_c = userSubject_c;
        }
            if (TextUtils.isEmpty(userPhone)) {
                phone = "";
            }else {
             phone = userPhone;
        }
             if (TextUtils.isEmpty(userAddress)) {
                address = "";
            }else {
             address = userAddress;
        }
              if (TextUtils.isEmpty(userAbout)) {
                about = "";
            }else {
             about = userAbout;
        }
        // Example: an empty email field gives the signed-in account's address instead of "".
        if (TextUtils.isEmpty(userEmail)) {
               email = firebaseAuth.getCurrentUser().getEmail();
            }else {
             email = userEmail;
        }

        if (image_path != null){

            String finaluserName = name;
            String finaluserEducation = education;
            String finaluserJob = job;
            String finaluserLanguage = language;
            String finaluserSubject_a = subject_a;
            String finaluserSubject_b = subject_b;
            String finaluserSubject_c = subject_c;
            String finaluserPhone = phone;
            String finaluserEmail = email;
            String finaluserAddress = address;
            String finaluserAbout = about;
            String finaluserGender = gender;
            String finaluserAge = age;

            // The listeners are bound to this activity, so they are dropped if the activity stops
            // before the URL arrives.
            image_path.getDownloadUrl().addOnSuccessListener(TutorWant_profileSetup.this, new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {

                    Map<String, Object> userMap = new HashMap<>();
                    // State and country are read when the URL arrives, not when save was pressed.
                    // City is not saved.
                    String userState = mState.getText().toString();
                    String userCountry = mCountry.getText().toString();
                    userMap.put("name", finaluserName);
                    userMap.put("education", finaluserEducation);
                    userMap.put("job", finaluserJob);
                    userMap.put("language", finaluserLanguage);
                    userMap.put("subject_a", finaluserSubject_a);
                    userMap.put("subject_b", finaluserSubject_b);
                    userMap.put("subject_c", finaluserSubject_c);
                    userMap.put("phone", finaluserPhone);
                    userMap.put("email", finaluserEmail);
                    userMap.put("address", finaluserAddress);
                    userMap.put("about", finaluserAbout);
                    userMap.put("gender", finaluserGender);
                    userMap.put("age", finaluserAge);
                    // Example: state "StateA" and country "CountryB" store "StateA CountryB"; with
                    // both empty the value is a single space.
                    userMap.put("tutorwant", userState + " " + userCountry);
                    // The flags are stored as the strings "false" and "true", not as booleans.
                    userMap.put("tutor", "false");
                    userMap.put("tutorstatus", "false");
                    userMap.put("tutorwantstatus", "true");
                    userMap.put("user_id", user_id);
                    userMap.put("image", uri.toString());
                    // Stored as a decimal string of epoch milliseconds, while the notification
                    // timestamp below is stored as a number.
                    userMap.put("timestamp", String.valueOf(System.currentTimeMillis()));

                    // update() changes only an existing document, so it fails when Users/<uid>
                    // doesn't exist yet, and the error shows in the snackbar.
                    firebaseFirestore.collection("Users").document(user_id).update(userMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            if (task.isSuccessful()) {
                                Toast.makeText(TutorWant_profileSetup.this, "Profile updated.", Toast.LENGTH_LONG).show();
                                sendToMain(intentThatStartedThisActivity);
                            } else {
                                Snackbar.make(findViewById(R.id.setup_layout), task.getException().getMessage(), Snackbar.LENGTH_SHORT).show();
                            }
                            setupProgress.setVisibility(View.INVISIBLE);
                        }
                    });
                    //notification
                    Map<String, Object> notifyMap = new HashMap<>();
                    notifyMap.put("title", finaluserName);
                    notifyMap.put("desc", "Your Tutor Want Profile updated successfully.");
                    notifyMap.put("user_id", user_id);
                    notifyMap.put("timestamp", System.currentTimeMillis());
                    firebaseFirestore.collection("Notifications").document(user_id).collection("Notify").add(notifyMap)
                            .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                @Override
                                public void onSuccess(DocumentReference documentReference) {
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {

                                }
                            });
                }
            }).addOnFailureListener(TutorWant_profileSetup.this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Failing to get the download URL leaves the uploaded file in place but writes
                    // nothing to Firestore.
                    Snackbar.make(findViewById(R.id.setup_layout), e.getMessage(), Snackbar.LENGTH_LONG).show();
                    setupProgress.setVisibility(View.INVISIBLE);
                }
            });

        }else {
            // Builds the same map as the upload branch except for the image value, which comes
            // from mainImageUri.
            Map<String, Object> userMap = new HashMap<>();
            String userState = mState.getText().toString();
            String userCountry = mCountry.getText().toString();
            userMap.put("name", name);
            userMap.put("education", education);
            userMap.put("job", job);
            userMap.put("language", language);
            userMap.put("subject_a", subject_a);
            userMap.put("subject_b", subject_b);
            userMap.put("subject_c", subject_c);
            userMap.put("phone", phone);
            userMap.put("email", email);
            userMap.put("address", address);
            userMap.put("about", about);
            userMap.put("gender", gender);
            userMap.put("age", age);
            userMap.put("tutorwant", userState + " " + userCountry);
            userMap.put("tutor", "false");
            userMap.put("tutorstatus", "false");
            userMap.put("tutorwantstatus", "true");
            userMap.put("user_id", user_id);

                // mainImageUri is non-null here because user_permission checked it before any save
                // began.
                userMap.put("image", mainImageUri.toString());

            userMap.put("timestamp", String.valueOf(System.currentTimeMillis()));

            firebaseFirestore.collection("Users").document(user_id).update(userMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {

                    if (task.isSuccessful()) {
                        Toast.makeText(TutorWant_profileSetup.this, "Profile updated.", Toast.LENGTH_LONG).show();
                        sendToMain(intentThatStartedThisActivity);
                    } else {
                        Snackbar.make(findViewById(R.id.setup_layout), task.getException().getMessage(), Snackbar.LENGTH_LONG).show();
                    }
                    setupProgress.setVisibility(View.INVISIBLE);
                }
            });
            //notification
            Map<String, Object> notifyMap = new HashMap<>();
            notifyMap.put("title", name);
            notifyMap.put("desc", "Your Tutor Want Profile updated successfully.");
            notifyMap.put("user_id", user_id);
            notifyMap.put("timestamp", System.currentTimeMillis());
            // As in the upload branch, this entry is added without waiting for the update's
            // result.
            firebaseFirestore.collection("Notifications").document(user_id).collection("Notify").add(notifyMap)
                    .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                        @Override
                        public void onSuccess(DocumentReference documentReference) {

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                        }
                    });
        }

    }

    /**
     * For either state value, this starts A_MainActivity as the root of a new task, removing this
     * screen from the stack. It then requests an interstitial ad and keeps the result in
     * mInterstitialAd.
     */
    private void sendToMain(String intentThatStartedThisActivity) {

        // equals is safe to call on this value because onCreate always gives the field a non-null
        // value, defaulting to "not_setup".
        if (intentThatStartedThisActivity.equals("not_setup")){
            Intent mainIntent = new Intent(TutorWant_profileSetup.this, A_MainActivity.class);
            // NEW_TASK together with CLEAR_TASK finishes every activity in the task, so Back can't
            // return to this form.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainIntent);

            AdRequest adRequest = new AdRequest.Builder().build();
            // Load an ad.
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            mInterstitialAd = null;
                        }
                    });
        }else {
            Intent mainIntent = new Intent(TutorWant_profileSetup.this, A_MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainIntent);

            // The ad request is built the same way as in the "not_setup" branch.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Load an ad.
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            mInterstitialAd = null;
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener so it stops writing into the views of a destroyed activity. It was
        // set in onCreate, so it is non-null here.
        profileListener.remove();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only crop results are handled here; any other request code goes only to super.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                mainImageUri = result.getUri();
                setupImage.setImageURI(mainImageUri);
                // Marks the photo as new, so the next save compresses and uploads it instead of
                // reusing the stored URL.
                isChanged = true;
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Snackbar.make(findViewById(R.id.setup_layout), error.toString(), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    private void bringImagePicker() {
        // Opens the cropper with guidelines and a fixed 1:1 ratio. Its result returns to
        // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .start(TutorWant_profileSetup.this);
    }
}
