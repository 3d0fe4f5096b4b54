/*
 * Simulates Firebase data pushes by calling onMessageReceived on a freshly set-up messaging
 * service and idling the main looper. It then checks the posted notifications, the local database,
 * preferences and the test server. Notifications are looked up with the push type as tag and the
 * user id as notification id. A reply is driven by copying the reply action's intent, attaching a
 * RemoteInput result and passing it to the broadcast receiver. The settings test expects a switch
 * change to reach the server, and a change made against a failing endpoint to be reverted.
 */
package com.daltaren.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.RemoteInput;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daltaren.dating.cm.NotificationBroadcastReceiver;
import com.daltaren.dating.firebase.ColFirebaseMessagingService;
import com.daltaren.dating.model.Like;
import com.daltaren.dating.model.Message;
import com.daltaren.dating.utils.DatingDatabaseHelper;
import com.google.firebase.messaging.RemoteMessage;

import dating.lovn.R;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestBase {

    private NotificationManager notifications;

    @Before
    public void logIn() {
        login("anna", "anna123");
        notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void push(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        // keyValues must hold an even count of alternating keys and values. For example, "type",
        // "READ" becomes type=READ.
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        // A new service instance handles each push, so nothing carries over between pushes inside
        // the service object.
        ColFirebaseMessagingService service = Robolectric.setupService(ColFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void userPush(String type, String userId, String name) {
        // send_time is sent in seconds, hence the division of the millisecond clock by 1000.
        push("type", type, "user_id", userId, "username", name, "gender", "MALE", "profil_pic", "", "age", "33", "city", "Berlin",
                "send_time", String.valueOf(System.currentTimeMillis() / 1000));
    }

    @Test
    public void messagePushShowsNotificationWhoseReplyReachesServer() throws Exception {
        push("type", "MESSAGE", "sender_id", "104", "message_id", "1000000077", "username", "david", "gender", "MALE",
                "profil_pic", "", "message", "Are you there?", "send_time", String.valueOf(System.currentTimeMillis() / 1000),
                "is_request", "0");

        Notification shown = shadowOf(notifications).getNotification("MESSAGE", 104);
        assertNotNull(shown);
        // Besides the notification, the push must add the sender 104 to the local contacts.
        assertTrue(DatingDatabaseHelper.getInstance(context()).hasContact(104));
        Notification.Action reply = null;
        // The reply action is the one that carries remote inputs. If several did, the last one
        // found would be used.
        for (Notification.Action action : shown.actions) if (action.getRemoteInputs() != null) reply = action;
        // The saved intent is copied so the typed reply can be attached under key_reply_message,
        // as if the user had entered it in the notification.
        Intent replyIntent = new Intent(shadowOf(reply.actionIntent).getSavedIntent());
        Bundle answer = new Bundle();
        answer.putCharSequence("key_reply_message", "Yes, coffee on Saturday!");
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("key_reply_message").build()}, replyIntent, answer);
        new NotificationBroadcastReceiver().onReceive(context(), replyIntent);

        waitUntil(() -> call("getMessages", "user_id", "104").toString().contains("Yes, coffee on Saturday!"));

        // A READ push for the same sender must stamp the read time on the reply that was just
        // sent.
        push("type", "READ", "sender_id", "104", "read_time_format", "2030-01-01 10:00:00");
        boolean read = false;
        for (Message m : Message.fromCursorList(context(), DatingDatabaseHelper.getInstance(context()).getMessages(104)))
            read |= m.getMessageText().startsWith("Yes, coffee") && "2030-01-01 10:00:00".equals(m.getReadTime());
        assertTrue(read);
    }

    @Test
    public void visitMatchAndSuggestPushesNotifyAndStore() {
        DatingDatabaseHelper db = DatingDatabaseHelper.getInstance(context());
        // Notifications and likes are cleared first, so the counts below come only from these
        // three pushes.
        db.clearNotifications();
        db.clearLikes();
        userPush("VISIT", "104", "david");
        userPush("MATCH", "102", "ben");
        userPush("NEW_SUGGEST", "106", "felix");

        assertNotNull(shadowOf(notifications).getNotification("VISIT", 104));
        assertNotNull(shadowOf(notifications).getNotification("MATCH", 102));
        assertNotNull(shadowOf(notifications).getNotification("NEW_SUGGEST", 106));
        // Only the MATCH push adds a like of type MATCH, while each of the three adds a stored
        // notification.
        assertEquals(1, db.getLikes(Like.LikeType.MATCH).getCount());
        assertEquals(3, db.getNotifications().getCount());
    }

    @Test
    public void deleteContactAndActivatePushesChangeLocalState() {
        push("type", "MESSAGE", "sender_id", "103", "message_id", "1000000088", "username", "clara", "gender", "FEMALE",
                "profil_pic", "", "message", "Hi", "send_time", String.valueOf(System.currentTimeMillis() / 1000), "is_request", "0");
        // Deleting the contact must also cancel clara's message notification and remove her from
        // the contacts.
        userPush("DELETE_CONTACT", "103", "clara");
        // activated is set to false first, so reading true afterwards can only come from the
        // ACTIVATE_PROFILE push.
        prefs().edit().putBoolean("activated", false).commit();
        push("type", "ACTIVATE_PROFILE");

        assertNull(shadowOf(notifications).getNotification("MESSAGE", 103));
        assertFalse(DatingDatabaseHelper.getInstance(context()).hasContact(103));
        assertTrue(prefs().getBoolean("activated", false));
    }

    @Test
    public void historyScreenListsStoredNotificationsAndOpensProfile() {
        DatingDatabaseHelper.getInstance(context()).clearNotifications();
        userPush("LIKE", "102", "ben");
        NotificationsActivity history = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.notifications_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Measure and layout are forced so the RecyclerView binds a holder for position 0. Without
        // a layout pass, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        Intent started = shadowOf(history).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("user").contains("ben"));
    }

    @Test
    public void settingsSwitchReachesServerAndRevertsOnFailure() {
        NotificationSettingsActivity settings = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        SwitchPreferenceCompat messages = fragment.findPreference("push_messages");
        messages.performClick();
        // The switch flips locally at once, while the server sees the new value 0 only after the
        // request completes.
        assertFalse(messages.isChecked());
        waitUntil(() -> "0".equals(((JSONObject) call("setPreferences")).optString("push_messages")));

        prefs().edit().putString("endpoint", server.getBaseUrl() + "/down").commit();
        SwitchPreferenceCompat requests = fragment.findPreference("notify_chat_request");
        requests.performClick();
        assertFalse(requests.isChecked());
        waitUntil(() -> {
            // The looper is advanced inside the condition so the failed request's callback can run
            // and switch the preference back on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return requests.isChecked();
        });
    }
}
