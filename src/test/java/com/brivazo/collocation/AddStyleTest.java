/*
 * Checks adding a collocation class from the collocation tab. A signed-in member reaches
 * AddStyleActivity, picks the first of four extra classes and confirms; after MainActivity pauses
 * and resumes, the tab's grid lists five classes. A guest instead gets a sign-in dialog, and no
 * activity starts. CollocationTabTest's list and classes helpers find the tab and wait on its
 * grid.
 */
package com.brivazo.collocation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brivazo.R;
import com.brivazo.activitys.collocation.AddStyleActivity;
import com.brivazo.activitys.main.MainActivity;
import com.brivazo.myview.TitleView;
import com.brivazo.single.Drive;
import com.brivazo.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** "Add style" from the collocation tab: the chosen class is saved and the tab shows it. */
@RunWith(RobolectricTestRunner.class)
public class AddStyleTest {

    static {
        TestServer.url();
    }

    @Test
    public void anAddedClassShowsOnTheTab() {
        Drive.signIn();
        ActivityController<MainActivity> main = Drive.mainTab(R.id.rbt_collocation);
        View list = CollocationTabTest.list(main.get());
        CollocationTabTest.classes(list, 4);
        Drive.part(list, R.id.tv_add_classify).performClick();
        Intent next = Drive.started();
        assertEquals(AddStyleActivity.class.getName(), next.getComponent().getClassName());
        Activity add = Drive.start(AddStyleActivity.class, next).get();
        AdapterView<?> more = add.findViewById(R.id.gv_add_classify_more);
        // Waits for the four addable classes to arrive before clicking the first one.
        TestServer.await(() -> more.getAdapter() != null && more.getAdapter().getCount() == 4);
        more.performItemClick(null, 0, 0);
        ((TitleView) add.findViewById(R.id.tv_title)).getRightTv().performClick();
        TestServer.awaitToast("添加成功");
        assertTrue(add.isFinishing());
        // The tab is expected to show the new class only after MainActivity pauses and resumes.
        // The wait in classes then ends at five entries.
        main.pause().resume();
        assertEquals(Arrays.asList("商务", "休闲", "约会", "上班", "街头"), CollocationTabTest.classes(list, 5));
    }

    @Test
    public void addingAStyleAsksAGuestToSignIn() {
        View list = CollocationTabTest.list(Drive.tab(R.id.rbt_collocation));
        CollocationTabTest.classes(list, 4);
        Drive.part(list, R.id.tv_add_classify).performClick();
        // A null started intent shows that the guest's click opened no screen.
        assertNull(Drive.started());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
