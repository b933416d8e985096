/*
 * Tests the product detail screen, started with a productId extra and checked once the server's
 * answer has filled it. loaded() waits for the picture counter to end in "/ 3" before any field is
 * read; the ids used with it all have three pictures on the test server. The favourite tests
 * compare the on-screen count with the stored one by opening the same product again, and the
 * signed-in case calls Drive.signIn before the screen opens.
 */
package com.brivazo.single;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivazo.R;
import com.brivazo.activitys.single.NewProductDetailActivity;
import com.brivazo.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import nyk.gf.com.nyklib.view.ProgressHUD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A product's detail screen, opened with the id the lists hand it. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    static {
        TestServer.url();
    }

    static Activity detail(String productId) {
        // "productId" is the extra key the product lists put on the intent, as
        // SingleTabTest.aProductOpensItsDetail checks.
        Intent intent = new Intent(Drive.app(), NewProductDetailActivity.class).putExtra("productId", productId);
        return Drive.start(NewProductDetailActivity.class, intent).get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the detail to arrive: the page counter is filled from it. */
    private static Activity loaded(String productId) {
        Activity a = detail(productId);
        // The counter is written only after the detail arrives, so its "n / 3" form marks the load
        // as done.
        TestServer.await(() -> text(a, R.id.tv_img_num).endsWith("/ 3"));
        return a;
    }

    @Test
    public void showsThePicturesAndTheFavouriteCount() {
        Activity a = loaded("110");
        // The counter starts at the first picture, written as index, space, slash, space, total.
        assertEquals("1 / 3", text(a, R.id.tv_img_num));
        assertEquals(3, ((ViewPager) a.findViewById(R.id.vp_pre)).getAdapter().getCount());
        assertEquals("19", text(a, R.id.tv_savecount));
    }

    @Test
    public void favouriteTogglesOnTheServer() {
        // Signed in before the screen opens, so the favourite tap reaches the server instead of
        // showing the sign-in dialog seen in favouriteAsksAGuestToSignIn.
        Drive.signIn();
        Activity a = loaded("111");
        assertEquals("22", text(a, R.id.tv_savecount));
        a.findViewById(R.id.iv_fav_bg).performClick();
        // The toggle answers off the main thread, so the success toast is awaited before the count
        // is read.
        TestServer.awaitToast("收藏单品成功");
        assertEquals("23", text(a, R.id.tv_savecount));
        // A second screen for the same product loads its count afresh, showing the add was stored,
        // not only drawn.
        assertEquals("23", text(loaded("111"), R.id.tv_savecount));
        ((TextView) a.findViewById(R.id.tv_savecount)).setText("9999+"); // as 10000 saves or more show
        // With the text set to "9999+", the removal shows "9998": the screen works its new count
        // out from the shown text less one rather than asking the server.
        a.findViewById(R.id.iv_fav_bg).performClick();
        TestServer.awaitToast("取消收藏成功");
        assertEquals("9998", text(a, R.id.tv_savecount));
        // The stored count falls back to 22, so the server removed the favourite whatever the
        // local text said.
        assertEquals("22", text(loaded("111"), R.id.tv_savecount));
    }

    @Test
    public void buyingGoesToTheTradeStandInWhichAnswersUnpaid() {
        Activity a = loaded("101");
        // The ViewPager's first child is the first picture's view.
        View photo = ((ViewPager) a.findViewById(R.id.vp_pre)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float x = photo.getWidth() / 2f;
        float y = photo.getHeight() / 2f;
        // A down and an up at the centre, 50 ms apart, make a tap through the view's touch
        // handling rather than a direct performClick.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs main-looper work queued for up to one second, so posted and delayed steps after the
        // tap take place.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The progress dialog was created and has been dismissed, no screen was started and the
        // detail stays open: an unpaid answer leaves the user on this screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressHUD);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Drive.started());
        assertFalse(a.isFinishing());
    }

    // ---- rules the detail rests on ----

    @Test
    public void aProductTheServerDoesNotKnowClosesTheScreen() {
        // Id 999 is unknown to the server; its answer brings the off-shelf toast and the screen
        // finishes itself.
        Activity a = detail("999");
        TestServer.awaitToast("商品已下架");
        assertTrue(a.isFinishing());
    }

    @Test
    public void favouriteAsksAGuestToSignIn() {
        Activity a = loaded("110");
        // No sign-in in this test, so the tap opens a dialog instead of calling the server.
        a.findViewById(R.id.iv_fav_bg).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The stored count is unchanged, so nothing was sent.
        assertEquals("19", text(loaded("110"), R.id.tv_savecount));
    }
}
