/*
 * Drives the location screen. pick() fills in state and city, then types a search that must narrow
 * the country list to Germany alone, taps that row and drains the looper. One test seeds "me" and
 * checks the three stored fields, the toast and that the screen finishes. The other seeds no Users
 * document, so the update fails and the screen stays open.
 */
package rendaren.tutorfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import rendaren.tutorfinder.location.Google_Places;

/** Changing location. */
public class LocationTest extends AppTestBase {

    private Google_Places pick(String search, String state, String city) {
        Google_Places activity = open(Google_Places.class);
        ((EditText) activity.findViewById(R.id.edit_state)).setText(state);
        ((EditText) activity.findViewById(R.id.edit_city)).setText(city);
        ((EditText) activity.findViewById(R.id.search_country)).setText(search);
        ListView countries = activity.findViewById(R.id.list_country);
        // Both "gErm" and "germany" must leave exactly one match, so the filter ignores case.
        assertEquals(1, countries.getAdapter().getCount());
        assertEquals("Germany", ((Map<?, ?>) countries.getAdapter().getItem(0)).get("name"));
        countries.performItemClick(null, 0, 0);
        idle();
        return activity;
    }

    @Test
    public void tappingAFilteredCountryWritesCountryStateAndCity() {
        user("me");
        Google_Places activity = pick("gErm", "Bavaria", "Munich");
        assertEquals("Germany", field("me", "country"));
        assertEquals("Bavaria", field("me", "state"));
        assertEquals("Munich", field("me", "city"));
        assertEquals("Location updated.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAnAccountDocumentTheErrorShowsAndTheScreenStays() {
        Google_Places activity = pick("germany", "Bavaria", "Munich");
        // The failed update's message reaches the toast through the listener's else branch.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("No document to update"));
        assertFalse(activity.isFinishing());
    }
}
