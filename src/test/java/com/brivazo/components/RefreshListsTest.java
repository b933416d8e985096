/*
 * Checks RefreshListView's pull-to-refresh header and its load-more footer by sending synthetic
 * touch events and clicks straight to the list, with no adapter set. The header test reads the tip
 * text and the header container's top padding. The footer test toggles footer visibility and taps
 * its more view.
 */
package com.brivazo.components;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renrelin.frame.R;
import com.renrelin.frame.components.RefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Paging and refresh state of the refresh lists. */
@RunWith(RobolectricTestRunner.class)
public class RefreshListsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Down at the top, two moves to y, up. */
    private static void pull(RefreshListView list, int y) {
        // Each event goes straight to onTouchEvent, so no parent interception takes part. DOWN is
        // at y 0, and both MOVEs and the UP are at y, giving a pull distance of y pixels.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP}) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 0 : y, 0));
        }
    }

    @Test
    public void headerRefreshesOnlyWhenPulledPastItsHeight() {
        RefreshListView list = new RefreshListView(activity);
        int[] refreshes = {0};
        list.setHeaderRefreshListener(() -> refreshes[0]++);
        TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView);

        // A 3-pixel pull is short of the header's height, so releasing must not refresh. A
        // 3000-pixel pull is far past it and must call the listener exactly once.
        pull(list, 3);
        assertEquals(0, refreshes[0]);
        pull(list, 3000);
        assertEquals(1, refreshes[0]);
        assertEquals("正在刷新...", tips.getText().toString());

        // Once refresh completes, the tip returns to the pull prompt and the header is hidden
        // again by a negative top padding on the tip view's grandparent.
        list.onRefreshComplete();
        assertEquals("下拉刷新", tips.getText().toString());
        assertTrue(((View) tips.getParent().getParent()).getPaddingTop() < 0);
    }

    @Test
    public void footerTapShowsLoadingAndAsksForTheNextPage() {
        RefreshListView list = new RefreshListView(activity);
        list.addFooter();
        int[] pages = {0};
        list.setFooterClickListener(v -> pages[0]++);
        assertEquals(1, list.getFooterViewsCount());
        // The footer holds a more view and a loading view. Tapping more notifies the click
        // listener, hides more and shows the loading view.
        View more = list.findViewById(R.id.more_id);
        View footer = (View) more.getParent();

        list.hiddenFooter();
        assertEquals(View.GONE, footer.getVisibility());
        list.showFooterMore();
        assertEquals(View.VISIBLE, footer.getVisibility());

        more.performClick();
        assertEquals(1, pages[0]);
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.load_id).getVisibility());
    }
}
