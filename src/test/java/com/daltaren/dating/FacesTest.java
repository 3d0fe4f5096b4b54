/*
 * Exercises the faces card stack on the main screen as anna, against the local DatingServer.
 * openFaces has to run first: it logs in, builds MainActivity through a controller and waits until
 * the card adapter holds suggestions, and it fills the three fields that the other helpers read.
 * top reads the username of the card at the stack's current index. tap sleeps real time before
 * clicking, because the fragment drops a second tap within 500 ms by the wall clock. The tests
 * follow likes, dislikes, undo, match dialogs, and votes reaching the server with the next fetch
 * or when the screen pauses, as well as a failed fetch.
 */
package com.daltaren.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.daltaren.dating.fragment.FacesFragment;
import com.daltaren.dating.model.Like;
import com.daltaren.dating.utils.DatingDatabaseHelper;
import com.wenchao.cardstack.CardStack;

import dating.lovn.R;


import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The faces cards on the main screen, as anna; the server suggests ben and clara (who both like her) and emma. */
public class FacesTest extends AppTestBase {

    /**
     * Kept so a test can pause the activity later, which sends the pending votes.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private CardStack stack;

    private void openFaces() {
        login("anna", "anna123");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // flingContainer exists only once the faces fragment's view has been inflated, so both
        // conditions are checked.
        waitUntil(() -> main.getCurrentFragment() instanceof FacesFragment && main.findViewById(R.id.flingContainer) != null);
        stack = main.findViewById(R.id.flingContainer);
        // The adapter is set, and has cards, only after the suggestions have arrived.
        waitUntil(() -> stack.getAdapter() != null && stack.getAdapter().getCount() > 0);
    }

    private View faces() {
        return main.getCurrentFragment().getView();
    }

    private String top() {
        return ((Like) stack.getAdapter().getItem(stack.getCurrIndex())).getUsername();
    }

    /** Taps a control after the 500 ms that separate two accepted taps. */
    private void tap(int id) throws InterruptedException {
        Thread.sleep(550); // the fragment reads the wall clock
        main.findViewById(id).performClick();
        // Runs the work the click posted, such as showing the match dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipesWithMatchUndoVotesSentWithTheNextFetchAndEmptyState() throws Exception {
        openFaces();
        // Three suggestions arrive, in the order ben, clara, emma.
        assertEquals(3, stack.getAdapter().getCount());
        assertEquals("ben", top());

        tap(R.id.thumbsUp);
        // ben already likes anna, so a thumbs up shows the match dialog. Its negative button
        // dismisses it.
        AlertDialog match = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(match.isShowing());
        assertEquals("You and ben like each other.", dialogText());
        match.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The match is also stored locally as a single MATCH row.
        Cursor rows = DatingDatabaseHelper.getInstance(main).getLikes(Like.LikeType.MATCH);
        assertEquals(1, rows.getCount());
        rows.close();

        assertEquals("clara", top());
        tap(R.id.thumbsDown);
        // Without the sleep this second tap falls inside 500 ms and is dropped, so emma, not a
        // fourth card, is on top.
        main.findViewById(R.id.thumbsDown).performClick(); // within 500 ms: ignored
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("emma", top());
        // Undo puts clara back on top, and the next thumbs down repeats the dislike.
        tap(R.id.revert);
        assertEquals("clara", top());
        tap(R.id.thumbsDown);

        // the next fetch carries the like and the dislike; the server then suggests only emma
        main.onActivityResult(400, Activity.RESULT_OK, null);
        // After the refetch, the server has the like for ben and the dislike for clara and
        // suggests only emma, so the count drops to 1.
        waitUntil(() -> stack.getAdapter().getCount() == 1);
        assertEquals("emma", top());
        assertEquals(View.VISIBLE, stack.getVisibility());

        // Disliking the last card shows the empty view and hides the controls.
        tap(R.id.thumbsDown);
        assertEquals(View.VISIBLE, faces().findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.INVISIBLE, faces().findViewById(R.id.control).getVisibility());

        // leaving the screen sends the last vote with addLikes
        controller.pause();
        // An empty suggestion list shows that the pause sent emma's dislike.
        waitUntil(() -> ((JSONArray) call("getFacesSuggest")).length() == 0);
    }

    @Test
    public void voteMadeWhileAddLikesAnswersReachesTheServer() throws Exception {
        openFaces();
        tap(R.id.thumbsDown); // ben
        ((FacesFragment) main.getCurrentFragment()).sendPendingVotes();
        // Sleeps past the 500 ms window so the clara tap counts while the addLikes request may
        // still be in flight.
        Thread.sleep(550);
        main.findViewById(R.id.thumbsDown).performClick(); // clara, before addLikes has answered
        // ben dropping out of the suggestions shows that the first batch reached the server.
        waitUntil(() -> !call("getFacesSuggest").toString().contains("\"ben\""));
        controller.pause();
        // Once the pause has sent the rest, only emma remains, so clara's vote was not lost.
        waitUntil(() -> ((JSONArray) call("getFacesSuggest")).length() == 1);
    }

    @Test
    public void failedFetchShowsTheErrorAndTheEmptyState() {
        openFaces();
        // The unreachable endpoint makes reload fail, which shows the apiCallError toast and the
        // empty view.
        prefs().edit().putString("endpoint", "http://127.0.0.1:1").commit();
        ((FacesFragment) main.getCurrentFragment()).reload(false);
        waitUntil(() -> main.getString(R.string.apiCallError).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, faces().findViewById(R.id.emptyView).getVisibility());
    }
}
