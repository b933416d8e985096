/*
 * Checks what the sort and filter pop-ups report to their listeners. Each component is built on a
 * bare activity, and the shown PopupWindow is reached through Robolectric's shadow of the
 * application. The sort test reopens the pop-up for each label and collects the positions. The
 * filter test picks items across two groups, confirms, and inspects the one list handed back.
 */
package com.brivazo.components;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.brivazo.models.FilterModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** What the sort and filter pop-ups hand back to the single tab (MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns whichever pop-up window was shown last, so it must be called after show(). When
     * several have been opened, it refers to the newest.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Clicks the first view in the pop-up whose text matches. When nothing matches, get(0) throws
     * IndexOutOfBoundsException, which fails the test.
     */
    private static void tap(PopupWindow popup, String text) {
        ArrayList<View> found = new ArrayList<View>();
        popup.getContentView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void sortItemHandsBackItsPosition() {
        SingerSortView sort = new SingerSortView(activity);
        List<Integer> got = new ArrayList<Integer>();
        sort.setSelectListener(got::add);
        // MainActivity: 0 kktj, 1 priceAsc, 2 priceDesc, 3 new
        for (String label : new String[] {"推荐", "价格从低到高", "价格从高到低", "最新"}) {
            // The pop-up closes after each pick, so it is shown again before every tap, and the
            // latest-window lookup then returns the new one.
            sort.show(activity.getWindow().getDecorView());
            tap(popup(), label);
            assertFalse(popup().isShowing());
        }
        // Labels are tapped in order, so the listener must have received 0 to 3 in that order,
        // each once.
        assertEquals(Arrays.asList(0, 1, 2, 3), got);
    }

    /** A filter group as MainActivity builds it: type first, then the items. */
    private static FilterModel group(String type, String... names) {
        FilterModel group = new FilterModel();
        group.setType(type);
        ArrayList<FilterModel.FilterItemModel> items = new ArrayList<FilterModel.FilterItemModel>();
        for (String name : names) {
            FilterModel.FilterItemModel item = new FilterModel.FilterItemModel();
            item.setAttributeName(name);
            items.add(item);
        }
        group.setItems(items);
        return group;
    }

    @Test
    public void confirmedFilterHandsBackOneChoicePerGroup() {
        ArrayList<FilterModel> groups = new ArrayList<FilterModel>(
                Arrays.asList(group("price", "0-100", "100-200"), group("color", "红", "蓝")));
        DressFilterView filter = new DressFilterView(activity, groups);
        List<ArrayList<FilterModel>> got = new ArrayList<ArrayList<FilterModel>>();
        filter.setOkFilterListener(got::add);
        filter.show();
        PopupWindow popup = popup();
        // Tapping 0-100 then 100-200 in the same group leaves only the later pick. Tapping 红 twice
        // leaves the color group with no choice, as the null check below expects.
        tap(popup, "0-100");
        tap(popup, "100-200");
        tap(popup, "红");
        tap(popup, "红");
        tap(popup, "确定");

        assertFalse(popup.isShowing());
        assertEquals(1, got.size());
        // The selected item handed back also carries its group's type, so both its name and
        // "price" are checked.
        FilterModel.FilterItemModel price = got.get(0).get(0).getSelectItemModel();
        assertEquals("100-200", price.getAttributeName());
        assertEquals("price", price.getType());
        assertNull(got.get(0).get(1).getSelectItemModel());
    }
}
