/*
 * Hosts a RecyclerView in a frame and keeps the one list of rows that the adapter reads; each
 * mutator edits that list and then notifies the adapter if initList has run. Two triggers request
 * older rows: a downward drag past the touch slop while the list is at its top, and a scroll
 * upward that reaches the top. Both go through dropDown, whose loading flag lets one request stand
 * until addFrontData or onDropDownFinish clears it.
 */
package com.jd.dh.uichat_list.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.dh.uichat_list.adapter.JDHChatMessageAdapter;
import com.jd.dh.uichat_list.config.Container;
import com.jd.dh.uichat_list.entry.JDHBaseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list: a RecyclerView over one live list of rows. When the user drags it down at (or
 * scrolls up to) its top, the drop-down listener is asked for older rows once; it answers with
 * addFrontData or onDropDownFinish.
 */
public class JDHChatListView extends FrameLayout {
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    /**
     * Passed by reference to the adapter. Rows added before initList are shown once it runs,
     * because the adapter wraps this same list.
     */
    private final List<JDHBaseMessage> datas = new ArrayList<>();
    private JDHChatMessageAdapter adapter;
    private Container container;
    /**
     * True from a drop-down request until it is answered, and blocks further requests meanwhile.
     */
    private boolean loading;
    private final int touchSlop;
    /**
     * The Y of the last ACTION_DOWN, used as the origin of the pull-down distance.
     */
    private float downY;

    public JDHChatListView(Context context) {
        this(context, null);
    }

    public JDHChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, inserts and changes show at once without animation.
        recyclerView.setItemAnimator(null);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (container == null || container.onListScrollListener == null) {
                    return;
                }
                // Only the start of a drag and coming to rest are forwarded; the settling state
                // after a fling is not reported.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    container.onListScrollListener.onScrolling();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    container.onListScrollListener.onScrolled();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // A negative dy means the content moved toward older rows. When it can scroll up
                // no further, the top has been reached.
                if (dy < 0 && !rv.canScrollVertically(-1)) {
                    dropDown();
                }
            }
        });
    }

    /** A drag down at the top of the list (it can't scroll further up) asks for older rows. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop
                && !recyclerView.canScrollVertically(-1)) {
            // Reached on each move more than the slop below the press point while the list is at
            // its top. For example, with a slop of 24 and a press at 100, a move at 130 is 30
            // below. Repeated moves are absorbed by the loading flag.
            dropDown();
        }
        // The event still goes on to the RecyclerView, so the pull check does not block normal
        // scrolling.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Must run before rows appear. The container must not be null, because its adapterCallback is
     * read here.
     */
    public void initList(Container container) {
        this.container = container;
        adapter = new JDHChatMessageAdapter(datas, container.adapterCallback);
        recyclerView.setAdapter(adapter);
    }

    /** The user pulled the list down at its top: asks the owner for older rows, once at a time. */
    public void dropDown() {
        // Nothing is requested without a container, while pulling is disallowed, while a request
        // is pending, or with no listener to ask.
        if (container == null || !container.canDropDown || loading || container.onListDropDownListener == null) {
            return;
        }
        loading = true;
        container.onListDropDownListener.onDropDown();
    }

    public void onDropDownFinish() {
        loading = false;
    }

    public List<JDHBaseMessage> getDatas() {
        // This is the live list; callers that change it must notify the adapter themselves.
        return datas;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public JDHBaseMessage getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < datas.size() ? datas.get(position) : null;
    }

    public void notifyDataItemChanged(int position) {
        if (adapter != null && position >= 0 && position < datas.size()) {
            adapter.notifyItemChanged(position);
        }
    }

    public void addItemToBottom(JDHBaseMessage message) {
        datas.add(message);
        if (adapter != null) {
            adapter.notifyItemInserted(datas.size() - 1);
        }
    }

    public void removeItem(int position) {
        if (position >= 0 && position < datas.size()) {
            datas.remove(position);
            if (adapter != null) {
                adapter.notifyItemRemoved(position);
            }
        }
    }

    public void setNewData(List<JDHBaseMessage> list) {
        datas.clear();
        datas.addAll(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Older rows go in front; the rows in view stay where they are. */
    public void addFrontData(List<JDHBaseMessage> list, boolean canDropDown) {
        // An empty list inserts nothing but still ends the pending request. Passing false for
        // canDropDown stops further requests.
        datas.addAll(0, list);
        if (adapter != null) {
            adapter.notifyItemRangeInserted(0, list.size());
        }
        if (container != null) {
            container.canDropDown = canDropDown;
        }
        onDropDownFinish();
    }

    public int getFirstVisibleItemPosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    public int getLastVisibleItemPosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    public void scrollToBottom() {
        if (!datas.isEmpty()) {
            // Does nothing on an empty list, where size minus one would be -1.
            recyclerView.scrollToPosition(datas.size() - 1);
        }
    }

    public void scrollToPosition(int position) {
        // An offset of 0 puts the row at the top edge of the list.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /** Whether the list can still scroll up (towards older rows) or down. */
    public boolean canScroller(boolean up) {
        // -1 checks toward the top and 1 toward the bottom.
        return recyclerView.canScrollVertically(up ? -1 : 1);
    }
}
