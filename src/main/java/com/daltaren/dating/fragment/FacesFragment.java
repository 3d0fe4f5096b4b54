/*
 * Runs a swipeable card stack of suggested profiles: the user likes or dislikes each card by
 * swiping or with two buttons, and may undo the latest vote. Votes are buffered as user ids and
 * stored locally as likes or matches. They are sent to the server either with the next suggestion
 * request or on pause and destroy. checkStack runs after each discarded card and decides whether
 * to fetch more suggestions, which screen state to show, and when to load or show an interstitial
 * ad. showView switches between three states: cards with controls, empty, or progress.
 */
package com.daltaren.dating.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.daltaren.dating.ChatActivity;
import com.daltaren.dating.MainActivity;
import com.daltaren.dating.ProfileActivity;
import com.daltaren.dating.ads.listener.InterstitialListener;
import com.daltaren.dating.adapter.SearchProfileAdapter;
import com.daltaren.dating.adapter.UserListAdapter;
import com.daltaren.dating.images.ImageLoader;
import com.daltaren.dating.loaders.LikesLoader;
import com.daltaren.dating.model.Like;
import com.daltaren.dating.model.User;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.DateTimeFormatHelper;
import com.daltaren.dating.utils.DatingDatabaseHelper;
import com.daltaren.dating.utils.PreferencesHelper;
import com.daltaren.dating.utils.SearchFilterHelper;
import com.wenchao.cardstack.CardStack;

import dating.lovn.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacesFragment extends Fragment implements InterstitialListener {

    private static final String TAG = FacesFragment.class.getSimpleName();

    /**
     * User ids voted on but not yet sent. fetchSuggestions and sendPendingVotes turn them into
     * indexed likes[i] and dislikes[i] parameters and then clear them. revertVote pops the last
     * entry.
     */
    private List<Integer> likedIds = new ArrayList<>();
    private List<Integer> dislikedIds = new ArrayList<>();

    private CardStack cardStack;
    private View progressView;
    private View emptyView;
    private View controlView;

    private ImageButton thumbsUpButton;
    private ImageButton thumbsDownButton;
    private ImageButton revertButton;

    private DatingDatabaseHelper database;

    private UserListAdapter adapter;
    /**
     * Backing list shared with the adapter, so items added here appear as cards after
     * notifyDataSetChanged or a stack reset. New suggestions are appended, and an undone card is
     * put back at index 0.
     */
    private ArrayList<Like> faces = new ArrayList<>();
    /**
     * The most recently voted card, which is the only one that can be undone; it is cleared after
     * an undo, so a second undo in a row does nothing.
     */
    private Like lastFace = null;

    /**
     * True while a getFacesSuggest request is running; it keeps checkStack from starting a second
     * fetch.
     */
    private boolean loading = false;

    /**
     * Number of results in the last suggestion response, or -1 before any. A response of 10 or
     * fewer stops checkStack from fetching again.
     */
    private int lastResponseCount = -1;
    /**
     * Stays true until the first suggestion response arrives; until then checkStack only preloads
     * an ad and never shows one.
     */
    private boolean firstLoad = true;
    /**
     * Set while an interstitial is scheduled to show after a delay. onPause and onDestroy clear it
     * so the delayed task skips the ad, and while it is set the suggestion callback leaves the
     * current view alone.
     */
    private boolean waitingForResult = false;

    private AlertDialog dialog;

    /**
     * Time of the last accepted button vote, used to ignore presses that come within 500 ms of it.
     */
    private long lastClickTime = -1;

    public static FacesFragment newInstance() {
        return new FacesFragment();
    }

    /**
     * Called once at setup and after every discarded card. It first keeps the stack filled or
     * picks the view, then handles the interstitial ad when the host is MainActivity.
     */
    public void checkStack() {

        // Example: 30 cards loaded, stack index 22, last response 20. That leaves 8 cards, 8 <= 10
        // and 20 > 10, so more are fetched. If the last response had 7 results, no fetch happens,
        // and once 0 remain with nothing loading the empty view shows.
        if (loading == false && (remainingCount() <= 10 && (lastResponseCount == -1 || lastResponseCount > 10))) {
            fetchSuggestions(false);
        } else if (loading == false && remainingCount() == 0) {
            showView(emptyView);
        } else if (loading && remainingCount() == 0) {
            showView(progressView);
        }

        if (getActivity() instanceof MainActivity) {
            final MainActivity activity = ((MainActivity) getActivity());

            // Skips ad handling while a delayed show is already pending.
            if (!waitingForResult) {

                // Before the first suggestion response, an ad is only preloaded.
                if (firstLoad) {
                    activity.loadInterstitial(this);
                } else {

                    // A ready ad is shown after 1500 ms behind the progress view. The task checks
                    // waitingForResult again, so a pause in between cancels the show; any
                    // exception from the activity is caught and logged.
                    if (activity.isAdReady()) {
                        showView(progressView);
                        waitingForResult = true;

                        progressView.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    if (waitingForResult) {

                                        waitingForResult = false;
                                        activity.maybeShowInterstitial();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                waitingForResult = false;
                            }
                        }, 1500);

                    } else {
                        // No ad is ready yet, so one is loaded for a later call to show.
                        activity.loadInterstitial(this);
                    }
                }
            }
        }
    }

    /**
     * Sends buffered votes outside a suggestion request; called from onPause and onDestroy. Both
     * lists are cleared before the request and the callbacks do nothing, so the ids are not kept
     * if the call fails. Example: liked [5, 9] and disliked [7] give likes[0]=5, likes[1]=9,
     * dislikes[0]=7.
     */
    public void sendPendingVotes() {

        if (likedIds.size() == 0 && dislikedIds.size() == 0) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();

        for (int i = 0; i < likedIds.size(); i++) {
            params.put("likes[" + i + "]", String.valueOf(likedIds.get(i)));
        }

        likedIds.clear();

        for (int i = 0; i < dislikedIds.size(); i++) {
            params.put("dislikes[" + i + "]", String.valueOf(dislikedIds.get(i)));
        }

        dislikedIds.clear();

        ApiClient client = new ApiClient(getActivity());
        client.sendRequest("addLikes", params, true, null, new ApiClient.ResponseCallback() {

            @Override
            public void onCancel() {

            }


            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(Object result, Exception e, String apiResultMessage) {

            }

            @Override
            public void onArrayResponse(JSONArray response) {

            }

            @Override
            public void onObjectResponse(JSONObject response) {

            }

        });
    }

    /**
     * Cards not yet discarded: adapter size minus the stack's current index. For example, 12 items
     * at index 9 leave 3. Returns 0 while the adapter or stack is not set up.
     */
    public int remainingCount() {

        if (adapter != null  && cardStack != null) {
            return adapter.getCount() - cardStack.getCurrIndex();
        } else {
            return 0;
        }
    }

    /**
     * Wires the adapter, swipe listener and buttons, using views bound in onCreateView. Tapping a
     * card opens the profile, with a shared picture transition on Lollipop and later.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        adapter = new UserListAdapter(getActivity(), R.layout.item_faces, faces, new UserListAdapter.ItemActionListener() {
            @Override
            public void onAction(Like like, View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options = ActivityOptions
                            .makeSceneTransitionAnimation(getActivity(), view, "picture");
                    ProfileActivity.startWithOptions(getActivity(), like.asUser(), options.toBundle());
                } else {
                    ProfileActivity.start(getActivity(), like.asUser());
                }

            }
        });

        cardStack.setAdapter(adapter);
        cardStack.setContentResource(R.layout.item_faces);

        cardStack.setListener(new CardStack.CardEventListener() {

            @Override
            public boolean swipeStart(int dragMode, float offsetX) {
                return false;
            }

            @Override
            public boolean swipeEnd(int dragMode, float offsetX) {

                // A drag that ends more than 300 px out counts as a vote and returns true. Drag
                // modes 1 and 3 count as a like and any other mode as a dislike; the buttons pass
                // the same codes to discardTop. The card is read at the current index inside this
                // handler.
                if (offsetX > 300) {

                    lastFace = adapter.getItem(cardStack.getCurrIndex());
                    setRevertAvailable(true);

                    if (dragMode == 3 || dragMode == 1) {
                        recordVote(lastFace, VoteChoice.YES);
                    } else {
                        recordVote(lastFace, VoteChoice.NO);
                    }

                    return true;
                } else {

                    // A short drag does not vote, and both badges are hidden again.
                    View topView = cardStack.getTopView();

                    if (topView != null) {
                        topView.findViewById(R.id.thumbs_up).setAlpha(0f);
                        topView.findViewById(R.id.thumbs_down).setAlpha(0f);
                    }


                    return false;
                }

            }

            @Override
            public boolean swipeContinue(int dragMode, float offsetX, float offsetY) {

                // Fades in the badge that matches the drag direction. Alpha is offsetX / 200, so
                // 100 px gives 0.5 and 200 px reaches full opacity.
                View topView = cardStack.getTopView();

                if (topView != null) {

                    if (dragMode == 3 || dragMode == 1) {
                        topView.findViewById(R.id.thumbs_up).setAlpha(offsetX / 200);
                        topView.findViewById(R.id.thumbs_down).setAlpha(0f);
                    } else {
                        topView.findViewById(R.id.thumbs_up).setAlpha(0f);
                        topView.findViewById(R.id.thumbs_down).setAlpha(offsetX / 200);
                    }
                }

                return false;
            }

            @Override
            public void topCardTapped() {

            }

            @Override
            public void discarded(int index, int direction) {
                // Every discarded card, whether swiped or sent by a button, re-runs the fetch and
                // view check.
                checkStack();
            }


        });

        checkStack();


        thumbsUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Presses within 500 ms of the last accepted one are ignored.
                if (System.currentTimeMillis() - lastClickTime > 500) {

                    // After discardTop, the card at the current index gets the vote only if that
                    // index is still inside the adapter.
                    cardStack.discardTop(3);
                    if (cardStack.getAdapter().getCount() > cardStack.getCurrIndex()) {

                        lastFace = adapter.getItem(cardStack.getCurrIndex());
                        setRevertAvailable(true);
                        recordVote(lastFace, VoteChoice.YES);
                    }

                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        thumbsDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (System.currentTimeMillis() - lastClickTime > 500) {
                    // Same flow as thumbs up, using mode 2 and recording a dislike.
                    cardStack.discardTop(2);

                    if (cardStack.getAdapter().getCount() > cardStack.getCurrIndex()) {

                        lastFace = adapter.getItem(cardStack.getCurrIndex());
                        setRevertAvailable(true);
                        recordVote(lastFace, VoteChoice.NO);
                    }

                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        revertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An undo needs a voted card and at least one discarded card. The card goes back
                // to the front of faces, the stack is reset, and the buffered vote and local like
                // rows for it are removed.
                if (lastFace != null && cardStack.getCurrIndex() > 0) {
                    faces.add(0, lastFace);
                    cardStack.reset(false);

                    revertVote(lastFace);
                    lastFace = null;
                    setRevertAvailable(false);

                }
            }
        });

        // When the view is recreated, the button shows only if an undo is still possible.
        revertButton.setVisibility(lastFace != null ? View.VISIBLE : View.INVISIBLE);

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * After an ad closes, the cards show if some remain, otherwise the empty view. If a fetch is
     * still running, its callback picks the view instead.
     */
    @Override
    public void onAdClosed() {

        if (remainingCount() > 0 && !loading) {

            showView(cardStack);

        } else if (!loading) {
            showView(emptyView);

        }
    }

    @Override
    public void onAdDisplayed() {

    }

    /**
     * Uses the same view choice as onAdClosed, so the stack comes back after a failed ad load when
     * cards remain.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {

        if (remainingCount() > 0 && !loading) {

            showView(cardStack);

        } else if (!loading) {
            showView(emptyView);

        }
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared database helper that recordVote and revertVote use for like and match rows.
        database = DatingDatabaseHelper.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faces, container, false);

        cardStack = view.findViewById(R.id.flingContainer);
        progressView = view.findViewById(R.id.progressView);
        emptyView = view.findViewById(R.id.emptyView);
        controlView = view.findViewById(R.id.control);
        thumbsUpButton = view.findViewById(R.id.thumbsUp);
        thumbsDownButton = view.findViewById(R.id.thumbsDown);
        revertButton = view.findViewById(R.id.revert);

        return view;
    }

    /**
     * Cancels a pending ad show and flushes buffered votes before tear-down. A failure in the
     * image loader shutdown is only logged.
     */
    @Override
    public void onDestroy() {

        waitingForResult = false;
        sendPendingVotes();
        super.onDestroy();

        try {
            ImageLoader.getInstance(getActivity()).shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {

        // Cancels any delayed ad show and sends buffered votes whenever the fragment is paused.
        waitingForResult = false;
        sendPendingVotes();
        super.onPause();
    }

    /**
     * Vote direction. YES.name() is also the value that recordVote compares against a suggestion's
     * likes-me field.
     */
    private enum VoteChoice {
        YES, NO
    }

    /**
     * Buffers the vote and stores a local I_LIKE row for a like. It shows one-time hint toasts and
     * opens a match dialog when the other user already likes this one. It always ends by updating
     * the search cache entry and setting RESULT_OK on the host activity.
     */
    public void recordVote(Like like, VoteChoice choice) {

        User user = like.asUser();


        boolean match = false;

        if (choice == VoteChoice.YES) {
            likedIds.add(user.getUserId());

            // A match needs the likes-me value to equal "YES"; null or any other value means no
            // match.
            if (like.getLikesMe() != null && like.getLikesMe().equals(VoteChoice.YES.name())) {
                // match
                match = true;
            }

            Like newLike = user.toLikedUser();
            newLike.setLikeType(Like.LikeType.I_LIKE);
            newLike.setInsertTime(DateTimeFormatHelper.DATE_TIME_FORMAT.format(new Date()));
            database.insertLike(newLike);

            // Announces the change on the I_LIKE likes URI so that its observers can reload.
            getActivity().getContentResolver().notifyChange(LikesLoader.buildLikesUri(Like.LikeType.I_LIKE), null);

            // The first like, tracked by a preference flag, shows a hint toast once. The name
            // comes from lastFace, which both callers set to this card just before the call.
            if (!PreferencesHelper.getDefaultPreferences(getActivity()).getBoolean("faces_first_like", false)) {

                String message = getString(R.string.matchYouLike, this.lastFace.getUsername());
                AppUtils.showToastShort(getActivity(), message);
                PreferencesHelper.getDefaultPreferences(getActivity()).edit().putBoolean("faces_first_like", true).apply();
            }

        } else {
            // record dislike

            dislikedIds.add(user.getUserId());
            // The first dislike shows the same kind of one-time hint, tracked by its own flag.
            if (!PreferencesHelper.getDefaultPreferences(getActivity()).getBoolean("faces_first_dislike", false)) {

                String message = getString(R.string.matchDislike);
                AppUtils.showToastShort(getActivity(), message);
                PreferencesHelper.getDefaultPreferences(getActivity()).edit().putBoolean("faces_first_dislike", true).apply();
            }
        }

        if (match) {
            Like newMatchLike = user.toLikedUser();
            newMatchLike.setLikeType(Like.LikeType.MATCH);
            newMatchLike.setInsertTime(DateTimeFormatHelper.DATE_TIME_FORMAT.format(new Date()));
            database.insertLike(newMatchLike);

            getActivity().getContentResolver().notifyChange(LikesLoader.buildLikesUri(Like.LikeType.MATCH), null);

            // Back or outside taps cannot cancel the match dialog. Its three buttons open the
            // profile, open chat, or just close the dialog.
            dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setCancelable(false);
            dialog.setTitle(R.string.matchHitLabel);
            dialog.setMessage(getActivity().getString(R.string.matchHitText, user.getUsername()));

            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getActivity().getString(R.string.profile),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                            ProfileActivity.start(getActivity(), user);
                        }
                    });

            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getActivity().getString(R.string.title_activity_chat),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                            ChatActivity.start(getActivity(), user);
                        }
                    });


            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getActivity().getString(R.string.next),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                        }
                    });

            dialog.show();
            AppUtils.vibrate(getActivity(), 300);
        }

        // update attributes in search cache
        SearchProfileAdapter.updateSearchCache(getActivity(), user);

        getActivity().setResult(Activity.RESULT_OK);

    }

    /**
     * Requests more cards from getFacesSuggest. The request also carries the buffered votes, which
     * are cleared here, and the ids of cards already held so the server can leave them out.
     */
    public void fetchSuggestions(final boolean useFilters) {

        loading = true;

        // The progress view replaces the stack only when no cards exist; otherwise the user can
        // keep swiping during the fetch.
        if (faces.size() == 0) {
            showView(progressView);
        }

        HashMap<String, String> params = new HashMap<>();

        if (useFilters) {

            // Filters come from the search_settings JSON preference. If it is missing or does not
            // parse, null is passed to applyFilters.
            SharedPreferences sharedPreferences = PreferencesHelper.getDefaultPreferences(getActivity());
            String filterData = sharedPreferences.getString("search_settings", null);
            JSONObject filterJsonObject = null;

            if (filterData != null) {
                try {
                    filterJsonObject = new JSONObject(filterData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            params = SearchFilterHelper.applyFilters(params, filterJsonObject);
        }

        for (int i = 0; i < likedIds.size(); i++) {
            params.put("likes[" + i + "]", String.valueOf(likedIds.get(i)));
        }

        likedIds.clear();

        for (int i = 0; i < dislikedIds.size(); i++) {
            params.put("dislikes[" + i + "]", String.valueOf(dislikedIds.get(i)));
        }

        dislikedIds.clear();

        int exCount = 0;
        // Walks faces from the newest down to index 1 and stops before index 0. The limit is
        // checked after each put, so at most 51 keys are sent, exclude[0] to exclude[50]. Example:
        // 3 faces give exclude[0]=faces[2] and exclude[1]=faces[1].
        for (int i = faces.size() - 1; i > 0; i--) {

            Like face = faces.get(i);

            params.put("exclude[" + exCount + "]", face.getUserIdText());

            if (exCount == 50) {
                break;
            }

            exCount++;
        }

        ApiClient client = new ApiClient(getActivity());
        ApiClient.ResponseCallback callback = new ApiClient.ResponseCallback() {

            @Override
            public void onCancel() {
                loading = false;
            }

            @Override
            public void onFinish() {
            }

            // This callback is handled as a failed call: loading ends, an error toast shows, and
            // the empty view replaces the stack.
            @Override
            public void onResult(Object result, Exception e, String apiResultMessage) {
                loading = false;
                Toast.makeText(getActivity(), getString(R.string.apiCallError), Toast.LENGTH_SHORT).show();
                showView(emptyView);
            }

            @Override
            public void onArrayResponse(JSONArray response) {

                // Entries that fail to parse are logged and skipped, and entries equal under
                // Like.equals to one already held are dropped.
                for (int i = 0; i < response.length(); i++) {

                    try {
                        Like face = Like.fromJsonObject(response.getJSONObject(i));

                        // add items not yet in the list
                        if (!faces.contains(face)) {
                            faces.add(face);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // After the first response, or after reload sets the count back to -1, the adapter
                // is refreshed and the stack reset with true. Later responses reset it with false.
                if (lastResponseCount <= 0) {
                    // first response: refresh the adapter so the cards are shown
                    cardStack.getAdapter().notifyDataSetChanged();
                    cardStack.reset(true);
                } else {
                    cardStack.reset(false);
                }

                lastResponseCount = response.length();

                // While an ad show is pending, the view is left as the ad flow set it.
                if (remainingCount() > 0 && !waitingForResult) {
                    showView(cardStack);
                } else if (!waitingForResult) {
                    showView(emptyView);
                }

                loading = false;
                firstLoad = false;
                revertButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onObjectResponse(JSONObject response) {
            }
        };

        client.sendRequest("getFacesSuggest", params, true, null, callback);
    }

    /**
     * Drops all cards and fetches from scratch, with or without the saved filters.
     */
    public void reload(boolean filtered) {

        faces.clear();
        adapter.notifyDataSetChanged();
        // Counts as a first response again, so the stack index goes back to 0.
        lastResponseCount = -1;
        fetchSuggestions(filtered);
    }

    /**
     * Removes the last buffered id only when it belongs to this user, checking likes first and
     * then dislikes. The local I_LIKE rows for the user are deleted in both cases, and the I_LIKE
     * URI is notified.
     */
    public void revertVote(User user) {

        if (likedIds.size() > 0 && likedIds.get(likedIds.size() - 1).intValue() == user.getUserId()) {

            likedIds.remove(likedIds.size() - 1);

        } else if (dislikedIds.size() > 0 && dislikedIds.get(dislikedIds.size() - 1).intValue() == user.getUserId()) {

            dislikedIds.remove(dislikedIds.size() - 1);
        }

        database.deleteILikes(user.getUserId());
        getActivity().getContentResolver().notifyChange(LikesLoader.buildLikesUri(Like.LikeType.I_LIKE), null);
    }

    /**
     * Showing pops the button from scale 0 to 1 in 200 ms, and runs when the button is scaled to 0
     * or not visible. Hiding runs only from full scale: it spins the button -360 degrees down to
     * scale 0 and leaves it VISIBLE but shrunk to nothing.
     */
    public void setRevertAvailable(boolean isAvailable) {

        if (revertButton != null) {


            if (isAvailable && (revertButton.getScaleX() == 0 || revertButton.getVisibility() != View.VISIBLE)) {

                revertButton.setScaleX(0);
                revertButton.setScaleY(0);
                revertButton.setRotation(0);
                revertButton.setVisibility(View.VISIBLE);

                revertButton.animate()
                        .setDuration(200)
                        .setInterpolator(new AccelerateInterpolator())
                        .scaleX(1)
                        .scaleY(1);

            } else if (!isAvailable && revertButton.getScaleX() == 1) {
                revertButton.setScaleX(1);
                revertButton.setScaleY(1);
                revertButton.setRotation(0);
                revertButton.setVisibility(View.VISIBLE);

                revertButton.animate()
                        .setDuration(200)
                        .setInterpolator(new AccelerateInterpolator())
                        .rotation(360 * -1)
                        .scaleX(0)
                        .scaleY(0);
            }
        }
    }

    /**
     * Sets one of three states. Passing cardStack or controlView shows both, and any other view
     * changes nothing.
     */
    public void showView(View view) {

        if (view.equals(cardStack) || view.equals(controlView)) {

            progressView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            cardStack.setVisibility(View.VISIBLE);
            controlView.setVisibility(View.VISIBLE);

        } else if (view.equals(emptyView)) {

            progressView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            cardStack.setVisibility(View.INVISIBLE);
            controlView.setVisibility(View.INVISIBLE);

        } else if (view.equals(progressView)) {

            progressView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            cardStack.setVisibility(View.INVISIBLE);
            controlView.setVisibility(View.INVISIBLE);
        }
    }
}
