package com.daltaren.dating;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.app.ActivityCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daltaren.dating.adapter.ChatListAdapter;
import com.daltaren.dating.images.ImagePickActivity;
import com.daltaren.dating.loaders.MessagesLoader;
import com.daltaren.dating.model.Message;
import com.daltaren.dating.model.User;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.DatingDatabaseHelper;
import com.daltaren.dating.utils.PermissionHelper;
import com.daltaren.dating.utils.SyncManager;
import com.daltaren.dating.views.RoundedImageView;

import dating.lovn.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The conversation with one user, passed as User JSON in the "contactUser" extra. Messages come
 * from the local table through MessagesLoader; the server's messages are synced into it on open.
 */
public class ChatActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<ArrayList<Message>>, ChatListAdapter.RetryListener {

    @BindView(R.id.list)
    RecyclerView listView;
    @BindView(R.id.input)
    EditText input;
    @BindView(R.id.send)
    AppCompatImageButton sendButton;
    @BindView(R.id.progress)
    View progressBox;
    @BindView(R.id.empty)
    View emptyView;
    @BindView(R.id.placeholder)
    View placeholder;
    @BindView(R.id.chat_request)
    View chatRequest;
    @BindView(R.id.chat_request_accept)
    View chatRequestAccept;
    @BindView(R.id.chat_request_decline)
    View chatRequestDecline;
    @BindView(R.id.profilePic)
    RoundedImageView emptyViewImage;
    @BindView(R.id.profileInfo)
    TextView emptyViewInfo;
    @BindView(R.id.sendImage)
    ImageView sendImage;
    @BindView(R.id.loadMore)
    View loadMoreView;
    @BindView(R.id.input_area)
    View inputAreaView;
    @BindView(R.id.voice_area)
    View voiceAreaView;
    @BindView(R.id.micro_icon)
    View voiceMicroIconView;
    @BindView(R.id.voice_cancel)
    LinearLayout voiceCancelView;
    @BindView(R.id.loadMoreProgressBar)
    ProgressBar loadMoreProgressBar;

    public User user;

    private ChatListAdapter adapter;
    private MediaRecorder recorder;
    File voiceFile;

    public static void start(Context context, User user) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("contactUser", user.toString());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        user = User.fromJsonString(getIntent().getStringExtra("contactUser"));
        setTitle(user.getUsername());
        emptyViewInfo.setText(user.getUsername());
        if (user.getProfilePic() != null)
            imageLoader.displayImage(emptyViewImage, user.getProfilePic(), "l");

        adapter = new ChatListAdapter(this, User.fromPreferences(this), new ArrayList<Message>(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);

        sendButton.setOnClickListener(v -> onSendClicked());
        voiceCancelView.setOnClickListener(v -> stopRecording(false));
        loadMoreView.setOnClickListener(v -> loadMore());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sendButton.setImageResource(s.toString().trim().isEmpty() ? android.R.drawable.ic_btn_speak_now : android.R.drawable.ic_menu_send);
            }
        });

        Bundle args = new Bundle();
        args.putInt("user_id", user.getUserId());
        LoaderManager.getInstance(this).initLoader(1, args, this);
        sync();
    }

    /**
     * Contacts are synced first when they never were, so the chat request flag of this contact is
     * known; then the conversation is reloaded from the server.
     */
    private void sync() {
        progressBox.setVisibility(View.VISIBLE);
        if (SyncManager.getSyncTime(this, SyncManager.SyncType.CONTACTS, null) == 0) {
            SyncManager.syncContacts(this, DatingDatabaseHelper.getInstance(this), this::syncMessages);
        } else {
            syncMessages();
        }
    }

    private void syncMessages() {
        SyncManager.syncMessages(user.getUserId(), 0, 0, this, DatingDatabaseHelper.getInstance(this), new SyncManager.MessageListCallback() {
            @Override
            public void onResult(ArrayList<Message> messages) {
                progressBox.setVisibility(View.GONE);
                loadMoreView.setVisibility(messages.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Fetches the messages before the oldest one shown; an empty answer hides the button.
     */
    private void loadMore() {
        if (adapter.getMessages().isEmpty()) return;
        loadMoreProgressBar.setVisibility(View.VISIBLE);
        SyncManager.syncMessages(user.getUserId(), adapter.getMessages().get(0).getMessageId(), 0, this, DatingDatabaseHelper.getInstance(this), new SyncManager.MessageListCallback() {
            @Override
            public void onResult(ArrayList<Message> messages) {
                loadMoreProgressBar.setVisibility(View.INVISIBLE);
                if (messages.isEmpty()) loadMoreView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public Loader<ArrayList<Message>> onCreateLoader(int id, Bundle args) {
        return new MessagesLoader(this, args.getInt("user_id"));
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Message>> loader, ArrayList<Message> data) {
        if (data == null) return;
        adapter.setMessages(data);
        adapter.notifyDataSetChanged();
        if (!data.isEmpty()) listView.scrollToPosition(data.size() - 1);
        placeholder.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);

        // A conversation the contact started and this user has not accepted yet is a request
        boolean request = false;
        for (Message message : data) {
            if (message.isRequest() && message.getSenderUserId() == user.getUserId()) request = true;
        }
        chatRequest.setVisibility(request ? View.VISIBLE : View.GONE);
        DatingDatabaseHelper.getInstance(this).setContactRead(user.getUserId());
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Message>> loader) {
    }

    private void onSendClicked() {
        if (recorder != null) {
            stopRecording(true);
            return;
        }
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            startRecording();
            return;
        }
        input.setText("");
        Message message = new Message();
        message.setMessageText(text);
        send(message);
    }

    private void send(Message message) {
        message.saveAndSend(this, user.toUserSummary(), messageCallback);
    }

    private final Message.MessageCallback messageCallback = new Message.MessageCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(Message failedMessage, String serverError) {
            AppUtils.showToastLong(ChatActivity.this, serverError != null ? serverError : getString(R.string.sendingError));
        }
    };

    @Override
    public void retry(Message message) {
        message.send(this, messageCallback);
    }

    public void sendImage() {
        Intent intent = new Intent(this, ImagePickActivity.class);
        intent.putExtra("action", "action-gallery");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra("image-path");
            if (uri == null) return;
            Message message = new Message();
            message.setMessageText("");
            message.setAttachment(uri.getPath());
            message.setMimeType("image/jpeg");
            send(message);
        }
    }

    private void startRecording() {
        PermissionHelper.requestPermission(this, Manifest.permission.RECORD_AUDIO, new PermissionHelper.PermissionCallback() {
            @Override
            public void onRequest() {
                ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
            }

            @Override
            public void onGranted() {
                record();
            }

            @Override
            public void onDenied() {
            }

            @Override
            public void onShowRationale() {
                onRequest();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            record();
        }
    }

    private void record() {
        voiceFile = new File(getCacheDir(), "voice_" + System.currentTimeMillis() + ".aac");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            AppUtils.showToastLong(this, getString(R.string.internalError));
            return;
        }
        adapter.stopVoicePlayer();
        inputAreaView.setVisibility(View.GONE);
        voiceAreaView.setVisibility(View.VISIBLE);
        Animation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(600);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        voiceMicroIconView.startAnimation(blink);
    }

    /**
     * Ends the recording and sends it, or throws it away when cancelled or when nothing was
     * recorded (stop fails then).
     */
    private void stopRecording(boolean send) {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            send = false;
        }
        recorder.release();
        recorder = null;
        voiceMicroIconView.clearAnimation();
        voiceAreaView.setVisibility(View.GONE);
        inputAreaView.setVisibility(View.VISIBLE);
        if (send) {
            Message message = new Message();
            message.setMessageText("");
            message.setAttachment(voiceFile.getAbsolutePath());
            message.setMimeType("audio/aac");
            send(message);
        } else {
            voiceFile.delete();
        }
    }

    public void requestAccept() {
        answerRequest("acceptChatRequest", () -> {
            DatingDatabaseHelper.getInstance(this).setContactRequestAccepted(user.getUserId());
            chatRequest.setVisibility(View.GONE);
        });
    }

    public void requestDecline() {
        answerRequest("declineChatRequest", () -> {
            DatingDatabaseHelper db = DatingDatabaseHelper.getInstance(this);
            db.deleteContact(user.getUserId());
            db.deleteMessages(user.getUserId());
            finish();
        });
    }

    private void answerRequest(String endpoint, Runnable done) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user.getUserIdText());
        new ApiClient(this).sendRequest(endpoint, params, true, null, new ApiClient.ResponseCallback() {
            @Override
            public void onObjectResponse(JSONObject response) {
                done.run();
            }

            @Override
            public void onResult(Object response, Exception e, String message) {
                AppUtils.showToastLong(ChatActivity.this, message != null ? message : getString(R.string.apiCallError));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PushHandler shows no notification for the conversation that is open
        prefs.edit().putInt("activity_chat_active_user_id", user.getUserId()).apply();
    }

    @Override
    protected void onPause() {
        prefs.edit().remove("activity_chat_active_user_id").apply();
        stopRecording(false);
        if (adapter != null) adapter.stopVoicePlayer();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) adapter.releaseVoicePlayer();
        super.onDestroy();
    }
}
