/*
 * Hosts a profile fragment under a Toolbar with an Up arrow. Subclasses change the screen only
 * through profileTitle() and profileFragment(), which onCreate calls before the fragment is added.
 */
package rendaren.tutorfinder.profile;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import rendaren.tutorfinder.R;

/**
 * The signed-in user's own tutor profile, shown by My_tutor_profile_fragment_one under a Toolbar.
 */
public class My_tutor_profile_main extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_tutor_profile_main);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(profileTitle());
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the fragment, so adding here again would put
        // a second copy in profile_container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.profile_container, profileFragment()).commit();
        }
    }

    protected String profileTitle() {
        return "My Tutor Profile";
    }

    protected Fragment profileFragment() {
        return new My_tutor_profile_fragment_one();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
