/*
 * Tests the single-products tab inside MainActivity: it finds the SingleConditionFragment, waits
 * for its view, then pages, switches sub-categories, applies the filter and sort chosen in the
 * title bar's popups and opens a product. Paging goes through the footer's more view found with
 * Drive.part, and titles are read from SingleListEnt.DataEntity rows. The failure test swaps the
 * application's private OkHttpClient, by reflection, for a copy whose interceptor fails only the
 * first request.
 */
package com.brivazo.single;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brivazo.R;
import com.brivazo.activitys.main.MainActivity;
import com.brivazo.activitys.single.NewProductDetailActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.entity.SingleListEnt;
import com.brivazo.fragments.SingleConditionFragment;
import com.brivazo.myview.TitleView;
import com.brivazo.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;

/** The single-products tab as MainActivity opens it, on the server stand-in's catalog. */
@RunWith(RobolectricTestRunner.class)
public class SingleTabTest {

    static {
        TestServer.url();
    }

    /** The first category's page (上衣, first sub-category T恤), once its view is built. */
    static View firstPage(MainActivity main) {
        // The fragment is added and its view built after the tab click settles, so both are
        // polled.
        TestServer.await(() -> first(main) != null && first(main).getView() != null);
        return first(main).getView();
    }

    private static Fragment first(MainActivity main) {
        // Returns the first SingleConditionFragment in the manager's list, or null while none is
        // added yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SingleConditionFragment) {
                return f;
            }
        }
        return null;
    }

    static List<String> titles(List<?> rows) {
        List<String> out = new ArrayList<String>();
        for (Object r : rows) {
            // Casts every row, so this works only on this tab's grid.
            out.add(((SingleListEnt.DataEntity) r).getTitle());
        }
        return out;
    }

    @Test
    public void listsACategoryByPagesAndSubCategories() {
        View page = firstPage(Drive.tab(R.id.rbt_single));
        View grid = page.findViewById(R.id.lv_single_list);
        // The first page holds six products.
        assertEquals("日系口袋T恤", titles(Drive.rows(grid, 6)).get(0));
        Drive.part(grid, R.id.more_id).performClick();
        // The next page adds one product, the seventh, at index 6.
        assertEquals("亨利领短袖T恤", titles(Drive.rows(grid, 7)).get(6));
        ((AdapterView<?>) page.findViewById(R.id.condition_selec)).performItemClick(null, 1, 1);
        // After the click on position 1 of the condition list, the second sub-category's two
        // products replace the grid's rows.
        assertEquals(Arrays.asList("亚麻立领衬衫", "牛津纺长袖衬衫"), titles(Drive.rows(grid, 2)));
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() throws Exception {
        View grid = firstPage(Drive.tab(R.id.rbt_single)).findViewById(R.id.lv_single_list);
        Drive.rows(grid, 6);
        // down starts true and getAndSet(false) clears it on the first request, so exactly one
        // request fails and later ones go through.
        AtomicBoolean down = new AtomicBoolean(true);
        Field client = NykApplication.class.getDeclaredField("okhttpClient");
        client.setAccessible(true);
        // The copy is built from the current client with newBuilder, so its other settings are
        // kept and only the interceptor is added.
        OkHttpClient up = (OkHttpClient) client.get(NykApplication.getInstance());
        client.set(NykApplication.getInstance(), up.newBuilder().addInterceptor(chain -> {
            if (down.getAndSet(false)) {
                // An IOException from an interceptor fails the call as a lost connection would.
                throw new IOException("network down");
            }
            return chain.proceed(chain.request());
        }).build());
        Drive.part(grid, R.id.more_id).performClick();
        // Waits until the failing request has run and the footer's more view shows again, ready
        // for a retry.
        TestServer.await(() -> !down.get() && Drive.part(grid, R.id.more_id).getVisibility() == View.VISIBLE);
        Drive.part(grid, R.id.more_id).performClick();
        // The retry loads the second page, giving the same seventh product as in the paging test.
        assertEquals("亨利领短袖T恤", titles(Drive.rows(grid, 7)).get(6));
    }

    @Test
    public void appliesTheFilterAndSortMainActivityHandsIt() {
        MainActivity main = Drive.tab(R.id.rbt_single);
        View grid = firstPage(main).findViewById(R.id.lv_single_list);
        Drive.rows(grid, 6);
        TitleView title = main.findViewById(R.id.tv_title);
        title.getRightButton().performClick();
        // The filter entry is chosen by its label "100-200".
        Drive.text(Drive.popup(), "100-200").performClick();
        Drive.popup().findViewById(R.id.tv_filter_ok).performClick();
        // The confirmed choice reaches MainActivity as its filter string.
        assertEquals("2,0,0,0", main.getFilter());
        // Two products pass the filter.
        assertEquals(Arrays.asList("速干运动T恤", "亨利领短袖T恤"), titles(Drive.rows(grid, 2)));
        title.getLeftBtn().performClick();
        Drive.popup().findViewById(R.id.tv_sort_price_desc).performClick();
        // The sorted answer keeps two rows, so rows(grid, 2) would return at once; the wait is on
        // the order instead, which reverses under the descending price sort.
        TestServer.await(() -> titles(Drive.rows(grid)).equals(Arrays.asList("亨利领短袖T恤", "速干运动T恤")));
    }

    @Test
    public void aProductOpensItsDetail() {
        View grid = firstPage(Drive.tab(R.id.rbt_single)).findViewById(R.id.lv_single_list);
        Drive.rows(grid, 6);
        // A fresh view for position 0 is built and its fl_1 area tapped, the first product's tap
        // target.
        Drive.adapter(grid).getView(0, null, (ViewGroup) grid).findViewById(R.id.fl_1).performClick();
        Intent next = Drive.started();
        assertEquals(NewProductDetailActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries the first product's id under the productId key.
        assertEquals("106", next.getStringExtra("productId"));
    }
}
