/*
 * Hosts three tabs in one container. Each bottom-navigation selection builds a new fragment and
 * swaps it into fragment_container with a replace transaction. Any item other than the two checked
 * ids falls back to the tutor list. On a fresh start the tutor list is shown first.
 */
package rendaren.tutorfinder;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import rendaren.tutorfinder.Fragment_b.FragmentTutorPost;
import rendaren.tutorfinder.Fragment_b.FragmentTutorWant;
import rendaren.tutorfinder.Fragment_b.SearchFragment;

/**
 * The launcher screen: three tabs (Tutors, Tutor Wanted, Search) under a bottom navigation bar,
 * opening on Tutors.
 */
public class A_MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_main);

        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.nav_tutor_want) {
                showTab(new FragmentTutorWant());
            } else if (item.getItemId() == R.id.nav_search) {
                showTab(new SearchFragment());
            } else {
                showTab(new FragmentTutorPost());
            }
            // Returning true makes the bar mark the tapped item as selected.
            return true;
        });

        // After recreation the fragment manager restores the current tab itself, so a replace here
        // would discard it for the tutor list.
        if (savedInstanceState == null) {
            showTab(new FragmentTutorPost());
        }
    }

    private void showTab(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
