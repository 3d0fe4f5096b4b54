/*
 * Drives ChatActivity under Robolectric against the local DatingServer that the base class starts
 * before each test. switchTo wipes the device's contacts, messages and sync times and then logs
 * in, so each switch shows only what the server holds for the new user. open builds the chat
 * screen from a JSON contact extra and returns once its progress box is gone. find scans the
 * adapter's message list by text and MIME type, and sent polls until a match reaches SUCCEED. The
 * tests cover a text, image and voice exchange between two users, a voice download cut short by a
 * raw socket, paging back to older messages, retrying failed sends, and accepting or declining
 * chat requests.
 */
package com.daltaren.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;

import com.daltaren.dating.model.Message;
import com.daltaren.dating.utils.DatingDatabaseHelper;
import com.daltaren.dating.utils.SyncManager;
import com.daltaren.dating.voice.VoiceMessagePlayer;
import com.daltaren.dating.voice.VoicePlayer;

import dating.lovn.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The chat screen against the server stand-in, with seeded users anna (101), ben, david, emma. */
public class ChatTest extends AppTestBase {

    /** Logs in as another seeded user on this device, with the local tables and sync times cleared. */
    private static void switchTo(String name) {
        // Contacts, messages and sync times all belong to the previous login, and all three are
        // cleared so none of that user's data shows on the next screen.
        DatingDatabaseHelper db = DatingDatabaseHelper.getInstance(context());
        db.clearContacts();
        db.clearMessages();
        SyncManager.clearAllSyncTimes(context());
        // Seeded users have the password of their name plus "123", so "anna" logs in with
        // "anna123".
        login(name, name + "123");
    }

    private static ChatActivity open(int userId, String name) {
        // The contact JSON is built by concatenation, so the name must contain no quote or
        // backslash. For example, open(104, "david") sends {"userId":104,"username":"david"}.
        Intent intent = new Intent(context(), ChatActivity.class)
                .putExtra("contactUser", "{\"userId\":" + userId + ",\"username\":\"" + name + "\"}");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Callers start only after the progress box has gone, which is when the first load of the
        // conversation has ended.
        waitUntil(() -> chat.progressBox.getVisibility() == View.GONE);
        return chat;
    }

    private static Message find(ChatActivity chat, String text, String mime) {
        // Reads the adapter's own message list, so a match does not depend on which rows are laid
        // out.
        for (Message m : ((com.daltaren.dating.adapter.ChatListAdapter) chat.listView.getAdapter()).getMessages()) {
            // A null text or MIME type matches anything, and the first message in adapter order
            // wins. So find(chat, null, "image/jpeg") returns the first image, whatever its text.
            if ((text == null || text.equals(m.getMessageText())) && (mime == null || mime.equals(m.getMimeType()))) return m;
        }
        return null;
    }

    private static void sent(ChatActivity chat, String text, String mime) {
        // Both conditions have to hold: the message is in the list and its status is SUCCEED. A
        // FAILED or pending status keeps the wait going until the 20-second limit fails the test.
        waitUntil(() -> find(chat, text, mime) != null && find(chat, text, mime).getStatus() == Message.MessageStatus.SUCCEED);
    }

    private static void type(ChatActivity chat, String text) {
        chat.input.setText(text);
        chat.sendButton.performClick();
    }

    private static File file(String name, int size) throws IOException {
        File file = new File(context().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes size zero bytes, because only a file of that length is needed, not its
            // content. For example, file("pick.jpg", 2000) creates 2000 bytes in the cache
            // directory and overwrites any earlier file of that name.
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void twoUsersExchangeTextImageAndVoice() throws Exception {
        // anna (101) opens her conversation with david (104), which already holds the message
        // "Coffee this weekend?".
        switchTo("anna");
        ChatActivity chat = open(104, "david");
        waitUntil(() -> find(chat, "Coffee this weekend?", null) != null);
        // push notifications skip the open conversation
        assertEquals(104, prefs().getInt("activity_chat_active_user_id", 0));

        type(chat, "Saturday at 3?");
        sent(chat, "Saturday at 3?", null);

        // The image button starts a picker screen for result with the "action-gallery" action. The
        // test answers in that screen's place, with a file Uri under "image-path".
        chat.sendImage.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals("action-gallery", pick.intent.getStringExtra("action"));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("image-path", Uri.fromFile(file("pick.jpg", 2000))));
        // The image message has no text, so only its MIME type identifies it.
        sent(chat, null, "image/jpeg");

        // With RECORD_AUDIO granted and the input empty after the last send, the send button opens
        // the voice area rather than sending text.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.sendButton.performClick();
        assertEquals(View.VISIBLE, chat.voiceAreaView.getVisibility());
        // Writes a 3000-byte file under the recorder's file name in the cache directory, so the
        // second tap has a recording to send.
        file(chat.voiceFile.getName(), 3000);
        // The second tap ends the recording and sends it, and the text input area comes back.
        chat.sendButton.performClick();
        assertEquals(View.VISIBLE, chat.inputAreaView.getVisibility());
        sent(chat, null, "audio/aac");

        // Switching clears anna's local data, so the three messages david sees can only have come
        // from the server.
        switchTo("david");
        ChatActivity other = open(101, "anna");
        waitUntil(() -> find(other, "Saturday at 3?", null) != null);
        assertTrue(find(other, null, "image/jpeg").getAttachment().startsWith("a"));
        assertTrue(find(other, null, "audio/aac").getAttachment().startsWith("a"));
        type(other, "Perfect, see you");
        sent(other, "Perfect, see you", null);

        // Back as anna with empty tables, so david's reply can only arrive through a fresh fetch.
        switchTo("anna");
        ChatActivity back = open(104, "david");
        waitUntil(() -> find(back, "Perfect, see you", null) != null);

        // long press on a text row: "Copy text" puts it on the clipboard
        lastRow(back).findViewById(R.id.content).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Item 0 of the long-press menu copies the text, so the clipboard's primary clip must now
        // hold the last row's text.
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Perfect, see you", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void voiceDownloadCutOffLeavesNoFileTakenAsCached() throws Exception {
        // Port 0 lets the system pick a free port, which getLocalPort reads later. The socket
        // binds to loopback only and has a backlog of one connection.
        ServerSocket voiceHost = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Serves exactly one connection. It reads the request headers, promises 3000 bytes but
        // writes only 100, and then try-with-resources closes the socket.
        new Thread(() -> {
            try (Socket socket = voiceHost.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // readLine returns an empty string at the blank line that ends the request
                // headers.
                while (!request.readLine().isEmpty()) { }
                // the connection drops after 100 of 3000 bytes
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 3000\r\n\r\n".getBytes());
                socket.getOutputStream().write(new byte[100]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
        // The player is built by hand on a plain Activity, with one view for each of its setters,
        // apart from the chat screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceMessagePlayer voice = new VoiceMessagePlayer(activity, new VoicePlayer());
        ProgressBar progress = new ProgressBar(activity);
        voice.setPlayButton(new AppCompatImageButton(activity));
        voice.setProgressBar(progress);
        voice.setSeekBar(new AppCompatSeekBar(activity));
        voice.setCurrentTimeView(new TextView(activity));
        voice.setDurationView(new TextView(activity));

        // The second argument is the cache file name, and the assertion below looks for that name
        // in the activity's cache directory.
        voice.loadRemote("http://127.0.0.1:" + voiceHost.getLocalPort() + "/a7.aac", "a7.aac");
        // The progress bar turning INVISIBLE marks the end of the load attempt.
        waitUntil(() -> progress.getVisibility() == View.INVISIBLE);
        // The socket is closed only after the load has ended, so the accept thread has already
        // served its one connection.
        voiceHost.close();
        // A download cut off at 100 of 3000 bytes must leave no file under the cache name.
        assertFalse(new File(activity.getCacheDir(), "a7.aac").exists());
    }

    @Test
    public void loadMoreFetchesOlderMessages() {
        switchTo("anna");
        // Twenty newer notes push the seeded greeting out of the first page that the chat loads.
        for (int i = 0; i < 20; i++) call("sendMessage", "user_id", "104", "message", "Note " + i);
        ChatActivity chat = open(104, "david");
        waitUntil(() -> find(chat, "Note 19", null) != null);
        assertNull(find(chat, "Hi Anna, we matched!", null));
        // Load more asks for the page before the oldest message shown, which holds the greeting.
        chat.loadMoreView.performClick();
        waitUntil(() -> find(chat, "Hi Anna, we matched!", null) != null);
    }

    private static View lastRow(ChatActivity chat) {
        RecyclerView list = chat.listView;
        // Robolectric gives the list no window size. Measuring and laying it out at 720 by 1280
        // pixels (360 by 640 dp at xhdpi, from the class's config) creates the view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // The last adapter position is the newest message. It must fall inside the laid-out 1280
        // pixels, or findViewHolderForAdapterPosition returns null.
        return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
    }

    @Test
    public void failedSendIsRetried() {
        switchTo("anna");
        ChatActivity chat = open(104, "david");
        // the server is out of reach while the messages are sent
        prefs().edit().putString("endpoint", "http://127.0.0.1:1").commit();
        type(chat, "Hello?");
        waitUntil(() -> find(chat, "Hello?", null) != null
                && find(chat, "Hello?", null).getStatus() == Message.MessageStatus.FAILED);
        type(chat, "Are you there?");
        waitUntil(() -> find(chat, "Are you there?", null) != null
                && find(chat, "Are you there?", null).getStatus() == Message.MessageStatus.FAILED);

        // The real endpoint is restored before the retry, so the resend can succeed.
        prefs().edit().putString("endpoint", server.getBaseUrl()).commit();
        // Only the last row, "Are you there?", is retried and checked. "Hello?" is left as it is.
        View retry = lastRow(chat).findViewById(R.id.try_again);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        sent(chat, "Are you there?", null);
    }

    @Test
    public void chatRequestIsAcceptedOrDeclined() {
        switchTo("anna");
        // ben (102) starts with a pending chat request, shown as the request bar, and accepting it
        // hides the bar.
        ChatActivity ben = open(102, "ben");
        waitUntil(() -> ben.chatRequest.getVisibility() == View.VISIBLE);
        ben.chatRequestAccept.performClick();
        waitUntil(() -> ben.chatRequest.getVisibility() == View.GONE);

        // emma writes to anna first, which puts a chat request on anna's side.
        switchTo("emma");
        ChatActivity toAnna = open(101, "anna");
        type(toAnna, "Hi Anna, coffee?");
        sent(toAnna, "Hi Anna, coffee?", null);

        switchTo("anna");
        ChatActivity emma = open(105, "emma");
        waitUntil(() -> emma.chatRequest.getVisibility() == View.VISIBLE);
        // Declining finishes the chat screen, and emma (105) is no longer among the local
        // contacts.
        emma.chatRequestDecline.performClick();
        waitUntil(emma::isFinishing);
        assertFalse(DatingDatabaseHelper.getInstance(context()).hasContact(105));

        // the server keeps ben accepted and drops emma
        ChatActivity again = open(102, "ben");
        // ben's conversation loads again without the request bar, since he was accepted.
        waitUntil(() -> find(again, "Hey, do you like cycling?", null) != null);
        assertEquals(View.GONE, again.chatRequest.getVisibility());
    }
}
