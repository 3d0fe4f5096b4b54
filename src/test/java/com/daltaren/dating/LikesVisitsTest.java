/*
 * Checks the likes and visits screens against the seeded DatingServer data, each started from the
 * intent that the main screen's drawer fires. tab finds a pager fragment by its "type" argument.
 * rows binds every adapter position into a new view holder and collects the names, so it reads
 * rows that are not laid out as well. pull calls the swipe-refresh listener directly. The tests
 * cover filling the three likes tabs, recording a visit by opening a profile, a long press opening
 * nothing, the staleness rule for syncing visits, and row spacing on an hdpi screen.
 */
package com.daltaren.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.daltaren.dating.model.User;
import com.daltaren.dating.utils.DatingDatabaseHelper;
import com.google.android.material.navigation.NavigationView;

import dating.lovn.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Likes and visits, started from the main screen's drawer. */
public class LikesVisitsTest extends AppTestBase {

    /**
     * Builds a MainActivity only to fire the drawer item, and returns the intent it would start so
     * the caller can build the target screen from it.
     */
    private Intent fromDrawer(int item) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.left_drawer_list)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The view of the tab whose fragment has the given list type. */
    private static View tab(FragmentActivity activity, String type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Each fragment in the manager is expected to carry a "type" argument. The method
            // returns null when no tab matches.
            if (type.equals(f.getArguments().getString("type"))) return f.getView();
        }
        return null;
    }

    /** The user names that tab's list adapter shows in its rows. */
    private static List<String> rows(FragmentActivity activity, String type) {
        List<String> names = new ArrayList<>();
        RecyclerView list = tab(activity, type).findViewById(R.id.list);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every row is bound with view type 0, whichever type the adapter would use for that
            // position.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            // Only the text before the first comma is kept, so a label with more after a comma
            // yields just the user name.
            names.add(((TextView) row.itemView.findViewById(R.id.username)).getText().toString().split(",")[0]);
        }
        return names;
    }

    /** Pulls that tab's list down. */
    private static void pull(FragmentActivity activity, String type) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling onRefresh
        // directly has the effect of a pull without any touch gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab(activity, type).findViewById(R.id.swipe_refresh))).onRefresh();
    }

    @Test
    public void likesOnServerFillTheThreeTabs() {
        // emma likes anna on the server
        login("emma", "emma123");
        // emma's new like for anna (101) brings the LIKE_ME tab to three entries.
        call("addLike", "user_id", "101", "like", "YES");

        login("anna", "anna123");
        LikesActivity likes = Robolectric.buildActivity(LikesActivity.class, fromDrawer(R.id.nav_likes)).setup().get();
        waitUntil(() -> rows(likes, "LIKE_ME").size() == 3);
        // emma's like, added just now, comes ahead of the seeded likes from clara and ben.
        assertEquals(Arrays.asList("emma", "clara", "ben"), rows(likes, "LIKE_ME"));
        assertEquals(Arrays.asList("david"), rows(likes, "MATCH"));
        assertEquals(Arrays.asList("felix"), rows(likes, "I_LIKE"));

        ViewGroup tabs = likes.findViewById(R.id.tabs);
        // Tapping the third tab header, at index 2, moves the pager to that page.
        tabs.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) likes.findViewById(R.id.pager)).getCurrentItem());

        ((RecyclerView) tab(likes, "I_LIKE").findViewById(R.id.list)).getChildAt(0).performClick();
        // A row tap opens ProfileActivity and passes the user as JSON in the "user" extra.
        Intent profile = shadowOf(likes).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("felix", User.fromJsonString(profile.getStringExtra("user")).getUsername());
    }

    @Test
    public void viewedProfileAppearsUnderVisits() throws Exception {
        login("anna", "anna123");
        // The "tab" extra of 1 opens the screen on the pager's second page.
        VisitsActivity visits = Robolectric.buildActivity(VisitsActivity.class, fromDrawer(R.id.nav_visits).putExtra("tab", 1)).setup().get();
        assertEquals(1, ((ViewPager) visits.findViewById(R.id.pager)).getCurrentItem());
        waitUntil(() -> rows(visits, "IN").size() == 2);
        assertEquals(Arrays.asList("clara", "ben"), rows(visits, "IN"));
        assertEquals(Arrays.asList("david"), rows(visits, "OUT"));

        // opening ben's profile from his row records anna's visit on the server
        ((RecyclerView) tab(visits, "IN").findViewById(R.id.list)).getChildAt(1).findViewById(R.id.container).performClick();
        // The started intent is built into a real ProfileActivity. Waiting for ben's info text
        // means the profile has loaded before the OUT tab is pulled.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(visits).getNextStartedActivity()).setup().get();
        waitUntil(() -> "Cyclist and hobby cook.".equals(((TextView) profile.findViewById(R.id.info)).getText().toString()));

        // Pulling resyncs the OUT tab at once. ben, visited just now, comes ahead of david.
        pull(visits, "OUT");
        waitUntil(() -> rows(visits, "OUT").size() == 2);
        assertEquals(Arrays.asList("ben", "david"), rows(visits, "OUT"));
    }

    @Test
    public void longPressOnAVisitorOpensNoProfile() {
        login("anna", "anna123");
        VisitsActivity visits = Robolectric.buildActivity(VisitsActivity.class, fromDrawer(R.id.nav_visits).putExtra("tab", 1)).setup().get();
        waitUntil(() -> rows(visits, "IN").size() == 2);
        View row = ((RecyclerView) tab(visits, "IN").findViewById(R.id.list)).getChildAt(0).findViewById(R.id.container);
        // The down event at time 0 and the up event at 1000 ms, with the looper clock moved by one
        // second in between, make a press longer than the platform's long-press timeout. So no
        // click fires and no activity starts.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(visits).getNextStartedActivity());
    }

    @Test
    public void visitsSyncOnlyWhenStaleOrPulled() throws Exception {
        login("anna", "anna123");
        DatingDatabaseHelper.getInstance(context()).clearVisits();
        // The sync time is set to 600000 ms (10 minutes) ago and the table is empty. Opening the
        // screen therefore starts no sync and has no rows to show.
        prefs().edit().putLong("sync_time_VISITS", System.currentTimeMillis() - 10 * 60 * 1000).commit();
        VisitsActivity visits = Robolectric.buildActivity(VisitsActivity.class).setup().get();
        // synced 10 minutes ago: no new sync before 15 minutes
        assertFalse(visits.syncing);
        // The empty tab shows the noHitsVisits text.
        waitUntil(() -> tab(visits, "IN").findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(visits, "IN").size());
        assertEquals(visits.getString(R.string.noHitsVisits), ((TextView) tab(visits, "IN").findViewById(R.id.empty)).getText().toString());

        // a pull refreshes at once
        pull(visits, "IN");
        // The pull sets syncing before it returns, and syncing is cleared once the rows arrive.
        assertTrue(visits.syncing);
        waitUntil(() -> rows(visits, "IN").size() == 2);
        assertFalse(visits.syncing);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void rowSpacingIsSixteenDpOnAnHdpiScreen() {
        login("anna", "anna123");
        VisitsActivity visits = Robolectric.buildActivity(VisitsActivity.class).setup().get();
        RecyclerView list = tab(visits, "IN").findViewById(R.id.list);
        // Waits for rows to be laid out, so getChildAt(0) exists.
        waitUntil(() -> list.getChildCount() > 0);
        Rect offsets = new Rect();
        list.getItemDecorationAt(0).getItemOffsets(offsets, list.getChildAt(0), list, new RecyclerView.State());
        // 16 dp at hdpi's 1.5 density gives 24 pixels, which this test's config override checks
        // against the class-wide xhdpi setting.
        assertEquals(24, offsets.left);
    }
}
