/*
 * Feeds a RecyclerView with chat messages. Each row's type depends on who sent the message and
 * whether the next message has the same sender, and that type picks the layout, spacing and
 * picture visibility. Binding fills in the text, send status, timestamp, any image or voice
 * attachment, and the sender picture. Image rows are handled by ImageLoadListener, which on
 * success attaches click and long-click handlers; these store selectedMessage before openGallery
 * or the shared optionsDialog reads it. Every row's voice controller drives one shared
 * VoicePlayer, which the owner stops and frees through stopVoicePlayer and releaseVoicePlayer.
 */
package com.daltaren.dating.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daltaren.dating.ChatActivity;
import com.daltaren.dating.GalleryActivity;
import com.daltaren.dating.ProfileActivity;
import com.daltaren.dating.images.ImageLoader;
import com.daltaren.dating.model.Message;
import com.daltaren.dating.model.User;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.DateTimeFormatHelper;
import com.daltaren.dating.views.RoundedImageView;
import com.daltaren.dating.views.SquareImageView;
import com.daltaren.dating.voice.VoiceMessagePlayer;
import com.daltaren.dating.voice.VoicePlayer;

import dating.lovn.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ListItemViewHolder> {
    /**
     * The View Holder
     */
    public static final class ListItemViewHolder extends RecyclerView.ViewHolder {

        AppCompatCheckBox checkBox;
        @BindView(R.id.container)
        LinearLayout container;
        @BindView(R.id.content)
        LinearLayout content;
        @BindView(R.id.image)
        SquareImageView image;
        @BindView(R.id.image_container)
        RelativeLayout imageContainer;
        @BindView(R.id.progress)
        ProgressBar imageProgress;
        @BindView(R.id.voice_play)
        AppCompatImageButton voicePlay;
        @BindView(R.id.voice_progress)
        ProgressBar voiceProgress;
        @BindView(R.id.voice_seek)
        AppCompatSeekBar voiceSeek;
        @BindView(R.id.voice_time)
        TextView voiceTime;
        @BindView(R.id.voice_duration)
        TextView voiceDuration;
        @BindView(R.id.voice_container)
        RelativeLayout voiceContainer;
        @BindView(R.id.text)
        TextView text;
        /**
         * Null in row layouts without a retry button (see the optional lookup in the binding), so
         * every use is guarded.
         */
        @BindView(R.id.try_again)
        Button tryAgain;
        /**
         * Also optional in the layout; null-checked before each use in onBindViewHolder.
         */
        @BindView(R.id.status)
        ImageView status;
        @BindView(R.id.timestamp)
        TextView timestamp;
        /**
         * Set INVISIBLE in onCreateViewHolder for rows that are not the last of a run, and
         * onBindViewHolder only loads the picture while it is visible.
         */
        @BindView(R.id.pic)
        RoundedImageView pic;

        /**
         * Message most recently bound into this holder; replaced on every bind because holders are
         * recycled.
         */
        public Message message;

        /**
         * Created on the first voice bind and then kept, so a recycled holder reuses it and only
         * reloads the new attachment. All controllers share the adapter's single voicePlayer.
         */
        public VoiceMessagePlayer voiceController;


        ListItemViewHolder(View view) {
            super(view);
            // Fills every @BindView field through the generated binding; no field may be used
            // before this call.
            ButterKnife.bind(this, view);

        }


    }


    /**
     * Called with the failed message when its retry button is tapped.
     */
    public interface RetryListener {
        void retry(Message message);
    }


    /**
     * A _FIRST type means no message from the same sender follows this one (or it is the last
     * item), so the row shows the sender picture and extra bottom spacing. The RIGHT types are
     * messages sent by the contact.
     */
    public static final int MESSAGE_ITEM_LEFT = 0;
    public static final int MESSAGE_ITEM_LEFT_FIRST = 1;
    public static final int MESSAGE_ITEM_RIGHT = 2;
    public static final int MESSAGE_ITEM_RIGHT_FIRST = 3;

    private ImageLoader imageLoader;

    private User currentUser;

    private RetryListener retryListener;

    Activity activity;

    /**
     * Held by reference, so the caller's list and this adapter see the same changes; may be null,
     * which getItemCount reports as 0 rows.
     */
    private ArrayList<Message> messages = new ArrayList<>();
    private VoicePlayer voicePlayer = new VoicePlayer();

    /**
     * Static and synchronized, so every adapter instance shares it; records image URIs that have
     * already faded in so each URI animates only once.
     */
    static final List<String> shownImageUrls = Collections.synchronizedList(new LinkedList<String>());

    /**
     * Written by ImageClickListener and ImageLongClickListener just before the gallery or options
     * dialog opens, and read by onAttachmentOptionClicked.
     */
    Message selectedMessage;

    /**
     * Built once and reused for every image; the item it acts on comes from selectedMessage at
     * click time.
     */
    AlertDialog optionsDialog;

    /**
     * Constructor
     */
    public ChatListAdapter(Activity activity, User currentUser, ArrayList<Message> messages, RetryListener retryListener) {
        this.activity = activity;
        this.currentUser = currentUser;
        this.messages = messages;
        this.imageLoader = ImageLoader.getInstance(activity);
        this.retryListener = retryListener;

        this.voicePlayer.setVolume(1f, 1f);

        // Order matters: index 0 (show) and 1 (download) are the cases switched on in
        // onAttachmentOptionClicked.
        String[] options = new String[]{activity.getString(R.string.show), activity.getString(R.string.download)};
        ArrayAdapter adapter = new ArrayAdapter<>(this.activity, android.R.layout.select_dialog_item, options);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setAdapter(adapter, (dialogInterface, i) -> onAttachmentOptionClicked(activity, dialogInterface, i));
        optionsDialog = builder.create();
    }


    /**
     * Option 0 opens the gallery without a shared-element view; option 1 downloads the "_xl" JPEG
     * of selectedMessage's attachment. Both rely on the long-click listener having set
     * selectedMessage before the dialog opened.
     */
    private void onAttachmentOptionClicked(Activity activity, DialogInterface dialogInterface, int i) {
        switch (i) {
            case 0:
                openGallery(activity, null, selectedMessage);
                break;
            case 1:
                // The file name comes from the current millisecond time, for example 12345 gives
                // "col_12345.jpg".
                AppUtils.downloadFile(activity, "https://img.chatapp.example/attachment/" + selectedMessage.getAttachment() + "_xl.jpg", "col_" + System.currentTimeMillis() + ".jpg", activity.getString(R.string.chatAttachment), activity.getString(R.string.downloadProgress));
                break;
        }
    }

    /**
     * Builds the gallery list from every message whose attachment is image/jpeg, newest list
     * position first, and opens it at the tapped image. Example: attachments [a (jpeg), text, c
     * (jpeg)] with item a give pictures [c, a] and initItem 1. When the attachment is not found,
     * the gallery starts at index 0.
     */
    final void openGallery(Activity activity, View container, Message item) {

        List<String> img = new ArrayList<String>();

        int selectedIndex = 0;
        for (int i = messages.size() - 1; i >= 0; i--) {
            String attachment = messages.get(i).getAttachment();
            if (attachment != null) {
                if ("image/jpeg".equals(messages.get(i).getMimeType())) {
                    img.add(attachment);
                    // When the same attachment appears more than once, the last match in this
                    // reverse walk wins, which is its earliest position in the list.
                    if (attachment.equals(item.getAttachment())) {
                        selectedIndex = img.size() - 1;
                    }
                }
            }
        }

        Intent i = new Intent(activity, GalleryActivity.class);
        i.putExtra("attachment", true);
        i.putExtra("title", item.getSenderUsername());
        i.putExtra("pictures", img.toArray(new String[]{}));
        // The user extra is added only when the host is a ChatActivity whose user is set, and it
        // is passed as its toString form.
        if (activity instanceof ChatActivity) {
            User owner = ((ChatActivity) activity).user;
            if (owner != null) {
                i.putExtra("user", owner.toString());
            }
        }
        i.putExtra("initItem", selectedIndex);

        // The shared-element transition needs Lollipop or later and a source view; the
        // options-dialog path passes null and opens the gallery with a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && container != null) {
            String transitionName = "picture";
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity,
                    container,
                    transitionName);
            activity.startActivity(i, options.toBundle());
        } else {
            activity.startActivity(i);
        }
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public int getItemViewType(int i) {
        Message item = messages.get(i);
        if (item.getSenderUserId() == item.getContactUserId()) {
            if (i != messages.size() - 1 && messages.get(i + 1).getSenderUserId() == item.getSenderUserId()) {
                return MESSAGE_ITEM_RIGHT;
            } else {
                return MESSAGE_ITEM_RIGHT_FIRST;
            }

        } else {
            if (i != messages.size() - 1 && messages.get(i + 1).getSenderUserId() == item.getSenderUserId()) {
                return MESSAGE_ITEM_LEFT;
            } else {
                return MESSAGE_ITEM_LEFT_FIRST;
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Message> getMessages() {
        return this.messages;
    }

    public boolean isVoicePlaying() {
        return voicePlayer != null && voicePlayer.isPlaying();
    }

    @Override
    public void onBindViewHolder(final ListItemViewHolder holder, final int position) {
        // Every bind step runs inside this try, so an exception is only logged and the row may be
        // left partly updated.
        try {
            final Message message = messages.get(position);

            holder.message = message;
            // Long-click is enabled first and then turned off again below for image and voice
            // rows, so only text rows keep this menu.
            holder.content.setLongClickable(true);
            holder.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Index 0 copies the text and index 1 shows details; the switch below depends
                    // on this order.
                    CharSequence options[] = new CharSequence[]{activity.getText(R.string.copyText), activity.getText(R.string.showDetails)
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.messageOptions);
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(message.getSenderUsername(), message.getMessageText()));
                                    dialog.dismiss();
                                    break;
                                case 1: {
                                    try {

                                        // A missing time shows as "-"; a stored time that fails to
                                        // parse is logged and no details dialog appears.
                                        String sent = "-";
                                        if (message.getSendTime() != null)
                                            sent = DateTimeFormatHelper.getInstance(activity).formatDateTime(DateTimeFormatHelper.DATE_TIME_FORMAT.parse(message.getSendTime()));

                                        String read = "-";
                                        if (message.getReadTime() != null)
                                            read = DateTimeFormatHelper.getInstance(activity).formatDateTime(DateTimeFormatHelper.DATE_TIME_FORMAT.parse(message.getReadTime()));

                                        AppUtils.showAlertWithTitle(activity, activity.getString(R.string.messageDetailsLabel), activity.getString(R.string.messageDetailsContent, sent, read));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            }
                        }
                    });
                    builder.create().show();
                    // True if the callback consumed the long click, false otherwise.
                    return false;
                }
            });

            // Reads the user from preferences on every bind; the currentUser field only has to be
            // non-null for the background to be chosen.
            User currentUser = User.fromPreferences(activity);
            if (message.getSender() != null && this.currentUser != null && currentUser != null) {
                boolean self = currentUser.getUserId() == message.getSenderUserId();
                if (
                        (self && message.getSender().getGender().equals("FEMALE"))
                                ||
                                (!self && message.getSender().getGender().equals("FEMALE") && currentUser.getGender().equals("MALE"))
                                ||
                                (!self && message.getSender().getGender().equals("MALE") && currentUser.getGender().equals("MALE"))
                ) {
                    holder.content.setBackgroundResource(R.drawable.chat_item_female);
                } else {
                    holder.content.setBackgroundResource(R.drawable.chat_item_male);
                }
            }


            if (holder.status != null) {
                if (message.getStatus().equals(Message.MessageStatus.FAILED)) {
                    holder.status.setVisibility(View.VISIBLE);
                }
            }

            // Reset on every bind because the FAILED branch turns it red, and a recycled holder
            // would otherwise keep the red color.
            holder.timestamp.setTextColor(activity.getResources().getColor(R.color.whiteA70));
            String time;
            // SENDING shows a placeholder and hides retry, FAILED shows red error text with a
            // working retry button, and any other status shows the relative send time.
            if (message.getStatus().equals(Message.MessageStatus.SENDING)) {
                time = activity.getString(R.string.sending);
                if (holder.tryAgain != null)
                    holder.tryAgain.setVisibility(View.GONE);
            } else if (message.getStatus().equals(Message.MessageStatus.FAILED)) {
                time = activity.getString(R.string.sendingError);
                holder.timestamp.setTextColor(Color.RED);
                if (holder.tryAgain != null) {
                    holder.tryAgain.setVisibility(View.VISIBLE);
                    // The listener captures this bind's message, so a recycled row retries
                    // whatever message it now shows.
                    holder.tryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (retryListener != null) {
                                retryListener.retry(message);
                            }
                        }
                    });
                }
            } else {
                if (holder.tryAgain != null)
                    holder.tryAgain.setVisibility(View.GONE);
                time = AppUtils.formatRelativeTime(activity, message.getSendTime(), R.string.before);
            }
            holder.timestamp.setText(time);

            // Open-mail icon once a read time exists, closed-mail icon otherwise.
            if (holder.status != null)
                holder.status.setImageResource(message.getReadTime() != null ? R.drawable.ic_mail_open_b3ffffff_24dp : R.drawable.ic_mail_close_b3ffffff_24dp);

            holder.text.setText(message.getMessageText());


            if (message.getAttachment() != null && "image/jpeg".equals(message.getMimeType())) {
                holder.text.setVisibility(message.getMessageText() != null && !message.getMessageText().isEmpty() ? View.VISIBLE : View.GONE);
                holder.content.setLongClickable(false);
                holder.voiceContainer.setVisibility(View.GONE);
                holder.imageContainer.setVisibility(View.VISIBLE);
                // A new listener for each bind ties the load result to this holder and message;
                // its success callback installs the tap and long-press handlers.
                ImageLoadListener imageLoadListener = new ImageLoadListener(this, holder, message);
                if (message.getAttachment().startsWith("/")) {
                    imageLoader.displayImageWithListener(holder.image, "file://" + message.getAttachment(), "l", imageLoadListener);
                } else {
                    imageLoader.displayImageWithListener(holder.image, "https://img.chatapp.example/attachment/" + message.getAttachment() + "_l.jpg", "l", imageLoadListener);
                }
            } else if (message.getAttachment() != null && "audio/aac".equals(message.getMimeType())) {
                holder.text.setVisibility(View.GONE);
                holder.content.setLongClickable(false);
                holder.content.setClickable(false);
                holder.imageContainer.setVisibility(View.GONE);
                holder.voiceContainer.setVisibility(View.VISIBLE);
                // Tints the loading spinner white.
                holder.voiceProgress.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

                if (holder.voiceController == null) {
                    holder.voiceController = new VoiceMessagePlayer(activity, voicePlayer);
                    holder.voiceController.setPlayButton(holder.voicePlay);
                    holder.voiceController.setProgressBar(holder.voiceProgress);
                    holder.voiceController.setSeekBar(holder.voiceSeek);
                    holder.voiceController.setCurrentTimeView(holder.voiceTime);
                    holder.voiceController.setDurationView(holder.voiceDuration);
                }

                // A path starting with "/" is played from local storage; anything else is fetched
                // as a remote .aac file.
                if (message.getAttachment().startsWith("/")) {
                    holder.voiceController.loadFile(message.getAttachment());
                } else {
                    holder.voiceController.loadRemote("https://img.chatapp.example/attachment/" + message.getAttachment() + ".aac", message.getAttachment());
                }

            } else {
                // A text-only row must undo an earlier attachment bind on the same recycled
                // holder, so it shows the text and hides both containers.
                holder.text.setVisibility(View.VISIBLE);
                holder.imageContainer.setVisibility(View.GONE);
                holder.voiceContainer.setVisibility(View.GONE);
            }

            // Visible only on the last row of a sender's run, so other rows skip the picture load
            // and click handler.
            if (holder.pic != null && holder.pic.getVisibility() == View.VISIBLE) {


                if (message.getSenderProfilePic() != null) {
                    imageLoader.displayImage(holder.pic, message.getSenderProfilePic(), "100x100");
                }
                holder.pic.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // A transition is used only on Lollipop or later and when a profile
                        // picture URL exists; otherwise the profile opens with a plain start.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && message.getSenderProfilePic() != null) {
                            String transitionName = "picture";
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, v, transitionName);
                            ProfileActivity.startWithOptions(activity, message.getSender(), options.toBundle());
                        } else {
                            ProfileActivity.start(activity, message.getSender());
                        }

                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layout;
        // Messages from the contact (RIGHT types) use row_chat_other and everything else uses
        // row_chat_self.
        if (viewType == MESSAGE_ITEM_RIGHT || viewType == MESSAGE_ITEM_RIGHT_FIRST) {
            layout = R.layout.row_chat_other;
        } else {
            layout = R.layout.row_chat_self;
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);

        // Pixel value for 3dp. A _FIRST row gets three times that at the bottom, for example 18
        // when the conversion returns 6.
        int spacePx = AppUtils.dpToPx(activity, 3);
        // Only the last message of a run from the same sender shows the picture
        if (viewType == MESSAGE_ITEM_LEFT || viewType == MESSAGE_ITEM_RIGHT) {
            // INVISIBLE rather than GONE keeps the picture's space, so bubbles in a run stay
            // aligned with the one that shows the picture.
            view.findViewById(R.id.pic).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.container).setPadding(0, spacePx, 0, spacePx);
        } else {
            view.findViewById(R.id.container).setPadding(0, spacePx, 0, spacePx * 3);
        }
        return new ListItemViewHolder(view);
    }


    /**
     * Set new data
     *
     * @param newData the new data to show
     */
    public void setMessages(ArrayList<Message> newData) {
        // Only swaps the list reference; the caller must notify the RecyclerView for the change to
        // appear.
        messages = newData;
    }

    /**
     * Stops the player only while it is playing. Each step catches IllegalStateException on its
     * own, so release is still attempted when stop fails.
     */
    public void releaseVoicePlayer() {
        if (voicePlayer != null) {
            if (voicePlayer.isPlaying()) {
                try {
                    voicePlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            try {
                voicePlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopVoicePlayer() {
        // Pauses through whichever controller currently owns the shared player; does nothing when
        // no controller owns it.
        if (voicePlayer != null && voicePlayer.getOwner() != null) {
            voicePlayer.getOwner().pause();
        }
    }

    @Override
    public void onViewDetachedFromWindow(ListItemViewHolder holder) {
        if (holder.voiceController != null) {
            // Stops the progress ticker of a row leaving the screen.
            holder.voiceController.stopTicker();
        }
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Only affects the non-null check that gates choosing the bubble background.
     */
    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }
}
