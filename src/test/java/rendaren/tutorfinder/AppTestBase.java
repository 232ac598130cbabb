/*
 * Shared setup for the Robolectric tests. Before each test, reflection clears the cached
 * FirebaseFirestore instance and Material's snackbar singleton, the firestore.import property is
 * removed, and "me" is signed in through the auth.uid and auth.email system properties. Helpers
 * seed and read Users documents, start activities and drain the main looper, and check which
 * activity a click launched.
 */
package rendaren.tutorfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Each test starts with an empty database and no snackbar, signed in as "me". */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * These are the text fields Public_tutor_profile_main shows, except country, which user() sets
     * on its own, so a seeded user fills each view with "<field> of <uid>".
     */
    private static final String[] TEXT_FIELDS = {"name", "education", "job", "gender", "age", "language",
            "subject_a", "subject_b", "subject_c", "phone", "email", "address", "about", "state", "city"};

    protected FirebaseFirestore db;
    protected Application app;

    @Before
    public void emptyDatabaseSignedInAsMe() throws Exception {
        // Clearing the cached instance makes the getInstance() call below build a new database for
        // this test.
        clearStatic(FirebaseFirestore.class, "instance");
        // Material's singleton outlives a test: a new snackbar would wait for the last test's one to leave.
        clearStatic(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
        // Removed before getInstance() runs below, so a value left by an earlier test doesn't
        // reach the new instance.
        System.clearProperty("firestore.import");
        signIn("me");
        db = FirebaseFirestore.getInstance();
        app = RuntimeEnvironment.getApplication();
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static void signIn(String uid) {
        // Null signs out by removing auth.uid; auth.email is left as it was.
        if (uid == null) {
            System.clearProperty("auth.uid");
        } else {
            System.setProperty("auth.uid", uid);
            // The email is derived from the uid, so each signed-in uid has its own.
            System.setProperty("auth.email", uid + "@mail.example");
        }
    }

    /** Users/{uid}: every text field "<field> of <uid>", in Canada, hidden everywhere; then the pairs given. */
    protected void user(String uid, String... fieldValues) {
        Map<String, Object> data = new HashMap<>();
        for (String field : TEXT_FIELDS) {
            data.put(field, field + " of " + uid);
        }
        data.put("image", "android.resource://rendaren.tutorfinder/drawable/default_avatar");
        data.put("country", "Canada");
        data.put("user_id", uid);
        data.put("timestamp", "1615809600000");
        data.put("tutorstatus", "false");
        data.put("tutorwantstatus", "false");
        data.put("community", "false");
        // Pairs are read two at a time and override the defaults: for example, user("me",
        // "tutorstatus", "true") publishes the tutor profile. An odd count throws on the last key.
        for (int i = 0; i < fieldValues.length; i += 2) {
            data.put(fieldValues[i], fieldValues[i + 1]);
        }
        // set replaces the whole document, so seeding the same uid twice keeps only the second
        // call's fields.
        db.collection("Users").document(uid).set(data);
    }

    protected String field(String uid, String name) {
        // getResult() without waiting assumes the read has completed; a missing document or field
        // gives null.
        return db.collection("Users").document(uid).get().getResult().getString(name);
    }

    /** Starts the screen and lets the main looper deliver what it asked for. */
    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the lifecycle through resume; idle() then delivers what was posted to the
        // main looper, such as listener callbacks.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected Intent nextStarted() {
        // Each call takes one started intent off the queue; null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    protected void assertClickStarts(Activity activity, int button, Class<?> screen) {
        activity.findViewById(button).performClick();
        assertStarted(screen);
    }

    protected Intent assertStarted(Class<?> screen) {
        Intent intent = nextStarted();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
