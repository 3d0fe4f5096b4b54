/*
 * Backs a RecyclerView list of contacts in which a row can be put into a timed delete state and
 * restored before it is removed. scheduleUndo marks a contact in pendingUndo, rebinds its row so
 * onBindViewHolder shows the undo panel, and posts a removal runnable to the Handler. The row's
 * undo button cancels that runnable and clears the mark. If the runnable runs instead, removeItem
 * drops the row and asks the contact to delete itself. items, pendingUndo and pendingRunnables are
 * shared by these paths, and the Handler runs the runnable on the looper of the thread that
 * created the adapter.
 */
package com.daltaren.dating.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daltaren.dating.images.ImageLoader;
import com.daltaren.dating.model.Contact;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.views.RoundedImageView;

import dating.lovn.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unused")
public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder> {

    /**
     * Callback for taps on a whole row. It receives the holder rather than the contact, so the
     * caller can read both the item and the adapter position.
     */
    public static abstract class ItemActionListener {
        public abstract void onAction(View v, ContactListAdapter.ViewHolder vh);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.contact_view)
        View contactView;
        @BindView(R.id.username)
        TextView usernameView;
        @BindView(R.id.unread)
        TextView unreadView;
        @BindView(R.id.text)
        TextView messageView;
        @BindView(R.id.date)
        TextView dateView;
        @BindView(R.id.image)
        RoundedImageView picView;
        @BindView(R.id.online)
        ImageView onlineView;
        @BindView(R.id.undoView)
        View undoView;
        @BindView(R.id.undo_button)
        Button undoButton;
        @BindView(R.id.action)
        TextView actionText;

        /**
         * Reassigned at the start of each bind, so it names the contact this recycled holder shows
         * now.
         */
        public Contact item;
        private ItemActionListener listener;

        public ViewHolder(View itemView, ItemActionListener listener) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            this.listener = listener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onAction(v, this);
        }
    }

    private static final String logTag = ContactListAdapter.class.getSimpleName();
    private ArrayList<Contact> items = new ArrayList<Contact>();
    /**
     * Contacts whose rows currently show the undo panel. Membership, not position, decides how
     * onBindViewHolder draws the row.
     */
    private ArrayList<Contact> pendingUndo = new ArrayList<Contact>();
    private boolean enabled = true;
    private ItemActionListener listener;
    private Context context;
    private ImageLoader imageLoader;

    private Handler handler = new Handler();
    /**
     * Maps each pending contact to its posted removal runnable, so the undo button can cancel
     * exactly that callback.
     */
    private HashMap<Contact, Runnable> pendingRunnables = new HashMap<Contact, Runnable>();

    public ContactListAdapter(Context context, ItemActionListener listener) {
        this.context = context;
        this.listener = listener;

        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    /**
     * Only the upper end is checked: with 5 items, any pos of 5 or more yields null.
     */
    public Contact getItem(int pos) {
        if (pos < items.size()) {
            return items.get(pos);
        }
        return null;
    }

    public boolean isPending(Contact item) {
        return pendingUndo.contains(item);
    }

    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public void onBindViewHolder(final ContactListAdapter.ViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, leaving the recycled views with
        // whatever values were already set.
        try {
            final Contact contact = holder.item = items.get(position);

            holder.usernameView.setText(contact.getUsername());

            // A null or empty message falls back to the fixed label.
            if (holder.item.getMessage() != null && !holder.item.getMessage().isEmpty()) {
                holder.messageView.setText(holder.item.getMessage());
            } else {
                holder.messageView.setText("Media content");
            }
            // Both branches reset visibility and typeface because holders are reused. A row bound
            // with 3 unread shows "3" in bold, and a later bind with 0 has to undo that. INVISIBLE
            // keeps the badge's space in the layout.
            if (holder.item.getUnreadCount() > 0) {
                holder.unreadView.setText(String.valueOf(holder.item.getUnreadCount()));
                holder.unreadView.setVisibility(View.VISIBLE);
                holder.usernameView.setTypeface(null, Typeface.BOLD);
                holder.messageView.setTypeface(null, Typeface.BOLD);
            } else {
                holder.unreadView.setVisibility(View.INVISIBLE);
                holder.usernameView.setTypeface(null, Typeface.NORMAL);
                holder.messageView.setTypeface(null, Typeface.NORMAL);
            }

            holder.dateView.setText(AppUtils.formatRelativeTime(context, holder.item.getLastMessageTime(), R.string.before));

            holder.onlineView.setImageResource((holder.item.isOnline()) ? R.drawable.ic_online_on : R.drawable.ic_online_off);

            // The placeholder is set before the loader call so a recycled row does not keep the
            // previous contact's picture. Requests get a pink border and other contacts a white
            // one.
            holder.picView.setImageResource(R.drawable.profilepic_h);
            holder.picView.setBorderColor(holder.item.isRequest() ? context.getResources().getColor(R.color.colPink) : context.getResources().getColor(R.color.white));

            if (holder.item.getProfilePic() != null) {
                imageLoader.displayImage(holder.picView, holder.item.getProfilePic(), "100x100");
            } else {
                holder.picView.setImageBitmap(null);
                holder.picView.setImageResource(R.drawable.profilepic_h);
            }
            holder.actionText.setText(holder.item.isRequest() ? R.string.declined : R.string.deleted);

            // Pending rows hide the contact content and show the red undo panel in its place.
            if (pendingUndo.contains(holder.item)) {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colRed));
                holder.contactView.setVisibility(View.INVISIBLE);
                holder.undoView.setVisibility(View.VISIBLE);
                holder.undoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads holder.item at tap time. It then cancels the scheduled removal,
                        // clears the mark and rebinds the row at the contact's current index,
                        // which restores the normal look.
                        Runnable pendingRemovalRunnable = pendingRunnables.get(holder.item);
                        pendingRunnables.remove(holder.item);
                        if (pendingRemovalRunnable != null) {
                            handler.removeCallbacks(pendingRemovalRunnable);
                        }
                        pendingUndo.remove(holder.item);
                        notifyItemChanged(items.indexOf(holder.item));
                    }
                });
            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.col));
                holder.contactView.setVisibility(View.VISIBLE);
                holder.undoView.setVisibility(View.INVISIBLE);
                // Clearing the listener stops a recycled holder from keeping an undo action for a
                // contact that is no longer pending.
                holder.undoButton.setOnClickListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ContactListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. Every holder shares
        // the adapter's single listener.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contact_undo, parent, false);
        return new ViewHolder(v, listener);
    }

    /**
     * A repeated call for a contact that is already pending does nothing, so each contact has at
     * most one removal runnable. Trace: if it is called at time t, an undo tap at t+4 s cancels
     * the removal; with no tap, removeItem runs at t+6 s.
     */
    public void scheduleUndo(final Contact item) {
        try {
            if (!pendingUndo.contains(item)) {
                pendingUndo.add(item);
                notifyItemChanged(items.indexOf(item));

                // the item is removed for good unless the undo button is pressed within 6 seconds
                Runnable pendingRemovalRunnable = new Runnable() {
                    @Override
                    public void run() {
                        removeItem(item);
                    }
                };
                handler.postDelayed(pendingRemovalRunnable, 6000);
                pendingRunnables.put(item, pendingRemovalRunnable);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the contact with indexOf, so equals decides the match. If it is absent the method only
     * logs, so a second run for the same contact changes nothing. Otherwise it clears the pending
     * mark, removes the row by index, notifies the RecyclerView of that one position, and only
     * then calls deleteContact.
     */
    public void removeItem(Contact item) {
        try {
            int pos = items.indexOf(item);
            if (pos == -1) {
                Log.e(logTag, pos + " not found");
            } else {
                pendingUndo.remove(item);
                if (items.contains(item)) {
                    items.remove(pos);
                    notifyItemRemoved(pos);

                    item.deleteContact(context);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list by reference and sends no notification, so new rows appear only after a
     * notify call or a fresh layout. A null list makes getItemCount report 0.
     */
    public void setItems(ArrayList<Contact> items) {
        this.items = items;
    }

}
