/*
 * Turns incoming push payloads, given as string maps, into local effects. dispatch is the entry
 * point: it requires a logged-in user and routes on the "type" value to a handler. Handlers update
 * the local database, call notifyChange on the matching loader URIs so screens refresh, and post
 * notifications through NotificationHelper. After the handler, dispatch rebroadcasts the raw
 * payload inside the app and, if the type also names a stored notification type, records it for
 * the in-app notification list. registerDevice separately sends the push registration id to the
 * server and saves it after a successful response.
 */
package com.daltaren.dating.cm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.daltaren.dating.ProfileActivity;
import com.daltaren.dating.model.Contact;
import com.daltaren.dating.model.Like;
import com.daltaren.dating.model.Message;
import com.daltaren.dating.model.Notification;
import com.daltaren.dating.model.User;
import com.daltaren.dating.model.VisitorUser;
import com.daltaren.dating.loaders.ContactsLoader;
import com.daltaren.dating.loaders.LikesLoader;
import com.daltaren.dating.loaders.MessagesLoader;
import com.daltaren.dating.loaders.NotificationsLoader;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.DateTimeFormatHelper;
import com.daltaren.dating.utils.DatingDatabaseHelper;
import com.daltaren.dating.utils.PreferencesHelper;
import com.daltaren.dating.utils.SyncManager;

import dating.lovn.R;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Responsible for handling and broadcasting incoming push messages
 */
public class PushHandler {

    /**
     * Names double as payload "type" values, notification tags and channel ids. TYPING has no
     * branch in dispatch, so such pushes are only rebroadcast and possibly stored.
     */
    public enum PushType {
        MESSAGE, VISIT, READ, TYPING, LIKE, MATCH, DELETE_CONTACT, NEW_SUGGEST, ACTIVATE_PROFILE
    }

    private Context context;
    private DatingDatabaseHelper database;
    private SharedPreferences preferences;
    private NotificationHelper notificationHelper;

    public PushHandler(Context context) {
        this.context = context;
        this.database = DatingDatabaseHelper.getInstance(context);
        this.preferences = PreferencesHelper.getDefaultPreferences(context);
        this.notificationHelper = NotificationHelper.create(context);
    }

    /**
     * Display a notification for a new message
     *
     * @param data Server response as a map
     */
    private void handleMessage(Map<String, String> data) {
        // A missing or non-numeric sender_id throws NumberFormatException, which dispatch catches.
        // Pushes about the user's own messages, whose sender equals the stored "user_id", are
        // ignored.
        int senderId = Integer.parseInt(data.get("sender_id"));
        if (senderId == preferences.getInt("user_id", 0)) {
            return;
        }

        Message message = new Message();
        message.setMessageId(Integer.parseInt(data.get("message_id")));
        message.setSenderUserId(senderId);
        // The contact id is the sender, because an incoming message belongs to the thread with its
        // sender.
        message.setContactUserId(senderId);
        message.setSenderUsername(data.get("username"));
        message.setSenderGender(data.get("gender"));
        message.setSenderProfilePic(data.get("profil_pic"));
        message.setMessageText(data.get("message"));
        message.setAttachment(data.get("attachment"));
        message.setMimeType(data.get("mimetype"));
        message.setSendTime(AppUtils.formatTimestampString(data.get("send_time")));
        message.setStatus(Message.MessageStatus.SUCCEED);
        // Only "1" marks a chat request. A missing is_request throws NullPointerException, which
        // dispatch catches, so nothing is saved.
        message.setRequest(data.get("is_request").equals("1"));

        // A payload without a username is dropped before anything is written.
        if (message.getSenderUsername() == null) {
            return;
        }

        // -1 acts as the failure marker that the notification condition below checks.
        long rowId = -1;
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            rowId = database.insertMessage(db, message);
            // Stamps the current time as the read time for this contact's conversation.
            database.setMessagesRead(senderId, DateTimeFormatHelper.DATE_TIME_FORMAT.format(new Date()));
            Contact contact = message.toContact();
            database.insertContact(db, contact);
            // set contact online if message is not older 30 minutes
            try {
                // 30 minutes is 1,800,000 ms. A message sent 10 minutes ago passes and marks the
                // contact online; one sent 40 minutes ago does not.
                if (DateTimeFormatHelper.DATE_TIME_FORMAT.parse(message.getSendTime()).getTime() > System.currentTimeMillis() - (1000 * 60 * 30)) {
                    database.updateContactSetOnline(contact.getUserId(), true);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Any exception before this point rolls the transaction back and sets rowId back
            // to -1, which suppresses the notification below.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            rowId = -1;
            e.printStackTrace();
        } finally {
            // Ending the transaction and notifying observers happen in finally, so the messages
            // and contacts loaders refresh even after a failed insert.
            db.endTransaction();
            context.getContentResolver().notifyChange(
                    MessagesLoader.buildMessagesUri(senderId), null);
            context.getContentResolver().notifyChange(
                    ContactsLoader.CONTACTS_URI, null);
        }

        // Besides the stored conversation, the notification depends on user settings that default
        // to on, and it is suppressed while ChatActivity shows this sender. Chat requests need
        // their own setting too.
        if (rowId != -1 // don't handle failed insertions
                // don't handle existing messages
                && message.getLocalId() != rowId
                // display notification if messages are enabled in settings
                && preferences.getBoolean("push_messages", true)
                // not if user currently displays this conversation
                && preferences.getInt("activity_chat_active_user_id", 0) != message.getContactUserId()
                && (!message.isRequest() || preferences.getBoolean("notify_chat_request", true))) {
            notificationHelper.showMessage(message);
        }
    }

    /**
     * Display a notification when a user visited own user profile
     *
     * @param data Server response as a map
     */
    private void handleVisit(Map<String, String> data) {
        // Any failure is printed and swallowed, so a bad visit push cannot stop dispatch from
        // broadcasting it. The notification is requested before the visit row is inserted, so a
        // database error does not suppress it.
        try {
            User user = new User();
            user.setUserIdText(data.get("user_id"));
            user.setUsername(data.get("username"));
            user.setGender(data.get("gender"));
            user.setProfilePic(data.get("profil_pic"));
            user.setCity(data.get("city"));
            user.setAgeText(data.get("age"));

            String title = context.getString(R.string.visitedYourProfil, user.getUsername());
            // The text joins age, the localized "from city" string and the city with spaces. A
            // missing field appears as the word null.
            String text = data.get("age") + " " + context.getString(R.string.fromCity) + " " + data.get("city");

            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("user", user.toString());
            // The title is also passed as the summary. Visit vibration and sound default to off,
            // unlike the other push types.
            notificationHelper.showNotificationWithImage(PushType.VISIT.name(), user.getUserId(), title, text, title, user.getProfilePic()
                    , preferences.getBoolean("push_vibrate_visits", false)
                    , preferences.getBoolean("push_sound_visits", false)
                    , ProfileActivity.class, intent);

            // The payload send time, reformatted, is stored as the visit time, not the time of
            // arrival.
            database.insertVisit(user, VisitorUser.VisitType.IN, AppUtils.formatTimestampString(data.get("send_time")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no try/catch of its own; failures reach the catch in dispatch. The payload type is
     * passed on as the channel id and tag, and dispatch only routes "NEW_SUGGEST" here.
     */
    private void handleNewSuggest(Map<String, String> data) {
        User user = new User();
        user.setUserIdText(data.get("user_id"));
        user.setUsername(data.get("username"));
        user.setGender(data.get("gender"));
        user.setProfilePic(data.get("profil_pic"));

        String type = data.get("type");
        // Name and age are joined into one format argument, e.g. "anna, 27".
        String title = context.getString(R.string.newSuggestPush, user.getUsername() + ", " + data.get("age"));
        String text = context.getString(R.string.fromCity) + " " + data.get("city");

        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("user", user.toString());

        notificationHelper.showNotificationWithImage(type, user.getUserId(), title, text, title, user.getProfilePic(),
                preferences.getBoolean("push_vibrate_suggest", true),
                preferences.getBoolean("push_sound_suggest", true),
                ProfileActivity.class,
                intent);
    }

    /**
     * Save a timestamp, when the chat partner reads your messages, so you can display the "read-state"
     *
     * @param data Server response as a map
     */
    private void handleRead(Map<String, String> data) {
        try {
            // The read time string from the payload is stored unchanged, and the conversation's
            // loader URI is notified so the read state redraws.
            int contactId = Integer.parseInt(data.get("sender_id"));
            database.setMessagesRead(contactId, data.get("read_time_format"));
            context.getContentResolver().notifyChange(MessagesLoader.buildMessagesUri(contactId), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleMatchOrLike(Map<String, String> data) {
        try {
            User user = new User();
            user.setUserIdText(data.get("user_id"));
            user.setUsername(data.get("username"));
            user.setGender(data.get("gender"));
            user.setProfilePic(data.get("profil_pic"));
            user.setCity(data.get("city"));
            user.setAgeText(data.get("age"));
            // dispatch sends only LIKE or MATCH here, so anything other than "MATCH" is treated as
            // LIKE.
            PushType type = data.get("type").equals("MATCH") ? PushType.MATCH : PushType.LIKE;
            String title = context.getString(type.equals(PushType.MATCH) ? R.string.matchPushHit : R.string.matchPushLike, user.getUsername());
            String text = data.get("age") + " " + context.getString(R.string.fromCity) + " " + data.get("city");

            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("user", user.toString());
            notificationHelper.showNotificationWithImage(type.name(), user.getUserId(), title, text, title, user.getProfilePic()
                    , preferences.getBoolean("push_vibrate_faces", true)
                    , preferences.getBoolean("push_sound_faces", true)
                    , ProfileActivity.class, intent);

            // A like is stored as LIKE_ME. A match is stored twice, first as LIKE_ME, then again
            // after changing the type of the same object to MATCH. Each list's loader URI is
            // notified after its insert.
            Like like = user.toLikedUser();
            like.setLikeType(Like.LikeType.LIKE_ME);
            like.setInsertTime(DateTimeFormatHelper.DATE_TIME_FORMAT.format(new Date()));
            database.insertLike(like);
            context.getContentResolver().notifyChange(LikesLoader.buildLikesUri(Like.LikeType.LIKE_ME), null);
            if (type.equals(PushType.MATCH)) {
                like.setLikeType(Like.LikeType.MATCH);
                database.insertLike(like);
                context.getContentResolver().notifyChange(LikesLoader.buildLikesUri(Like.LikeType.MATCH), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing user_id does nothing, and a non-numeric one throws to dispatch. Notifications are
     * keyed by tag and id, so the untagged id and each tagged push type are cancelled separately.
     * After that the contact's local contact, messages, visits, likes and notifications are
     * deleted, and its messages sync time is cleared.
     */
    private void deleteContact(Map<String, String> data) {
        String userId = data.get("user_id");
        if (userId != null) {
            int contactId = Integer.parseInt(userId);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(contactId);
                notificationManager.cancel(PushType.MESSAGE.name(), contactId);
                notificationManager.cancel(PushType.VISIT.name(), contactId);
                notificationManager.cancel(PushType.LIKE.name(), contactId);
                notificationManager.cancel(PushType.MATCH.name(), contactId);
                notificationManager.cancel(PushType.NEW_SUGGEST.name(), contactId);
            }
            database.deleteContact(contactId);
            database.deleteMessages(contactId);
            database.deleteVisits(contactId);
            database.deleteLikes(contactId);
            database.deleteNotifications(contactId);
            SyncManager.clearSyncTime(context, SyncManager.SyncType.MESSAGES, contactId);
        }
    }

    private void activateProfile(Map<String, String> data) {
        // The payload is not read; only the "activated" flag is written, asynchronously through
        // apply.
        preferences.edit().putBoolean("activated", true).apply();
    }

    /**
     * Store the notification data into database so you can display it in the own notification screen
     */
    private void storeNotification(Notification.StoredNotificationType type, Map<String, String> messageData) {
        // Copies the sender profile fields from the payload. The insert time is the moment of
        // arrival, not any send time in the data.
        Notification notification = new Notification();
        notification.setType(type);
        notification.setUserIdText(messageData.get("user_id"));
        notification.setUsername(messageData.get("username"));
        notification.setGender(messageData.get("gender"));
        notification.setProfilePic(messageData.get("profil_pic"));
        notification.setAgeText(messageData.get("age"));
        notification.setCity(messageData.get("city"));
        notification.setInsertTime(DateTimeFormatHelper.DATE_TIME_FORMAT.format(new Date()));
        try {
            database.insertNotification(notification);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // The notifications list URI is notified even if the insert fails.
            context.getContentResolver().notifyChange(NotificationsLoader.buildNotificationsUri(), null);
        }
    }

    /**
     * Send the push data as a broadcast with the action com.daltaren.dating.gcm.broadcast,
     * every entry of the data as an extra
     */
    public void broadcast(Map<String, String> data) {
        // setPackage restricts delivery to this app's own receivers. Each payload entry becomes a
        // String extra under its original key.
        Intent intent = new Intent("com.daltaren.dating.gcm.broadcast");
        intent.setPackage(context.getPackageName());
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        context.sendBroadcast(intent);
    }

    /**
     * Handle a push message from the dating server. All messages contains the type field,
     * so the app is able to decide what to do with the push messages.
     *
     * @param data Server response as a map
     */
    public void dispatch(Map<String, String> data) {
        try {
            // When no one is logged in, the push is dropped entirely: no handler runs, no
            // broadcast is sent and nothing is stored.
            if (!AppUtils.isLoggedIn(context)) {
                return;
            }
            String type = data.get("type");
            if (type != null && type.equals(PushType.MESSAGE.name())) {
                handleMessage(data);
            } else if (type != null && type.equals(PushType.VISIT.name())) {
                handleVisit(data);
            } else if (type != null && type.equals(PushType.READ.name())) {
                handleRead(data);
            } else if (type != null && (type.equals(PushType.LIKE.name()) || type.equals(PushType.MATCH.name()))) {
                handleMatchOrLike(data);
            } else if (type != null && type.equals(PushType.NEW_SUGGEST.name())) {
                handleNewSuggest(data);
            } else if (type != null && type.equals(PushType.DELETE_CONTACT.name())) {
                deleteContact(data);
            } else if (type != null && type.equals(PushType.ACTIVATE_PROFILE.name())) {
                activateProfile(data);
            }

            // Runs after the handler, so receivers see the database already updated. It also runs
            // for unknown types, and for types that have no matching branch.
            broadcast(data);

            Notification.StoredNotificationType storedNotificationType = null;
            try {
                // Only type names that are also StoredNotificationType constants are stored. A
                // null type makes valueOf throw NullPointerException, which this catch does not
                // handle. The outer catch takes it, after the broadcast has already been sent.
                storedNotificationType = Notification.StoredNotificationType.valueOf(type);
            } catch (IllegalArgumentException e) {
                // not a stored notification type
            }
            if (storedNotificationType != null) {
                storeNotification(storedNotificationType, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Send the registration id to the dating server. If the server was able to register
     * the device, the registration id and the app version code are saved into the shared
     * preferences
     *
     * @param registrationId Registration id of the push service
     */
    public void registerDevice(final String registrationId) {
        try {
            // ANDROID_ID is sent as the device id together with the registration id.
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            HashMap<String, String> callParams = new HashMap<String, String>();
            callParams.put("registration_id", registrationId);
            callParams.put("device_id", androidId);
            // Only the success callback is implemented. On failure nothing is saved, so the stored
            // id and app version stay as they were.
            new ApiClient(context).sendRequest("registerDevice", callParams, true, null,
                    new ApiClient.ResponseCallback() {
                        @Override
                        public void onObjectResponse(JSONObject response) {
                            preferences.edit()
                                    .putString("cm_id", registrationId)
                                    .putInt("cm_app_version", AppUtils.getVersionCode(context))
                                    .apply();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
