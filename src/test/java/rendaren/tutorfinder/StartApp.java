package rendaren.tutorfinder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start (see README): launches the manifest's launcher activity under Robolectric, signed in
 * as the sample account with Firestore imported from stubs/sample-data.json, lets the main looper
 * run, and prints the texts the screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
// Robolectric draws text lines about twice as tall as a phone does: a taller screen shows what a
// phone would.
@Config(qualifiers = "w411dp-h1400dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.setProperty("auth.uid", System.getProperty("auth.uid", "demo"));
        System.setProperty("auth.email", System.getProperty("auth.email", "demo@mail.example"));
        System.setProperty("firestore.import", System.getProperty("firestore.import", "stubs/sample-data.json"));

        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo found = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> activity = Class.forName(found.activityInfo.name).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(activity, launcher).setup().get();
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("=== " + found.activityInfo.name + " shows:");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
