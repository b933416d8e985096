/*
 * Drives the shop search screen against the test server: it starts the activity, waits for the
 * list adapter to hold the shops, checks the first and last names in order, then clicks an item
 * and waits for the error toast. TestServer.url() sits in the static block, so it has run before
 * the first test.
 */
package com.brivazo.collocation;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.brivazo.R;
import com.brivazo.activitys.collocation.SeachTBActivity;
import com.brivazo.components.pinyinList.Content;
import com.brivazo.single.Drive;
import com.brivazo.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The shop search the main screen's search button opens: shops by initial, a shop opens in the trade stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    static {
        TestServer.url();
    }

    @Test
    public void listsTheShopsAndOpensOneInTheTradeStandIn() {
        Activity a = Drive.start(SeachTBActivity.class, new Intent(Drive.app(), SeachTBActivity.class)).get();
        AdapterView<?> list = a.findViewById(R.id.list_view);
        // The adapter is set asynchronously, so the wait checks both that it exists and that it
        // holds exactly five shops before any item is read.
        TestServer.await(() -> Drive.adapter(list) != null && Drive.adapter(list).getCount() == 5);
        ListAdapter shops = Drive.adapter(list);
        assertEquals("北岸", ((Content) shops.getItem(0)).getName());
        assertEquals("行者", ((Content) shops.getItem(4)).getName());
        // Clicks position and id 5, one more than index 4 of the last shop read above. The test
        // then expects the trade-error toast rather than a check of a started screen.
        list.performItemClick(null, 5, 5);
        TestServer.awaitToast("交易异常");
    }
}
