/*
 * Exercises the four list adapters inside a bare AppCompatActivity. show() attaches an adapter to
 * a RecyclerView and drains the main looper so rows get bound. usersAandB() seeds two Users
 * documents through the base class and reads them back as Users objects. The tests check row
 * backgrounds after setSelectedIds, which profile class and extras a tap launches, and comment
 * counts that follow later writes to Users/{uid}/Comments, including after a row is rebound to
 * another user.
 */
package rendaren.tutorfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rendaren.tutorfinder.Adapters.AllUsers_tutorWant_Adapter;
import rendaren.tutorfinder.Adapters.AllUsers_tutor_Adapter;
import rendaren.tutorfinder.Adapters.All_users_search_adapter;
import rendaren.tutorfinder.Adapters.Tutor_AllUsersAdapter;
import rendaren.tutorfinder.HelperClasses.Users;
import rendaren.tutorfinder.profile.Public_Community_Profile;
import rendaren.tutorfinder.profile.Public_tutorWant_profile_main;
import rendaren.tutorfinder.profile.Public_tutor_profile_main;

/** The list adapters bind a caller's list. */
public class AdaptersTest extends AppTestBase {

    /**
     * A new activity per call lets one test show several lists; idle() lets layout bind the
     * visible rows before row() looks them up.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        AppCompatActivity activity = open(AppCompatActivity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        idle();
        return list;
    }

    /** Users "a" and "b" as a caller gets them from Firestore. */
    private List<Users> usersAandB() {
        user("a");
        user("b");
        List<Users> users = new ArrayList<>();
        for (String uid : new String[]{"a", "b"}) {
            // getResult() is called without waiting, so the test database's get must already be
            // complete here; toObject fills Users by field name.
            users.add(db.collection("Users").document(uid).get().getResult().toObject(Users.class));
        }
        return users;
    }

    private static View row(RecyclerView list, int position) {
        // A position that isn't bound gives a null holder and this throws, so only rows on screen
        // can be read.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Rows bound before "a" was selected: "a" turns grey, and no row opens a profile any more. */
    private void assertSelectedGreyOthersSelector(RecyclerView list, int selector) {
        // Runs the rebind that setSelectedIds triggered before any background is read.
        idle();
        assertEquals(app.getColor(R.color.touch_grey), ((ColorDrawable) row(list, 0).getBackground()).getColor());
        // Row 1 keeps a selector drawable, identified by the resource it was created from.
        assertEquals(selector, shadowOf(row(list, 1).getBackground()).getCreatedFromResId());
        row(list, 0).performClick();
        row(list, 1).performClick();
        // Neither tap starts an activity while a selection is set.
        assertNull(nextStarted());
    }

    private static String count(RecyclerView list) {
        return ((TextView) row(list, 0).findViewById(R.id.tutor_comment)).getText().toString();
    }

    private Intent tapOpens(RecyclerView list, Class<?> screen) {
        row(list, 1).performClick();
        // Row 1 is user "b", so the launched profile must carry "b" as user_id.
        Intent intent = assertStarted(screen);
        assertEquals("b", intent.getStringExtra("user_id"));
        return intent;
    }

    @Test
    public void tutorAdapterGreysSelectedRowsOpensTutorProfilesAndCountsCommentsLive() {
        AllUsers_tutor_Adapter selecting = new AllUsers_tutor_Adapter(usersAandB());
        RecyclerView selected = show(selecting);
        selecting.setSelectedIds(Collections.singletonList("a"));
        assertSelectedGreyOthersSelector(selected, R.drawable.touch_selector_tutor);

        RecyclerView list = show(new AllUsers_tutor_Adapter(usersAandB()));
        // The tutor adapters also pass the signed-in uid, "me", under a second key, userid.
        assertEquals("me", tapOpens(list, Public_tutor_profile_main.class).getStringExtra("userid"));
        assertEquals("job of b", ((TextView) row(list, 1).findViewById(R.id.AlluserSingleStatus)).getText().toString());

        // This comment is written after binding, so the count changing from 1 to 2 shows a live
        // listener rather than a one-off read.
        db.collection("Users").document("b").collection("Comments").add(Collections.singletonMap("comments", "Good"));
        idle();
        TextView count = row(list, 1).findViewById(R.id.tutor_comment);
        assertEquals("|  Comments: 1", count.getText().toString());
        db.collection("Users").document("b").collection("Comments").add(Collections.singletonMap("comments", "Kind"));
        idle();
        assertEquals("|  Comments: 2", count.getText().toString());
    }

    @Test
    public void tutorWantAdapterOpensTutorWantProfilesAndCountsComments() {
        AllUsers_tutorWant_Adapter selecting = new AllUsers_tutorWant_Adapter(usersAandB());
        RecyclerView selected = show(selecting);
        selecting.setSelectedIds(Collections.singletonList("a"));
        assertSelectedGreyOthersSelector(selected, R.drawable.touch_selector_tutor);

        // Here the comment exists before binding, so only the first count is checked.
        db.collection("Users").document("b").collection("Comments").add(Collections.singletonMap("comments", "Good"));
        RecyclerView list = show(new AllUsers_tutorWant_Adapter(usersAandB()));
        assertEquals("me", tapOpens(list, Public_tutorWant_profile_main.class).getStringExtra("userid"));
        assertEquals("|  Comments: 1", ((TextView) row(list, 1).findViewById(R.id.tutor_comment)).getText().toString());
    }

    @Test
    public void communityAdaptersOpenCommunityProfiles() {
        Tutor_AllUsersAdapter selecting = new Tutor_AllUsersAdapter(usersAandB());
        RecyclerView selected = show(selecting);
        selecting.setSelectedIds(Collections.singletonList("a"));
        assertSelectedGreyOthersSelector(selected, R.drawable.touch_selector);

        RecyclerView list = show(new Tutor_AllUsersAdapter(usersAandB()));
        assertEquals("name of b", ((TextView) row(list, 1).findViewById(R.id.AlluserSingleName)).getText().toString());
        tapOpens(list, Public_Community_Profile.class);

        AppCompatActivity activity = open(AppCompatActivity.class);
        // The search adapter takes parallel lists matched by position instead of Users objects;
        // the third list is shown as each row's status line.
        RecyclerView search = show(new All_users_search_adapter(activity, new ArrayList<>(Arrays.asList("a", "b")),
                new ArrayList<>(Arrays.asList("A", "B")), new ArrayList<>(Arrays.asList("Cook", "Nurse")),
                new ArrayList<>(Arrays.asList("", ""))));
        assertEquals("Nurse", ((TextView) row(search, 1).findViewById(R.id.AlluserSingleStatus)).getText().toString());
        // An extras size of 1 means user_id is the only extra this adapter sends.
        assertEquals(1, tapOpens(search, Public_Community_Profile.class).getExtras().size());
    }

    @Test
    public void aRowReboundToAnotherUserShowsOnlyThatUsersCommentCount() {
        List<Users> both = usersAandB();
        db.collection("Users").document("a").collection("Comments").add(Collections.singletonMap("comments", "Good"));
        // Each adapter gets its own one-element list holding "a", which already has one comment.
        List<List<Users>> lists = Arrays.asList(new ArrayList<>(both.subList(0, 1)), new ArrayList<>(both.subList(0, 1)));
        List<RecyclerView.Adapter<?>> adapters = Arrays.asList(new AllUsers_tutor_Adapter(lists.get(0)), new AllUsers_tutorWant_Adapter(lists.get(1)));
        for (int i = 0; i < 2; i++) {
            RecyclerView list = show(adapters.get(i));
            View shown = row(list, 0);
            // "a" gets one more comment each round
            assertEquals("|  Comments: " + (i + 1), count(list));

            // Replacing the element and notifying makes the adapter rebind row 0 to "b".
            lists.get(i).set(0, both.get(1));
            adapters.get(i).notifyDataSetChanged();
            idle();
            // This comment goes to "a" after the rebind; it must not reach the row, so the
            // listener from a's binding has to be gone.
            db.collection("Users").document("a").collection("Comments").add(Collections.singletonMap("comments", "Kind"));
            idle();
            // The view holder was reused rather than re-created, which is the case where a stale
            // listener could still write into it.
            assertSame(shown, row(list, 0));
            assertEquals("name of b", ((TextView) shown.findViewById(R.id.AlluserSingleName)).getText().toString());
            // "b" has no comments, and the expected label is empty.
            assertEquals("", count(list));
        }
    }
}
