/*
 * Shows whether each of the signed-in user's three profiles (tutor, tutor want, community) is
 * published, with one button per profile to hide or publish it. onCreate loads a banner ad and
 * sets up the toolbar. It then registers a Firestore listener on the user's document in Users,
 * whose flags tutorstatus, tutorwantstatus and community drive each message, its colour and its
 * button label. Each button reads its own label back to pick between that profile's hide screen
 * and its setup screen. The listener is removed in onDestroy, and finish plays a closing animation
 * paired with the opening one from onCreate.
 */
package rendaren.tutorfinder.profile;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

import rendaren.tutorfinder.R;
import rendaren.tutorfinder.sign_in.Community_profileSetup;
import rendaren.tutorfinder.sign_in.HideAccount_community;
import rendaren.tutorfinder.sign_in.HideAccount_tutor;
import rendaren.tutorfinder.sign_in.HideAccount_tutorWant;
import rendaren.tutorfinder.sign_in.TutorWant_profileSetup;
import rendaren.tutorfinder.sign_in.Tutor_profileSetup;

public class Profile_Status extends AppCompatActivity {

    private Toolbar mToolbar;

    private FirebaseAuth mAuth;
    private FirebaseFirestore firebaseFirestore;
    private String user_id;

    private TextView mTutorprofile,mTutorwantpofile,mCommunityProfile;
    private Button mTutorprofileBtn,mTutorwantpofileBtn,mCommunityProfileBtn;
    private AdView mAdView;
    /**
     * Registration from onCreate, kept so onDestroy can remove it.
     */
    private ListenerRegistration statusListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_status);

        // Plays the opening transition; finish plays the matching b_ pair when the screen closes.
        overridePendingTransition(R.anim.a_enter_anim, R.anim.a_exit_anim);


        // The completion callback is empty, so the ad request below is sent without waiting for
        // initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);



        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Account Status");
        mToolbar.setElevation(10);
        setSupportActionBar(mToolbar);
        // Shows the up arrow, whose android.R.id.home click onOptionsItemSelected turns into a
        // back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        mTutorprofile = findViewById(R.id.text3);
        mTutorwantpofile = findViewById(R.id.text5);
        mCommunityProfile = findViewById(R.id.text7);

        mTutorprofileBtn = findViewById(R.id.btn_1);
        mTutorwantpofileBtn = findViewById(R.id.btn_2);
        mCommunityProfileBtn = findViewById(R.id.btn_3);

        firebaseFirestore = FirebaseFirestore.getInstance();
        mAuth = FirebaseAuth.getInstance();
        // Requires a signed-in user; getCurrentUser() returns null otherwise and this line would
        // throw.
        user_id = mAuth.getCurrentUser().getUid();

        // The listener stays while the screens this one opens change the flags, and is removed
        // when this activity is destroyed, so no stale callbacks reach these views.
        // A profile that is not visible shows its text in the layout's own colour again.
        final ColorStateList hiddenColor = mTutorprofile.getTextColors();
        // The colour captured just above is read before this listener exists, so it is the
        // layout's colour and never a green set by a callback. All three hidden messages take the
        // colour read from mTutorprofile.
        statusListener = firebaseFirestore.collection("Users").document(user_id).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(DocumentSnapshot documentSnapshot, FirebaseFirestoreException e) {
                // On an error the screen keeps the texts, colours and labels from the last good
                // snapshot.
                if(e != null){
                    return;
                }


                // If the document does not exist nothing is updated, so the layout's own texts and
                // labels remain.
                if(documentSnapshot.exists()){

                    String tutorstatus = documentSnapshot.getString("tutorstatus");
                    // Each flag is a string, not a boolean: any casing of "true" means published,
                    // while a missing field or any other value shows the not-visible message and
                    // the Publish Profile label. The two blocks below follow the same rule.
                    if(tutorstatus != null && tutorstatus.equalsIgnoreCase("true")){
                        mTutorprofileBtn.setText("Hide Profile");
                        mTutorprofile.setText("Your Tutor Profile is publicly Visible. Users can see your Tutor Profile");
                        // Green marks a published profile; the hidden branch restores the captured
                        // colour so a profile hidden after being shown does not stay green.
                        mTutorprofile.setTextColor(getResources().getColor(R.color.green_700));
                    }else{
                        mTutorprofileBtn.setText("Publish Profile");
                        mTutorprofile.setText("Your Tutor Profile is Not Visible. Users can not see your Tutor Profile");
                        mTutorprofile.setTextColor(hiddenColor);
                    }


                    String tutorwantstatus = documentSnapshot.getString("tutorwantstatus");
                    if(tutorwantstatus != null && tutorwantstatus.equalsIgnoreCase("true")){
                        mTutorwantpofileBtn.setText("Hide Profile");
                        mTutorwantpofile.setText("Your Tutor Want Profile is publicly Visible. Users can see your Tutor Want Profile");

                        mTutorwantpofile.setTextColor(getResources().getColor(R.color.green_700));
                    }else{
                        mTutorwantpofileBtn.setText("Publish Profile");
                        mTutorwantpofile.setText("Your Tutor Want Profile is Not Visible. Users can not see your Tutor Want Profile");
                        mTutorwantpofile.setTextColor(hiddenColor);

                    }

                    // This flag's key is plain community, unlike the two status keys above.
                    String community = documentSnapshot.getString("community");
                    if(community != null && community.equalsIgnoreCase("true")){
                        mCommunityProfileBtn.setText("Hide Profile");
                        mCommunityProfile.setText("Your Community Profile is publicly Visible. Users can see your Community Profile");
                        mCommunityProfile.setTextColor(getResources().getColor(R.color.green_700));
                    }else{
                        mCommunityProfileBtn.setText("Publish Profile");
                        mCommunityProfile.setText("Your Community Profile is Not Visible. Users can not see your Community Profile");
                        mCommunityProfile.setTextColor(hiddenColor);

                    }



                }

            }
        });





        mTutorprofileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label set by the listener is the only state consulted: exactly "Hide
                // Profile" opens the hide screen, and anything else, including the layout's label
                // before the first snapshot, opens setup. The other two buttons do the same for
                // their own profiles.
                String getbtntext = mTutorprofileBtn.getText().toString();

                if(getbtntext.equals("Hide Profile")){
                    Intent mainIntent = new Intent(Profile_Status.this, HideAccount_tutor.class);
                    startActivity(mainIntent);

                }else{
                    Intent mainIntent = new Intent(Profile_Status.this, Tutor_profileSetup.class);
                    startActivity(mainIntent);
                }

            }
        });

        mTutorwantpofileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String getbtntext = mTutorwantpofileBtn.getText().toString();

                if(getbtntext.equals("Hide Profile")){
                    Intent mainIntent = new Intent(Profile_Status.this, HideAccount_tutorWant.class);
                    startActivity(mainIntent);

                }else{
                    Intent mainIntent = new Intent(Profile_Status.this, TutorWant_profileSetup.class);
                    startActivity(mainIntent);
                }

            }
        });

        mCommunityProfileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String getbtntext = mCommunityProfileBtn.getText().toString();

                if(getbtntext.equals("Hide Profile")){
                    Intent mainIntent = new Intent(Profile_Status.this, HideAccount_community.class);
                    startActivity(mainIntent);

                }else{
                    Intent mainIntent = new Intent(Profile_Status.this, Community_profileSetup.class);
                    startActivity(mainIntent);
                }

            }
        });





    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId())
        {
            // The toolbar's up arrow arrives with this id; treating it as a back press closes the
            // screen through finish, so the closing animation plays here too.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the registration stops callbacks once the activity's views are gone; each
        // onCreate registers a new one.
        statusListener.remove();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the reverse transition replaces the default exit animation,
        // whether the screen closes by back or by up.
        overridePendingTransition(R.anim.b_enter_anim, R.anim.b_exit_anim);
    }
}
