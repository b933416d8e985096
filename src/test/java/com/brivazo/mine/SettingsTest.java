/*
 * Drives SettingActivity and the screens it opens against the test server. Cache clearing is
 * checked with a file written into the app's image folder. Feedback is tried first as a guest,
 * then after Calls.signUp on a newly built settings screen. The share and about tests check only
 * what the screen shows or starts.
 */
package com.brivazo.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivazo.R;
import com.brivazo.activitys.settings.AboutActivity;
import com.brivazo.activitys.settings.FeedBackActivity;
import com.brivazo.activitys.settings.SettingActivity;
import com.brivazo.testing.TestServer;
import com.brivazo.utils.UrlUtil;
import com.renrelin.frame.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 设置：清除缓存、关于、意见反馈、分享 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static {
        TestServer.url();
    }

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void clearsTheCache() throws Exception {
        File cached = new File(FileUtils.getAppFilePath(RuntimeEnvironment.getApplication()), "images/pic.png");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        // 1536 bytes is 1.5 KiB, which the cache label shows as 1.50K.
        out.write(new byte[1536]);
        out.close();
        SettingActivity s = open();
        final TextView shown = (TextView) s.findViewById(R.id.tv_setting_pic_cache);
        // The label is filled in after the screen opens, so it is polled instead of read once.
        TestServer.await(() -> "1.50K".equals(shown.getText().toString()));
        s.findViewById(R.id.rl_set_clear).performClick();
        TestServer.awaitToast("清理成功");
        TestServer.await(() -> "暂无缓存".equals(shown.getText().toString()));
        // Besides the label, the file itself must be gone from disk.
        assertFalse(cached.exists());
    }

    @Test
    public void aboutShowsTheVersion() {
        SettingActivity s = open();
        s.findViewById(R.id.rl_mine_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // AboutActivity is built on its own; the intent from the click is checked only for its
        // target.
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("v1.0", ((TextView) a.findViewById(R.id.tv_verson_code)).getText().toString());
    }

    @Test
    public void feedbackNeedsLoginAndReachesTheServer() throws Exception {
        SettingActivity s = open();
        s.findViewById(R.id.rl_feed_back).performClick();
        // A guest gets the login dialog instead of the feedback screen.
        assertEquals("您还没有登录，请先登录",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());

        Calls.signUp(Calls.newPhone(), UrlUtil.getMD5("pw"));
        // A new settings screen is built after signing up, and with a member signed in the same
        // row starts FeedBackActivity.
        s = open();
        s.findViewById(R.id.rl_feed_back).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // When both fields are empty, the empty title is the one reported.
        f.findViewById(R.id.btn_ok).performClick();
        TestServer.awaitToast("标题不能为空！");
        ((EditText) f.findViewById(R.id.et_title)).setText("13900000000");
        ((EditText) f.findViewById(R.id.et_content)).setText("搭配再多一些");
        f.findViewById(R.id.btn_ok).performClick();
        TestServer.awaitToast("反馈成功！");
        // A successful submit closes the screen.
        assertTrue(f.isFinishing());
    }

    @Test
    public void shareReachesItsStandIn() {
        SettingActivity s = open();
        s.findViewById(R.id.rl_mine_share).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        panel.getContentView().findViewById(R.id.ll_share_weixin).performClick();
        // The expected toast text starts with a space and has to match exactly.
        TestServer.awaitToast(" 分享失败啦");
        // The panel is dismissed after the share attempt, even though the attempt failed.
        assertFalse(panel.isShowing());
    }
}
