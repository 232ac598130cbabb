/*
 * Has no layout: onCreate writes "false" into the field named by statusField on Users/{uid},
 * toasts the outcome and finishes either way. Subclasses pick the field by assigning statusField
 * in their constructor, before onCreate reads it.
 */
package rendaren.tutorfinder.sign_in;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

/**
 * Hides the signed-in user's tutor profile: its flag in Users/{uid} becomes "false", then the
 * screen closes.
 */
public class HideAccount_tutor extends AppCompatActivity {

    /** The Users field that publishes this profile. */
    protected String statusField = "tutorstatus";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String user_id = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<String, Object> userMap = new HashMap<>();
        // The flag is stored as a string, matching the "true" the profile screens compare against.
        userMap.put(statusField, "false");

        FirebaseFirestore.getInstance().collection("Users").document(user_id).update(userMap).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Toast.makeText(this, "Profile hidden.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
            }
            // Called in both branches, so a failed update still closes the screen after its error
            // toast.
            finish();
        });
    }
}
