package com.daltaren.dating.cm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.app.RemoteInput;

import com.daltaren.dating.ChatActivity;
import com.daltaren.dating.MainActivity;
import com.daltaren.dating.ProfileActivity;
import com.daltaren.dating.images.BitmapScaler;
import com.daltaren.dating.images.ImageLoader;
import com.daltaren.dating.model.Message;
import com.daltaren.dating.model.User;
import com.daltaren.dating.utils.DateTimeFormatHelper;
import com.daltaren.dating.utils.DatingDatabaseHelper;
import com.daltaren.dating.utils.PreferencesHelper;

import dating.lovn.R;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Builds and posts the app's notifications. Each push type has its own channel id and tag, and the
 * referenced user or contact id is the notification id.
 */
public class NotificationHelper {
    private Context context;
    private NotificationManager notificationManager;

    private NotificationHelper(Context context) {
        // notification manager
        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        this.context = context;
    }

    public static NotificationHelper create(Context context) {
        return new NotificationHelper(context);
    }

    /**
     * The type string is used as the channel id, so notifications of one type share a channel.
     */
    public NotificationCompat.Builder createBuilder(String type, String title, String text, String summary, boolean vibrate, boolean sound) {
        int lightColor = context.getResources().getColor(R.color.colPink);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, type)
                .n(title)
                .m(text)
                .B(summary)
                .w(NotificationCompat.PRIORITY_HIGH)
                .i(NotificationCompat.CATEGORY_SOCIAL)
                .h(true)
                .k(lightColor);
        // From API 26 on, channel settings override the builder's sound, vibration and lights.
        // Creating a channel again with the same id does not change the user's settings for it, so
        // the vibrate and sound flags apply only the first time.
        if (getNotificationManager() != null && Build.VERSION.SDK_INT >= 26) {
            String channelTitle = "";
            String description = "";
            if (type.equals(PushHandler.PushType.MESSAGE.name())) {
                channelTitle = context.getString(R.string.title_activity_chat);
                description = context.getString(R.string.chatRequestNotification);
            } else if (type.equals(PushHandler.PushType.LIKE.name())) {
                channelTitle = context.getString(R.string.matchLikesMe);
                description = context.getString(R.string.newMatchLikesSummary);
            } else if (type.equals(PushHandler.PushType.MATCH.name())) {
                channelTitle = context.getString(R.string.matchHits);
                description = context.getString(R.string.newMatchHitsSummary);
            } else if (type.equals(PushHandler.PushType.VISIT.name())) {
                channelTitle = context.getString(R.string.title_activity_visits);
                description = context.getString(R.string.notificationsVisits);
            } else if (type.equals(PushHandler.PushType.NEW_SUGGEST.name())) {
                channelTitle = context.getString(R.string.notifyNewSuggests);
                description = context.getString(R.string.notifyNewSuggestsSummary);
            }
            NotificationChannel channel = new NotificationChannel(type, channelTitle, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(description);
            // Lights are tied to the sound flag here, not to a flag of their own.
            channel.enableLights(sound);
            channel.setLightColor(lightColor);
            channel.enableVibration(vibrate);
            notificationManager.createNotificationChannel(channel);
            builder.j(type);
        }
        if (PushHandler.PushType.LIKE.name().equals(type) || PushHandler.PushType.MATCH.name().equals(type)) {
            builder.y(R.drawable.ic_stat_favorite);
        } else if (PushHandler.PushType.VISIT.name().equals(type)) {
            builder.y(R.drawable.ic_stat_visit);
        } else {
            builder.y(R.drawable.ic_stat_notify_default);
        }
        // sound
        if (vibrate && sound) {
            builder.o(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        } else if (vibrate) {
            builder.o(NotificationCompat.DEFAULT_VIBRATE);
        } else if (sound) {
            builder.o(NotificationCompat.DEFAULT_SOUND);
        }
        // light
        builder.setLights(lightColor, 300, 500);
        return builder;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    /**
     * Rebuilds the full conversation from the database and posts it under the MESSAGE tag,
     * replacing the contact's earlier notification.
     */
    private void showConversationNotification(int contactId, Person contactPerson, NotificationCompat.Builder builder) {
        User currentUser = User.fromPreferences(context);
        if (currentUser == null) return;
        Person currentUserPerson = currentUser.getNotificationPersonWithImage(context);

        NotificationCompat.MessagingStyle style = new NotificationCompat.MessagingStyle(currentUserPerson);
        Cursor cursor = DatingDatabaseHelper.getInstance(context).getMessages(contactId);
        int unreadCount = DatingDatabaseHelper.getInstance(context).getUnreadMessagesByContact2(contactId);
        if (cursor != null) {
            try {
                ArrayList<Message> messages = Message.fromCursor(context, cursor);
                int lastSentMessageIndex = 0;
                int counter = 0;
                // Walks back from the newest message, counting incoming ones until unreadCount is
                // reached, so the style starts at the oldest unread message. For example, 5
                // messages with 2 unread incoming at indexes 3 and 4 give a start index of 3. With
                // unreadCount 0 the first incoming message ends the loop, so the style starts at
                // that message. Index 0 is never checked, so if the count is never reached the
                // whole history is shown.
                for (int j = messages.size() - 1; j > 0; j--) {
                    // A message counts as incoming when its sender is the contact.
                    if (messages.get(j).getSenderId() == messages.get(j).getContactId()) {
                        counter++;
                    }
                    if (counter == unreadCount) {
                        lastSentMessageIndex = j;
                        break;
                    }
                }
                for (int i = lastSentMessageIndex; i < messages.size(); i++) {
                    try {
                        style.h(new NotificationCompat.MessagingStyle.Message(messages.get(i).getDisplayText(
                                context),
                                DateTimeFormatHelper.DATE_TIME_FORMAT.parse(messages.get(i).getSendTimeString()).getTime(),
                                messages.get(i).getSenderId() == messages.get(i)
                                        .getContactId() ? contactPerson : currentUserPerson));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        builder.setStyle(style);
        // This call is not guarded against a missing NotificationManager; every caller checks that
        // first.
        getNotificationManager().notify(PushHandler.PushType.MESSAGE.name(), contactId, builder.c());
    }

    public void showMessage(final Message message) {
        // The same time-based request code is shared by the content and profile PendingIntents.
        // They differ by the intents they hold, so the two are not merged.
        int requestCode = (int) System.currentTimeMillis();
        Intent intent = new Intent(context, MainActivity.class);
        Intent chatIntent = new Intent(context, ChatActivity.class);
        chatIntent.putExtra("contactUser", message.getUser().toString());
        Intent profileIntent = new Intent(context, ProfileActivity.class);
        profileIntent.putExtra("user", message.getUser().toString());

        String messageText = message.getDisplayText(context);
        final NotificationCompat.Builder builder = createBuilder(PushHandler.PushType.MESSAGE.name(), message.getUsername(), messageText, messageText
                , PreferencesHelper.getDefaultPreferences(context).getBoolean("push_vibrate_chat", true)
                , PreferencesHelper.getDefaultPreferences(context).getBoolean("push_sound_chat", true));
        builder.v(true);
        builder.y(R.drawable.ic_stat_notify_message);
        builder.w(NotificationCompat.PRIORITY_HIGH);
        builder.i("msg");
        // set the pending chat intent
        builder.l(PendingIntent.getActivities(context, requestCode, new Intent[]{intent, chatIntent}, PendingIntent.FLAG_ONE_SHOT));
        builder.addAction(R.drawable.ic_person_white_24dp, context.getString(R.string.profile), PendingIntent.getActivities(context,
                requestCode, new Intent[]{intent, profileIntent}, PendingIntent.FLAG_CANCEL_CURRENT));

        Intent replyIntent = new Intent(context, NotificationBroadcastReceiver.class);
        replyIntent.setAction("reply_action");
        replyIntent.putExtra("key_contact_user", message.getUser().toString());

        // The reply PendingIntent uses the contact id as its request code, so each contact gets
        // its own entry, and FLAG_UPDATE_CURRENT refreshes that entry's contact extra.
        PendingIntent replyPendingIntent =
                PendingIntent.getBroadcast(context,
                        message.getContactId(),
                        replyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteInput replyInput = new RemoteInput.Builder("key_reply_message")
                .setLabel(context.getString(R.string.answer))
                .build();

        NotificationCompat.Action replyAction =
                new NotificationCompat.Action.Builder(
                        R.drawable.ic_chat_white_24dp,
                        context.getString(R.string.answer),
                        replyPendingIntent)
                        .addRemoteInput(replyInput)
                        .d(true)
                        .build();

        // Restricted users get no inline reply action.
        if (!message.getUser().isRestricted())
            builder.b(replyAction);

        // When there is no cached image the notification is posted without waiting for a load.
        // Otherwise it is posted once the bitmap loads or fails, and nothing is posted if the
        // NotificationManager is missing.
        if (message.getCachedImage() == null && getNotificationManager() != null) {
            showConversationNotification(message.getContactId(), message.getUser().toNotificationPerson(null), builder);
        } else if (getNotificationManager() != null) {
            // load the contact's profile image for the conversation notification
            message.loadBitmap(context, "l", new Message.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    try {
                        Bitmap scaledImage = BitmapScaler.scale(bitmap, bitmap.getWidth());
                        showConversationNotification(message.getContactId(), message.getUser().toNotificationPerson(scaledImage), builder);
                    } catch (Exception e) {
                        // If scaling fails the notification is still shown, only without the
                        // avatar.
                        showConversationNotification(message.getContactId(), message.getUser().toNotificationPerson(null), builder);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBitmapFailed() {
                    showConversationNotification(message.getContactId(), message.getUser().toNotificationPerson(null), builder);
                }
            });
        }
    }

    public void showNotification(String type, int referenceId, String title, String text, String summary, Bitmap image
            , boolean vibrate, boolean sound, Class<?> extraActivity, Intent extraIntent) {
        try {
            NotificationCompat.Builder builder = createBuilder(type, title, text, summary, vibrate, sound);
            if (image != null) {
                builder.setLargeIcon(image);
            }
            Intent intent = new Intent(context, MainActivity.class);
            // A time-based request code keeps each notification's intents separate. The
            // extraIntent is placed above MainActivity in the back stack.
            builder.l(PendingIntent.getActivities(context, (int) System.currentTimeMillis(), new Intent[]{intent, extraIntent}, PendingIntent.FLAG_ONE_SHOT));

            if (getNotificationManager() != null) {
                getNotificationManager().notify(type, referenceId, builder.c());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNotificationWithImage(final String type, final int referenceId, final String title, final String text
            , final String summary, String imageUrl, final boolean vibrate, final boolean sound
            , final Class<?> extraActivity, final Intent extraIntent) {
        // A null or empty URL skips loading, and the notification is shown at once without an
        // image.
        if (imageUrl == null || imageUrl.equals("")) {
            showNotification(type, referenceId, title, text, summary, null, vibrate, sound, extraActivity, extraIntent);
            return;
        }
        String url = ImageLoader.buildImageUrl(imageUrl, "l");
        ImageLoader.getLoader(context).i(
                ImageLoader.buildImageUrl(imageUrl, "l"),
                new b.e.a.b.o.a_2() {
                    @Override
                    public void b(String imageUri, View view, Bitmap bitmap) {
                        Bitmap image = bitmap;
                        try {
                            // resize picture
                            image = BitmapScaler.scale(bitmap, bitmap.getWidth());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showNotification(type, referenceId, title, text, summary, image, vibrate, sound, extraActivity, extraIntent);
                    }

                    @Override
                    public void c(String imageUri, View view,
                                  b.e.a.b.j.b_2 failReason) {
                        // If loading fails the notification is still shown, without a large icon.
                        showNotification(type, referenceId, title, text, summary, null, vibrate, sound, extraActivity, extraIntent);
                    }

                    @Override
                    public void a(String imageUri, View view) {
                    }

                    @Override
                    public void d(String imageUri, View view) {
                    }
                });
    }
}
