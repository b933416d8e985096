/*
 * Checks the collocation tab that MainActivity shows: the member's classes in the header grid and
 * their collocations in pages. list waits for CollocationFragment's view and returns its
 * scroll_view. classes waits until the grid holds exactly n entries and returns their titles.
 * These helpers are shared with AddStyleTest and CollocationDetailTest. A class click opens
 * CollocationListActivity, whose pages end with a toast.
 */
package com.brivazo.collocation;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.brivazo.R;
import com.brivazo.activitys.collocation.CollocationListActivity;
import com.brivazo.activitys.main.MainActivity;
import com.brivazo.fragments.CollocationFragment;
import com.brivazo.models.CollocationModel;
import com.brivazo.models.ProductModel;
import com.brivazo.single.Drive;
import com.brivazo.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The collocation tab as MainActivity opens it: the member's classes and their collocations. */
@RunWith(RobolectricTestRunner.class)
public class CollocationTabTest {

    static {
        TestServer.url();
    }

    /** A sign-in in an earlier test leaves this static set, and the tab would then load its classes twice. */
    @Before
    public void noClassChangeLeft() {
        // Cleared before every test so the tab loads its classes once.
        CollocationFragment.isChangeClass = false;
    }

    /** The tab's list of collocations (its header holds the classes). */
    static View list(MainActivity main) {
        // The fragment and its view appear only after MainActivity switches to the tab, so both
        // are awaited before scroll_view is looked up.
        TestServer.await(() -> fragment(main) != null && fragment(main).getView() != null);
        return fragment(main).getView().findViewById(R.id.scroll_view);
    }

    private static Fragment fragment(MainActivity main) {
        // Returns the first CollocationFragment the manager holds, or null before one is added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CollocationFragment) {
                return f;
            }
        }
        return null;
    }

    /** The class names the tab's header grid shows, once it shows n. */
    static List<String> classes(View list, int n) {
        AdapterView<?> grid = (AdapterView<?>) Drive.part(list, R.id.gv_collocation_classify);
        // Waits for exactly n entries, so a grid still showing an earlier, smaller count keeps the
        // wait going. Each entry is read as a ProductModel title.
        TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == n);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            out.add(((ProductModel) grid.getAdapter().getItem(i)).getTitle());
        }
        return out;
    }

    @Test
    public void showsTheClassesAndTheirCollocationsByPages() {
        View list = list(Drive.tab(R.id.rbt_collocation));
        assertEquals(Arrays.asList("商务", "休闲", "约会", "上班"), classes(list, 4));
        // Ten rows on the first page. The more click adds an eleventh.
        assertEquals("日系口袋T的休闲午后", ((CollocationModel) Drive.rows(list, 10).get(0)).getInfo());
        Drive.part(list, R.id.more_id).performClick();
        assertEquals("商务夹克出差装", ((CollocationModel) Drive.rows(list, 11).get(10)).getInfo());
    }

    @Test
    public void aClassOpensItsPagedList() {
        View list = list(Drive.tab(R.id.rbt_collocation));
        classes(list, 4);
        ((AdapterView<?>) Drive.part(list, R.id.gv_collocation_classify)).performItemClick(null, 0, 0);
        // Clicking grid position 0 opens the first class, so its classify_id is "1".
        Intent next = Drive.started();
        assertEquals("1", next.getStringExtra("classify_id"));
        Activity a = Drive.start(CollocationListActivity.class, next).get();
        View rows = a.findViewById(R.id.scroll_view);
        List<String> titles = new ArrayList<String>();
        for (Object r : Drive.rows(rows, 3)) {
            titles.add(((CollocationModel) r).getInfo());
        }
        assertEquals(Arrays.asList("牛津纺衬衫的通勤日常", "亨利领T的轻通勤", "商务夹克出差装"), titles);
        Drive.part(rows, R.id.more_id).performClick();
        // The toast marks the end of the class's collocations, and the row count stays at three.
        TestServer.awaitToast("亲，暂时没有更多的了");
        assertEquals(3, Drive.rows(rows).size());
    }
}
