/*
 * Follows each entry point on the handpick tab into the screen it launches, using the shared
 * open() helper. open() clicks a view, takes the intent that click started from Drive, checks its
 * target class, and starts that activity with the same intent, so the extras the tab put in reach
 * the new screen. Each test then waits for the test server's data to appear in the new screen's
 * list or views. Some screens are started directly with a hand-built intent to reach cases the tab
 * cannot produce.
 */
package com.brivazo.handpick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.R;
import com.brivazo.activitys.collocation.CollocationDetailActivity;
import com.brivazo.activitys.collocation.CollocationThemeActivity;
import com.brivazo.activitys.collocation.DailyToiletriesActivity;
import com.brivazo.activitys.collocation.DailyToiletriesListActivity;
import com.brivazo.activitys.find.BrandRecommendActivity;
import com.brivazo.activitys.find.BrandRecommendListActivity;
import com.brivazo.activitys.handpick.ActivityActivity;
import com.brivazo.activitys.handpick.BannarDetailActivity;
import com.brivazo.activitys.handpick.TodayWearActivity;
import com.brivazo.models.ProductModel;
import com.brivazo.single.Drive;
import com.brivazo.testing.TestServer;
import com.brivazo.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each entry of the handpick tab opens its screen with the data it names, and that screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class HandpickEntriesTest {
    static {
        TestServer.url();
    }

    /** Taps the view; the screen it asks for, checked by class and then started. */
    static Activity open(View v, Class<? extends Activity> screen) {
        // The intent is read straight after the click; if the click started nothing, the next line
        // fails on the missing intent.
        v.performClick();
        Intent next = Drive.started();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Drive.start(screen, next).get();
    }

    /**
     * Casts the row to ProductModel, so it only suits lists of products.
     */
    static String title(Object row) {
        return ((ProductModel) row).getTitle();
    }

    @Test
    public void bannerOpensItsThemesGoodsSortedAndPaged() {
        final View tab = HandpickTabTest.tab().getView();
        final ViewPager banners = (ViewPager) ((ViewGroup) tab.findViewById(R.id.frag_pic_spv)).getChildAt(0);
        // Banner pages are added only after the banner data arrives, so the pager is empty until
        // this wait succeeds.
        TestServer.await(() -> banners.getChildCount() > 0);
        Activity detail = open(banners.getChildAt(0), BannarDetailActivity.class);
        assertEquals("初夏新品", detail.getIntent().getStringExtra("themeName"));
        View list = detail.findViewById(R.id.list_view);
        // Expects ten goods before sorting by price, then waits until 棒球帽 becomes the first row.
        Drive.rows(list, 10);
        Drive.part(list, R.id.lly_price).performClick();
        TestServer.await(() -> "棒球帽".equals(title(Drive.rows(list).get(0))));
    }

    @Test
    public void aBannerTheServerDoesNotKnowShowsNoGoods() {
        // Theme id 999 is one the server has no goods for, so the screen shows the no-more toast
        // and keeps an empty list.
        Activity detail = Drive.start(BannarDetailActivity.class, new Intent().putExtra("themeId", "999")).get();
        TestServer.awaitToast("亲，没有更多的了");
        assertEquals(0, Drive.rows(detail.findViewById(R.id.list_view)).size());
    }

    @Test
    public void brandPicksListBrandsAndABrandsGoods() {
        Activity brands = Drive.start(BrandRecommendActivity.class, new Intent()).get();
        View list = brands.findViewById(R.id.list_view);
        Drive.rows(list, 5);
        // Asks the adapter for row 1's view and clicks it. The second brand then opens with its
        // own name as the screen title.
        Activity brand = open(Drive.adapter(list).getView(1, null, (ViewGroup) list), BrandRecommendListActivity.class);
        assertEquals("木野", ((TextView) brand.findViewById(R.id.tv_view_title)).getText().toString());
        ViewPager pages = (ViewPager) brand.findViewById(R.id.view_pager);
        // The brand screen's goods sit in the first child of its ViewPager, which must show four
        // rows.
        Drive.rows(((ViewGroup) pages).getChildAt(0), 4);
    }

    @Test
    public void hotThemeOpensItsCollocations() {
        final View tab = HandpickTabTest.tab().getView();
        final LinearLayout themes = (LinearLayout) tab.findViewById(R.id.ll_handpick_group);
        // The hot themes are added to this layout once loaded; three are expected before the first
        // is opened.
        TestServer.await(() -> themes.getChildCount() == 3);
        Activity theme = open(themes.getChildAt(0).findViewById(R.id.iv_brand_big), CollocationThemeActivity.class);
        View list = theme.findViewById(R.id.lv_list);
        Drive.rows(list, 3);
        // Tapping the footer's more view loads the next page, which adds one collocation, so 3
        // rows become 4.
        Drive.part(list, R.id.more_id).performClick();
        Drive.rows(list, 4);
    }

    @Test
    public void dailyCareOpensItsKindsAndAKindsItems() {
        View tab = HandpickTabTest.tab().getView();
        Activity daily = open(tab.findViewById(R.id.lly_chaonanxiu), DailyToiletriesActivity.class);
        View list = daily.findViewById(R.id.list_view);
        Drive.rows(list, 6);
        // The left cell of the first row opens that kind's list, titled 牙膏.
        Activity items = open(Drive.adapter(list).getView(0, null, (ViewGroup) list).findViewById(R.id.ll_left), DailyToiletriesListActivity.class);
        assertEquals("牙膏", ((TextView) items.findViewById(R.id.tv_view_title)).getText().toString());
        Drive.rows(items.findViewById(R.id.list_view), 4);
    }

    @Test
    public void todaysWearShowsTodaysAndTomorrowsMatchWithTheirWeather() {
        View tab = HandpickTabTest.tab().getView();
        final Activity wear = open(tab.findViewById(R.id.lly_today_wear), TodayWearActivity.class);
        final LinearLayout cards = (LinearLayout) wear.findViewById(R.id.ll_content);
        // Cards are added only after the data arrives. The wait ends at the first card, and the
        // test then expects both cards to be present at once.
        TestServer.await(() -> cards.getChildCount() > 0);
        assertEquals(2, cards.getChildCount());
        assertEquals("雷阵雨", ((TextView) cards.getChildAt(0).findViewById(R.id.tv_weather_today_viewpager_item_weather)).getText().toString());
        assertEquals("明天", ((TextView) cards.getChildAt(1).findViewById(R.id.tv_weather_today_viewpager_item_time)).getText().toString());
        assertEquals("阵雨", ((TextView) cards.getChildAt(1).findViewById(R.id.tv_weather_today_viewpager_item_weather)).getText().toString());
        // Tapping today's card is checked only by the intent it starts; the detail screen itself
        // is not launched.
        cards.getChildAt(0).performClick();
        assertEquals(CollocationDetailActivity.class.getName(), Drive.started().getComponent().getClassName());
    }

    @Test
    public void schoolArticleOpensInTheWebView() {
        final View tab = HandpickTabTest.tab().getView();
        final ViewGroup school = (ViewGroup) tab.findViewById(R.id.ll_handpick_school);
        // The school section fills once data arrives. Its inner list holds three articles, and the
        // first opens in the web view with that article's detail address.
        TestServer.await(() -> school.getChildCount() > 0);
        ViewGroup articles = (ViewGroup) school.findViewById(R.id.ll_handpic_school);
        assertEquals(3, articles.getChildCount());
        Activity web = open(articles.getChildAt(0), WebViewActivity.class);
        assertEquals("http://console.fashion-app.example/app/schoolDetail.do?id=301",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        final TextView saved = (TextView) web.findViewById(R.id.tv_savecount);
        // The saved count arrives after the page is loaded, hence a second wait for it to read 46.
        TestServer.await(() -> "46".equals(saved.getText().toString()));
    }

    @Test
    public void activitiesListThePromotionsGoods() {
        Activity activities = Drive.start(ActivityActivity.class, new Intent()).get();
        View list = activities.findViewById(R.id.list_view);
        Drive.rows(list, 6);
        // The first page of promotions has six rows, and more adds one, making seven.
        Drive.part(list, R.id.more_id).performClick();
        Drive.rows(list, 7);
    }
}
