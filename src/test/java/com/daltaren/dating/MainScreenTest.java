/*
 * Robolectric tests of the main screen reached after login. They check the preferences saved at
 * login, the drawer header, which screen each drawer entry opens, and swipe-deleting a
 * conversation contact both locally and after a later contact sync. They also check that a changed
 * orientation result from account settings shrinks the face card stack. One test starts against a
 * failing endpoint, expects a warning fragment, and after the endpoint is restored expects the
 * retry button to bring up the faces fragment.
 */
package com.daltaren.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.daltaren.dating.fragment.AccountSettingsFragment;
import com.daltaren.dating.fragment.FacesFragment;
import com.daltaren.dating.fragment.SearchFragment;
import com.daltaren.dating.fragment.WarningFragment;
import com.daltaren.dating.images.LetterTileProvider;
import com.daltaren.dating.utils.DatingDatabaseHelper;
import com.daltaren.dating.utils.SyncManager;
import com.google.android.material.navigation.NavigationView;
import com.wenchao.cardstack.CardStack;

import dating.lovn.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class MainScreenTest extends AppTestBase {

    @Test
    public void afterLoginMainScreenShowsFacesAndDrawerEntriesOpenTheirScreens() {
        login("anna", "anna123");
        MainActivity main = openMain();

        // Login is expected to have stored ad settings and a product list in preferences. Only
        // substrings are checked, so the stored format can change without breaking this.
        assertTrue(prefs().getString("ad_settings", "").contains("faces_banner"));
        assertTrue(prefs().getString("products", "").contains("adfree_1y"));
        NavigationView nav = main.findViewById(R.id.left_drawer_list);
        assertEquals("anna", ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_header_name)).getText().toString());

        // A LinkedHashMap keeps insertion order, so the entries are exercised in a fixed order and
        // a failure points at a stable entry.
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(R.id.nav_likes, LikesActivity.class);
        screens.put(R.id.nav_visits, VisitsActivity.class);
        screens.put(R.id.nav_notifications, NotificationsActivity.class);
        screens.put(R.id.nav_my_profile, MyProfileActivity.class);
        screens.put(R.id.nav_pictures, PicturesActivity.class);
        screens.put(R.id.nav_verification, VerificationActivity.class);
        screens.put(R.id.nav_video, CreateVideoActivity.class);
        screens.put(R.id.nav_account_settings, AccountSettingsActivity.class);
        screens.put(R.id.nav_notification_settings, NotificationSettingsActivity.class);
        for (Map.Entry<Integer, Class<?>> e : screens.entrySet()) {
            // Each entry must start exactly one activity. getNextStartedActivity removes the
            // intent it returns, so a stray extra intent would be compared against the next
            // entry's expected class.
            nav.getMenu().performIdentifierAction(e.getKey(), 0);
            assertEquals(e.getValue().getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Search swaps the fragment instead of starting an activity, so the main looper is idled
        // to run the pending fragment transaction before the check.
        nav.getMenu().performIdentifierAction(R.id.nav_search, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment() instanceof SearchFragment);

        main.findViewById(R.id.menu_help).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void conversationsDrawerListsServerContactsAndSwipeDeletesOne() throws Exception {
        login("anna", "anna123");
        MainActivity main = openMain();
        RecyclerView list = main.findViewById(R.id.contacts_recycler_view);
        // The server fixture is expected to hold three contacts for this user, and the swipe
        // should leave two.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        ItemTouchHelper helper = null;
        // ItemTouchHelper registers itself as an item decoration, which is how this loop finds it
        // among the list's decorations.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) helper = (ItemTouchHelper) list.getItemDecorationAt(i);
        }
        // The helper's callback field is private, so it is read by reflection and onSwiped is
        // called directly instead of simulating a drag.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(row, ItemTouchHelper.LEFT);
        // Seven seconds of looper time let any work posted with a delay after the swipe run before
        // the database is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        DatingDatabaseHelper db = DatingDatabaseHelper.getInstance(context());
        waitUntil(() -> db.getContacts().getCount() == 2);
        // A one-element array lets the lambda set a flag the test can read, since captured locals
        // must be effectively final.
        boolean[] synced = new boolean[1];
        // Syncing again and still finding two contacts shows the deletion holds after a reload
        // from the server, not only in the local table.
        SyncManager.syncContacts(context(), db, () -> synced[0] = true);
        waitUntil(() -> synced[0]);
        assertEquals(2, db.getContacts().getCount());
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void oneLetterTileProviderDrawsTilesForSeveralContacts() {
        // One provider instance draws tiles for two different names and ids, so it must be
        // reusable across calls.
        LetterTileProvider tiles = new LetterTileProvider(context());
        assertNotNull(tiles.createLetterTile("ben", "102", 300, 300));
        assertNotNull(tiles.createLetterTile("david", "104", 300, 300));
    }

    @Test
    public void orientationChangeInTheAccountSettingsReloadsTheFaces() {
        login("anna", "anna123");
        MainActivity main = openMain();
        CardStack stack = main.findViewById(R.id.flingContainer);
        waitUntil(() -> stack.getAdapter() != null && stack.getAdapter().getCount() == 3);

        ((NavigationView) main.findViewById(R.id.left_drawer_list)).getMenu().performIdentifierAction(R.id.nav_account_settings, 0);
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        // The intent captured from the drawer is replayed into a real settings activity, so the
        // result that activity sets can be handed back to main.
        AccountSettingsActivity settings = Robolectric.buildActivity(AccountSettingsActivity.class, opened.intent).setup().get();
        ListPreference orientation = ((AccountSettingsFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content)).findPreference("orientation");
        // callChangeListener runs the listener that setValue alone would skip, matching what a
        // user edit does. The value is stored only if the listener accepts it.
        if (orientation.callChangeListener("HETERO")) orientation.setValue("HETERO");
        waitUntil(() -> shadowOf(settings).getResultCode() == Activity.RESULT_OK);
        // The two activities were built separately, so the OK result is delivered to main by hand.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);

        // anna now meets men only, and has voted on all of them but ben
        waitUntil(() -> stack.getAdapter().getCount() == 1);
    }

    @Test
    public void failedStartupShowsWarningAndRetryLoadsFaces() {
        login("anna", "anna123");
        // Pointing the endpoint at the /down path makes startup requests fail. The base URL is put
        // back before the retry click.
        prefs().edit().putString("endpoint", server.getBaseUrl() + "/down").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.getCurrentFragment() instanceof WarningFragment);

        prefs().edit().putString("endpoint", server.getBaseUrl()).commit();
        main.getCurrentFragment().getView().findViewById(R.id.buttonTryAgain).performClick();
        waitUntil(() -> main.getCurrentFragment() instanceof FacesFragment);
    }
}
