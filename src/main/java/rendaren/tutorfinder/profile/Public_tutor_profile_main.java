/*
 * Shows one user's Users document through a live snapshot listener. Each snapshot sets the toolbar
 * title to the name, copies sixteen text fields into whichever of their views the current layout
 * contains, and reloads the photo. Subclasses reuse it by assigning layout in their constructor,
 * which runs before onCreate reads it. The listener is removed in onDestroy.
 */
package rendaren.tutorfinder.profile;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

import rendaren.tutorfinder.HelperUtils.GlideLoadImage;
import rendaren.tutorfinder.R;

/**
 * Another user's tutor profile (extra "user_id"): their photo and fields, kept live until this
 * screen is destroyed.
 */
public class Public_tutor_profile_main extends AppCompatActivity {

    /** Each view of the layout and the Users field it shows, index by index. */
    private static final int[] FIELD_VIEWS = {R.id.textView1, R.id.textView2, R.id.textView2_2, R.id.textView11,
            R.id.textView22, R.id.textView221, R.id.textView3, R.id.textView44, R.id.textView55, R.id.textView5,
            R.id.textView222, R.id.textView5_5_11, R.id.textView4, R.id.textView5_5, R.id.textView5_5_2, R.id.textView5_5_1};
    /**
     * Must keep the same length and order as FIELD_VIEWS: the loop pairs them by index, and a
     * shorter FIELD_VIEWS would throw.
     */
    private static final String[] FIELDS = {"name", "education", "job", "gender", "age", "language", "subject_a",
            "subject_b", "subject_c", "phone", "email", "address", "about", "country", "state", "city"};

    /**
     * Protected so a subclass constructor can replace it; it is read once, by setContentView in
     * onCreate.
     */
    protected int layout = R.layout.public_tutor_profile_main;
    private ListenerRegistration profileListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);

        Toolbar mToolbar = findViewById(R.id.profileToolBar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String user_id = getIntent().getStringExtra("user_id");
        profileListener = FirebaseFirestore.getInstance().collection("Users").document(user_id).addSnapshotListener((documentSnapshot, e) -> {
            // A listener error or a missing document leaves whatever the screen already shows.
            if (e != null || !documentSnapshot.exists()) {
                return;
            }
            mToolbar.setTitle(documentSnapshot.getString("name"));
            // A layout may show only some of the fields
            for (int i = 0; i < FIELDS.length; i++) {
                TextView field = findViewById(FIELD_VIEWS[i]);
                // findViewById gives null for a view the layout lacks, so that field is skipped.
                if (field != null) {
                    field.setText(documentSnapshot.getString(FIELDS[i]));
                }
            }
            String image = documentSnapshot.getString("image");
            // The same URL serves as both the image and its thumbnail.
            GlideLoadImage.loadSmallImage(this, findViewById(R.id.setup_image), image, image);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        profileListener.remove();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
