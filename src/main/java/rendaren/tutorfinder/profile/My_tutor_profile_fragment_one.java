/*
 * Shows the signed-in tutor's profile from that user's document in the Users collection, kept
 * current by a Firestore snapshot listener, with a banner ad above it. onCreateView loads the ad
 * and binds the text views. It then registers the listener, which fills those views and sets the
 * hide button's label from the tutorstatus flag, and wires the two buttons. The hide button's
 * label doubles as state: its click handler reads the label back to choose between the hide screen
 * and the profile setup screen. The registration is kept in a field so onDestroyView can remove
 * it.
 */
package rendaren.tutorfinder.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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

import java.text.SimpleDateFormat;
import java.util.Date;

import rendaren.tutorfinder.R;
import rendaren.tutorfinder.sign_in.HideAccount_tutor;
import rendaren.tutorfinder.sign_in.Tutor_profileSetup;

public class My_tutor_profile_fragment_one extends Fragment {

    private FirebaseAuth mAuth;
    private FirebaseFirestore firebaseFirestore;
    private TextView  Musername, Medu, Mjob, Mgender, Mage, Mlang, Msub_a, Msub_b, Msub_c, Mphone, Memail, Maddress, Mabout_me, Mdate,Mcity,Mstate,Mcountry;

    /**
     * Uid of the signed-in user, read once in onCreateView; it names the document the listener
     * watches.
     */
    private String user_id;

    private Button mProfileHideBtn;
    private Button mProfileStatusBtn;

    private AdView mAdView;
    /**
     * Set in onCreateView and removed in onDestroyView, so each recreated view gets its own
     * registration.
     */
    private ListenerRegistration profileListener;
    public My_tutor_profile_fragment_one() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.my_tutor_profile_fragment_one, container, false);

        // The completion callback is empty, so nothing waits for initialization and the ad request
        // below is sent at once.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


        firebaseFirestore = FirebaseFirestore.getInstance();
        mAuth = FirebaseAuth.getInstance();
        // A user must already be signed in, since getCurrentUser() returns null otherwise and the
        // uid lookup would throw.
        user_id = mAuth.getCurrentUser().getUid();


        Musername = rootView.findViewById(R.id.textView1);
        Medu = rootView.findViewById(R.id.textView2);
        Mjob= rootView.findViewById(R.id.textView2_2);
        Mgender = rootView.findViewById(R.id.textView11);
        Mage = rootView.findViewById(R.id.textView22);
        Mlang= rootView.findViewById(R.id.textView221);
        Msub_a = rootView.findViewById(R.id.textView3);
        Msub_b = rootView.findViewById(R.id.textView44);
        Msub_c = rootView.findViewById(R.id.textView55);
        Mphone = rootView.findViewById(R.id.textView5);
        Memail = rootView.findViewById(R.id.textView222);
        Maddress = rootView.findViewById(R.id.textView5_5_11);
        Mabout_me = rootView.findViewById(R.id.textView4);
        Mdate = rootView.findViewById(R.id.dateshow);
        Mcountry = rootView.findViewById(R.id.textView5_5);
        Mstate = rootView.findViewById(R.id.textView5_5_2);
        Mcity = rootView.findViewById(R.id.textView5_5_1);


        mProfileHideBtn = rootView.findViewById(R.id.btnl);

        mProfileStatusBtn = rootView.findViewById(R.id.btn2);

        // Fires once with the current document and again on every change to it, so every view
        // below is rewritten each time, until this view is destroyed.
        profileListener = firebaseFirestore.collection("Users").document(user_id).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(DocumentSnapshot documentSnapshot, FirebaseFirestoreException e) {

                // On a listener error the views keep whatever the last good snapshot put there.
                if(e != null){

                    return;
                }


                // A missing document leaves every view and the button label as they were.
                if(documentSnapshot.exists()){

                    String username = documentSnapshot.getString("name");
                    String edu = documentSnapshot.getString("education");
                    String job = documentSnapshot.getString("job");
                    String gender = documentSnapshot.getString("gender");
                    String age = documentSnapshot.getString("age");
                    String lang = documentSnapshot.getString("language");
                    String sub_a = documentSnapshot.getString("subject_a");
                    String sub_b = documentSnapshot.getString("subject_b");
                    String sub_c = documentSnapshot.getString("subject_c");
                    String phone = documentSnapshot.getString("phone");
                    String email = documentSnapshot.getString("email");
                    String address = documentSnapshot.getString("address");
                    String about_me = documentSnapshot.getString("about");
                    String timestamp = documentSnapshot.getString("timestamp");
                    String country = documentSnapshot.getString("country");
                    String state = documentSnapshot.getString("state");
                    String city = documentSnapshot.getString("city");
                    String tutorstatus = documentSnapshot.getString("tutorstatus");


                    // Any casing of "true" counts as published; a missing field or any other value
                    // shows the publish label. This text is the only record the click handler has
                    // of the status.
                    if(tutorstatus != null && tutorstatus.equalsIgnoreCase("true")){
                        mProfileHideBtn.setText("Hide Profile");
                    }else{
                        mProfileHideBtn.setText("Publish Profile");
                    }




                    // A field absent from the document comes back as null, which TextView shows as
                    // empty text.
                    Musername.setText(username);
                    Medu.setText(edu);
                    Mjob.setText(job);
                    Mgender.setText(gender);
                    Mage.setText(age);
                    Mlang.setText(lang);
                    Msub_a.setText(sub_a);
                    Msub_b.setText(sub_b);
                    Msub_c.setText(sub_c);
                    Mphone.setText(phone);
                    Memail.setText(email);
                    Maddress.setText(address);
                    Mabout_me.setText(about_me);
                    Mcity.setText(city);
                    Mstate.setText(state);
                    Mcountry.setText(country);



                    // The timestamp field holds epoch milliseconds as a string; for example
                    // "86400000" is one day past the epoch and formats as 02/01/1970 when the
                    // default time zone is UTC. The pattern uses the device's default time zone.
                    String dateString = new SimpleDateFormat("dd/MM/yyyy").format(new Date(Long.parseLong(timestamp)));
                    Mdate.setText("Last updated on: " + dateString + " ");



                }

            }
        });

        mProfileHideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Until the first snapshot arrives the label is whatever the layout gives, and any
                // label other than exactly "Hide Profile" opens the setup screen, so the text set
                // by the listener and the text checked here must stay identical.
                String getbtntext = mProfileHideBtn.getText().toString();

                if(getbtntext.equals("Hide Profile")){

                    Intent mainIntent = new Intent(getActivity(), HideAccount_tutor.class);
                    startActivity(mainIntent);

                }else{
                    Intent mainIntent = new Intent(getActivity(), Tutor_profileSetup.class);
                    startActivity(mainIntent);
                }


            }
        });

        mProfileStatusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status screen registers its own listener on the same document, so it stays
                // current without help from this fragment.
                Intent mainIntent = new Intent(getActivity(), Profile_Status.class);
                startActivity(mainIntent);
            }
        });



        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the registration here, not in onDestroy, matches the view's lifetime: the
        // fragment can outlive its view, and the callbacks write into the views of this one
        // inflation.
        profileListener.remove();
    }

}
