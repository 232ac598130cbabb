/*
 * Tests of other users' profile screens and of the hub that links to them, viewed while signed in
 * as "me". Each screen learns whose profile to show from the user_id intent extra, which this
 * class's open(Class, String) sets. The screens show that user's stored fields and follow later
 * changes to them. The hub shows one button for each profile whose flag is "true", in any case,
 * and each button passes the ids on to its screen.
 */
package rendaren.tutorfinder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;

import java.util.Collections;

import rendaren.tutorfinder.profile.Common_Profile;
import rendaren.tutorfinder.profile.Public_Community_Profile;
import rendaren.tutorfinder.profile.Public_tutorWant_profile_main;
import rendaren.tutorfinder.profile.Public_tutor_profile_main;

/** Other users' profiles and their profile hub. */
public class PublicProfileTest extends AppTestBase {

    /**
     * Builds the intent with the viewed user's id in user_id and opens the screen through the base
     * class.
     */
    private <T extends Activity> T open(Class<T> screen, String userId) {
        return open(screen, new Intent(app, screen).putExtra("user_id", userId));
    }

    @Test
    public void publicProfilesShowThatUsersStoredFieldsAndFollowChanges() {
        user("t1");
        Public_tutor_profile_main tutor = open(Public_tutor_profile_main.class, "t1");
        // The user's name appears as the toolbar title.
        assertEquals("name of t1", ((Toolbar) tutor.findViewById(R.id.profileToolBar)).getTitle().toString());
        assertEquals("subject_b of t1", text(tutor, R.id.textView44));
        assertEquals("state of t1", text(tutor, R.id.textView5_5_2));
        // Changing the document while the screen is open must update the view after idle().
        db.collection("Users").document("t1").update(Collections.singletonMap("subject_b", "Latin"));
        idle();
        assertEquals("Latin", text(tutor, R.id.textView44));

        assertEquals("about of t1", text(open(Public_tutorWant_profile_main.class, "t1"), R.id.textView4));

        Public_Community_Profile community = open(Public_Community_Profile.class, "t1");
        assertEquals("name of t1", text(community, R.id.textView1));
        assertEquals("job of t1", text(community, R.id.textView2_2));
    }

    @Test
    public void theProfileHubShowsOneButtonPerPublishedProfile() {
        // "True" with a capital T still counts as published.
        user("t1", "tutorstatus", "True", "community", "true");
        Common_Profile hub = open(Common_Profile.class, "t1");
        // The hub puts the name in both of these views.
        assertEquals("name of t1", text(hub, R.id.changeProfilePhoto));
        assertEquals("name of t1", text(hub, R.id.profileName));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.btnl).getVisibility());
        // tutorwantstatus is not "true", so the tutor-want button is hidden.
        assertEquals(View.GONE, hub.findViewById(R.id.btn2).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.btn3).getVisibility());

        hub.findViewById(R.id.btnl).performClick();
        Intent tutor = assertStarted(Public_tutor_profile_main.class);
        assertEquals("t1", tutor.getStringExtra("user_id"));
        // The hub adds the signed-in user's id as userid, next to the viewed user's user_id.
        assertEquals("me", tutor.getStringExtra("userid"));
        hub.findViewById(R.id.btn3).performClick();
        Intent community = assertStarted(Public_Community_Profile.class);
        assertEquals("t1", community.getStringExtra("user_id"));

        // Publishing the tutor-want profile while the hub is open must reveal its button.
        user("t1", "tutorwantstatus", "true");
        idle();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.btn2).getVisibility());
        assertClickStarts(hub, R.id.btn2, Public_tutorWant_profile_main.class);
    }
}
