/*
 * Tests of the tutor and tutor-want setup screens. Each screen is filled in from Users/me, and
 * saving takes a setup-button click followed by the dialog's agree button. A save that passes the
 * required-field checks writes the profile's fields, flags and timestamp, adds a notification for
 * me and starts A_MainActivity. A save with a missing field or photo writes nothing. The photo
 * test goes through CropImageActivity, using the decoder shadow declared in this class so that the
 * cropped image can be shown.
 */
package rendaren.tutorfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import rendaren.tutorfinder.sign_in.TutorWant_profileSetup;
import rendaren.tutorfinder.sign_in.Tutor_profileSetup;

/** Setting up the tutor and tutor-want profiles. */
public class ProfileSetupTest extends AppTestBase {

    /**
     * Precondition: the click must show an AlertDialog, since getLatestDialog() is cast and its
     * negative button, which is the agree button here, is clicked. idle() then lets the writes
     * finish.
     */
    private static void saveAndAgree(Activity activity) {
        activity.findViewById(R.id.setup_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /**
     * getResult() is called at once, so this relies on the query task having already completed; a
     * Task that is not complete throws from getResult().
     */
    private QuerySnapshot notifications() {
        return db.collection("Notifications").document("me").collection("Notify").get().getResult();
    }

    @Test
    public void tutorSetupShowsTheStoredFieldsAndSavingPublishesTheTutorProfile() {
        // tutorwantstatus starts "true" so the test can check that publishing the tutor profile
        // turns it off.
        user("me", "tutorwantstatus", "true");
        Tutor_profileSetup activity = open(Tutor_profileSetup.class);
        assertEquals("name of me", text(activity, R.id.text_name));
        // The email comes from the signed-in account, not from a field typed on this screen.
        assertEquals("me@mail.example", text(activity, R.id.text_email));
        assertEquals("city of me", text(activity, R.id.textView5_5_2));
        ((EditText) activity.findViewById(R.id.text_job)).setText("Pianist");

        saveAndAgree(activity);

        assertEquals("Pianist", field("me", "job"));
        // The expected gender is not entered here, so it comes from the screen's own initial
        // selection.
        assertEquals("Male", field("me", "gender"));
        // The two profiles are exclusive: saving one sets its flag "true" and the other's "false".
        assertEquals("true", field("me", "tutorstatus"));
        assertEquals("false", field("me", "tutorwantstatus"));
        // The stored tutor field joins the state and the country with a space.
        assertEquals("state of me Canada", field("me", "tutor"));
        // The timestamp is stored as a string of epoch milliseconds and must be later than a fixed
        // bound, showing the save wrote a fresh value.
        assertTrue(Long.parseLong(field("me", "timestamp")) > 1615809600000L);
        // The first document in me's Notify subcollection is the one this save added.
        DocumentSnapshot notice = notifications().getDocuments().get(0);
        assertEquals("Your Tutor Profile updated successfully.", notice.getString("desc"));
        assertStarted(A_MainActivity.class);
    }

    @Test
    public void tutorWantSetupPublishesTheTutorWantProfile() {
        // The mirror case: tutorstatus starts "true" and must end "false".
        user("me", "tutorstatus", "true");
        saveAndAgree(open(TutorWant_profileSetup.class));

        assertEquals("true", field("me", "tutorwantstatus"));
        assertEquals("false", field("me", "tutorstatus"));
        assertEquals("state of me Canada", field("me", "tutorwant"));
        assertEquals("Your Tutor Want Profile updated successfully.", notifications().getDocuments().get(0).getString("desc"));
        assertStarted(A_MainActivity.class);
    }

    @Test
    public void anEmptyFieldIsRefusedAndNothingIsWritten() {
        user("me");
        Tutor_profileSetup activity = open(Tutor_profileSetup.class);
        ((EditText) activity.findViewById(R.id.text_about_me)).setText("");

        // The refusal comes after the agree click, so it is the save itself that checks the
        // fields.
        saveAndAgree(activity);

        // The same message covers a missing photo and any empty text field.
        assertEquals("Photo and Other Information are required.", text(activity, com.google.android.material.R.id.snackbar_text));
        assertEquals("false", field("me", "tutorstatus"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void anAccountWithoutAPhotoYetOpensBothSetupsAndSavesNothing() {
        // The image field is stored as null, as for an account that has no photo yet.
        user("me", "image", null);
        // The same check runs on both setup screens with one shared document.
        for (Class<? extends Activity> screen : Arrays.asList(Tutor_profileSetup.class, TutorWant_profileSetup.class)) {
            Activity activity = open(screen);
            assertEquals("name of me", text(activity, R.id.text_name));
            saveAndAgree(activity);
        }
        // Neither save may publish or notify without a photo.
        assertEquals("false", field("me", "tutorstatus"));
        assertEquals("false", field("me", "tutorwantstatus"));
        assertTrue(notifications().isEmpty());
    }

    /**
     * Robolectric's ImageDecoder (default graphics) lacks SDK 35's file-descriptor form, which
     * ImageView.setImageURI takes for a file: this reads the file as a stream instead.
     */
    @Implements(ImageDecoder.class)
    public static class ShadowFileImageDecoder extends ShadowImageDecoder {
        /**
         * Serves the file-descriptor form by wrapping the descriptor in a stream and handing it to
         * the stream form with an 8192-byte scratch buffer. The length argument is not used; the
         * stream is read as far as the decoder needs.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source)
                throws IOException {
            return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, source);
        }
    }

    @Test
    @Config(shadows = ShadowFileImageDecoder.class)
    public void aCroppedPhotoIsCompressedUploadedAndStored() throws Exception {
        user("me");
        // The test photo is a 600 by 400 PNG, deliberately not square.
        File photo = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The photo button's path needs this permission before it starts the cropper.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Tutor_profileSetup activity = open(Tutor_profileSetup.class);

        activity.findViewById(R.id.changeProfilePhoto).performClick();
        // The click must start the cropper for a result, with the library's request code.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        // The cropper is opened with the same intent the setup screen sent.
        CropImageActivity cropper = open(CropImageActivity.class, crop.intent);
        // The cropper first asks for a picked image through a GET_CONTENT intent; its result is
        // fed back as the temp file's Uri.
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropped = shadowOf(cropper).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(CropImage.getActivityResult(cropped).getUri().getPath(), size);
        // Reading only the bounds shows the crop output is square, although the 600 by 400 input
        // was not.
        assertEquals(size.outWidth, size.outHeight);
        // The crop result is handed back to the setup screen as its activity result.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, cropped);

        saveAndAgree(activity);

        // The stored image is a Uri whose path names profile_images/me.jpg and points to a
        // non-empty file.
        Uri stored = Uri.parse(field("me", "image"));
        assertTrue(stored.getPath().endsWith("profile_images/me.jpg"));
        assertTrue(new File(stored.getPath()).length() > 0);
        // With a photo present the save publishes the tutor profile.
        assertEquals("true", field("me", "tutorstatus"));
    }
}
