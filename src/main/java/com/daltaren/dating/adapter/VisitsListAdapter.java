/*
 * Lists profile visitors in a RecyclerView. onBindViewHolder fills each row with name and age,
 * city, visit time, online state and a picture whose requested size depends on screen density.
 * Taps and long presses on the container go to VisitClickListener with the bound VisitorUser. The
 * display metrics that drive the size choice are read once, when the adapter is built.
 */
package com.daltaren.dating.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daltaren.dating.images.ImageLoader;
import com.daltaren.dating.model.User;
import com.daltaren.dating.model.VisitorUser;
import com.daltaren.dating.utils.AppUtils;

import dating.lovn.R;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class VisitsListAdapter extends RecyclerView.Adapter<VisitsListAdapter.ViewHolder> {

    /**
     * Both callbacks receive the tapped view and the visitor, passed as its User type.
     */
    public static abstract class VisitClickListener {
        public abstract void onItemClick(View v, User user);
        public abstract void onItemLongClick(View v, User user);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        @BindView(R.id.username)
        TextView usernameView;
        @BindView(R.id.city)
        TextView cityView;
        @BindView(R.id.date)
        TextView dateView;
        @BindView(R.id.image)
        ImageView picView;
        @BindView(R.id.online)
        ImageView onlineView;
        @BindView(R.id.container)
        View containerView;

        /**
         * Reassigned on each bind, so handlers report the visitor shown at the moment of the tap.
         */
        public VisitorUser item;
        private VisitClickListener listener;

        public ViewHolder(Context context, View itemView, VisitClickListener listener) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            this.listener = listener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(containerView, item);
        }

        /**
         * Reports a long press for the bound visitor, passing containerView. Returning false tells
         * Android the press was not consumed.
         */
        @Override
        public boolean onLongClick(View v) {
            listener.onItemLongClick(containerView, item);
            return false;
        }
    }

    private ArrayList<VisitorUser> items = new ArrayList<VisitorUser>();
    private VisitClickListener listener;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * Read once in the constructor, so every later bind uses that density.
     */
    private DisplayMetrics metrics;

    public VisitsListAdapter(Context context, VisitClickListener listener) {
        this.context = context;
        this.listener = listener;

        imageLoader = ImageLoader.getInstance(context);
        metrics = AppUtils.getDisplayMetrics(context);
    }

    @Override
    public void onBindViewHolder(final VisitsListAdapter.ViewHolder holder, int position) {
        // Exceptions while binding are printed and dropped, leaving earlier values on the reused
        // views.
        try {
            holder.item = items.get(position);

            // Name and age are joined with a comma, so an age of 31 appears after the username as
            // ", 31".
            holder.usernameView.setText(holder.item.getUsername() + ", " + holder.item.getAge());
            holder.cityView.setText(holder.item.getCity());
            holder.dateView.setText(AppUtils.formatRelativeTime(context, holder.item.getVisitTime(), R.string.before));

            holder.onlineView.setBackgroundResource((holder.item.isOnline()) ? R.drawable.ic_online_on : R.drawable.ic_online_off);

            // The placeholder is set first, so a visitor without a picture does not show the
            // previous row's image.
            holder.picView.setImageResource(R.drawable.profilepic_h);
            if (holder.item.getProfilePic() != null) {
                // Below DENSITY_XHIGH (320 dpi) the size key "l" is requested, and at or above it
                // "xl". A 240 dpi screen gets "l", and a 320 dpi screen gets "xl".
                imageLoader.displayImage(holder.picView, holder.item.getProfilePic(), (metrics.densityDpi < DisplayMetrics.DENSITY_XHIGH) ? "l" : "xl");
            }

            // Replaced on every bind. It passes the container as the view and ignores taps while
            // listener is null.
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, holder.item);
                    }
                }
            });
            // Long press is wired on the container each bind; it returns true, so the press is
            // consumed and the tap handler does not also run on release.
            holder.containerView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(v, holder.item);
                    }
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public VisitsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_visits, parent, false);
        return new ViewHolder(context, v, listener);
    }

    /**
     * Stored by reference with no change notification. A null list counts as 0 rows.
     */
    public void setItems(ArrayList<VisitorUser> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

}
