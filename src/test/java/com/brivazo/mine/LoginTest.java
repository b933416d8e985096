/*
 * Drives LoginActivity through its widgets against the test server. A member made with
 * Calls.signUp is signed out, then signs in by typing into the two fields and pressing the login
 * button. The tests check the toasts, the application's current user, an EventBus refresh event
 * and the preferences kept for the next launch. They also check that the register, agreement and
 * forgot-password buttons start the expected screens.
 */
package com.brivazo.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.brivazo.R;
import com.brivazo.activitys.login.AgreementActivity;
import com.brivazo.activitys.login.ForgotPswActivity;
import com.brivazo.activitys.login.LoginActivity;
import com.brivazo.activitys.register.RegisterActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.components.eventbushelp.EventBusType;
import com.brivazo.testing.TestServer;
import com.brivazo.utils.UrlUtil;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 登录：账号密码、错误提示、第三方登录、注册/协议/忘记密码入口 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    static {
        // Runs once when the class loads, before any test builds an activity.
        TestServer.url();
    }

    private LoginActivity login;

    private void open() {
        // setup takes the activity through create, start and resume, so its views and click
        // listeners exist before the test touches them.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void submit(String account, String psw) {
        ((EditText) login.findViewById(R.id.et_login_activty_user_name)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_activty_psd)).setText(psw);
        login.findViewById(R.id.btn_login_activity_login).performClick();
    }

    /**
     * Keeps the refresh flag of the last event. EventBus finds onEventMainThread by its name and
     * calls it on the main thread, so the method has to stay public and keep that name.
     */
    public static class Listener {
        boolean refreshed;

        public void onEventMainThread(EventBusType e) {
            refreshed = e.isNeedRefresh();
        }
    }

    @Test
    public void accountAndPasswordSignIn() throws Exception {
        String phone = Calls.newPhone();
        Calls.signUp(phone, UrlUtil.getMD5("secret1"));
        // Clearing the user that signUp installed makes the login screen start as a guest.
        NykApplication.getInstance().setUserModel(null);
        Listener listener = new Listener();
        // The listener is registered before the login so the refresh event is not missed, and
        // removed in finally because the default bus outlives this test.
        EventBus.getDefault().register(listener);
        try {
            open();
            submit(phone, "secret1");
            // Waits for the activity to close before reading what the login left behind.
            TestServer.await(() -> login.isFinishing());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertEquals(phone, NykApplication.getInstance().getUserModel().getLoginName());
        assertTrue(listener.refreshed);
        TestServer.awaitToast("登录成功");
        // 闪屏从这里恢复登录
        SharedPreferences sp = login.getSharedPreferences("Brivazo", Context.MODE_PRIVATE);
        assertEquals(phone, sp.getString("loginName", null));
        // The password is kept as its MD5, the same form that signUp registered.
        assertEquals(UrlUtil.getMD5("secret1"), sp.getString("psw", null));
        assertEquals(NykApplication.getInstance().getUserModel().getMember_id(), sp.getString("member_id", null));
        assertEquals("1", sp.getString("login_status", null));
        assertTrue(sp.getString("token", "").length() > 0);
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowMessages() throws Exception {
        String phone = Calls.newPhone();
        Calls.signUp(phone, UrlUtil.getMD5("right"));
        NykApplication.getInstance().setUserModel(null);
        open();
        // All three attempts reuse one activity, and each toast is awaited before the next submit.
        submit("", "x");
        TestServer.awaitToast("账号不能为空！");
        submit(phone, "");
        TestServer.awaitToast("密码不能为空！");
        submit(phone, "wrong");
        TestServer.awaitToast("密码错误");
        // A rejected password leaves no user signed in and the screen open.
        assertNull(NykApplication.getInstance().getUserModel());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void thirdPartySignInsReachTheirStandIns() {
        open();
        login.findViewById(R.id.btn_login_tengxun).performClick();
        TestServer.awaitToast("授权失败");
        // Clearing the recorded toasts makes the second awaitToast depend on the btn_login_weixin
        // click alone, not on the toast from the earlier button.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login_weixin).performClick();
        TestServer.awaitToast("授权失败");
        login.findViewById(R.id.btn_login_weibo).performClick();
        // The third button only gets a looper pass; the test then checks that none of the three
        // buttons signed a user in.
        shadowOf(login.getMainLooper()).idle();
        assertNull(NykApplication.getInstance().getUserModel());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void opensRegisterAgreementAndForgotPassword() {
        open();
        login.findViewById(R.id.btn_login_activity_register).performClick();
        // getNextStartedActivity pops intents in the order they were started, so each assert reads
        // the intent its own click just started.
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.btn_login_activity_agreement).performClick();
        assertEquals("file:///android_asset/htmls/user_agreement.htm", shadowOf(login).getNextStartedActivity().getStringExtra("url"));
        login.findViewById(R.id.btn_login_activity_forgetpsd).performClick();
        assertEquals(ForgotPswActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
