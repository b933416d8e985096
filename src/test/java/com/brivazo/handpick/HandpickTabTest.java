/*
 * Opens the main screen on its handpick tab through Drive.tab and tests what the tab's fragment
 * shows. tab() is shared by the other handpick tests. It finds the HandpickFragment among the
 * activity's fragments and waits for the first page of ten picks before returning it, so every
 * caller starts from a loaded list. The tests cover the banner, brand and theme sections, paging
 * and refresh, and the favourite toggle for signed-in and signed-out users.
 */
package com.brivazo.handpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.R;
import com.brivazo.activitys.find.BrandRecommendActivity;
import com.brivazo.activitys.find.BrandRecommendListActivity;
import com.brivazo.activitys.login.LoginActivity;
import com.brivazo.activitys.main.MainActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.fragments.HandpickFragment;
import com.brivazo.models.ProductModel;
import com.brivazo.single.Drive;
import com.brivazo.testing.TestServer;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The handpick tab (精选) as the main screen opens it, on the server stand-in's catalog. */
@RunWith(RobolectricTestRunner.class)
public class HandpickTabTest {
    static {
        TestServer.url();
    }

    /** The tab's fragment once today's picks (first page of 10) are listed. */
    static HandpickFragment tab() {
        MainActivity main = Drive.tab(R.id.rbt_handpick);
        HandpickFragment tab = null;
        // Scans every attached fragment and keeps the last HandpickFragment found. If none is
        // attached, tab stays null and the rows call below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HandpickFragment) {
                tab = (HandpickFragment) f;
            }
        }
        Drive.rows(list(tab), 10);
        return tab;
    }

    static View list(HandpickFragment tab) {
        return tab.getView().findViewById(R.id.frag_pic_lv_list);
    }

    @Test
    public void showsBannersBrandPicksHotThemesAndPicks() {
        HandpickFragment handpick = tab();
        final View tab = handpick.getView();
        assertEquals("纯棉圆领短袖T恤", ((ProductModel) Drive.rows(list(handpick)).get(0)).getTitle());
        final ViewPager banners = (ViewPager) ((ViewGroup) tab.findViewById(R.id.frag_pic_spv)).getChildAt(0);
        // The banner count comes from the adapter, not from the pager's children, since a
        // ViewPager only holds views for pages near the current one.
        TestServer.await(() -> banners.getAdapter().getCount() == 3);
        final LinearLayout themes = (LinearLayout) tab.findViewById(R.id.ll_handpick_group);
        TestServer.await(() -> themes.getChildCount() == 3);
        assertEquals("衬衫的三种穿法", ((TextView) themes.getChildAt(0).findViewById(R.id.tv_handpick_title)).getText().toString());
        assertEquals(6, ((ViewGroup) themes.getChildAt(0).findViewById(R.id.id_gallery)).getChildCount());
        // Images load asynchronously, so the wait lasts until the first theme's big image has one.
        TestServer.await(() -> ((SimpleDraweeView) themes.getChildAt(0).findViewById(R.id.iv_brand_big)).getHierarchy().hasImage());

        final View brands = tab.findViewById(R.id.brand_lly_bg);
        // The brand click listeners are only set once brand data arrives, so clicking earlier
        // would do nothing.
        TestServer.await(() -> brands.findViewById(R.id.iv_brand_big).hasOnClickListeners());
        brands.findViewById(R.id.iv_brand_big).performClick();
        Intent brand = Drive.started();
        assertEquals(BrandRecommendListActivity.class.getName(), brand.getComponent().getClassName());
        // The big brand image opens the first brand's list with its id and name as extras. The
        // fourth small image opens the full brand list instead.
        assertEquals("1", brand.getStringExtra("brandId"));
        assertEquals("北岸", brand.getStringExtra("brandName"));
        brands.findViewById(R.id.iv_brand_small_4).performClick();
        assertEquals(BrandRecommendActivity.class.getName(), Drive.started().getComponent().getClassName());
    }

    @Test
    public void loadsNextPagesAndPullsToRefresh() {
        HandpickFragment tab = tab();
        View list = list(tab);
        // Each tap on more asks for the next page, so 10 rows become 20. The third page comes back
        // empty: it shows the no-more toast and leaves 20 rows.
        Drive.part(list, R.id.more_id).performClick();
        Drive.rows(list, 20);
        Drive.part(list, R.id.more_id).performClick();
        TestServer.awaitToast("亲，暂时没有了！");
        assertEquals(20, Drive.rows(list).size());
        // onRefresh() reloads from the first page, so the list goes back to ten rows.
        tab.onRefresh();
        Drive.rows(list, 10);
    }

    @Test
    public void favouriteTapTogglesOnServerAndInListOrAsksToLogIn() {
        HandpickFragment tab = tab();
        Drive.signIn();
        View list = list(tab);
        ProductModel first = (ProductModel) Drive.rows(list).get(0);
        int saved = Integer.parseInt(first.getSaveCount());
        // The tap updates the row's model at once: favorite becomes true and a save count of n
        // becomes n+1.
        Drive.adapter(list).getView(0, null, (ViewGroup) list).findViewById(R.id.ll_like_1).performClick();
        assertTrue(first.isFavorite());
        assertEquals(String.valueOf(saved + 1), first.getSaveCount());
        // Waits until the HTTP client has no running calls before refreshing. The refreshed first
        // row must be a new model object that is still marked favourite, so the mark came back
        // from the server.
        TestServer.await(() -> NykApplication.getInstance().getOkhttpClient().dispatcher().runningCallsCount() == 0);
        tab.onRefresh();
        TestServer.await(() -> Drive.rows(list).get(0) != first && ((ProductModel) Drive.rows(list).get(0)).isFavorite());

        // With the user cleared, the tap leaves the model unchanged and opens a dialog whose right
        // button starts LoginActivity.
        NykApplication.getInstance().setUserModel(null);
        ProductModel second = (ProductModel) Drive.rows(list).get(1);
        Drive.adapter(list).getView(1, null, (ViewGroup) list).findViewById(R.id.ll_like_1).performClick();
        assertFalse(second.isFavorite());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        assertEquals(LoginActivity.class.getName(), Drive.started().getComponent().getClassName());
    }
}
