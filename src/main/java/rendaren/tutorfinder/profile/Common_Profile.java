/*
 * Shows a user's public profile. It reads the viewed user's id from the launching intent, loads a
 * banner ad and listens to that user's document in the Firestore "Users" collection. Each snapshot
 * fills in the name and picture and shows only those of the three profile buttons whose flag field
 * reads "true". The buttons open the tutor, tutor-want or community profile screens and pass on
 * the viewed id; the first two also pass the signed-in user's id. The listener added in onCreate
 * is removed in onDestroy, and the same fade animation plays on entry and on finish.
 */
package rendaren.tutorfinder.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;

import de.hdodenhof.circleimageview.CircleImageView;

import rendaren.tutorfinder.HelperUtils.GlideLoadImage;
import rendaren.tutorfinder.R;

public class Common_Profile extends AppCompatActivity {
    private Toolbar mToolbar;
    private TextView mToolbarName;
    private ProgressBar Progressbar;
    private CircleImageView mProfileImage;
    private TextView mName;
    private FirebaseFirestore firebaseFirestore;
    private FirebaseAuth firebaseAuth;
    /**
     * Starts empty and is set in onCreate to the signed-in user's uid before any button can be
     * clicked.
     */
    String current_user_id = "";
    private Button mTutorProfile;
    private Button mTutorWantProfile;
    private Button mCommunityProfile;
    private AdView mAdView;
    /**
     * Kept so that onDestroy can detach the snapshot listener.
     */
    private ListenerRegistration profileListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_common);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        // Id of the profile being shown, which may differ from the signed-in user; it is final so
        // the click listeners below can capture it.
        final String user_id = getIntent().getStringExtra("user_id");
        // The completion callback does nothing, and the ad request below is sent right away
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mToolbar = findViewById(R.id.profileToolBar);
        mToolbar.setElevation(10);
        mToolbarName = findViewById(R.id.profileName);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Progressbar = findViewById(R.id.setup_progress);
        mProfileImage = findViewById(R.id.setup_image);
        mName = findViewById(R.id.changeProfilePhoto);
        mTutorProfile = findViewById(R.id.btnl);
        mTutorWantProfile = findViewById(R.id.btn2);
        mCommunityProfile = findViewById(R.id.btn3);
        firebaseFirestore = FirebaseFirestore.getInstance();
        firebaseAuth = FirebaseAuth.getInstance();
        // Requires a signed-in user: if getCurrentUser() returned null, this line would throw and
        // the screen would not open.
        current_user_id = firebaseAuth.getCurrentUser().getUid();
        // Shown until the first snapshot, or the first one for a missing document, is handled in
        // onEvent.
        Progressbar.setVisibility(View.VISIBLE);
        // The listener stays until this activity is destroyed, also while a screen it opened is
        // shown, and onEvent runs again on every change to the profile document, so the buttons
        // and name stay current.
        profileListener = firebaseFirestore.collection("Users").document(user_id).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(DocumentSnapshot documentSnapshot, FirebaseFirestoreException e) {
                // On a listener error the views stay unchanged and the progress bar stays visible.
                if (e != null) {
                    return;
                }
                // For a missing document nothing is filled in and the buttons keep the visibility
                // set in the layout; only the progress bar is hidden.
                if (documentSnapshot.exists()) {
                    String name = documentSnapshot.getString("name");
                    String image = documentSnapshot.getString("image");
                    mName.setText(name);
                    mToolbarName.setText(name);
                    String tstatus = documentSnapshot.getString("tutorstatus");
                    // The flags are stored as strings and compared ignoring case, so "True" or
                    // "TRUE" shows the button, while null, "yes" or "false" hide it with GONE,
                    // which also removes its space from the layout.
                    if (tstatus != null && tstatus.equalsIgnoreCase("true")) {
                        mTutorProfile.setText("Tutor Profile");
                        mTutorProfile.setVisibility(View.VISIBLE);
                    } else {
                        mTutorProfile.setVisibility(View.GONE);
                    }
                    String twstatus = documentSnapshot.getString("tutorwantstatus");
                    if (twstatus != null && twstatus.equalsIgnoreCase("true")) {
                        mTutorWantProfile.setText("Tutor Want Profile");
                        mTutorWantProfile.setVisibility(View.VISIBLE);
                    } else {
                        mTutorWantProfile.setVisibility(View.GONE);
                    }
                    String comustatus = documentSnapshot.getString("community");
                    if (comustatus != null && comustatus.equalsIgnoreCase("true")) {
                        mCommunityProfile.setText("Community Profile");
                        mCommunityProfile.setVisibility(View.VISIBLE);
                    } else {
                        mCommunityProfile.setVisibility(View.GONE);
                    }
                    // The same image value is passed for both image arguments.
                    GlideLoadImage.loadSmallImage(Common_Profile.this, mProfileImage, image, image);
                }
                Progressbar.setVisibility(View.INVISIBLE);
            }
        });
        mTutorProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Common_Profile.this, Public_tutor_profile_main.class);
                intent.putExtra("user_id", user_id);
                // The signed-in user's id is sent under a second key, "userid", next to the viewed
                // "user_id".
                intent.putExtra("userid", current_user_id);
                startActivity(intent);
            }
        });
        mTutorWantProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Common_Profile.this, Public_tutorWant_profile_main.class);
                intent.putExtra("user_id", user_id);
                intent.putExtra("userid", current_user_id);
                startActivity(intent);
            }
        });
        mCommunityProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Common_Profile.this, Public_Community_Profile.class);
                // Unlike the other two buttons, only the viewed user's id is passed here.
                intent.putExtra("user_id", user_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // The toolbar's up arrow, turned on in onCreate, acts like the back button; any other item
        // goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Firestore updates so onEvent no longer touches this activity's views after it
        // is gone.
        profileListener.remove();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so that leaving the screen uses the same fade as opening it.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
