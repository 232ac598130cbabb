/*
 * Loads the user's name and job once from Users/{uid} into two fields. On save it checks that
 * neither is empty, then updates the same document with both values and community set to "true",
 * closing the screen on success. A single document reference is shared by the load and the save.
 * Update fails if the document doesn't exist, and the failure message appears in a snackbar while
 * the screen stays open.
 */
package rendaren.tutorfinder.sign_in;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import rendaren.tutorfinder.R;

/**
 * Edit screen for the signed-in user's community profile: name and job, filled from Users/{uid}.
 * Saving publishes the profile.
 */
public class Community_profileSetup extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A theme only applies to views inflated after it is set, hence before super.onCreate and
        // setContentView.
        setTheme(R.style.DeactiveTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_edit_community_profile);

        Toolbar mToolbar = findViewById(R.id.profileToolBar);
        mToolbar.setTitle("Community Profile");
        setSupportActionBar(mToolbar);

        EditText mName = findViewById(R.id.text_name);
        EditText mJob = findViewById(R.id.text_job);
        Button setupButton = findViewById(R.id.setup_button);

        String user_id = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DocumentReference user = FirebaseFirestore.getInstance().collection("Users").document(user_id);
        // Only a successful read fills the fields; a failed read leaves them empty, and a missing
        // field sets null, which shows as empty.
        user.get().addOnSuccessListener(documentSnapshot -> {
            mName.setText(documentSnapshot.getString("name"));
            mJob.setText(documentSnapshot.getString("job"));
        });

        setupButton.setOnClickListener(v -> {
            String name = mName.getText().toString();
            String job = mJob.getText().toString();
            // The text isn't trimmed, so a name of only spaces passes this check.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(job)) {
                Snackbar.make(findViewById(R.id.setup_layout), "Name and Job are required.", Snackbar.LENGTH_SHORT).show();
                return;
            }
            Map<String, Object> userMap = new HashMap<>();
            userMap.put("name", name);
            userMap.put("job", job);
            userMap.put("community", "true");
            user.update(userMap).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    Toast.makeText(this, "Profile updated.", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Snackbar.make(findViewById(R.id.setup_layout), task.getException().getMessage(), Snackbar.LENGTH_LONG).show();
                }
            });
        });
    }
}
