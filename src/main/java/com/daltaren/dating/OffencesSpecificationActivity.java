/*
 * Lets the user pick either pictures or chat messages of another user and hands the chosen ids
 * back to the calling screen as the activity result. onCreate reads that user from the "user"
 * extra. Based on the "content_type" extra, it either fetches the profile over the API into a
 * selectable picture grid or starts message loader 2, which feeds a selectable chat list. Each
 * selection callback rewrites the shared resultIntent (content type 100 for pictures, 101 for
 * messages, plus the ids) and enables submit only while something is selected. Submit returns that
 * intent with RESULT_OK, while menu items, a cancelled request or an API error simply finish.
 */
package com.daltaren.dating;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltaren.dating.adapter.OffenceChatAdapter;
import com.daltaren.dating.adapter.SelectableProfileAdapter;
import com.daltaren.dating.loaders.MessagesLoader;
import com.daltaren.dating.model.Message;
import com.daltaren.dating.model.Picture;
import com.daltaren.dating.model.User;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.DatingDatabaseHelper;
import com.daltaren.dating.utils.SyncManager;
import com.google.android.material.snackbar.Snackbar;

import dating.lovn.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own loader callback for the chat list, always under loader id 2.
 */
public class OffencesSpecificationActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<ArrayList<Message>> {
    private static final String TAG = OffencesSpecificationActivity.class.getSimpleName();
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.specifyPictures)
    LinearLayout specifyPictures;
    @BindView(R.id.picturesGrid)
    GridView picturesGrid;
    @BindView(R.id.specifyMessages)
    LinearLayout specifyMessages;
    @BindView(R.id.chatRecyclerView)
    RecyclerView chatRecyclerView;
    @BindView(R.id.submit)
    AppCompatButton submit;
    /**
     * The other user, parsed in onCreate; onLoadFinished and loadContacts read it, so they depend
     * on onCreate having set it.
     */
    private User user;
    private OffenceChatAdapter chatAdapter;
    /**
     * Created once and shared by both selection callbacks; each callback overwrites both extras,
     * so the intent reflects only the most recent selection.
     */
    private Intent resultIntent = new Intent();

    /**
     * Shows the chat section and starts loading the given user's messages; the results arrive
     * later in onLoadFinished.
     */
    private void loadChat(User otherUser) {

        progress.setVisibility(View.VISIBLE);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Items stay in top-to-bottom order but fill from the bottom edge, so a short conversation
        // sits at the bottom of the view.
        mLayoutManager.setStackFromEnd(true);
        mLayoutManager.setReverseLayout(false);

        specifyMessages.setVisibility(View.VISIBLE);

        chatRecyclerView.setScrollContainer(true);
        chatRecyclerView.setLayoutManager(mLayoutManager);

        chatAdapter = new OffenceChatAdapter(this, otherUser, new SelectionCallback() {
            @Override
            public void onItemsSelected(ArrayList<?> selected) {
                // Ids keep the adapter's selection order; for example, selected messages with ids
                // 7 and 9 give [7, 9] under content type 101.
                long[] ids = new long[selected.size()];
                Message message;
                for (int x = 0; x < selected.size(); x++) {
                    message = ((Message) selected.get(x));
                    ids[x] = message.getMessageId();
                }
                // An empty selection disables submit but still stores an empty id_list.
                submit.setEnabled(selected.size() > 0);
                resultIntent.putExtra("content_type", 101);
                resultIntent.putExtra("id_list", ids);
            }
        }, 2);
        chatRecyclerView.setAdapter(chatAdapter);

        try {
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", otherUser.getUserId());
            LoaderManager loaderManager = LoaderManager.getInstance(this);
            // restartLoader drops an existing loader's data and reloads with the new bundle,
            // whereas initLoader would keep an existing loader and its old arguments.
            Loader loader = loaderManager.getLoader(2);
            if (null != loader) {
                loaderManager.restartLoader(2, bundle, this);
            } else {
                loaderManager.initLoader(2, bundle, this);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            e.printStackTrace();
            AppUtils.showToastLong(this, "Failed to load chat");
        }
    }

    /**
     * Requests "getProfile" for the user and builds the picture grid from the "pictures" array;
     * every path through onResult finishes the screen.
     */
    private void loadPictures(final User otherUser) {

        progress.setVisibility(View.VISIBLE);

        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("user_id", otherUser.getUserIdText());

        // Cancelling the request closes the screen.
        new ApiClient(this).sendRequest("getProfile", apiParams, true, null, new ApiClient.ResponseCallback() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onResult(Object o, Exception ex, String errorMessage) {
                // A "Profile not found" message gets its own toast. LoginRequiredException shows no toast
                // at all, offline gets the offline text, and everything else, including a null
                // exception, gets the generic error toast. The activity finishes in every case.
                if (null != errorMessage && errorMessage.equals("Profile not found")) {
                    AppUtils.showToastLong(OffencesSpecificationActivity.this, getString(R.string.profilNotFound));
                } else if (!(ex instanceof ApiClient.LoginRequiredException)) {
                    if (ex instanceof ApiClient.OfflineException) {
                        AppUtils.showToastLong(OffencesSpecificationActivity.this, getString(R.string.offline));
                    } else {
                        AppUtils.showToastLong(OffencesSpecificationActivity.this, getString(R.string.apiCallError));
                    }
                }
                if (null != ex) {
                    ex.printStackTrace();
                }
                finish();
            }

            @Override
            public void onFinish() {
                // On the picture path, this is the only place the progress bar is hidden.
                progress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onObjectResponse(JSONObject obj) {
                try {
                    // A missing "pictures" key or a non-numeric id throws; the catch below only
                    // prints it, so the pictures section stays invisible.
                    JSONArray picList = obj.getJSONArray("pictures");
                    ArrayList<Picture> pictures = new ArrayList<>();
                    for (int i = 0; i < picList.length(); i++) {
                        JSONObject p = picList.getJSONObject(i);
                        Picture pic = new Picture();
                        // The id arrives as a string and is parsed, so "42" becomes 42.
                        pic.setPictureId(Integer.parseInt(p.getString("id")));
                        pic.setFile(p.getString("file"));
                        pictures.add(pic);
                    }
                    SelectableProfileAdapter pictureAdapter = new SelectableProfileAdapter(OffencesSpecificationActivity.this, R.layout.item_offences_spec_pic, pictures, new SelectionCallback() {
                        @Override
                        public void onItemsSelected(ArrayList<?> selected) {
                            // Same pattern as the chat callback, but tagged with content type 100.
                            long[] ids = new long[selected.size()];
                            Picture picture;
                            for (int x = 0; x < selected.size(); x++) {
                                picture = ((Picture) selected.get(x));
                                ids[x] = picture.getPictureId();
                            }
                            submit.setEnabled(selected.size() > 0);
                            resultIntent.putExtra("content_type", 100);
                            resultIntent.putExtra("id_list", ids);
                        }
                    }, 10);
                    // The section is made visible only after the adapter has been built
                    // successfully.
                    specifyPictures.setVisibility(View.VISIBLE);
                    picturesGrid.setAdapter(pictureAdapter);
                    // Drawing the selector above the items keeps the selection highlight visible
                    // over the pictures.
                    picturesGrid.setDrawSelectorOnTop(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Shown when the conversation is empty; it never times out, and its cancel action closes the
     * screen.
     */
    private void showEmptySnackbar() {
        // Create snackbar
        Snackbar snackbar = Snackbar.make(
                findViewById(R.id.myCoordinatorLayout),
                R.string.noEntries,
                Snackbar.LENGTH_INDEFINITE);

        // Set an action on it, and a handler
        snackbar.setAction(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        snackbar.show();
    }

    /**
     * Does nothing when data is null or chatAdapter was never created, as happens in picture mode.
     */
    @Override
    public void onLoadFinished(Loader<ArrayList<Message>> loader, ArrayList<Message> data) {
        if (null != chatAdapter && null != data) {
            chatAdapter.setUser(user);
            chatAdapter.setMessages(data);
            chatAdapter.notifyDataSetChanged();

            try {
                if (null != chatRecyclerView) {
                    // With an empty list the position is -1; an IllegalArgumentException from this
                    // scroll is caught and only printed.
                    chatRecyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            final DatingDatabaseHelper db = DatingDatabaseHelper.getInstance(this);
            boolean haveContacts = db.hasContact(user.getUserId());
            // A sync time of 0 means this user's messages have never been synced.
            boolean haveMessages = SyncManager.getSyncTime(this, SyncManager.SyncType.MESSAGES, user.getUserId()) != 0;

            // Messages of a known contact were never synced yet
            if (haveContacts && !haveMessages) {
                // The progress bar stays visible until the sync callback hides it, and the empty
                // snackbar is not shown on this path.
                loadContacts();
            } else {
                progress.setVisibility(View.INVISIBLE);

                if (data.size() == 0) {
                    showEmptySnackbar();
                }
            }
        }
    }

    /**
     * If contacts have never been synced (sync time 0), syncs them first and then this user's
     * messages; otherwise syncs the messages directly. Either way, the message callback hides the
     * progress bar.
     */
    public void loadContacts() {
        try {
            final DatingDatabaseHelper db = DatingDatabaseHelper.getInstance(this);

            long lastSync = SyncManager.getSyncTime(this, SyncManager.SyncType.CONTACTS, null);

            if (lastSync == 0) {
                SyncManager.syncContacts(this, db, new Runnable() {
                    @Override
                    public void run() {
                        // Sync messages
                        SyncManager.syncMessages(user.getUserId(), 0, 0, OffencesSpecificationActivity.this, db, new SyncManager.MessageListCallback() {
                            @Override
                            public void onResult(ArrayList<Message> result) {
                                progress.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                });
            } else {
                // Sync messages
                SyncManager.syncMessages(user.getUserId(), 0, 0, this, db, new SyncManager.MessageListCallback() {
                    @Override
                    public void onResult(ArrayList<Message> result) {
                        progress.setVisibility(View.INVISIBLE);
                    }
                });
            }
        } catch (Exception ex) {
            // Failures are only printed, so the progress bar can remain visible.
            ex.printStackTrace();
        }
    }

    @Override
    public Loader<ArrayList<Message>> onCreateLoader(int id, Bundle args) {
        // args is the bundle built in loadChat, which carries "user_id".
        return new MessagesLoader(this, args.getInt("user_id"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_offences_specification);
        ButterKnife.bind(this);

        user = User.fromJsonString(getIntent().getStringExtra("user"));
        // A user id of -1 from the parsed extra is treated as profile not found.
        if (user.getUserId() == -1) {
            AppUtils.showToastLong(this, getString(R.string.profilNotFound));
            finish();
            return;
        }

        // Both sections stay hidden until their content has loaded.
        specifyPictures.setVisibility(View.INVISIBLE);
        specifyMessages.setVisibility(View.INVISIBLE);

        // Load pictures or chat
        if (getIntent().getIntExtra("content_type", -1) == 100) {
            loadPictures(user);
        } else {
            loadChat(user);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including up, closes the screen without setting a result.
        finish();
        return true;
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Message>> loader) {
        // Remove the adapter from the chat list
        if (null != chatRecyclerView) {
            // Detaching the adapter means the list no longer displays the data the loader is
            // releasing.
            chatRecyclerView.setAdapter(null);
        }
    }

    @OnClick(R.id.submit)
    void submit() {
        // Returns the extras written by the most recent selection callback.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Adapters pass their current selection here; the implementations above cast each item to
     * Message or Picture, so the list must hold the matching type.
     */
    public static abstract class SelectionCallback {
        public abstract void onItemsSelected(ArrayList<?> items);
    }
}
