// Stand-in for AndroidSwipeableCardStack (com.wenchao:cardstack, not on Maven Central): a stack of cards over an
// ArrayAdapter; drag the top card or call discardTop(direction) to swipe it away. Directions: 0 up-left,
// 1 up-right, 2 down-left, 3 down-right. As in the library, a discarded card leaves the stack on the next
// main-loop turn, and only then does getCurrIndex() move on.
package com.wenchao.cardstack;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CardStack extends RelativeLayout {
    public interface CardEventListener {
        boolean swipeEnd(int section, float distance);

        boolean swipeStart(int section, float distance);

        boolean swipeContinue(int section, float distanceX, float distanceY);

        void discarded(int mIndex, int direction);

        void topCardTapped();
    }

    private static final int VISIBLE_CARDS = 4;

    /** Card holders, bottom first; the last one is the top card. */
    private final List<FrameLayout> cards = new ArrayList<>();
    private final int touchSlop;
    private ArrayAdapter<?> adapter;
    private int index;
    private int contentResource;
    private CardEventListener listener;
    private float downX, downY;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset(false);
        }
    };

    public CardStack(Context context) {
        this(context, null);
    }

    public CardStack(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        for (int i = 0; i < VISIBLE_CARDS; i++) {
            FrameLayout card = new FrameLayout(context);
            cards.add(card);
            addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        getTopView().setOnTouchListener((v, event) -> onTopCardTouch(event));
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        loadData();
    }

    public ArrayAdapter<?> getAdapter() {
        return adapter;
    }

    public void setContentResource(int res) {
        contentResource = res;
    }

    public void setListener(CardEventListener listener) {
        this.listener = listener;
    }

    public int getCurrIndex() {
        return index;
    }

    public View getTopView() {
        return cards.get(cards.size() - 1);
    }

    public void reset(boolean resetIndex) {
        if (resetIndex) index = 0;
        loadData();
    }

    public void discardTop(final int direction) {
        View top = getTopView();
        float width = getWidth() > 0 ? getWidth() : top.getResources().getDisplayMetrics().widthPixels;
        top.setTranslationX(direction % 2 == 1 ? width : -width);
        new Handler(Looper.getMainLooper()).post(() -> {
            index++;
            if (listener != null) listener.discarded(index, direction);
            loadData();
        });
    }

    private void loadData() {
        if (adapter == null) return;
        for (int i = 0; i < VISIBLE_CARDS; i++) {
            FrameLayout card = cards.get(VISIBLE_CARDS - 1 - i);
            int position = index + i;
            card.setTranslationX(0);
            card.setTranslationY(0);
            card.removeAllViews();
            if (position < adapter.getCount()) {
                View content = contentResource != 0 ? LayoutInflater.from(getContext()).inflate(contentResource, card, false) : null;
                card.addView(adapter.getView(position, content, card));
                card.setVisibility(View.VISIBLE);
            } else {
                card.setVisibility(View.GONE);
            }
        }
    }

    private boolean onTopCardTouch(MotionEvent event) {
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        int section = (dy > 0 ? 2 : 0) + (dx > 0 ? 1 : 0);
        float distance = (float) Math.hypot(dx, dy);
        View top = getTopView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && distance > touchSlop) {
                    dragging = true;
                    if (listener != null) listener.swipeStart(section, distance);
                }
                if (dragging) {
                    top.setTranslationX(dx);
                    top.setTranslationY(dy);
                    if (listener != null) listener.swipeContinue(section, Math.abs(dx), Math.abs(dy));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    if (listener != null) listener.topCardTapped();
                } else if (listener != null && listener.swipeEnd(section, distance)) {
                    discardTop(section);
                } else {
                    top.setTranslationX(0);
                    top.setTranslationY(0);
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                top.setTranslationX(0);
                top.setTranslationY(0);
                dragging = false;
                break;
        }
        return true;
    }
}
