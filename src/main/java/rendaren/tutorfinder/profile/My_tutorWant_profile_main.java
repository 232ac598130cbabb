/*
 * Reuses the tutor profile screen by overriding the two hooks its parent's onCreate calls: one for
 * the toolbar title and one for the fragment. TutorWantFragment builds the parent's view, then
 * attaches a second Users/{uid} listener that relabels the Hide/Publish button from
 * tutorwantstatus. A tap decides from the button's current label whether to open the hide screen
 * or the setup screen, so routing depends on the latest snapshot having set that label.
 */
package rendaren.tutorfinder.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

import rendaren.tutorfinder.R;
import rendaren.tutorfinder.sign_in.HideAccount_tutorWant;
import rendaren.tutorfinder.sign_in.TutorWant_profileSetup;

/**
 * The signed-in user's own tutor-want profile: the same fields as the tutor profile, with the
 * Hide/Publish button following tutorwantstatus.
 */
public class My_tutorWant_profile_main extends My_tutor_profile_main {

    @Override
    protected String profileTitle() {
        return "My Tutor Want Profile";
    }

    @Override
    protected Fragment profileFragment() {
        return new TutorWantFragment();
    }

    public static class TutorWantFragment extends My_tutor_profile_fragment_one {

        private ListenerRegistration statusListener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = super.onCreateView(inflater, container, savedInstanceState);
            final Button mProfileHideBtn = rootView.findViewById(R.id.btnl);

            // Added after the tutor profile's own listener, so on every snapshot this label
            // replaces the one that listener set from tutorstatus.
            String user_id = FirebaseAuth.getInstance().getCurrentUser().getUid();
            statusListener = FirebaseFirestore.getInstance().collection("Users").document(user_id).addSnapshotListener((documentSnapshot, e) -> {
                if (e == null && documentSnapshot.exists()) {
                    String tutorwantstatus = documentSnapshot.getString("tutorwantstatus");
                    // Only a case-insensitive "true" counts as published; a missing field or any
                    // other value shows Publish Profile.
                    mProfileHideBtn.setText(tutorwantstatus != null && tutorwantstatus.equalsIgnoreCase("true")
                            ? "Hide Profile" : "Publish Profile");
                }
            });

            // Replaces any click listener set on this button earlier. "Hide Profile" opens the
            // hide screen, and any other text opens the setup screen.
            mProfileHideBtn.setOnClickListener(v -> startActivity(new Intent(getActivity(),
                    mProfileHideBtn.getText().toString().equals("Hide Profile")
                            ? HideAccount_tutorWant.class : TutorWant_profileSetup.class)));
            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Removing the registration stops snapshots from writing into a button whose view is
            // gone.
            statusListener.remove();
        }
    }
}
