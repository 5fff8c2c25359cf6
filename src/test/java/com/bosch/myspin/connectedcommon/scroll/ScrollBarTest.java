/*
 * Robolectric tests that build a 500x1000 px frame holding a list, an index view and a scroll bar,
 * bind the bar to both, then fill the list with 100 px rows before checking the bar's visibility
 * and progress, thumb dragging and the list's content state. The helpers run in a fixed order:
 * fill, then measure and layout, then idle the main looper so that posted work has run before any
 * assertion.
 */
package com.bosch.myspin.connectedcommon.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.GroupingAdapter;
import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.Labeled;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.ItemClickListener;

/**
 * The scroll bar bound to a car list: it follows the list's scrolling, hides while the list fits,
 * and dragging its thumb scrolls the list with the index bubble beside the thumb.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollBarTest {

    /**
     * With 100 px rows in a 1000 px view, ten rows fill the list exactly, and any more make it
     * scroll; 50 rows give a scroll range of 5000 - 1000 = 4000 px.
     */
    private static final int HEIGHT = 1000;
    private static final int ROW = 100;

    static class Row implements Labeled {
        final String label;

        Row(String label) {
            this.label = label;
        }

        @Override
        public String getLabel() {
            return label;
        }
    }

    static class Adapter extends GroupingAdapter<Row, Row> {
        Adapter() {
            super(null);
        }

        @Override
        public ItemViewHolder<Row, Row> onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            // The fixed row height makes the content height rows × 100 px, which the progress
            // numbers in the tests depend on.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW));
            return new ItemViewHolder<Row, Row>(view) {
                @Override
                public void bind(Context context, Row data, ItemClickListener<Row> onClickListener) {
                }

                @Override
                public void onClick(View v) {
                }
            };
        }
    }

    private FrameLayout root;
    private MySpinScrollableRecyclerView list;
    private ScrollBar bar;
    private ScrollbarIndex index;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        list = new MySpinScrollableRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        bar = new ScrollBar(activity);
        index = new ScrollbarIndex(activity);
        root.addView(list, new FrameLayout.LayoutParams(400, HEIGHT));
        root.addView(index, new FrameLayout.LayoutParams(100, HEIGHT));
        // The bar is added last, so the FrameLayout draws it above the list and the index.
        root.addView(bar, new FrameLayout.LayoutParams(20, HEIGHT));
        activity.setContentView(root);
        bar.setMySpinScrollable(list);
        bar.setScrollBarIndex(index);
    }

    private void show(int rows) {
        fill(rows);
        layout();
    }

    private void fill(int rows) {
        List<Row> items = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            items.add(new Row("Row " + i));
        }
        Adapter adapter = new Adapter();
        list.setAdapter(adapter);
        adapter.setItems(items);
    }

    private void layout() {
        root.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 500, HEIGHT);
        // The exact measure specs pin the root at 500 × HEIGHT whatever the window size, and
        // idling the main looper then runs work posted during layout, such as the bar's relayout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x = 10 lies inside the 20 px wide bar, and y is in the bar's own coordinates, whose top
        // is at 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        // Calling onTouchEvent directly skips view dispatch, so only the bar's own touch handling
        // is tested.
        bar.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theBarFollowsTheListAndHidesWhileTheListFits() {
        show(50);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(0f, bar.getProgress(), 0.01f);

        // 5000 px of rows in a 1000 px list: 2000 px down is half of the 4000 px it can scroll.
        list.scrollBy(0, 2000);
        assertEquals(0.5f, bar.getProgress(), 0.01f);
        // The list stops at its end, so scrolling well past it leaves progress at 1.
        list.scrollBy(0, 5000);
        assertEquals(1f, bar.getProgress(), 0.01f);

        show(5);
        list.scrollBy(0, 100);
        // Five rows take 500 px and fit into 1000 px, so the bar is GONE and reports -1 even after
        // a scroll attempt.
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(-1f, bar.getProgress(), 0f);
    }

    @Test
    public void draggingTheThumbScrollsTheListAndShowsTheIndexBubble() {
        show(50);
        // Child 1 of the bar is used as the thumb and child 0 of the index as the bubble.
        View thumb = bar.getChildAt(1);
        View bubble = index.getChildAt(0);
        // The thumb's top can move this far: the bar height minus the thumb height.
        int travel = HEIGHT - thumb.getHeight();
        assertTrue(travel > 0);

        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 10 + travel / 2f);
        assertEquals(0.5f, bar.getProgress(), 0.01f);
        // Half the travel should map to half of the 4000 px range, that is 2000 px, within half a
        // row.
        assertEquals(2000, list.getComputedVerticalScrollOffset(), ROW / 2);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        // The bubble sits at the middle of the thumb.
        assertEquals(thumb.getTop() + thumb.getHeight() / 2, (bubble.getTop() + bubble.getBottom()) / 2, 1);

        touch(MotionEvent.ACTION_UP, 10 + travel / 2f);
        // After ACTION_UP the bubble is INVISIBLE rather than GONE, so it keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, bubble.getVisibility());
    }

    /** A bar taken off the screen before the relayout that it posted on turning visible has run. */
    @Test
    public void aBarRemovedBeforeItsPostedRelayoutRunsIsLeftAsItIs() {
        fill(50);
        root.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 500, HEIGHT);
        root.removeView(bar);
        shadowOf(Looper.getMainLooper()).idle();
        // This test lays out by hand without the looper idle that layout() does, so the relayout
        // stays queued until after the bar is removed. The bar must still be VISIBLE after that
        // relayout runs.
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void theListTellsWhenItsContentTurnsFilledOrEmpty() {
        final List<MySpinScrollableRecyclerView.StateListener.ListContentState> states = new ArrayList<>();
        list.setStateListener(new MySpinScrollableRecyclerView.StateListener() {
            @Override
            public void onListContentStateChanged(ListContentState state) {
                states.add(state);
            }
        });
        View emptyView = new View(root.getContext());
        list.setEmptyView(emptyView);
        // Before any adapter or items are set, the list reports UNINITIALIZED.
        assertEquals(MySpinScrollableRecyclerView.StateListener.ListContentState.UNINITIALIZED, list.getListContentState());

        show(3);
        Adapter adapter = (Adapter) list.getAdapter();
        adapter.setItems(new ArrayList<Row>());
        // One FILLED event comes when the three rows arrive and one EMPTY event when they are
        // cleared.
        assertEquals("[FILLED, EMPTY]", states.toString());
        // The empty view set earlier appears once the list holds no items.
        assertEquals(View.VISIBLE, emptyView.getVisibility());
    }
}
