/*
 * Opens a fixture user's profile the way a user would: from the details button on the top card of
 * the logged-in user's main screen. It then checks what the profile shows and does, including the
 * recorded visit, liking, chat, the distance map, the picture gallery and a picture report.
 * Activities the profile starts are rebuilt from their captured intents, and results are passed
 * back by hand. One test swaps the global Universal Image Loader for one whose downloader returns
 * a generated PNG.
 */
package com.daltaren.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.wenchao.cardstack.CardStack;

import dating.lovn.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Ben's profile, opened from his card on anna's main screen; its map, pictures and report. */
public class ProfileTest extends AppTestBase {

    @After
    public void defaultImageLoader() {
        // The loader is a process-wide singleton, so destroying it after each test keeps a custom
        // configuration from leaking into the next test.
        ImageLoader.getInstance().destroy();
    }

    private static ProfileActivity openBen() {
        login("anna", "anna123");
        MainActivity main = openMain();
        waitUntil(() -> main.findViewById(R.id.flingContainer) != null);
        CardStack stack = main.findViewById(R.id.flingContainer);
        // The card stack fills asynchronously, so the test waits for an adapter with at least one
        // card before touching the top view.
        waitUntil(() -> stack.getAdapter() != null && stack.getAdapter().getCount() > 0);
        // The details button on the top card starts the profile screen, and its intent is replayed
        // into a real ProfileActivity.
        stack.getTopView().findViewById(R.id.details).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // loopj may deliver the finish before the parsed reply: wait for the profile's pictures
        waitUntil(() -> !((List<?>) ReflectionHelpers.getField(profile, "pictures")).isEmpty());
        return profile;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileOpensFromTheCardLoadsRecordsTheVisitLikesAndChats() {
        ProfileActivity profile = openBen();
        assertTrue(text(profile, R.id.username).startsWith("ben, "));
        assertEquals("Augsburg", text(profile, R.id.city));
        assertEquals("Cyclist and hobby cook.", text(profile, R.id.info));

        // Opening the profile must have recorded an outgoing visit to ben on the server.
        assertTrue(((JSONObject) call("getInAndOutVisits")).optJSONArray("OUT").toString().contains("\"ben\""));

        profile.findViewById(R.id.like).performClick(); // ben already likes anna
        // The mutual-like dialog shows up asynchronously, after the like request returns.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("You and ben like each other.", dialogText());
        profile.findViewById(R.id.chat).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void distanceMapShowsLineAndPictureMarkers() {
        // The singleton is destroyed before init, because Universal Image Loader keeps its first
        // configuration and ignores a second init.
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context())
                .imageDownloader(new BaseImageDownloader(context()) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) {
                        // Every image URL yields the same blank 200x200 PNG, so picture markers
                        // can be built without a network.
                        ByteArrayOutputStream png = new ByteArrayOutputStream();
                        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                        return new ByteArrayInputStream(png.toByteArray());
                    }
                }).build());
        ProfileActivity profile = openBen();
        profile.findViewById(R.id.map).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        MapDistanceActivity map = Robolectric.buildActivity(MapDistanceActivity.class, intent).setup().get();
        final GoogleMap[] googleMap = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> googleMap[0] = m);
        // The wait ends once the map has handed over and holds two markers, one per user picture.
        waitUntil(() -> googleMap[0] != null && googleMap[0].markers.size() == 2);

        assertTrue(map.getSupportActionBar().getTitle().toString().startsWith(map.getString(R.string.distance)));
        assertEquals(1, googleMap[0].polylines.size());
        // Only the second point of the line is checked, with a tolerance of 0.0001 degrees to
        // absorb floating-point rounding.
        assertEquals(48.3705, googleMap[0].polylines.get(0).getPoints().get(1).latitude, 0.0001);

        // without an own location saved, the map closes
        prefs().edit().remove("lat").remove("lon").commit();
        assertTrue(Robolectric.buildActivity(MapDistanceActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void pictureOpensTheGallery() {
        ProfileActivity profile = openBen();
        profile.findViewById(R.id.picture).performClick();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        waitUntil(() -> true);

        ViewPager pager = gallery.findViewById(R.id.pager);
        // The fixture user has one picture, so the pager has one page, titled with the user's
        // name.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("ben", gallery.getSupportActionBar().getTitle());
        assertTrue(pager.findViewById(R.id.pic).isShown());
    }

    @Test
    public void reportOfAPictureIsSent() {
        ProfileActivity profile = openBen();
        profile.findViewById(R.id.report).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first entry of the report dialog is the picture report, whose intent must carry
        // content type 100.
        choice.getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult report = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(100, report.intent.getIntExtra("content_type", 0));

        OffencesSpecificationActivity offences = Robolectric.buildActivity(OffencesSpecificationActivity.class, report.intent).setup().get();
        GridView grid = offences.findViewById(R.id.picturesGrid);
        // The grid must hold its one child before that child can be clicked to mark the reported
        // picture.
        waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        offences.findViewById(R.id.submit).performClick();
        assertTrue(offences.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(offences).getResultCode());

        // The offences screen's own result intent is forwarded to the profile, which must then
        // confirm with the reportSent toast.
        shadowOf(profile).receiveResult(report.intent, Activity.RESULT_OK, shadowOf(offences).getResultIntent());
        waitUntil(() -> profile.getString(R.string.reportSent).equals(ShadowToast.getTextOfLatestToast()));
    }
}
