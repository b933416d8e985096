/*
 * Robolectric tests that drive the startup path: the flash screen, the one-time guide, and the
 * main screen's tabs, title buttons, push handling, version download and back key. Preferences are
 * prepared or read through prefs, and started activities are read with next. Network-dependent
 * steps poll with TestServer.await, and the @After hook waits until every request a test sent has
 * answered before the next test begins.
 */
package com.brivazo;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.brivazo.activitys.collocation.SeachTBActivity;
import com.brivazo.activitys.launch.FlashScreenActivity;
import com.brivazo.activitys.main.MainActivity;
import com.brivazo.activitys.settings.SettingActivity;
import com.brivazo.activitys.single.GuideActivity;
import com.brivazo.activitys.versionupdate.DownloadService;
import com.brivazo.components.NykApplication;
import com.brivazo.fragments.HandpickFragment;
import com.brivazo.fragments.MineFragment;
import com.brivazo.fragments.SchoolFragment;
import com.brivazo.fragments.SingelFragment;
import com.brivazo.testing.TestServer;
import com.brivazo.web.WebViewActivity;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The program's start: flash screen, guide, main screen with its tabs, title buttons, push, version, back. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        // Calls TestServer.url once before any test, so its setup happens before the first
        // activity sends requests.
        TestServer.url();
    }

    /** The main screen's requests answer in the test that sent them, not in the next one. */
    @After
    public void answersIn() {
        // Waits until OkHttp has no running calls and the main looper is idle. Otherwise callbacks
        // from one test's requests could land in the next test.
        TestServer.await(() -> NykApplication.getInstance().getOkhttpClient().dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static SharedPreferences prefs() {
        // The same preferences file the app reads, so tests can seed the guide flag and saved
        // user, or check them.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Brivazo", Context.MODE_PRIVATE);
    }

    private static Intent next(android.app.Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstStartShowsFlashThenGuideWhichStoresTheFlagAndOpensMain() {
        FlashScreenActivity flash = Robolectric.buildActivity(FlashScreenActivity.class).setup().get();
        // The flash screen moves on asynchronously, so the test polls until it finishes before
        // reading the intent it started.
        TestServer.await(flash::isFinishing);
        assertEquals(GuideActivity.class.getName(), next(flash).getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Creating the guide already stores the flag, before the user has paged through it.
        assertTrue(prefs().getBoolean("isShowGuide", false));
        ((ViewPager) guide.findViewById(R.id.view_pager)).setCurrentItem(3);
        // Idling the main looper lets the page change settle before tv_into is clicked.
        idleMainLooper();
        guide.findViewById(R.id.tv_into).performClick();
        assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterStartRestoresTheSavedUserAndGoesToMain() {
        // Seeding the guide flag and a saved user makes the flash screen skip the guide. The user
        // is restored during setup, so member_id can be checked before waiting.
        prefs().edit().putBoolean("isShowGuide", true).putString("loginName", "13800000000")
                .putString("member_id", "7").commit();
        FlashScreenActivity flash = Robolectric.buildActivity(FlashScreenActivity.class).setup().get();
        assertEquals("7", NykApplication.getInstance().getUserModel().getMember_id());
        TestServer.await(flash::isFinishing);
        assertEquals(MainActivity.class.getName(), next(flash).getComponent().getClassName());
    }

    @Test
    public void mainFetchesATokenShowsHandpickAndOffersTheServersNewerVersionForDownload() {
        // Mounted external storage is needed for the download directory used below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = main();
        HandpickFragment handpick = (HandpickFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(handpick.isVisible());
        // Waits for both the token request and the version check; the dialog appears only when the
        // server reports a newer version.
        TestServer.await(() -> NykApplication.getInstance().getTokenVal() != null
                && ShadowAlertDialog.getLatestAlertDialog() != null);

        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // The service is created directly and registered with the shadow, so the app's bindService
        // call receives this instance's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(main, DownloadService.class), service.onBind(new Intent()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertTrue(NykApplication.getInstance().getUpdateUrl().endsWith("/img/brivazo-1.1.png"));
        File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "brivazo.apk");
        // Passes only once the downloaded file has content, which shows the positive button
        // started a real download.
        TestServer.await(() -> apk.length() > 0);
    }

    @Test
    public void bottomButtonsAndTheSchoolEventSwitchTabs() {
        MainActivity main = main();
        main.findViewById(R.id.rbt_mine).performClick();
        idleMainLooper();
        assertTrue(fragment(main, MineFragment.class).isVisible());
        main.findViewById(R.id.rbt_single).performClick();
        idleMainLooper();
        assertTrue(fragment(main, SingelFragment.class).isVisible());
        assertFalse(fragment(main, MineFragment.class).isVisible());

        // Posting MainActivity.SCHOOL on the default EventBus switches to the school tab without
        // any click.
        EventBus.getDefault().post(MainActivity.SCHOOL);
        idleMainLooper();
        assertTrue(fragment(main, SchoolFragment.class).isVisible());
    }

    @Test
    public void titleButtonsOpenSearchAndOnTheMineTabSettings() {
        MainActivity main = main();
        main.findViewById(R.id.right_img_1).performClick();
        assertEquals(SeachTBActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.rbt_mine).performClick();
        idleMainLooper();
        View settings = main.findViewById(R.id.iv_share);
        // The settings icon is shown only on the Mine tab, so the tab is switched before it is
        // checked and clicked.
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        assertEquals(SettingActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void pushExtrasOpenTheScreenTheyName() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":4,\"linkurl\":\"http://127.0.0.1:9/news\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        Intent opened = next(main);
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/news", opened.getStringExtra("link"));

        // Type 2 with no class id opens no screen, so nothing is started.
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":2,\"title\":\"T\"}"); // no class id
        assertNull(next(Robolectric.buildActivity(MainActivity.class, push).setup().get()));
    }

    @Test
    public void firstBackAsksForASecond() {
        MainActivity main = main();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows this toast; the activity keeps running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void restoreAfterTheProcessDiedRestartsFromTheFlashScreen() {
        // A non-null saved state stands in for restoring after the process died. Main then
        // finishes and starts over from the flash screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create(new Bundle()).get();
        assertTrue(main.isFinishing());
        assertEquals(FlashScreenActivity.class.getName(), next(main).getComponent().getClassName());
    }

    private static <T> T fragment(MainActivity main, Class<T> type) {
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Fails with the missing fragment type's name when no fragment of that type was added.
        throw new AssertionError(type.getSimpleName() + " not added");
    }
}
