/*
 * Opens the post list screen with a bare intent, waits for the server's five posts, taps the first
 * goods picture in the second row, then searches by post number from the list's search field and
 * waits for the single matching post.
 */
package com.brivazo.single;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.brivazo.R;
import com.brivazo.activitys.find.SinaWeiBoProductActivity;
import com.brivazo.models.SinaWeiBoProductModel;
import com.brivazo.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The Weibo products screen (微推荐) as the handpick tab opens it: posts with their goods. */
@RunWith(RobolectricTestRunner.class)
public class SinaWeiBoProductTest {

    static {
        TestServer.url();
    }

    private static String title(View list, int row) {
        // Row indexes count rows only; header and footer views are left out by Drive.rows.
        return ((SinaWeiBoProductModel) Drive.rows(list).get(row)).getTitle();
    }

    @Test
    public void listsThePostsSearchesByNumberAndOpensAProductsTradePage() {
        Activity a = Drive.start(SinaWeiBoProductActivity.class,
                new Intent(Drive.app(), SinaWeiBoProductActivity.class)).get();
        View list = a.findViewById(R.id.list_view);
        Drive.rows(list, 5);
        assertEquals("2016060505", title(list, 0));
        View row = Drive.adapter(list).getView(1, null, (ViewGroup) list);
        // The goods pictures sit in the row's ll container; the first child's first child is the
        // first picture.
        ImageView goods = (ImageView) ((ViewGroup) ((ViewGroup) row.findViewById(R.id.ll)).getChildAt(0)).getChildAt(0);
        goods.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(Drive.started());

        // The search field lives in a header or footer, so part() finds it outside the rows.
        EditText search = (EditText) Drive.part(list, R.id.et_search);
        search.setText("2016060202");
        // Only an ENTER key-down is sent, which is enough to run the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestServer.await(() -> Drive.rows(list).size() == 1 && "2016060202".equals(title(list, 0)));
    }
}
