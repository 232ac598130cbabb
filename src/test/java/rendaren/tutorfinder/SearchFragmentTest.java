/*
 * Tests of the main screen's search tab, which lists the country's tutors whose city contains the
 * typed text. searchTab() opens the main screen and switches to that tab. Each edit to the search
 * field is followed by idle() so that the query results reach the list before it is read. Rows are
 * read through their view holders, which exist only for rows that are laid out. The tab's fabs
 * open a help dialog and a report dialog, and agreeing to report starts an email chooser.
 */
package rendaren.tutorfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import rendaren.tutorfinder.profile.Public_tutor_profile_main;

/** Searching the country's tutors by city. */
public class SearchFragmentTest extends AppTestBase {

    /**
     * Switches to the search tab and calls idle() so that the tab's views exist before the test
     * reads them.
     */
    private A_MainActivity searchTab() {
        A_MainActivity activity = open(A_MainActivity.class);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_search);
        idle();
        return activity;
    }

    /**
     * Reads one text view of a laid-out row; a row that is not laid out has no view holder, so
     * this throws.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void typedTextFindsTheCountrysTutorsWhoseCityContainsItAndClearingEmptiesTheList() {
        user("me");
        // t1 is the only user that is a tutor in me's country with a city containing "tor".
        user("t1", "tutorstatus", "true", "city", "Toronto", "state", "Ontario", "name", "T1");
        user("t2", "tutorstatus", "true", "city", "Ottawa");
        // hidden has no tutorstatus, and abroad is in Chile, so both must be left out.
        user("hidden", "city", "Toronto");
        user("abroad", "tutorstatus", "true", "city", "Toronto", "country", "Chile");
        A_MainActivity activity = searchTab();
        EditText search = activity.findViewById(R.id.search_field);

        // The text matches "Toronto" only if the match ignores case; "Ottawa" does not contain it
        // either way.
        search.setText("tOR");
        idle();

        RecyclerView list = activity.findViewById(R.id.blog_list_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("T1", rowText(list, 0, R.id.AlluserSingleName));
        // The state is shown with two spaces and a bar after it.
        assertEquals("Ontario  |", rowText(list, 0, R.id.tutor_state));
        assertEquals("Toronto", rowText(list, 0, R.id.tutor_city));

        // The row opens the public tutor profile with the row's user id and the signed-in user's
        // id.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profile = assertStarted(Public_tutor_profile_main.class);
        assertEquals("t1", profile.getStringExtra("user_id"));
        assertEquals("me", profile.getStringExtra("userid"));

        // Clearing the field empties the list rather than listing every tutor.
        search.setText("");
        idle();
        assertEquals(0, list.getAdapter().getItemCount());

        // An earlier search must not come back when the account changes
        db.collection("Users").document("me").update(Collections.singletonMap("state", "Quebec"));
        // After the account changes, the list must stay empty with no search text.
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void helpAndReportDialogsOpenAndReportsYesStartsTheEmailChooser() {
        user("me");
        A_MainActivity activity = searchTab();

        activity.findViewById(R.id.fab3).performClick();
        // The help fab shows a dialog whose positive button, Exit, closes it.
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals("Exit", help.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        activity.findViewById(R.id.fab2).performClick();
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        // In the report dialog the negative button is the one that agrees to report.
        assertEquals(View.VISIBLE, report.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        report.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        // The started intent is a chooser that wraps a SENDTO intent with a mailto: Uri and the
        // support address as its first recipient.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertEquals("support@helpdesk.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
