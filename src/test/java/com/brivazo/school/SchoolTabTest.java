/*
 * Drives the school tab's article grids against the test server. open switches the main screen to
 * the tab through Drive, moves SchoolFragment's pager to a category and returns that page's grid.
 * It idles the main looper after each step so that the fragments exist. Paging is driven by
 * scrolling to the end and firing the grid's scroll listener. Opening an article is confirmed by
 * the server's reading count rising by one, read through Calls, and favourites by the web screen's
 * saved count and its toasts.
 */
package com.brivazo.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.brivazo.R;
import com.brivazo.entity.SchoolDressEnt;
import com.brivazo.mine.Calls;
import com.brivazo.utils.UrlUtil;
import com.brivazo.fragments.SchoolFragment;
import com.brivazo.fragments.adapter.SchoolChildFragment;
import com.brivazo.single.Drive;
import com.brivazo.testing.TestServer;
import com.brivazo.web.WebViewActivity;

import nyk.gf.com.nyklib.bean.ResultInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The school tab (学堂): article lists per category, paging, opening an article. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTabTest {
    static {
        TestServer.url();
    }

    private FragmentActivity host;

    private GridView open(int tab) {
        host = Drive.tab(R.id.rbt_find);
        // Idles so the tab's fragment is attached before the fragment manager is searched.
        shadowOf(host.getMainLooper()).idle();
        SchoolFragment school = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof SchoolFragment) {
                school = (SchoolFragment) f;
            }
        }
        ((android.support.v4.view.ViewPager) school.getView().findViewById(R.id.frag_school_pager)).setCurrentItem(tab);
        // The selected page's child fragment is looked up after this pass, matched by its position
        // argument rather than by its place in the list.
        shadowOf(host.getMainLooper()).idle();
        for (Fragment f : school.getChildFragmentManager().getFragments()) {
            if (f instanceof SchoolChildFragment && f.getArguments().getInt("position") == tab) {
                return (GridView) f.getView().findViewById(R.id.slv_school_list);
            }
        }
        throw new AssertionError("no page " + tab);
    }

    private static int count(GridView list) {
        // A grid with no adapter yet counts as empty, so the wait conditions can run before any
        // data arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void eachCategoryPagesItsOwnArticles() {
        final GridView all = open(0);
        TestServer.await(() -> count(all) == 5);
        // 滚到底再取一页：8 篇文章，第二页 3 篇
        all.setSelection(4);
        shadowOf(host.getMainLooper()).idle();
        // Item 4, the last of the first five, was selected above. Reporting the scroll as idle at
        // that point is what requests the next page.
        shadowOf(all).getOnScrollListener().onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.await(() -> count(all) == 8);

        // 泡妞 (campaignType 1): articles 301 and 306 only
        final GridView dating = open(1);
        TestServer.await(() -> count(dating) == 2);
        assertEquals(301, ((SchoolDressEnt.DataEntity) dating.getAdapter().getItem(0)).getDress_school_id());
        assertEquals(306, ((SchoolDressEnt.DataEntity) dating.getAdapter().getItem(1)).getDress_school_id());
    }

    /** The article's reading count on the server (first page of 全部). */
    private static int serverCount(int id) throws Exception {
        JSONArray a = new JSONObject(((ResultInfo) Calls.call(c -> c.dressSChool("0", "1")).obj).getData()).getJSONArray("data");
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getInt("dress_school_id") == id) {
                return a.getJSONObject(i).getInt("count");
            }
        }
        // Only the first page is searched, so an article beyond it fails here.
        throw new AssertionError("no article " + id);
    }

    private Intent openFirstArticle() throws Exception {
        final GridView all = open(0);
        TestServer.await(() -> count(all) > 0);
        SchoolDressEnt.DataEntity first = (SchoolDressEnt.DataEntity) all.getAdapter().getItem(0);
        // The count is read before the click so that the wait below can expect exactly one more.
        int before = serverCount(first.getDress_school_id());
        // getView builds a fresh row view, and clicking its fl_layout opens the article.
        all.getAdapter().getView(0, null, all).findViewById(R.id.fl_layout).performClick();
        TestServer.await(() -> {
            // serverCount throws a checked exception, which the wait condition cannot pass on, so
            // it is rethrown as an AssertionError.
            try {
                return serverCount(first.getDress_school_id()) == before + 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void articleOpensInWebViewAndIsCountedAsRead() throws Exception {
        Intent next = openFirstArticle();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("school", next.getStringExtra("tab"));
        // The link carries the article's id as its query; for a school_id of 301 it ends with
        // ?id=301.
        assertTrue(next.getStringExtra("link").endsWith("?id=" + next.getStringExtra("school_id")));
    }

    @Test
    public void memberTogglesTheArticleFavourite() throws Exception {
        Calls.signUp(Calls.newPhone(), UrlUtil.getMD5("pw"));
        Intent article = openFirstArticle();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, article).setup().get();
        final TextView saved = (TextView) web.findViewById(R.id.tv_savecount);
        // The saveCount from the opening intent is the expected starting value, and -1 marks a
        // missing extra.
        final String before = String.valueOf(article.getIntExtra("saveCount", -1));
        TestServer.await(() -> before.equals(saved.getText().toString()));
        web.findViewById(R.id.iv_fav_icon).performClick();
        TestServer.awaitToast("收藏文章成功");
        // Each successful toggle moves the label by one: up when saving and back down when
        // cancelling.
        TestServer.await(() -> String.valueOf(Integer.parseInt(before) + 1).equals(saved.getText().toString()));
        web.findViewById(R.id.iv_fav_icon).performClick();
        TestServer.awaitToast("取消收藏成功");
        TestServer.await(() -> before.equals(saved.getText().toString()));
        web.findViewById(R.id.iv_fav_icon).performClick();
        // The back key is pressed while the third save is still in flight, and the toast still has
        // to appear.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // before the answer
        TestServer.awaitToast("收藏文章成功");
        WebViewActivity again = Robolectric.buildActivity(WebViewActivity.class, article).setup().get();
        // The second screen gets the same intent, whose saveCount is still the old value, so
        // seeing one more means the label came from the server's answer.
        TestServer.await(() -> String.valueOf(Integer.parseInt(before) + 1).equals(((TextView) again.findViewById(R.id.tv_savecount)).getText().toString()));
        again.findViewById(R.id.iv_fav_icon).performClick(); // the server's count as it was
        TestServer.awaitToast("取消收藏成功");
    }
}
