/*
 * Builds and posts the app's system notifications. createBuilder is the shared base: it sets
 * common fields, registers on Android O and later a channel whose id is the push type name, and
 * picks the small icon and alert defaults. showMessage adds chat actions (open profile, inline
 * reply routed to NotificationBroadcastReceiver). It then renders the stored conversation through
 * showConversationNotification, either at once or after loading the sender's picture.
 * showNotificationWithImage loads an optional picture asynchronously and passes it to
 * showNotification, which posts under the push type as tag and a reference id. Each instance keeps
 * the context and the system NotificationManager it was created with.
 */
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import dating.lovn.R;

import java.text.ParseException;
import java.util.ArrayList;

public class NotificationHelper {
    /**
     * Kept for resources, preferences and pending intents, and still used when image-loading
     * callbacks run later.
     */
    private Context context;
    /**
     * Can be null if the service lookup fails. Callers check it with getNotificationManager()
     * before posting.
     */
    private NotificationManager notificationManager;

    private NotificationHelper(Context context) {
        // notification manager
        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        this.context = context;
    }

    /**
     * Returns a fresh instance on every call; nothing is cached between calls.
     */
    public static NotificationHelper create(Context context) {
        return new NotificationHelper(context);
    }

    /**
     * The type string serves both as the channel id and as the key for channel text and icon.
     * summary becomes the sub text, and vibrate and sound decide the default alerts set further
     * down.
     */
    public NotificationCompat.Builder createBuilder(String type, String title, String text, String summary, boolean vibrate, boolean sound) {
        int lightColor = context.getResources().getColor(R.color.colPink);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, type)
                .setContentTitle(title)
                .setContentText(text)
                .setSubText(summary)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SOCIAL)
                .setAutoCancel(true)
                .setColor(lightColor);
        // Channels exist only from API 26 on. On Android, re-creating a channel with an existing
        // id can update its name and description, but not the vibration or light settings the user
        // already has.
        if (getNotificationManager() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelTitle = "";
            String description = "";
            // A type other than these five still gets a channel, but with an empty title and
            // description.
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
            channel.enableLights(sound);
            channel.setLightColor(lightColor);
            channel.enableVibration(vibrate);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(type);
        }
        // LIKE and MATCH share one icon. MESSAGE falls to the default icon here; showMessage and
        // the reply receiver then replace it with the message icon.
        if (PushHandler.PushType.LIKE.name().equals(type) || PushHandler.PushType.MATCH.name().equals(type)) {
            builder.setSmallIcon(R.drawable.ic_stat_favorite);
        } else if (PushHandler.PushType.VISIT.name().equals(type)) {
            builder.setSmallIcon(R.drawable.ic_stat_visit);
        } else {
            builder.setSmallIcon(R.drawable.ic_stat_notify_default);
        }
        // sound
        if (vibrate && sound) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        } else if (vibrate) {
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        } else if (sound) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }
        // light
        builder.setLights(lightColor, 300, 500);
        return builder;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    /**
     * Rebuilds the chat thread for contactId from the local database, so each new message shows
     * recent history and not only the newest line. Messages whose sender id equals the contact id
     * are counted as incoming and attributed to contactPerson; all others are attributed to the
     * current user. If there is no stored current user, nothing is posted.
     */
    private void showConversationNotification(int contactId, Person contactPerson, NotificationCompat.Builder builder) {
        User currentUser = User.fromPreferences(context);
        if (currentUser == null) return;
        Person currentUserPerson = currentUser.getNotificationPersonWithImage(context);

        NotificationCompat.MessagingStyle style = new NotificationCompat.MessagingStyle(currentUserPerson);
        Cursor cursor = DatingDatabaseHelper.getInstance(context).getMessages(contactId);
        int unreadCount = DatingDatabaseHelper.getInstance(context).getUnreadMessagesByContact(contactId);
        if (cursor != null) {
            try {
                ArrayList<Message> messages = Message.fromCursorList(context, cursor);
                // Index 0 is the fallback. It applies when the count is never reached, so the
                // whole stored history is shown.
                int lastSentMessageIndex = 0;
                int counter = 0;
                // Walks back from the last message, counting incoming ones, and stops where the
                // count equals the unread count. Example: [out, in, out, in, in] with 2 unread
                // reaches 2 at index 3, so messages 3 and 4 are shown. With 3 unread the count
                // reaches 3 at index 1. The loop stops before index 0, so index 0 is only used
                // through the fallback.
                for (int j = messages.size() - 1; j > 0; j--) {
                    if (messages.get(j).getSenderUserId() == messages.get(j).getContactUserId()) {
                        counter++;
                    }
                    if (counter == unreadCount) {
                        lastSentMessageIndex = j;
                        break;
                    }
                }
                for (int i = lastSentMessageIndex; i < messages.size(); i++) {
                    try {
                        // A message whose send time does not parse is skipped, and the rest are
                        // still added.
                        style.addMessage(new NotificationCompat.MessagingStyle.Message(messages.get(i).getPreviewText(
                                context),
                                DateTimeFormatHelper.DATE_TIME_FORMAT.parse(messages.get(i).getSendTime()).getTime(),
                                messages.get(i).getSenderUserId() == messages.get(i)
                                        .getContactUserId() ? contactPerson : currentUserPerson));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        builder.setStyle(style);
        // Tag MESSAGE with the contact id gives one notification per contact, replaced on each new
        // message.
        getNotificationManager().notify(PushHandler.PushType.MESSAGE.name(), contactId, builder.build());
    }

    public void showMessage(final Message message) {
        // One time-based request code, cast to int, is shared by the content intent and the
        // profile action.
        int requestCode = (int) System.currentTimeMillis();
        Intent intent = new Intent(context, MainActivity.class);
        Intent chatIntent = new Intent(context, ChatActivity.class);
        chatIntent.putExtra("contactUser", message.getSender().toString());
        Intent profileIntent = new Intent(context, ProfileActivity.class);
        profileIntent.putExtra("user", message.getSender().toString());

        String messageText = message.getPreviewText(context);
        // The preview text is used as both content text and summary. Chat vibration and sound
        // default to on when the user never set them.
        final NotificationCompat.Builder builder = createBuilder(PushHandler.PushType.MESSAGE.name(), message.getSenderUsername(), messageText, messageText
                , PreferencesHelper.getDefaultPreferences(context).getBoolean("push_vibrate_chat", true)
                , PreferencesHelper.getDefaultPreferences(context).getBoolean("push_sound_chat", true));
        // Reposting the same contact's notification, as showConversationNotification does for each
        // message, alerts only the first time while it is still shown.
        builder.setOnlyAlertOnce(true);
        builder.setSmallIcon(R.drawable.ic_stat_notify_message);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        // set the pending chat intent
        builder.setContentIntent(PendingIntent.getActivities(context, requestCode, new Intent[]{intent, chatIntent}, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
        builder.addAction(R.drawable.ic_person_white_24dp, context.getString(R.string.profile), PendingIntent.getActivities(context,
                requestCode, new Intent[]{intent, profileIntent}, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // An explicit intent to the receiver, carrying the action and contact extra that
        // NotificationBroadcastReceiver.onReceive checks for.
        Intent replyIntent = new Intent(context, NotificationBroadcastReceiver.class);
        replyIntent.setAction("reply_action");
        replyIntent.putExtra("key_contact_user", message.getSender().toString());

        // The request code is the contact id, so each contact has its own reply intent.
        // FLAG_UPDATE_CURRENT refreshes the extras, and the intent must be mutable so the system
        // can add the typed reply text.
        PendingIntent replyPendingIntent =
                PendingIntent.getBroadcast(context,
                        message.getContactUserId(),
                        replyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        // The result key must match the one the receiver reads.
        RemoteInput replyInput = new RemoteInput.Builder("key_reply_message")
                .setLabel(context.getString(R.string.answer))
                .build();

        NotificationCompat.Action replyAction =
                new NotificationCompat.Action.Builder(
                        R.drawable.ic_chat_white_24dp,
                        context.getString(R.string.answer),
                        replyPendingIntent)
                        .addRemoteInput(replyInput)
                        .setAllowGeneratedReplies(true)
                        .build();

        // Restricted senders get no reply action; the profile and content intents stay.
        if (!message.getSender().isRestricted())
            builder.addAction(replyAction);

        // If the large profile picture is not already cached, the notification is posted at once
        // without an avatar. Otherwise the picture is loaded and the post happens in the callback.
        // If the manager is null, neither branch posts anything.
        if (ImageLoader.getInstance(context).getCachedBitmap(ImageLoader.buildImageUrl(message.getSenderProfilePic(), "l")) == null && getNotificationManager() != null) {
            showConversationNotification(message.getContactUserId(), message.getSender().toNotificationPerson(null), builder);
        } else if (getNotificationManager() != null) {
            // load the contact's profile image for the conversation notification
            message.loadPicture(context, "l", new Message.BitmapCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    try {
                        // Scaled to its own width. If scaling or building the person throws, the
                        // notification is posted without an avatar.
                        Bitmap scaledImage = BitmapScaler.scale(bitmap, bitmap.getWidth());
                        showConversationNotification(message.getContactUserId(), message.getSender().toNotificationPerson(scaledImage), builder);
                    } catch (Exception e) {
                        showConversationNotification(message.getContactUserId(), message.getSender().toNotificationPerson(null), builder);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed() {
                    showConversationNotification(message.getContactUserId(), message.getSender().toNotificationPerson(null), builder);
                }
            });
        }
    }

    /**
     * Posts under tag type and id referenceId, so a new push for the same type and id replaces the
     * old one. MainActivity sits under extraIntent in the back stack, and any exception is printed
     * and swallowed.
     */
    public void showNotification(String type, int referenceId, String title, String text, String summary, Bitmap image
            , boolean vibrate, boolean sound, Class<?> extraActivity, Intent extraIntent) {
        try {
            NotificationCompat.Builder builder = createBuilder(type, title, text, summary, vibrate, sound);
            // A null image leaves the large icon unset.
            if (image != null) {
                builder.setLargeIcon(image);
            }
            Intent intent = new Intent(context, MainActivity.class);
            builder.setContentIntent(PendingIntent.getActivities(context, (int) System.currentTimeMillis(), new Intent[]{intent, extraIntent}, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));

            if (getNotificationManager() != null) {
                getNotificationManager().notify(type, referenceId, builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty URL skips loading and posts straight away without an image. Otherwise the
     * "l" size of the picture is loaded asynchronously.
     */
    public void showNotificationWithImage(final String type, final int referenceId, final String title, final String text
            , final String summary, String imageUrl, final boolean vibrate, final boolean sound
            , final Class<?> extraActivity, final Intent extraIntent) {
        if (imageUrl == null || imageUrl.equals("")) {
            showNotification(type, referenceId, title, text, summary, null, vibrate, sound, extraActivity, extraIntent);
            return;
        }
        ImageLoader.getInstance(context).loadImage(
                ImageLoader.buildImageUrl(imageUrl, "l"),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // If scaling throws, the unscaled bitmap is still used as the large icon.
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
                    public void onLoadingFailed(String imageUri, View view,
                                  FailReason failReason) {
                        showNotification(type, referenceId, title, text, summary, null, vibrate, sound, extraActivity, extraIntent);
                    }

                    // Start and cancel are ignored, so a cancelled load posts no notification at
                    // all.
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }
}
