/*
 * Fills a RecyclerView with Like entries. setItems supplies the list, onCreateViewHolder inflates
 * one likes row per holder, and onBindViewHolder writes the name with age, city, relative time,
 * online state and picture into it. Taps reach ItemClickListener in two ways: a tap on the whole
 * row passes containerView, while the handler set on the container at each bind passes picView.
 * Both pass the bound Like.
 */
package com.daltaren.dating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daltaren.dating.images.ImageLoader;
import com.daltaren.dating.model.Like;
import com.daltaren.dating.utils.AppUtils;

import dating.lovn.R;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class LikesListAdapter extends RecyclerView.Adapter<LikesListAdapter.ViewHolder> {

    public static abstract class ItemClickListener {
        public abstract void onItemClick(View v, Like user);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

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
         * Reassigned on each bind. The row click reads it at tap time.
         */
        public Like item;
        private ItemClickListener listener;

        public ViewHolder(Context context, View itemView, ItemClickListener listener) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            this.listener = listener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports containerView as the tapped view, whatever view actually received the click.
            listener.onItemClick(containerView, item);
        }
    }

    private ArrayList<Like> items = new ArrayList<Like>();
    private ItemClickListener listener;
    private Context context;
    private ImageLoader imageLoader;

    public LikesListAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;

        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public void onBindViewHolder(final LikesListAdapter.ViewHolder holder, int position) {
        // Exceptions during binding are printed and dropped, so a failed bind leaves earlier
        // values on the reused views.
        try {
            holder.item = items.get(position);

            // Name and age are joined with a comma, so an age of 27 is shown after the username as
            // ", 27".
            holder.usernameView.setText(holder.item.getUsername() + ", " + holder.item.getAge());
            holder.cityView.setText(holder.item.getCity());
            holder.dateView.setText(AppUtils.formatRelativeTime(context, holder.item.getInsertTime(), R.string.before));

            // The online indicator is set as the background, not as the image source.
            holder.onlineView.setBackgroundResource((holder.item.isOnline()) ? R.drawable.ic_online_on : R.drawable.ic_online_off);

            // The placeholder goes first, so a reused row does not keep the previous picture when
            // this like has no profile picture.
            holder.picView.setImageResource(R.drawable.profilepic_h);
            if (holder.item.getProfilePic() != null) {
                imageLoader.displayImage(holder.picView, holder.item.getProfilePic(), "xl");
            }

            // A new handler is attached on every bind. It checks listener for null and passes
            // picView rather than the container.
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(holder.picView, holder.item);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public LikesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_likes, parent, false);
        return new ViewHolder(context, v, listener);
    }

    /**
     * Stored by reference and not announced to the RecyclerView. A null list counts as 0 rows.
     */
    public void setItems(ArrayList<Like> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

}
