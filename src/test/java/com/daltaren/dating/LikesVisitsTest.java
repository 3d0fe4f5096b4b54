package com.daltaren.dating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.daltaren.dating.model.User;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.DatingDatabaseHelper;
import com.google.android.material.navigation.NavigationView;

import dating.lovn.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J14 likes and J15 visits, started from the main screen's drawer. */
public class LikesVisitsTest extends AppTestBase {

    private Intent fromDrawer(int item) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.left_drawer_list)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The user names shown in the list of the tab whose fragment has the given type. */
    private static List<String> rows(FragmentActivity activity, String type) {
        List<String> names = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.equals(f.getArguments().getString("type")) && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.list);
                for (int i = 0; i < list.getChildCount(); i++) {
                    names.add(((TextView) list.getChildAt(i).findViewById(R.id.username)).getText().toString().split(",")[0]);
                }
            }
        }
        return names;
    }

    @Test
    public void likesOnServerFillTheThreeTabs() {
        // emma likes anna on the server
        login("emma", "emma123");
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", "101");
        params.put("like", "YES");
        final JSONObject[] reply = new JSONObject[1];
        new ApiClient(context()).sendRequest("addLike", params, true, null, new ApiClient.ResponseCallback() {
            @Override
            public void onObjectResponse(JSONObject response) {
                reply[0] = response;
            }
        });
        waitUntil(() -> reply[0] != null);

        login("anna", "anna123");
        LikesActivity likes = Robolectric.buildActivity(LikesActivity.class, fromDrawer(R.id.nav_likes)).setup().get();
        waitUntil(() -> rows(likes, "LIKE_ME").size() == 3);
        assertEquals(Arrays.asList("emma", "clara", "ben"), rows(likes, "LIKE_ME"));
        assertEquals(Arrays.asList("david"), rows(likes, "MATCH"));
        assertEquals(Arrays.asList("felix"), rows(likes, "I_LIKE"));

        ViewGroup tabs = likes.findViewById(R.id.tabs);
        tabs.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) likes.findViewById(R.id.pager)).getCurrentItem());

        for (Fragment f : likes.getSupportFragmentManager().getFragments()) {
            if ("I_LIKE".equals(f.getArguments().getString("type"))) {
                ((RecyclerView) f.getView().findViewById(R.id.list)).getChildAt(0).performClick();
            }
        }
        Intent profile = shadowOf(likes).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("felix", User.fromJsonString(profile.getStringExtra("user")).getUsername());
    }

    @Test
    public void viewedProfileAppearsUnderVisits() {
        login("anna", "anna123");
        // opening felix's profile records the visit on the server
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", "106");
        final JSONObject[] reply = new JSONObject[1];
        new ApiClient(context()).sendRequest("getProfile", params, true, null, new ApiClient.ResponseCallback() {
            @Override
            public void onObjectResponse(JSONObject response) {
                reply[0] = response;
            }
        });
        waitUntil(() -> reply[0] != null);

        Intent intent = fromDrawer(R.id.nav_visits).putExtra("tab", 1);
        VisitsActivity visits = Robolectric.buildActivity(VisitsActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) visits.findViewById(R.id.pager)).getCurrentItem());
        try { waitUntil(() -> rows(visits, "OUT").size() == 2); } catch (AssertionError e) { System.out.println("DBG " + rows(visits, "IN") + rows(visits, "OUT") + reply[0]); throw e; }
        assertEquals(Arrays.asList("felix", "david"), rows(visits, "OUT"));
        assertEquals(Arrays.asList("clara", "ben"), rows(visits, "IN"));
    }

    @Test
    public void visitsSyncOnlyWhenStaleOrPulled() throws Exception {
        login("anna", "anna123");
        DatingDatabaseHelper.getInstance(context()).clearVisits();
        prefs().edit().putLong("sync_time_VISITS", System.currentTimeMillis() - 10 * 60 * 1000).commit();
        VisitsActivity visits = Robolectric.buildActivity(VisitsActivity.class).setup().get();
        waitUntil(() -> visits.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(visits, "IN").size());
        assertEquals(visits.getString(R.string.noHitsVisits), ((TextView) visits.findViewById(R.id.empty)).getText().toString());

        // a pull refreshes at once
        SwipeRefreshLayout refresh = visits.findViewById(R.id.swipe_refresh);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitUntil(() -> rows(visits, "IN").size() == 2);
        assertEquals(false, visits.syncing);
    }
}
