/*
 * Drives the search list reached from the main screen's drawer under Robolectric. Each test logs a
 * user in, then openSearchFromDrawer opens MainActivity, fires the drawer's search item and keeps
 * the RecyclerView, and names() reads the usernames from its SearchProfileAdapter. Changes to
 * settings go through changeSettings, which builds the settings screen the list started for
 * result, lets the test edit it, takes it down and hands its result back to the starter, so the
 * list reloads as after a real return. main and list must be set by openSearchFromDrawer before
 * names() or any row lookup is used.
 */
package com.daltaren.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appyvet.rangebar.RangeBar;
import com.daltaren.dating.adapter.SearchProfileAdapter;
import com.daltaren.dating.model.User;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.google.android.material.navigation.NavigationView;

import dating.lovn.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The search list and search settings, from the main screen's drawer. */
public class SearchTest extends AppTestBase {
    /**
     * Set anew by each openSearchFromDrawer call; after a second login the second call replaces
     * both with the new MainActivity and its list.
     */
    private MainActivity main;
    private RecyclerView list;

    private void openSearch() {
        login("anna", "anna123");
        openSearchFromDrawer();
    }

    private void openSearchFromDrawer() {
        // the main screen starts on faces once the account is synchronised
        main = openMain();
        ((NavigationView) main.findViewById(R.id.left_drawer_list)).getMenu().performIdentifierAction(R.id.nav_search, 0);
        // findViewById can give null until the search view is attached, so the list is looked up
        // only once it exists.
        waitUntil(() -> main.findViewById(R.id.recycler_view) != null);
        list = main.findViewById(R.id.recycler_view);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Reads the adapter's profiles rather than its rows, so the ad row counted by getItemCount
        // is left out (5 names against 6 items).
        for (User u : ((SearchProfileAdapter) list.getAdapter()).getProfiles()) names.add(u.getUsername());
        return names;
    }

    /** Opens a settings screen from the list, lets the test change it, leaves it and hands its result back. */
    private void changeSettings(ShadowActivity from, java.util.function.Consumer<Activity> change) {
        ShadowActivity.IntentForResult started = from.getNextStartedActivityForResult();
        // The screen class is picked from the started intent: a component name ending in
        // GlobalSearchSettingsActivity builds that screen, and any other name builds
        // SearchSettingsActivity.
        Class<? extends Activity> screen = started.intent.getComponent().getClassName().endsWith("GlobalSearchSettingsActivity")
                ? GlobalSearchSettingsActivity.class : SearchSettingsActivity.class;
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, started.intent).setup();
        change.accept(c.get());
        // The screen is finished and taken down before its result code and intent are read, so a
        // result set while finishing or pausing is included; receiveResult then delivers them to
        // the starter's onActivityResult.
        c.get().finish();
        c.pause().stop().destroy();
        from.receiveResult(started.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
    }

    @Test
    public void searchListsServerUsersAndLoadsMoreOnScroll() {
        openSearch();
        // the server answers 4 per page; the fifth comes with load_more when the list end shows
        waitUntil(() -> names().size() == 5);
        // ben, felix, clara and david fill the first page of 4, and emma is the load_more page
        // appended after them.
        assertEquals(Arrays.asList("ben", "felix", "clara", "david", "emma"), names());
        // a native ad row sits at position 2, and every profile keeps a row
        assertEquals(1, list.getAdapter().getItemViewType(2));
        // 5 profiles plus the one ad row give 6 items.
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(prefs().getString("search_settings", "").contains("available"));
        assertEquals(main.getString(R.string.localSearch), main.getSupportActionBar().getTitle());
    }

    @Test
    public void anotherUsersLoginShowsThatUsersList() {
        openSearch();
        waitUntil(() -> names().contains("ben"));
        // The callback overrides nothing; the fresh MainActivity that follows must then show ben's
        // results, not anna's.
        AppUtils.logout(context(), new ApiClient.ResponseCallback() {});
        login("ben", "ben123");
        openSearchFromDrawer();
        waitUntil(() -> !names().isEmpty());
        // ben's own name does not appear in his list.
        assertEquals(Arrays.asList("anna", "clara"), names());
    }

    @Test
    public void freshCachedFirstPageIsShownWithoutRequest() {
        login("anna", "anna123");
        // A cache time of now keeps the cached page fresh, and hasMoreItems false means no second
        // page is asked for.
        prefs().edit().putString("search_cache", "{\"search\":[{\"id\":\"999\",\"username\":\"cached\",\"age\":\"30\",\"city\":\"X\",\"distance\":\"0\"}],\"hasMoreItems\":false}")
                .putLong("search_cache_time", System.currentTimeMillis()).commit();
        openSearchFromDrawer();
        // Checked at once, with no waitUntil, so the name can only come from the cache and not
        // from a server answer.
        assertEquals(Arrays.asList("cached"), names());
    }

    @Test
    public void likeToggleSendsLikeAndShowsMatch() {
        openSearch();
        waitUntil(() -> names().size() == 5);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buttonLike).performClick();
        User ben = ((SearchProfileAdapter) list.getAdapter()).getProfiles().get(0);
        // The like is sent in the background, so the test waits until ben's status becomes YES
        // before reading the dialog.
        waitUntil(() -> "YES".equals(ben.getLikeStatus()));
        // ben liked anna on the server first, so this like is a match
        android.app.Dialog match = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.matchHitText, "ben"), dialogText());
        match.dismiss();
        // A second click on the same button turns the like off, which shows as status NO.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buttonLike).performClick();
        waitUntil(() -> "NO".equals(((SearchProfileAdapter) list.getAdapter()).getProfiles().get(0).getLikeStatus()));
    }

    @Test
    public void rowOpensProfileAndChat() {
        openSearch();
        waitUntil(() -> names().size() == 5);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), started.getComponent().getClassName());
        // Opening a profile counts toward the interstitial ad: this first open takes the count
        // from 0 to 1.
        assertEquals(1, prefs().getInt("ad_interstitial_profile_count", 0));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buttonChat).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void usernameSearchShowsChipAndClosing() {
        openSearch();
        waitUntil(() -> names().size() == 5);
        main.findViewById(R.id.btnSearchFilter).performClick();
        changeSettings(shadowOf(main), a -> {
            ((EditText) a.findViewById(R.id.searchUsername)).setText("da");
            a.findViewById(R.id.searchUsernameButton).performClick();
        });
        // Of the five users only david's name contains "da", so the username search leaves one
        // row.
        waitUntil(() -> names().equals(Arrays.asList("david")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.usernameSearch).getVisibility());
        assertEquals("Username: da", ((TextView) main.findViewById(R.id.username)).getText().toString());
        main.findViewById(R.id.usernameSearchClose).performClick();
        // At least 4 rather than exactly 5, since after closing the chip only the first page of 4
        // need have loaded.
        waitUntil(() -> names().size() >= 4);
        assertEquals(View.GONE, main.findViewById(R.id.usernameSearch).getVisibility());
    }

    @Test
    public void localSettingsNarrowTheListAndEmptyShowsFilters() {
        openSearch();
        waitUntil(() -> names().size() == 5);
        main.findViewById(R.id.btnSearchFilter).performClick();
        changeSettings(shadowOf(main), a -> {
            ((RangeBar) a.findViewById(R.id.bodyheightRange)).setRangePinsByValue(170, 180);
            ViewGroup properties = a.findViewById(R.id.properties);
            for (int i = 0; i < properties.getChildCount(); i++) {
                if (((TextView) properties.getChildAt(i)).getText().toString().equals("travel")) ((CheckBox) properties.getChildAt(i)).setChecked(true);
            }
        });
        // clara and david fit the height; of them only david has "travel" among his interests
        waitUntil(() -> names().equals(Arrays.asList("david")));
        // Leaving the local settings screen also records that settings were saved.
        assertTrue(prefs().getBoolean("search_settings_saved", false));

        main.findViewById(R.id.btnSearchFilter).performClick();
        changeSettings(shadowOf(main), a -> {
            ((CheckBox) a.findViewById(R.id.hasPic)).setChecked(true);
            ((RangeBar) a.findViewById(R.id.bodyheightRange)).setRangePinsByValue(100, 110);
        });
        // A height of 100 to 110 cm with a picture required matches nobody, so the empty view
        // shows.
        waitUntil(() -> main.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        String empty = ((TextView) main.findViewById(R.id.emptyText)).getText().toString();
        // The empty text names each active filter: both height ends in cm and the picture filter's
        // string.
        assertTrue(empty, empty.startsWith("No profiles match your search.") && empty.contains("100 cm") && empty.contains("110 cm") && empty.contains(main.getString(R.string.picFilter)));
    }

    @Test
    public void globalSettingsSwitchToGlobalSearchByCountry() {
        openSearch();
        waitUntil(() -> names().size() == 5);
        main.findViewById(R.id.btnSearchFilter).performClick();
        changeSettings(shadowOf(main), local -> {
            local.findViewById(R.id.openGlobalSearch).performClick();
            // The local settings screen starts the global one for result; once that result arrives
            // the local screen must be finishing, so its own result then reaches main.
            changeSettings(shadowOf(local), global -> {
                ((android.widget.Switch) global.findViewById(R.id.globalSearchEnabled)).setChecked(true);
                AutoCompleteTextView countries = global.findViewById(R.id.country_autocomplete);
                for (int i = 0; i < countries.getAdapter().getCount(); i++) {
                    if (countries.getAdapter().getItem(i).toString().equals("Austria")) {
                        // Calls the item click listener directly with null parent and view, as
                        // picking Austria from the dropdown would; the loop checks every entry.
                        countries.getOnItemClickListener().onItemClick(null, null, i, i);
                    }
                }
            });
            assertTrue(local.isFinishing());
        });
        // Only clara is found once the search is global and set to Austria.
        waitUntil(() -> names().equals(Arrays.asList("clara")));
        assertEquals(main.getString(R.string.globalSearch), main.getSupportActionBar().getTitle());
    }

    @Test
    public void globalSettingsAreSavedBeforeAnySearch() {
        // no search has stored the basic settings yet
        login("anna", "anna123");
        // Built directly, without any search having run, so only this screen can have written the
        // settings checked below.
        ActivityController<GlobalSearchSettingsActivity> global = Robolectric.buildActivity(GlobalSearchSettingsActivity.class).setup();
        ((android.widget.Switch) global.get().findViewById(R.id.globalSearchEnabled)).setChecked(true);
        // Pausing is what stores the settings: global_search_enabled turns true and search_type
        // becomes 2, against the fallbacks false and 1 passed to the reads.
        global.pause();
        assertTrue(prefs().getBoolean("global_search_enabled", false));
        assertEquals(2, prefs().getInt("search_type", 1));
    }
}
