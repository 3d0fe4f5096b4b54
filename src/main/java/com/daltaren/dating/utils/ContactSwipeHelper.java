/*
 * Adds swipe-left removal to a RecyclerView whose adapter is a ContactListAdapter. attach
 * registers an ItemTouchHelper callback that paints a red strip and an icon behind the row while
 * it is dragged. It also adds an item decoration that paints the same red into the gap while the
 * item animator closes it. When the adapter is enabled, a swipe schedules an undo; otherwise the
 * item is removed at once. Rows already pending are not swipable. Drawables are created lazily on
 * first draw, and setup exceptions are printed and swallowed.
 */
package com.daltaren.dating.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.daltaren.dating.adapter.ContactListAdapter;
import com.daltaren.dating.model.Contact;

import dating.lovn.R;

public class ContactSwipeHelper {

    private Context context;
    private RecyclerView recyclerView;

    /**
     * Private because the listeners registered on the RecyclerView keep the instance reachable;
     * the object needs no other reference.
     */
    private ContactSwipeHelper(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;

        try {
            attachSwipe();
            addDecoration();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void attach(Context context, RecyclerView recyclerView) {
        new ContactSwipeHelper(context, recyclerView);
    }

    private void addDecoration() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            Drawable background;
            boolean initialized;

            private void initBackground() {
                background = new ColorDrawable(context.getResources().getColor(R.color.colRed));
                initialized = true;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                if (!initialized) initBackground();

                // Painting happens only while the animator runs, so the red fills the hole left
                // after a removal and disappears when rows settle.
                if (parent.getItemAnimator().isRunning()) {
                    // some items might be animating down and some items might be animating up to close the gap left by the removed item
                    // this is not exclusive, both movement can be happening at the same time
                    // find last child with translationY < 0
                    // and first one with translationY > 0
                    // we're after a rect that is not covered in recycler-view views at this point in time
                    int width = parent.getWidth();
                    View upView = null, downView = null;

                    int top = 0;
                    int bottom = 0;

                    // After the loop, upView is the last child with negative translation and
                    // downView the first with positive translation.
                    final int childCount = parent.getLayoutManager().getChildCount();
                    for (int i = 0; i < childCount; ++i) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        if (child.getTranslationY() < 0) { // view is coming down
                            upView = child;
                        } else if (child.getTranslationY() > 0) { // view is coming up
                            if (downView == null) {
                                downView = child;
                            }
                        }
                    }

                    if (upView != null && downView != null) {
                        // views are coming down AND going up to fill the void
                        top = upView.getBottom() + (int) upView.getTranslationY();
                        bottom = downView.getTop() + (int) downView.getTranslationY();
                    } else if (upView != null) {
                        // views are going down to fill the void
                        top = upView.getBottom() + (int) upView.getTranslationY();
                        bottom = upView.getBottom();
                    } else if (downView != null) {
                        // views are coming up to fill the void
                        top = downView.getTop();
                        bottom = downView.getTop() + (int) downView.getTranslationY();
                    }

                    // If no child is translated, top and bottom stay 0 and the bounds have no
                    // height.
                    background.setBounds(0, top, width, bottom);
                    background.draw(c);
                }
                super.onDraw(c, parent, state);
            }

        });
    }

    private void attachSwipe() {
        // Zero drag flags and LEFT swipe flags, so rows can only be swiped toward the left.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            Drawable deleteIcon;
            Drawable handIcon;
            Drawable background;
            boolean initialized;
            int iconMargin;

            private void initDrawables() {
                background = new ColorDrawable(context.getResources().getColor(R.color.colRed));
                deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_delete_white_24dp);
                deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                handIcon = ContextCompat.getDrawable(context, R.drawable.ic_pan_tool_white_24dp);
                handIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                iconMargin = (int) context.getResources().getDimension(R.dimen.contact_list_swipe_icon_margin);
                initialized = true;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false; // I don't want to enable drag and drop
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int pos = viewHolder.getAdapterPosition();

                ContactListAdapter adapter = (ContactListAdapter) recyclerView.getAdapter();

                // When getEnabled() is true the contact goes to scheduleUndo; otherwise it is
                // removed immediately through removeItem.
                if (adapter.getEnabled())
                    adapter.scheduleUndo(adapter.getItem(pos));
                else
                    adapter.removeItem(adapter.getItem(pos));
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int pos = viewHolder.getAdapterPosition();
                ContactListAdapter contactListAdapter = (ContactListAdapter) recyclerView.getAdapter();
                // Returning 0 blocks a second swipe on a row whose removal is already pending
                // undo.
                if (pos != RecyclerView.NO_POSITION && contactListAdapter.getEnabled() && contactListAdapter.isPending(contactListAdapter.getItem(pos)))
                    return 0;
                else
                    return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                int pos = viewHolder.getAdapterPosition();
                // The early return also skips super.onChildDraw, so a row without an adapter
                // position is not translated.
                if (pos == RecyclerView.NO_POSITION) // out of view
                    return;

                if (!initialized)
                    initDrawables();

                Drawable icon = deleteIcon;
                Contact contact = ((ContactListAdapter) recyclerView.getAdapter()).getItem(viewHolder.getAdapterPosition());
                // Request-type contacts get the hand icon instead of the delete icon.
                if (contact != null && contact.isRequest())
                    icon = handIcon;

                // draw red background
                background.setBounds(itemView.getRight() + (int)dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                // dX is negative on a left swipe, so with right edge 1080 and dX -200 the strip
                // spans x 880 to 1080.
                background.draw(c);

                // draw icon
                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = icon.getIntrinsicWidth();
                int intrinsicHeight = icon.getIntrinsicWidth();

                // The icon sits iconMargin in from the row's right edge and is centred vertically
                // in the row.
                int right = itemView.getRight() - iconMargin;
                int left = right - intrinsicWidth;
                int top = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int bottom = top + intrinsicHeight;

                icon.setBounds(left, top, right, bottom);

                c.save();
                // Clipping to the revealed strip makes the icon appear gradually as the row slides
                // away, instead of drawing over the row.
                c.clipRect(itemView.getRight() + (int)dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                icon.draw(c);
                c.restore();

                // The superclass call applies the dX translation to the row itself.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY,
                        actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }
}
