package com.daltaren.dating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    /** The user names shown in the list of the given pager page. */
    private static List<String> rows(Activity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.pager);
        RecyclerView list = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView l = pager.getChildAt(i).findViewById(R.id.list);
            if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) list = l;
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.username)).getText().toString().split(",")[0]);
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
        waitUntil(() -> rows(likes, 1).size() == 3);
        assertEquals(Arrays.asList("emma", "clara", "ben"), rows(likes, 1));
        assertEquals(Arrays.asList("david"), rows(likes, 0));
        assertEquals(Arrays.asList("felix"), rows(likes, 2));

        ViewGroup tabs = likes.findViewById(R.id.tabs);
        tabs.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) likes.findViewById(R.id.pager)).getCurrentItem());

        ViewPager pager = likes.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == 2 * pager.getWidth()) {
                ((RecyclerView) pager.getChildAt(i).findViewById(R.id.list)).getChildAt(0).findViewById(R.id.container).performClick();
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
        waitUntil(() -> rows(visits, 1).size() == 2);
        assertEquals(Arrays.asList("felix", "david"), rows(visits, 1));
        assertEquals(Arrays.asList("clara", "ben"), rows(visits, 0));
    }

    @Test
    public void visitsSyncOnlyWhenStaleOrPulled() throws Exception {
        login("anna", "anna123");
        DatingDatabaseHelper.getInstance(context()).clearVisits();
        prefs().edit().putLong("sync_time_VISITS", System.currentTimeMillis() - 10 * 60 * 1000).commit();
        VisitsActivity visits = Robolectric.buildActivity(VisitsActivity.class).setup().get();
        waitUntil(() -> visits.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(visits, 0).size());
        assertEquals(visits.getString(R.string.noHitsVisits), ((TextView) visits.findViewById(R.id.empty)).getText().toString());

        // a pull refreshes at once
        SwipeRefreshLayout refresh = visits.findViewById(R.id.swipe_refresh);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitUntil(() -> rows(visits, 0).size() == 2);
        assertEquals(false, visits.syncing);
    }
}
