/*
 * Robolectric tests of the main screen's Tutors and Tutor Wanted tabs and of moving between its
 * tabs. Each test seeds Users documents with user() as an id followed by field/value pairs, opens
 * A_MainActivity, and calls idle() so query results reach the screen. It then reads the list rows,
 * the visible views or the intents the screen started. Both tabs use the same list id,
 * blog_list_view, and the same fab ids, so one set of lookups serves both. Paging is driven by
 * touch events sent to the list, so the list's own scroll handling runs as it would for a finger.
 */
package rendaren.tutorfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import java.util.Collections;

import rendaren.tutorfinder.location.Google_Places;
import rendaren.tutorfinder.profile.My_tutorWant_profile_main;
import rendaren.tutorfinder.profile.My_tutor_profile_main;
import rendaren.tutorfinder.profile.Public_tutor_profile_main;
import rendaren.tutorfinder.sign_in.TutorWant_profileSetup;
import rendaren.tutorfinder.sign_in.Tutor_profileSetup;

/** The start, the Tutors tab and the Tutor Wanted tab. */
public class MainActivityTest extends AppTestBase {

    /**
     * Reads the name text of the row bound at that adapter position.
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the caller
     * must scroll the row into view first or this throws NullPointerException.
     */
    private static String name(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.AlluserSingleName)).getText().toString();
    }

    /** A finger drag up the list by that many pixels. */
    private static void drag(RecyclerView list, int distance) {
        // One timestamp serves as both the down time and the event time of every event in the
        // gesture.
        long time = SystemClock.uptimeMillis();
        // The finger goes down at x=50, y=300, and each move is 20 pixels higher, so the content
        // scrolls toward the list's end.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 300, 0));
        // For distance 100 the moves land at y 280, 260, 240 and 220, and the finger lifts at 200.
        // For 650 there are 32 moves, from 280 down to -340, and the finger lifts at -350.
        for (int y = 280; y > 300 - distance; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        // The finger lifts exactly the full distance above where it went down.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 50, 300 - distance, 0));
    }

    /** A finger drag far up the list, to its end. */
    private static void dragToEnd(RecyclerView list) {
        // The drag ends at y -3000, and idle() lets any load the drag started finish before the
        // caller counts rows.
        drag(list, 3300);
        idle();
    }

    @Test
    public void startShowsTheTutorsOfTheUsersCountryNewestFirst() {
        // Only old and new are Chile users with tutorstatus "true". The hidden user has no
        // tutorstatus, and abroad keeps the base class's default country, so neither may be
        // listed.
        user("me", "country", "Chile");
        user("old", "country", "Chile", "tutorstatus", "true", "timestamp", "1000", "name", "Old");
        user("new", "country", "Chile", "tutorstatus", "true", "timestamp", "2000", "name", "New");
        user("hidden", "country", "Chile", "timestamp", "3000");
        user("abroad", "tutorstatus", "true", "timestamp", "4000");

        A_MainActivity activity = open(A_MainActivity.class);

        // The Tutors tab is the one selected when the screen opens.
        assertEquals(R.id.nav_tutors, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        // The location text shows the signed-in user's country.
        assertEquals("Chile", text(activity, R.id.location_text));
        RecyclerView list = activity.findViewById(R.id.blog_list_view);
        // Two rows: the Chile tutors only.
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows are ordered by descending timestamp, so 2000 comes before 1000.
        assertEquals("New", name(list, 0));
        assertEquals("Old", name(list, 1));
    }

    @Test
    public void tutorsComeSixAPageAndTheNextPageOnScrollingToTheEnd() {
        user("me");
        // Timestamps come out as the strings "1001" to "1007", so the newest page of six runs from
        // Tutor 7 down to Tutor 2.
        for (int i = 1; i <= 7; i++) {
            user("t" + i, "tutorstatus", "true", "timestamp", "100" + i, "name", "Tutor " + i);
        }
        RecyclerView list = open(A_MainActivity.class).findViewById(R.id.blog_list_view);
        // Only the first page of six is loaded before any scrolling.
        assertEquals(6, list.getAdapter().getItemCount());

        dragToEnd(list);
        // Reaching the end appends the one remaining tutor, Tutor 1, with timestamp 1001.
        assertEquals(7, list.getAdapter().getItemCount());

        // The second drag brings position 6 on screen so that name() can find its view holder.
        dragToEnd(list);
        assertEquals("Tutor 1", name(list, 6));
    }

    @Test
    public void draggingAgainBeforeTheNextPageArrivesLoadsItOnce() {
        user("me");
        for (int i = 1; i <= 7; i++) {
            // Each user is both a tutor and tutor-wanted, so the same seven rows page on both
            // tabs.
            user("t" + i, "tutorstatus", "true", "tutorwantstatus", "true", "timestamp", "100" + i);
        }
        A_MainActivity activity = open(A_MainActivity.class);
        for (int tab : new int[]{R.id.nav_tutors, R.id.nav_tutor_want}) {
            ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
            // Lets the tab's list and its first page arrive before dragging.
            idle();
            RecyclerView list = activity.findViewById(R.id.blog_list_view);
            // The first drag shows the last row and asks for the next page, the second goes on
            drag(list, 650);
            // No idle() runs between the drags, so this drag comes while the next-page request is
            // still pending.
            drag(list, 100);
            idle();
            // Loading the same page twice would push the count past 7.
            assertEquals(7, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void leavingTheTabsBeforeTheirListsArriveIsHarmless() {
        user("me");
        user("t1", "tutorstatus", "true", "tutorwantstatus", "true");
        A_MainActivity activity = open(A_MainActivity.class);
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
        // The tabs are switched back to back with no idle(), so the two lists' query results
        // arrive after their tabs have been left.
        for (int tab : new int[]{R.id.nav_tutor_want, R.id.nav_tutors, R.id.nav_search}) {
            tabs.setSelectedItemId(tab);
        }
        // The test holds if idle() runs those late callbacks without throwing and the search tab
        // is what remains.
        idle();
        assertNotNull(activity.findViewById(R.id.search_field));
    }

    @Test
    public void aTutorRowShowsItsCommentCountAndOpensTheProfile() {
        user("me");
        user("talked", "tutorstatus", "true", "timestamp", "2000");
        user("quiet", "tutorstatus", "true", "timestamp", "1000");
        // Two documents go into the Comments subcollection of talked; quiet gets none.
        db.collection("Users").document("talked").collection("Comments").add(Collections.singletonMap("comments", "Good"));
        db.collection("Users").document("talked").collection("Comments").add(Collections.singletonMap("comments", "Kind"));
        RecyclerView list = open(A_MainActivity.class).findViewById(R.id.blog_list_view);

        TextView talked = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tutor_comment);
        TextView quiet = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tutor_comment);
        // A row with comments shows the count after a "| Comments: " prefix.
        assertEquals("| Comments: 2", talked.getText().toString());
        assertEquals(View.VISIBLE, talked.getVisibility());
        // With zero comments the count view is hidden, not shown as 0.
        assertEquals(View.GONE, quiet.getVisibility());

        // Clicking a row opens that user's public profile. user_id and postID both carry the row's
        // user id, and userid carries the signed-in user.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profile = assertStarted(Public_tutor_profile_main.class);
        assertEquals("talked", profile.getStringExtra("user_id"));
        assertEquals("me", profile.getStringExtra("userid"));
        assertEquals("talked", profile.getStringExtra("postID"));
    }

    @Test
    public void theTutorsTabsButtonsOpenTheirScreens() {
        user("me");
        A_MainActivity activity = open(A_MainActivity.class);
        // On the Tutors tab the three fabs open tutor setup, the user's own tutor profile and the
        // place picker.
        assertClickStarts(activity, R.id.fab3, Tutor_profileSetup.class);
        assertClickStarts(activity, R.id.fab2, My_tutor_profile_main.class);
        assertClickStarts(activity, R.id.fab1, Google_Places.class);
    }

    @Test
    public void withoutAnAccountOrACountryTheTabAsksForAnAccount() {
        // Signed out, there is no account to read a country from.
        signIn(null);
        assertEquals("Error: create your account!", text(open(A_MainActivity.class), R.id.location_text));

        // Signed in as me, but no user() call creates a document in this test, so the tab shows
        // the same error.
        signIn("me");
        assertEquals("Error: create your account!", text(open(A_MainActivity.class), R.id.location_text));
    }

    @Test
    public void aCountryWithNoTutorsShowsTheNoItemsText() {
        user("me");
        // The only other user is tutor-wanted, so the Tutors tab finds nothing.
        user("wanted", "tutorwantstatus", "true");
        A_MainActivity activity = open(A_MainActivity.class);
        // On an empty result the no-items text takes the list's place.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_items).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.blog_list_view).getVisibility());
    }

    @Test
    public void theTutorWantedTabListsTheCountrysTutorWantedUsers() {
        user("me");
        // The tutor is not tutor-wanted, and abroad is in Chile while me keeps the default
        // country, so both are left out.
        user("tutor", "tutorstatus", "true", "timestamp", "3000");
        user("w1", "tutorwantstatus", "true", "timestamp", "1000", "name", "W1");
        user("w2", "tutorwantstatus", "true", "timestamp", "2000", "name", "W2");
        user("abroad", "tutorwantstatus", "true", "country", "Chile");
        A_MainActivity activity = open(A_MainActivity.class);

        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_tutor_want);
        // Lets the tab's query results arrive before counting.
        idle();

        RecyclerView list = activity.findViewById(R.id.blog_list_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Again newest first: W2 (timestamp 2000) comes before W1 (1000).
        assertEquals("W2", name(list, 0));
        assertEquals("W1", name(list, 1));
        // On this tab the same fab ids open the tutor-want screens instead.
        assertClickStarts(activity, R.id.fab3, TutorWant_profileSetup.class);
        assertClickStarts(activity, R.id.fab2, My_tutorWant_profile_main.class);
        assertClickStarts(activity, R.id.fab1, Google_Places.class);
    }
}
