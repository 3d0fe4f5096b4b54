/*
 * Shows notifications in a RecyclerView. onBindViewHolder turns each entry's type into a sentence
 * with the username in bold and a matching icon, then adds the relative time, the sender's picture
 * and a background that marks read or unread. Taps on the whole row and on the container both go
 * to NotificationClickListener with the bound Notification. setItems replaces the list that
 * getItemCount and binding read from.
 */
package com.daltaren.dating.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daltaren.dating.images.ImageLoader;
import com.daltaren.dating.model.Notification;
import com.daltaren.dating.utils.AppUtils;

import dating.lovn.R;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationsListAdapter.ViewHolder> {

    public static abstract class NotificationClickListener {
        public abstract void onItemClick(View v, Notification item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.info)
        TextView infoView;
        @BindView(R.id.date)
        TextView dateView;
        @BindView(R.id.image)
        ImageView picView;
        @BindView(R.id.container)
        View containerView;
        @BindView(R.id.icon)
        ImageView iconView;

        /**
         * Reassigned on every bind, so click handlers report the notification shown at tap time.
         */
        public Notification item;
        private NotificationClickListener listener;

        public ViewHolder(Context context, View itemView, NotificationClickListener listener) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            this.listener = listener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Whole-row taps report containerView together with the bound notification.
            listener.onItemClick(containerView, item);
        }
    }

    private ArrayList<Notification> items = new ArrayList<Notification>();
    private NotificationClickListener listener;
    private Context context;
    private ImageLoader imageLoader;

    public NotificationsListAdapter(Context context, NotificationClickListener listener) {
        this.context = context;
        this.listener = listener;

        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public void onBindViewHolder(final NotificationsListAdapter.ViewHolder holder, int position) {
        try {
            holder.item = items.get(position);
            // Types not matched below keep this empty text and the default icon.
            String infoTxt = "";
            // The username is wrapped in bold tags and passed to the chosen string resource as its
            // format argument. Html.fromHtml below turns the tags into bold styling.
            String name = "<b>" + holder.item.getUsername() + "</b>";
            int icon = R.drawable.ic_stat_notify_default;
            // Example: a VISIT entry gets the visitedYourProfil text with the bold name and the
            // menu_visits icon.
            switch (holder.item.getType()) {
                case LIKE:
                    infoTxt = context.getString(R.string.matchPushLike, name);
                    icon = R.drawable.ic_favorite_border_white_24dp;
                    break;
                case MATCH:
                    infoTxt = context.getString(R.string.matchPushHit, name);
                    icon = R.drawable.ic_favorite_red_24dp;
                    break;
                case VISIT:
                    infoTxt = context.getString(R.string.visitedYourProfil, name);
                    icon = R.drawable.menu_visits;
                    break;
                case NEW_SUGGEST:
                    infoTxt = context.getString(R.string.newSuggestPush, name);
                    icon = R.drawable.menu_search;
                    break;
                default:
                    break;
            }
            // From API 24 the overload with a flags argument is called; on older releases the
            // one-argument form is called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.infoView.setText(Html.fromHtml(infoTxt, Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.infoView.setText(Html.fromHtml(infoTxt));
            }

            holder.iconView.setImageResource(icon);

            holder.dateView.setText(AppUtils.formatRelativeTime(context, holder.item.getInsertTime(), R.string.before));

            // The placeholder is set first so a reused row shows no stale picture when there is no
            // profile picture.
            holder.picView.setImageResource(R.drawable.profilepic_h);
            if (holder.item.getProfilePic() != null) {
                imageLoader.displayImage(holder.picView, holder.item.getProfilePic(), "100x100");
            }

            // Read notifications get white and unread ones colA50. This is set on every bind, so
            // recycled rows do not keep the old state.
            holder.containerView.setBackgroundColor(holder.item.isRead() ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.colA50));

            // Container taps pass the container itself as the view. A null listener makes them do
            // nothing.
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, holder.item);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public NotificationsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notifications, parent, false);
        return new ViewHolder(context, v, listener);
    }

    /**
     * Kept by reference without notifying the RecyclerView. A null list counts as 0 rows.
     */
    public void setItems(ArrayList<Notification> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

}
