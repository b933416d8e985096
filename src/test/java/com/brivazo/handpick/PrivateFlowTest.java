/*
 * Walks the private-customisation flow from the handpick tab through steps one to five with
 * HandpickEntriesTest.open, so each step's next button must start the next screen; a choice is
 * made on every step first. The report screen then waits for the server's result, and its button
 * opens the matched collocations. Two smaller tests check the age read from shared preferences on
 * the matches screen, and that steps without a choice stay put.
 */
package com.brivazo.handpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brivazo.R;
import com.brivazo.activitys.handpick.PrivateActivity;
import com.brivazo.activitys.handpick.PrivateFiveActivity;
import com.brivazo.activitys.handpick.PrivateFourActivity;
import com.brivazo.activitys.handpick.PrivateOneActivity;
import com.brivazo.activitys.handpick.PrivateReportActivity;
import com.brivazo.activitys.handpick.PrivateThreeActivity;
import com.brivazo.activitys.handpick.PrivateTwoActivity;
import com.brivazo.entity.ReportItemEnt;
import com.brivazo.models.CollocationModel;
import com.brivazo.single.Drive;
import com.brivazo.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The private-customisation flow (私人定制): five steps of choices, the server's report, the matched collocations. */
@RunWith(RobolectricTestRunner.class)
public class PrivateFlowTest {
    static {
        TestServer.url();
    }

    static Activity next(Activity step, Class<? extends Activity> screen) {
        // Every step moves on through its tv_next view.
        return HandpickEntriesTest.open(step.findViewById(R.id.tv_next), screen);
    }

    /**
     * Sets the box checked directly rather than clicking it; setChecked still fires any
     * checked-change listener on the box.
     */
    static void check(Activity step, int box) {
        ((CheckBox) step.findViewById(box)).setChecked(true);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String type(ListView report, int row) {
        // Reads the body type of one report row; row 0 is not checked by these tests.
        return ((ReportItemEnt.DataBean.BodyProposeBean) report.getAdapter().getItem(row)).getBodyType();
    }

    @Test
    public void stepsOneToFiveEndOnTheReportTheServerComputes() {
        View tab = HandpickTabTest.tab().getView();
        Activity one = HandpickEntriesTest.open(tab.findViewById(R.id.lly_private), PrivateOneActivity.class);
        // The right arrows on step one move age and weight away from their defaults. The report
        // below then shows 21岁 and a BMI of 19.9 from the server.
        one.findViewById(R.id.lly_age_private_right).performClick();
        one.findViewById(R.id.lly_weight_private_right).performClick();
        Activity two = next(one, PrivateTwoActivity.class);
        check(two, R.id.rb_duobianxing);
        Activity three = next(two, PrivateThreeActivity.class);
        check(three, R.id.rb_daoti);
        Activity four = next(three, PrivateFourActivity.class);
        check(four, R.id.rb_fangxing);
        Activity five = next(four, PrivateFiveActivity.class);
        check(five, R.id.rb_yuanxing); // 简约
        Activity report = next(five, PrivateReportActivity.class);
        // Reaching the report has closed every earlier step.
        assertTrue(one.isFinishing() && two.isFinishing() && three.isFinishing() && four.isFinishing() && five.isFinishing());

        // The report fields are empty until the server replies; the wait uses the BMI field as its
        // signal.
        TestServer.await(() -> text(report, R.id.tv_bmi).length() > 0);
        assertEquals("21岁", text(report, R.id.tv_age));
        assertEquals("160CM", text(report, R.id.tv_hight));
        assertEquals("19.9", text(report, R.id.tv_bmi));
        assertEquals("身材匀称，大多数版型都能驾驭", text(report, R.id.tv_suggest));
        ListView proposals = (ListView) report.findViewById(R.id.lv_report);
        assertEquals("多边形脸", type(proposals, 1));
        assertEquals("倒梯形", type(proposals, 2));
        assertEquals("小麦", type(proposals, 3));

        // The report's button opens the matched collocations, whose first item must be the first
        // match.
        Activity matches = HandpickEntriesTest.open(report.findViewById(R.id.btn_back_toreport), PrivateActivity.class);
        View list = matches.findViewById(R.id.frag_pic_lv_list);
        assertEquals("白T配牛仔裤的清爽夏日", ((CollocationModel) Drive.rows(list, 2).get(0)).getInfo());
        // After the flow has been done once, the tab's private entry goes straight to the matches
        // screen instead of step one.
        tab.findViewById(R.id.lly_private).performClick();
        assertEquals(PrivateActivity.class.getName(), Drive.started().getComponent().getClassName());
    }

    @Test
    public void theAgeTheGuideStoredShowsOnThePrivateScreen() {
        // the guide keeps the chosen age as a number under "age"
        Drive.app().getSharedPreferences("Brivazo", 0).edit().putInt("age", 24).commit();
        // Started with no intent, the screen reads the stored age and shows it with the 岁 suffix.
        ActivityController<PrivateActivity> matches = Drive.start(PrivateActivity.class, null);
        assertEquals("24岁", text(matches.get(), R.id.tv_age));
        matches.pause().stop().destroy();
    }

    @Test
    public void aStepWithoutAChoiceDoesNotGoOn() {
        Activity two = Drive.start(PrivateTwoActivity.class, null).get();
        two.findViewById(R.id.tv_next).performClick();
        assertEquals("您还没有选择", ShadowToast.getTextOfLatestToast());
        // Both steps refuse with their own toast when nothing is chosen. Step five stays
        // unfinished and no activity has been started.
        Activity five = Drive.start(PrivateFiveActivity.class, null).get();
        five.findViewById(R.id.tv_next).performClick();
        assertEquals("您至少要选择一个风格", ShadowToast.getTextOfLatestToast());
        assertFalse(five.isFinishing());
        assertEquals(null, Drive.started());
    }
}
