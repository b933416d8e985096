/*
 * Tests the brand index. Content entries are sorted with PinyinComparator, and the SideBar, when
 * touched, shows the touched letter in a TextView and scrolls the attached list to the first row
 * with that letter.
 */
package com.brivazo.components;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.components.pinyinList.Content;
import com.brivazo.components.pinyinList.MyAdapter;
import com.brivazo.components.pinyinList.PinyinComparator;
import com.brivazo.components.pinyinList.SideBar;
import com.renrelin.frame.components.RefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The brand index: pinyin order and the side bar's letter pick. */
@RunWith(RobolectricTestRunner.class)
public class PinyinListTest {

    @Test
    public void lettersSortInOrderAndOthersLast() {
        List<Content> list = Arrays.asList(new Content("#", "井"), new Content("z", "周"), new Content("3", "三"),
                new Content("A", "安"), new Content("b", "白"));
        Collections.sort(list, new PinyinComparator());
        String names = "";
        for (Content c : list) {
            names += c.getName();
        }
        // Letter keys sort alphabetically regardless of case (A, b, z), and the non-letter keys #
        // and 3 both come after every letter.
        assertEquals("安白周井三", names);
    }

    @Test
    public void touchedLetterShowsAndListJumpsToItsFirstRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Content> contents = new ArrayList<Content>();
        // Rows 0 to 9 are under A and rows 10 to 39 under C, so C's first row is adapter position
        // 10.
        for (int i = 0; i < 40; i++) {
            contents.add(new Content(i < 10 ? "A" : "C", "n"));
        }
        RefreshListView list = new RefreshListView(activity);
        list.setAdapter(new MyAdapter(activity, contents));
        SideBar bar = new SideBar(activity);
        TextView alert = new TextView(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(list, new LinearLayout.LayoutParams(0, -1, 1));
        root.addView(bar, new LinearLayout.LayoutParams(30, -1));
        activity.setContentView(root);
        bar.setTextView(alert);
        bar.setListView(list);
        ShadowLooper.idleMainLooper();

        // The test treats the side bar as 27 equal letter slots. 2.5/27 of its height is the
        // middle of the third slot, which it expects to be C.
        float y = bar.getHeight() * 2.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("C", alert.getText().toString());
        assertEquals(View.VISIBLE, alert.getVisibility());
        // The scroll is carried out on the main looper, so the looper is idled before the first
        // visible position is read. Header views of RefreshListView come before the adapter rows,
        // hence the header count is added to 10.
        ShadowLooper.idleMainLooper();
        assertEquals(10 + list.getHeaderViewsCount(), list.getFirstVisiblePosition());

        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        // Lifting the finger hides the letter again, using INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, alert.getVisibility());
    }
}
