/*
 * Checks a collocation's detail screen, where each of its goods is placed over the picture as a
 * tag that opens NewProductDetailActivity. It also checks that the favourite count changes on the
 * server for a member and stays unchanged for a guest. detail starts the screen and waits until
 * every tag is placed, and of builds the intent for a given collocationId. Counts are always
 * reread from a newly started detail, so they reflect the server rather than local view state.
 */
package com.brivazo.collocation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivazo.R;
import com.brivazo.activitys.collocation.CollocationDetailActivity;
import com.brivazo.activitys.single.NewProductDetailActivity;
import com.brivazo.single.Drive;
import com.brivazo.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A collocation's detail: its goods over the picture, each opening its product; the favourite. */
@RunWith(RobolectricTestRunner.class)
public class CollocationDetailTest {

    static {
        TestServer.url();
    }

    /** The detail of a collocation, once its goods are placed over the picture. */
    static Activity detail(Intent intent, int goods) {
        Activity a = Drive.start(CollocationDetailActivity.class, intent).get();
        ViewGroup picture = a.findViewById(R.id.rly_collocation_bg);
        // The picture layout holds one child besides the goods. With 3 goods, the wait ends at 4
        // children.
        TestServer.await(() -> picture.getChildCount() == 1 + goods);
        return a;
    }

    static Intent of(String collocationId) {
        return new Intent(Drive.app(), CollocationDetailActivity.class).putExtra("collocationId", collocationId);
    }

    private static String likes(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_view_right)).getText().toString();
    }

    @Test
    public void aCollocationFromTheTabShowsItsGoodsAndEachOpensItsProduct() {
        View list = CollocationTabTest.list(Drive.tab(R.id.rbt_collocation));
        Drive.rows(list, 10);
        // Row 0 of the tab's first page is expected to open collocation 206.
        Drive.adapter(list).getView(0, null, (ViewGroup) list).findViewById(R.id.ll_layout).performClick();
        Intent next = Drive.started();
        assertEquals("206", next.getStringExtra("collocationId"));
        Activity a = detail(next, 3);
        // Child 3 is the third goods tag, since child 0 is the extra view. A tag shows either its
        // left or its right label, and whichever is visible is checked and clicked.
        ViewGroup third = (ViewGroup) ((ViewGroup) a.findViewById(R.id.rly_collocation_bg)).getChildAt(3);
        View tag = third.findViewById(R.id.tv_tag_left).getVisibility() == View.VISIBLE
                ? third.findViewById(R.id.tv_tag_left) : third.findViewById(R.id.tv_tag_right);
        assertTrue(((TextView) tag).getText().toString().startsWith("单肩包 ￥119"));
        tag.performClick();
        Intent product = Drive.started();
        assertEquals(NewProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("120", product.getStringExtra("productId"));
    }

    @Test
    public void favouriteTogglesOnTheServer() {
        Drive.signIn();
        Activity a = detail(of("203"), 3);
        // The count is parsed as an int so that it can be compared with before + 1 after
        // favouriting and with before again after cancelling.
        int before = Integer.parseInt(likes(a));
        a.findViewById(R.id.tv_view_right).performClick();
        TestServer.awaitToast("收藏搭配成功");
        assertEquals(String.valueOf(before + 1), likes(detail(of("203"), 3)));
        a.findViewById(R.id.tv_view_right).performClick();
        TestServer.awaitToast("取消收藏成功");
        assertEquals(String.valueOf(before), likes(detail(of("203"), 3)));
    }

    @Test
    public void favouriteAsksAGuestToSignIn() {
        Activity a = detail(of("204"), 3);
        String before = likes(a);
        a.findViewById(R.id.tv_view_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Reopening the detail must show the server's count unchanged for the guest.
        assertEquals(before, likes(detail(of("204"), 3)));
    }
}
