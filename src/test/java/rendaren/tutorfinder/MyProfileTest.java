/*
 * Tests of the screens where the signed-in user "me" sees, publishes and hides their own tutor,
 * tutor-want and community profiles. The tutorstatus, tutorwantstatus and community flags are
 * stored as strings in Users/me. The screens read them to choose button labels and the screen each
 * button opens. Several tests change the document through db or user() while a screen is open,
 * then call idle() to check that the screen follows the change. Each hide screen writes its one
 * flag as soon as it opens, shows a toast and finishes.
 */
package rendaren.tutorfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import rendaren.tutorfinder.profile.My_tutorWant_profile_main;
import rendaren.tutorfinder.profile.My_tutor_profile_main;
import rendaren.tutorfinder.profile.Profile_Status;
import rendaren.tutorfinder.sign_in.Community_profileSetup;
import rendaren.tutorfinder.sign_in.HideAccount_community;
import rendaren.tutorfinder.sign_in.HideAccount_tutor;
import rendaren.tutorfinder.sign_in.HideAccount_tutorWant;
import rendaren.tutorfinder.sign_in.TutorWant_profileSetup;
import rendaren.tutorfinder.sign_in.Tutor_profileSetup;

/** The signed-in user's own profiles, their status and hiding them. */
public class MyProfileTest extends AppTestBase {

    @Test
    public void myTutorProfileShowsTheFieldsAndItsButtonFollowsTutorstatus() {
        user("me", "tutorstatus", "true");
        My_tutor_profile_main activity = open(My_tutor_profile_main.class);
        // The expected values are the ones user() seeds by default, such as "name of me".
        assertEquals("name of me", text(activity, R.id.textView1));
        assertEquals("city of me", text(activity, R.id.textView5_5_1));
        assertEquals("Last updated on: 15/03/2021 ", text(activity, R.id.dateshow));
        // With tutorstatus "true" the button offers hiding and opens HideAccount_tutor.
        assertEquals("Hide Profile", text(activity, R.id.btnl));
        assertClickStarts(activity, R.id.btnl, HideAccount_tutor.class);
        assertClickStarts(activity, R.id.btn2, Profile_Status.class);

        // The document is changed while the screen is open; idle() delivers the change, and the
        // button must flip without reopening the screen.
        db.collection("Users").document("me").update(Collections.singletonMap("tutorstatus", "false"));
        idle();
        assertEquals("Publish Profile", text(activity, R.id.btnl));
        assertClickStarts(activity, R.id.btnl, Tutor_profileSetup.class);
    }

    @Test
    public void aRecreatedProfileScreenLeavesItsOldViewsAlone() {
        user("me");
        // The screen is built with a controller rather than open() so that it can be recreated.
        ActivityController<My_tutor_profile_main> screen = Robolectric.buildActivity(My_tutor_profile_main.class).setup();
        idle();
        // Keeps a view from the first instance to check after recreation.
        TextView oldName = screen.get().findViewById(R.id.textView1);

        // After recreation the rename must reach the new instance only, so anything still
        // registered by the old instance must not write into its views.
        screen.recreate();
        db.collection("Users").document("me").update(Collections.singletonMap("name", "Renamed"));
        idle();
        assertEquals("Renamed", text(screen.get(), R.id.textView1));
        assertEquals("name of me", oldName.getText().toString());
    }

    @Test
    public void myTutorWantProfilesButtonFollowsTutorwantstatus() {
        // Only tutorstatus is "true", so the tutor-want button offers publishing.
        user("me", "tutorstatus", "true");
        My_tutorWant_profile_main activity = open(My_tutorWant_profile_main.class);
        assertEquals("job of me", text(activity, R.id.textView2_2));
        assertEquals("Publish Profile", text(activity, R.id.btnl));
        assertClickStarts(activity, R.id.btnl, TutorWant_profileSetup.class);

        // user() is called again for me while the screen is open, and the screen must pick up the
        // new tutorwantstatus.
        user("me", "tutorwantstatus", "true");
        idle();
        assertEquals("Hide Profile", text(activity, R.id.btnl));
        assertClickStarts(activity, R.id.btnl, HideAccount_tutorWant.class);
        assertClickStarts(activity, R.id.btn2, Profile_Status.class);
    }

    @Test
    public void accountStatusShowsEachFlagAndEachButtonOpensItsScreen() {
        // "TRUE" in capitals still counts as published, so the flag check ignores case.
        // tutorwantstatus is not set, so that profile reads as not visible.
        user("me", "tutorstatus", "TRUE", "community", "true");
        Profile_Status activity = open(Profile_Status.class);
        assertEquals("Your Tutor Profile is publicly Visible. Users can see your Tutor Profile", text(activity, R.id.text3));
        assertEquals("Your Tutor Want Profile is Not Visible. Users can not see your Tutor Want Profile", text(activity, R.id.text5));
        // btn_1, btn_2 and btn_3 belong to the tutor, tutor-want and community profiles; each says
        // Hide when that profile is published and Publish when it is not.
        assertEquals("Hide Profile", text(activity, R.id.btn_1));
        assertEquals("Publish Profile", text(activity, R.id.btn_2));
        assertEquals("Hide Profile", text(activity, R.id.btn_3));

        assertClickStarts(activity, R.id.btn_1, HideAccount_tutor.class);
        // A Publish button leads to the setup screen, not to a hide screen.
        assertClickStarts(activity, R.id.btn_2, TutorWant_profileSetup.class);
        assertClickStarts(activity, R.id.btn_3, HideAccount_community.class);
    }

    @Test
    public void accountStatusShowsAProfileHiddenFromTheScreenItOpened() {
        user("me", "tutorstatus", "true");
        // The controller is kept so the screen's lifecycle can be driven by hand.
        ActivityController<Profile_Status> status = Robolectric.buildActivity(Profile_Status.class).setup();
        idle();
        assertClickStarts(status.get(), R.id.btn_1, HideAccount_tutor.class);
        // The status screen is stopped while the hide screen opens and writes, as when one screen
        // covers another.
        status.pause().stop();
        open(HideAccount_tutor.class);
        // Restarting and resuming must show the flag the hide screen wrote.
        status.restart().resume();
        idle();
        assertEquals("Your Tutor Profile is Not Visible. Users can not see your Tutor Profile", text(status.get(), R.id.text3));
        assertEquals("Publish Profile", text(status.get(), R.id.btn_1));
    }

    @Test
    public void eachHideScreenSetsOnlyItsOwnFlagToFalse() {
        Class<?>[] screens = {HideAccount_tutor.class, HideAccount_tutorWant.class, HideAccount_community.class};
        String[] flags = {"tutorstatus", "tutorwantstatus", "community"};
        for (int i = 0; i < screens.length; i++) {
            // All three flags are reset to "true" on each pass, so each hide screen starts from
            // the same state.
            user("me", "tutorstatus", "true", "tutorwantstatus", "true", "community", "true");
            // Opening the screen is enough to write its flag; nothing is clicked.
            Activity activity = open(screens[i].asSubclass(Activity.class));
            for (String flag : flags) {
                // The message names the screen and the flag, so a failure shows which pair went
                // wrong; only flags[i] is expected to be "false".
                assertEquals(screens[i].getSimpleName() + " " + flag, flag.equals(flags[i]) ? "false" : "true", field("me", flag));
            }
            assertEquals("Profile hidden.", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void hidingWithoutAnAccountDocumentShowsTheError() {
        // No user() call here, so Users/me does not exist, the update fails, and the screen toasts
        // Firestore's error text.
        open(HideAccount_tutor.class);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("No document to update"));
    }

    @Test
    public void communitySetupPublishesTheCommunityProfile() {
        user("me");
        Community_profileSetup activity = open(Community_profileSetup.class);
        // The name field is filled in from the stored document.
        assertEquals("name of me", text(activity, R.id.text_name));
        ((EditText) activity.findViewById(R.id.text_job)).setText("Baker");
        // The job was typed just before, so both required fields are filled.
        activity.findViewById(R.id.setup_button).performClick();
        idle();

        assertEquals("Baker", field("me", "job"));
        // Saving sets both the job and the community flag.
        assertEquals("true", field("me", "community"));
        assertTrue(activity.isFinishing());
        // A status screen opened afterwards reads the new flag.
        assertEquals("Your Community Profile is publicly Visible. Users can see your Community Profile",
                text(open(Profile_Status.class), R.id.text7));
    }

    @Test
    public void communitySetupRefusesAnEmptyField() {
        user("me");
        Community_profileSetup activity = open(Community_profileSetup.class);
        ((EditText) activity.findViewById(R.id.text_name)).setText("");
        // The name was cleared just before, so this save must be refused.
        activity.findViewById(R.id.setup_button).performClick();
        idle();

        // The refusal is shown in a Snackbar.
        assertEquals("Name and Job are required.", text(activity, com.google.android.material.R.id.snackbar_text));
        // The default "false" stays, so nothing was published.
        assertEquals("false", field("me", "community"));
    }
}
