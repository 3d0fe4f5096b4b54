/*
 * Handles the inline reply typed into a chat notification. The broadcast comes from the reply
 * action that NotificationHelper.showMessage builds: action "reply_action", the contact as JSON
 * under "key_contact_user", and the typed text under "key_reply_message". onReceive saves and
 * sends the text as a new message to that contact. Whether sending succeeds or fails, it reposts
 * the contact's conversation notification with the reply shown as written by the current user.
 */
package com.daltaren.dating.cm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.Person;
import androidx.core.app.RemoteInput;

import com.daltaren.dating.ChatActivity;
import com.daltaren.dating.MainActivity;
import com.daltaren.dating.model.Message;
import com.daltaren.dating.model.User;
import com.daltaren.dating.utils.DateTimeFormatHelper;

import dating.lovn.R;

import java.text.ParseException;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Builds a one-message MessagingStyle and posts it under the same tag and id as the
     * conversation notification, so it replaces that notification. Vibrate and sound are passed as
     * false, so createBuilder sets no default sound or vibration for this update.
     */
    private void showReplyNotification(Context context, User user, Message message, String messageString) {
        User currentUser = User.fromPreferences(context);
        if (currentUser == null) return;
        Person currentUserPerson = currentUser.getNotificationPersonWithImage(context);
        NotificationCompat.Builder builder = NotificationHelper.create(context).createBuilder(PushHandler.PushType.MESSAGE.name(), user.getUsername(), messageString, null, false, false);
        NotificationCompat.MessagingStyle style = new NotificationCompat.MessagingStyle(currentUserPerson);
        try {
            // A null send time makes parse throw NullPointerException, and a bad format throws
            // ParseException. Both are caught below, so the notification is still posted, but with
            // an empty style.
            style.addMessage(new NotificationCompat.MessagingStyle.Message(messageString, DateTimeFormatHelper.DATE_TIME_FORMAT.parse(message
                    .getSendTime()).getTime(), currentUserPerson));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        }
        Intent intent = new Intent(context, MainActivity.class);
        Intent chatIntent = new Intent(context, ChatActivity.class);
        chatIntent.putExtra("contactUser", user.toString());
        // The request code comes from the current time cast to int. MainActivity sits under
        // ChatActivity, so leaving the chat returns to the main screen.
        builder.setContentIntent(PendingIntent.getActivities(context, (int) System.currentTimeMillis(), new Intent[]{intent, chatIntent}, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
        builder.setStyle(style);
        builder.setSmallIcon(R.drawable.ic_stat_notify_message);

        // MESSAGE tag plus contact id is the key NotificationHelper.showConversationNotification
        // uses, so this replaces that contact's thread instead of adding a second notification.
        NotificationManagerCompat.from(context).notify(PushHandler.PushType.MESSAGE.name(), message.getContactUserId(), builder.build());
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if ("reply_action".equals(intent.getAction())) {
            final Bundle remoteReply = RemoteInput.getResultsFromIntent(intent);
            final User user = User.fromJsonString(intent.getStringExtra("key_contact_user"));
            // A null RemoteInput bundle means the intent holds no reply. A contact whose user id
            // is 1 gets no reply sent.
            if (null != remoteReply && user.getUserId() != 1) {
                final CharSequence text = remoteReply.getCharSequence("key_reply_message");
                if (text != null) {
                    final Message message = new Message();
                    message.setMessageText(text.toString());
                    // Both callbacks repost the notification, so the reply field is updated
                    // whether or not the server accepted the message.
                    message.saveAndSend(context, user.toUserSummary(), new Message.MessageCallback() {
                        @Override
                        public void onSuccess() {
                            showReplyNotification(context, user, message, message.getMessageText());
                        }

                        @Override
                        public void onError(Message failedMessage, String serverError) {
                            showReplyNotification(context, user, message, message.getMessageText());
                        }
                    });
                }
            }
        }
    }
}
