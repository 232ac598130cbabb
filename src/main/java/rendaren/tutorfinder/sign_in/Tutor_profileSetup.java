/*
 * Lets a signed-in user fill in and save a tutor profile kept in the Firestore document
 * Users/<uid>. onCreate sets up the form, the spinners and the banner ad, and attaches a snapshot
 * listener that fills the fields from that document. The save button opens a consent dialog and
 * checks that every field and a photo are present. It then either uploads a newly cropped photo to
 * Storage first or reuses the stored image link, and storeFirestore writes the values with
 * update() and adds a notification entry. bringImagePicker and onActivityResult set mainImageUri
 * and isChanged, which the save path reads to choose between uploading and writing directly.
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
import androidx.annotation.Nullable;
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

public class Tutor_profileSetup extends AppCompatActivity {

    private Toolbar mToolbar;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Public, so code holding this activity can read the selection; the snapshot listener never
     * sets either spinner.
     */
    public Spinner mSpinerGender;
    public Spinner mSpinerAge;
    /**
     * Static, so the gender chosen at the most recent save attempt stays readable through the
     * class after this screen is gone. It is assigned before validation, so it is set even when
     * the save is rejected.
     */
    public static String spinerGender;
    public static String spinerAge;
    /**
     * Value of the "whichState" extra, or "not_setup" when the extra is missing or empty; passed
     * to sendToMain after a successful save.
     */
    private String intentThatStartedThisActivity;

    private ImageView setupButton;
    private ProgressBar   setupProgress;
    private CircleImageView setupImage;
    /**
     * Holds either the stored image link parsed from the snapshot or the local file URI of a new
     * crop. The save check at the button requires it to be non-null.
     */
    private Uri mainImageUri = null;
    private TextView changePhoto;

    private EditText mName;
    private EditText mEducation;
    private EditText mJob;
    private EditText mLanguage;
    private EditText mSubject_a;
    private EditText mSubject_b;
    private EditText mSubject_c;
    private EditText mPhone;
    private EditText emailUser;
    private EditText mAddress;
    private EditText maboutYou;
    private TextView mCity;
    private TextView mState;
    private TextView mCountry;

    /**
     * Request code passed with the storage-read permission request in the change-photo handler.
     */
    private static final int READCODE = 1;
    private static final int WRITECODE = 2;

    /**
     * Starts false and is set true only by a successful crop in onActivityResult. It selects the
     * compress-and-upload path over the direct write.
     */
    private Boolean isChanged = false;
    /**
     * Kept as a field because it is assigned inside the try block and used after it.
     */
    private Bitmap compressedUserImage;
    /**
     * Registered in onCreate and removed in onDestroy.
     */
    private ListenerRegistration profileListener;


    private FirebaseAuth firebaseAuth;
    private FirebaseFirestore firebaseFirestore;
    private FirebaseFirestoreSettings settings;
    private StorageReference storageReference;

    /**
     * Set once in onCreate and then used as the key for the Users document, the Storage file name
     * and the Notifications path.
     */
    String user_id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is in place before the layout is inflated.
        setTheme(R.style.DeactiveTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_edit_tutor_profile);

        //checking for toolbar enabling
        mToolbar = findViewById(R.id.profileToolBar);
        setSupportActionBar(mToolbar);
        // for top to bottom layout change  to hide keyboard when layout starts
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        // Initialize the Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Load an ad into the AdMob banner view
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //main task starts
        firebaseAuth = FirebaseAuth.getInstance();
        // Assumes a user is already signed in; getCurrentUser() returning null would throw here.
        user_id = firebaseAuth.getCurrentUser().getUid();

        firebaseFirestore = FirebaseFirestore.getInstance();
        storageReference = FirebaseStorage.getInstance().getReference();
        // Enables the local cache, so snapshot events can come from cached data before or without
        // the server.
        settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();
        // Firestore accepts settings only before any other use of the instance, so this must run
        // before the listener below is attached.
        firebaseFirestore.setFirestoreSettings(settings);

        mSpinerGender = findViewById(R.id.spinerGender);
        // Items come from All_spinners.gender_spinner. The closed spinner uses simple_list_item_1,
        // and the open list uses the dropdown layout set next.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1,All_spinners.gender_spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinerGender.setAdapter(adapter);

        // Because the listener doesn't read gender or age back, this spinner starts on its first
        // item each time the screen opens. Whatever is shown at save time is what gets written.
        mSpinerAge = findViewById(R.id.spinerAge);
        ArrayAdapter adapter_age = new ArrayAdapter(this, android.R.layout.simple_list_item_1,All_spinners.age_spinner);
        adapter_age.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinerAge.setAdapter(adapter_age);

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



        // The extra decides nothing on this screen; it is only carried through to sendToMain.
        intentThatStartedThisActivity = getIntent().getStringExtra("whichState");
        if (TextUtils.isEmpty(intentThatStartedThisActivity))
            intentThatStartedThisActivity = "not_setup";


        // Saving is blocked until the first snapshot has filled the form. If that snapshot reports
        // an error, it is shown and the button stays disabled.
        setupProgress.setVisibility(View.VISIBLE);
        setupButton.setEnabled(false);
        // This listener stays attached until this activity is destroyed and fires again on every
        // change to the document, including the write this screen makes. Each event overwrites
        // every form field, so edits typed before a later event are replaced by the stored values.
        profileListener = firebaseFirestore.collection("Users").document(user_id).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot document, @Nullable FirebaseFirestoreException e) {
                if (e != null) {
                    Toast.makeText(Tutor_profileSetup.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    setupProgress.setVisibility(View.INVISIBLE);
                    // Returns before the enable step at the end of the handler, so the error case
                    // leaves the save button disabled.
                    return;
                }
                // When the document is missing, a toast is shown and the button is still enabled
                // below. A later save uses update(), which Firestore rejects for a missing
                // document, and that error reaches the snackbar in storeFirestore.
                if (document.exists()) {
                    String user_image = document.getString("image");
                    String user_name = document.getString("name");
                    String user_education = document.getString("education");
                    String user_job = document.getString("job");
                    String user_language= document.getString("language");
                    String user_subject_a= document.getString("subject_a");
                    String user_subject_b= document.getString("subject_b");
                    String user_subject_c = document.getString("subject_c");
                    String user_phone= document.getString("phone");
                    String user_address = document.getString("address");
                    String user_about = document.getString("about");
                    String user_country = document.getString("country");
                    String user_state = document.getString("state");
                    String user_city  = document.getString("city");


                    // Keeping the stored image string here lets the required-photo check pass and
                    // lets an unchanged photo be written back as-is. An account without one yet
                    // has to pick a photo.
                    mainImageUri = user_image == null ? null : Uri.parse(user_image);
                    mName.setText(user_name);
                    mEducation.setText(user_education);
                    mJob.setText(user_job);
                    mLanguage.setText(user_language);
                    mSubject_a.setText(user_subject_a);
                    mSubject_b.setText(user_subject_b);
                    mSubject_c.setText(user_subject_c);
                    mPhone.setText(user_phone);
                    mAddress.setText(user_address);
                    maboutYou.setText(user_about);
                    mCountry.setText(user_country);
                    mState.setText(user_state);
                    mCity.setText(user_city);
                    // Email is taken from the signed-in account, not from the document, so a
                    // stored "email" value is never shown here.
                    emailUser.setText(firebaseAuth.getCurrentUser().getEmail());
                    RequestOptions placeholderRequest = new RequestOptions();
                    // placeholder is loaded if image isn't loaded properly
                    placeholderRequest.placeholder(R.drawable.default_avatar);   //this is our default image that we have set due to doesn't upload of user
                    // Uses the application context, so the load is not tied to this activity's
                    // lifecycle. The default avatar is shown until the stored image arrives.
                    Glide.with(getApplicationContext()).setDefaultRequestOptions(placeholderRequest).load(user_image).into(setupImage);
                } else {
                    Toast.makeText(Tutor_profileSetup.this, "Profile Information Not Found.", Toast.LENGTH_SHORT).show();
                }

                // Reached for both the found and not-found cases, so either one unblocks saving.
                setupProgress.setVisibility(View.INVISIBLE);
                setupButton.setEnabled(true);
            }
        });

        setupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Tutor_profileSetup.this);
                builder.setCancelable(true);
                builder.setMessage("*Your profile information will be shown to other users.\n" +
                        "(e.g. profile name, profile picture, phone number, email id, location, address & other information you provided.) \n\n" +
                        "Do you agree?");

                // This later call overrides setCancelable(true) above, so back presses and outside
                // taps do not dismiss the dialog and the user has to choose.
                builder.setCancelable(false);
                // The "Yes" label sits in the negative-button slot. This handler is the only way
                // from the dialog to a save.
                builder.setNegativeButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String user_name = mName.getText().toString();
                                user_permission(user_name);
                            }
                        });
                // "No" is in the positive-button slot and only closes the dialog; nothing is read
                // or written.
                builder.setPositiveButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }

            // Private helper of the click listener; it reads every form field at the moment "Yes"
            // is tapped. The name is passed in as an argument, while all other values are read
            // here.
            private void user_permission(String user_name) {
                    String user_education = mEducation.getText().toString();
                    String user_job = mJob.getText().toString();
                    String user_language= mLanguage.getText().toString();
                    String user_subject_a= mSubject_a.getText().toString();
                    String user_subject_b= mSubject_b.getText().toString();
                    String user_subject_c = mSubject_c.getText().toString();
                    String user_phone= mPhone.getText().toString();
                    String user_email = emailUser.getText().toString();
                    String user_address = mAddress.getText().toString();
                    String user_about = maboutYou.getText().toString();
                    // getSelectedItem().toString() gives the displayed label, which is stored
                    // as-is in the document.
                    String user_gender = mSpinerGender.getSelectedItem().toString();
                    spinerGender = user_gender;
                    String user_age = mSpinerAge.getSelectedItem().toString();
                    spinerAge = user_age;

                    // Every text and spinner value must be non-empty and a photo URI must exist.
                    // For example, a blank third subject fails this check, shows the snackbar in
                    // the else branch, and nothing is uploaded or written.
                    if (!TextUtils.isEmpty(user_name) && mainImageUri != null && !TextUtils.isEmpty(user_education) && !TextUtils.isEmpty(user_job) &&
                        !TextUtils.isEmpty(user_language) && !TextUtils.isEmpty(user_gender) && !TextUtils.isEmpty(user_age) && !TextUtils.isEmpty(user_subject_a) && !TextUtils.isEmpty(user_subject_b)
                        && !TextUtils.isEmpty(user_subject_c) && !TextUtils.isEmpty(user_phone) && !TextUtils.isEmpty(user_email) && !TextUtils.isEmpty(user_address) && !TextUtils.isEmpty(user_about) ) {

                        // The progress bar stays visible until a completion or failure handler
                        // hides it; the compress-error path hides it itself.
                        setupProgress.setVisibility(View.VISIBLE);
                        if (isChanged) {
                            // After a crop, mainImageUri is a local file URI, so getPath() gives a
                            // file path Compressor can read.
                            File newImageFile = new File(mainImageUri.getPath());

                            try {

                                // Scales the image down to fit within 200 by 200 at quality 60.
                                // For example, a 1000 by 1000 crop comes out at most 200 by 200.
                                compressedUserImage = new Compressor(Tutor_profileSetup.this)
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

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Re-encodes the bitmap as JPEG at quality 60 into memory, because
                            // putBytes takes a byte array rather than a file.
                            compressedUserImage.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                            byte[] imageData = baos.toByteArray();
                            // The object name depends only on the user id, so each new upload
                            // replaces that user's previous profile image.
                            final StorageReference image_path = storageReference.child("profile_images").child(user_id + ".jpg");

                            UploadTask uploadTask = image_path.putBytes(imageData);
                            uploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                                    // Passes the Storage reference on so storeFirestore can fetch
                                    // its download URL before writing.
                                    if (task.isSuccessful()) {
                                        storeFirestore(task, user_name, user_education, user_job, user_gender, user_age,
                                                user_language, user_subject_a, user_subject_b,user_subject_c,user_phone,
                                                user_email, user_address, user_about, image_path);

                                    } else {
                                        // On upload failure the error is shown and nothing is
                                        // written to Firestore.
                                        String error = task.getException().getMessage();
                                        Snackbar.make(findViewById(R.id.setup_layout), error, Snackbar.LENGTH_LONG).show();
                                        setupProgress.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });

                        }else {
                            // If there is no picture changes of user than user data is stored here
                            storeFirestore(null, user_name, user_education, user_job, user_gender, user_age,
                                    user_language, user_subject_a, user_subject_b,user_subject_c,user_phone,
                                    user_email, user_address, user_about, null);
                        }
                    }else {
                        Snackbar.make(findViewById(R.id.setup_layout), "Photo and Other Information are required.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            });

        changePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android 6.0 there is no runtime permission prompt, so the picker opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // When storage-read permission is missing, this tap only asks for it and does
                    // not open the picker.
                    if (ContextCompat.checkSelfPermission(Tutor_profileSetup.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        Snackbar.make(findViewById(R.id.setup_layout),"Please Press ALLOW", Snackbar.LENGTH_SHORT).show();
                        // The request is tagged with READCODE, and the picker is not opened from
                        // this branch.
                        ActivityCompat.requestPermissions(Tutor_profileSetup.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                READCODE);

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
     * Writes the profile to Users/<user_id> with update(). A non-null image_path means a fresh
     * upload, so the download URL is fetched first and stored as "image". A null image_path writes
     * at once using mainImageUri, which must then be non-null; the button's check ensures this.
     * Both paths also add a notification entry without waiting for the profile write.
     */
    private void storeFirestore(Task<UploadTask.TaskSnapshot> task, String user_name, String user_education, String user_job,
                                String user_gender,String user_age,
                                String user_language,  String user_subject_a, String user_subject_b, String user_subject_c, String user_phone,
                                String user_email, String user_address, String user_about, StorageReference image_path) {

        String name = "";
        String education = "";
        String job = "";
        String gender = "";
        String age = "";
        String language = "";
        String subject_a = "";
        String subject_b = "";
        String about = "";
        String phone = "";
        String email = "";
        String address = "";
        String subject_c = "";

        // Each check maps null or empty input to "", so no null value reaches the map. For
        // example, a null user_job becomes "".
        if (TextUtils.isEmpty(user_name))
            name = "";
        else
            name = user_name;
        if (TextUtils.isEmpty(user_education))
            education = "";
        else
            education = user_education;
        if (TextUtils.isEmpty(user_job))
            job = "";
        else
            job= user_job;
        if (TextUtils.isEmpty(user_gender))
            gender = "";
        else
            gender = user_gender;
        if (TextUtils.isEmpty(user_age))
            age = "";
        else
            age= user_age;
        if (TextUtils.isEmpty(user_language))
            language = "";
        else
            language = user_language;
        if (TextUtils.isEmpty(user_subject_a))
            subject_a = "";
        else
            subject_a = user_subject_a;
        if (TextUtils.isEmpty(user_subject_b))
            subject_b = "";
        else
            subject_b = user_subject_b;
        if (TextUtils.isEmpty(user_subject_c))
            subject_c = "";
        else
            subject_c = user_subject_c;
        if (TextUtils.isEmpty(user_phone))
            phone = "";
        else
            phone = user_phone;
        if (TextUtils.isEmpty(user_address))
            address = "";
        else
            address = user_address;
        if (TextUtils.isEmpty(user_about))
            about = "";
        else
            about = user_about;
        // Email is the only field with a fallback: empty input is replaced by the signed-in
        // account's email.
        if (TextUtils.isEmpty(user_email))
        {
            email = firebaseAuth.getCurrentUser().getEmail();
        }
        else
            email= user_email;

        if (image_path != null) {
            // if user upload image this storing happens
            final String finaluserName = name;
            final String finaluserEducation = education;
            final String finaluserJob = job;
            final String finaluserLanguage = language;
            final String finaluserSubject_a = subject_a;
            final String finaluserSubject_b = subject_b;
            final String finaluserSubject_c = subject_c;
            final String finaluserPhone= phone;
            final String finaluserEmail = email;
            final String finaluserAddress = address;
            final String finaluserAbout = about;
            final String finaluserGender = gender;
            final String finaluserAge = age;
            // Registered with the activity, so the listener is removed when the activity stops. A
            // download URL that arrives after onStop is not delivered, and in that case nothing is
            // written.
            image_path.getDownloadUrl().addOnSuccessListener(Tutor_profileSetup.this, new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {

                    // State and country are read from the TextViews when the URL arrives, not when
                    // save was tapped. Their values come from the snapshot listener.
                    String finaluserState = mState.getText().toString();
                    String finaluserCountry = mCountry.getText().toString();


                    Map<String, Object> userMap = new HashMap<>();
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
                    // Joins state and country with a space. For example, "Ontario" and "Canada"
                    // give "Ontario Canada", and two empty values give " ".
                    userMap.put("tutor",finaluserState + " "+finaluserCountry);
                    // These three flags are written as the strings "false", "true" and "false" on
                    // every save, not as booleans.
                    userMap.put("tutorwant","false");
                    userMap.put("tutorstatus","true");
                    userMap.put("tutorwantstatus","false");
                    userMap.put("user_id", user_id);
                    // Stores the download URL. The snapshot listener later reads it back into
                    // mainImageUri, so a save without a new photo keeps it.
                    userMap.put("image", uri.toString());
                    // Epoch milliseconds stored as a string here, while the notification entry
                    // below stores the same kind of value as a number.
                    userMap.put("timestamp", String.valueOf(System.currentTimeMillis()));

                    // update() changes only the listed keys and leaves other fields of the
                    // document as they are. It fails if the document does not exist.
                    firebaseFirestore.collection("Users").document(user_id).update(userMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                Toast.makeText(Tutor_profileSetup.this, "Profile updated.", Toast.LENGTH_LONG).show();
                                // Navigation happens only after a successful write; the progress
                                // bar is hidden in both outcomes.
                                sendToMain(intentThatStartedThisActivity);
                            } else {
                                // If the update fails, display a message to the user.
                                String error = task.getException().getMessage();
                                Snackbar.make(findViewById(R.id.setup_layout), error, Snackbar.LENGTH_LONG).show();
                            }
                            setupProgress.setVisibility(View.INVISIBLE);
                        }
                    });
                    // NOTIFICATION
                    Map<Object, Object> notificationMessage = new HashMap<>();
                    notificationMessage.put("title", finaluserName);
                    notificationMessage.put("desc", "Your Tutor Profile updated successfully.");
                    notificationMessage.put("user_id", user_id);
                    notificationMessage.put("timestamp", System.currentTimeMillis());

                    // add() creates a new auto-ID document under Notifications/<user_id>/Notify,
                    // so every save adds another entry. Both listeners are empty, so the outcome
                    // is ignored.
                    firebaseFirestore.collection("Notifications").document(user_id).collection("Notify").add(notificationMessage)
                            .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                @Override
                                public void onSuccess(DocumentReference documentReference) {

                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                        }
                    });
                }
            }).addOnFailureListener(Tutor_profileSetup.this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // If the download URL can't be fetched, neither the profile write nor the
                    // notification happens.
                    Snackbar.make(findViewById(R.id.setup_layout), e.getMessage(), Snackbar.LENGTH_LONG).show();
                    setupProgress.setVisibility(View.INVISIBLE);
                }
            });
        }
        else {
            // data if image is not updated
            Map<String, Object> userMap = new HashMap<>();
            // Read at save time from the TextViews the snapshot listener filled.
            String finaluserState = mState.getText().toString();
            String finaluserCountry = mCountry.getText().toString();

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
            userMap.put("tutor",finaluserState + " "+finaluserCountry);
            userMap.put("tutorwant","false");
            userMap.put("tutorstatus","true");
            userMap.put("user_id", user_id);
            userMap.put("tutorwantstatus","false");
            // On this path isChanged is false, so mainImageUri holds the stored image link from
            // the snapshot and is written back unchanged.
            userMap.put("image", mainImageUri.toString());
            userMap.put("timestamp", String.valueOf(System.currentTimeMillis()));

            firebaseFirestore.collection("Users").document(user_id).update(userMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        Toast.makeText(Tutor_profileSetup.this, "Profile updated.", Toast.LENGTH_LONG).show();
                        sendToMain(intentThatStartedThisActivity);
                    } else {
                        // If the update fails, display a message to the user.
                        String error = task.getException().getMessage();
                        Snackbar.make(findViewById(R.id.setup_layout), error, Snackbar.LENGTH_LONG).show();

                    }
                    setupProgress.setVisibility(View.INVISIBLE);
                }
            });
            // NOTIFICATION
            Map<Object, Object> notificationMessage = new HashMap<>();
            notificationMessage.put("title", name);
            notificationMessage.put("desc", "Your Tutor Profile updated successfully.");
            notificationMessage.put("user_id", user_id);
            notificationMessage.put("timestamp", System.currentTimeMillis());

            firebaseFirestore.collection("Notifications").document(user_id).collection("Notify").add(notificationMessage)
                    .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                        @Override
                        public void onSuccess(DocumentReference documentReference) {

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                }
            });

        }
    }


    /**
     * Both branches do the same thing. Each starts A_MainActivity with NEW_TASK and CLEAR_TASK,
     * which finishes the activities in the current task, including this one, so onDestroy removes
     * the profile listener. Each then starts loading an interstitial ad into mInterstitialAd.
     */
    private void sendToMain(String whichState) {
        // whichState is never null here, because onCreate replaces a missing or empty extra with
        // "not_setup".
        if (whichState.equals("not_setup")) {

            Intent mainIntent = new Intent(Tutor_profileSetup.this, A_MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainIntent);



            //---------------------------- ad integration ------------------------------>
            AdRequest adRequest = new AdRequest.Builder().build();

            // The load is asynchronous and starts after the new activity has been launched. Its
            // result only sets the field: the ad on success, null on failure.
            InterstitialAd.load(Tutor_profileSetup.this,"YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            mInterstitialAd = null;
                        }
                    });
        }

        else {

            Intent mainIntent = new Intent(Tutor_profileSetup.this, A_MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainIntent);



            //---------------------------- ad integration ------------------------------>
            AdRequest adRequest = new AdRequest.Builder().build();

            // Same load as in the other branch; the result is stored in the same field.
            InterstitialAd.load(Tutor_profileSetup.this,"YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            mInterstitialAd = null;
                        }
                    });
        }
    }

    /**
     * Detaches the listener registered in onCreate, so no further snapshot events are delivered to
     * a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Assumes onCreate reached the listener registration; a null profileListener would throw
        // here.
        profileListener.remove();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the crop screen started by bringImagePicker are handled; other request
        // codes are ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {  // 203 == cropimage requestcode

            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // A successful crop replaces the URI, updates the preview and sets isChanged, so the
            // next save compresses and uploads this file. A cancelled crop matches neither branch
            // and leaves the previous photo in place.
            if (resultCode == RESULT_OK) {
                mainImageUri = result.getUri();
                setupImage.setImageURI(mainImageUri);
                isChanged = true;
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                // The crop library's error is shown as text; the image and isChanged stay as they
                // were.
                Exception error = result.getError();
                Snackbar.make(findViewById(R.id.setup_layout), error.toString(), Snackbar.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * Opens the crop screen with guidelines and a fixed 1:1 aspect ratio, so every result is
     * square. The cropped URI returns through onActivityResult.
     */
    private void bringImagePicker() {
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .start(Tutor_profileSetup.this);
    }


}
