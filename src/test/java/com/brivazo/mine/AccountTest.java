/*
 * Tests the account screens against the test server: registration, the agreement page, password
 * reset, password change in settings, and logout. Calls, from the same package, creates fresh
 * phone numbers, reads texted codes and makes direct API calls. login() uses it to check what the
 * server now accepts, apart from the screens. Each flow types into the EditText fields, clicks the
 * submit view, and waits for the toast or finish that marks the outcome.
 */
package com.brivazo.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brivazo.R;
import com.brivazo.activitys.login.AgreementActivity;
import com.brivazo.activitys.login.ForgotPswActivity;
import com.brivazo.activitys.register.RegisterActivity;
import com.brivazo.activitys.settings.RestPswActivity;
import com.brivazo.activitys.settings.SettingActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.components.eventbushelp.EventbusLogout;
import com.brivazo.testing.TestServer;
import com.brivazo.utils.SharedPreferencesUtils;
import com.brivazo.utils.UrlUtil;

import de.greenrobot.event.EventBus;

import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 注册、用户协议、找回密码、修改密码、退出登录 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static {
        TestServer.url();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Signs in (login) with the password on the server: the member's id, or the failure text. */
    private static String login(String phone, String psw) {
        // Calls the login API directly with the MD5 of the password. A message whose what is 100
        // is a failure, and its obj is returned as the error text; any other message is read as
        // success, and its member_id is returned.
        android.os.Message m = Calls.call(c -> c.login("login", phone, UrlUtil.getMD5(psw)));
        try {
            return m.what == 100 ? String.valueOf(m.obj) : Calls.data(m).getString("member_id");
        } catch (Exception e) {
            // Any exception while reading the reply fails the test instead of propagating as a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void registersWithTheTextedCode() {
        String phone = Calls.newPhone();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.et_activity_register_phone_number, phone);
        reg.findViewById(R.id.btn_activity_register_send_check_code).performClick();
        // The code is requested through the screen, then fetched on the server side through Calls
        // once it exists.
        TestServer.await(() -> Calls.smsCode(phone) != null);
        type(reg, R.id.et_activity_register_psd, "pw123");
        // Picks a code sure to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000. The first attempt must therefore be rejected with 验证码错误.
        type(reg, R.id.et_activity_register_check_code, "000000".equals(Calls.smsCode(phone)) ? "111111" : "000000");
        reg.findViewById(R.id.tv_activity_register_register).performClick();
        TestServer.awaitToast("验证码错误");
        type(reg, R.id.et_activity_register_check_code, Calls.smsCode(phone));
        reg.findViewById(R.id.tv_activity_register_register).performClick();
        // A successful registration finishes the screen with RESULT_OK and signs in the new user
        // under the phone number. The same password then logs in and returns the same member id.
        TestServer.await(reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertEquals(phone, NykApplication.getInstance().getUserModel().getLoginName());
        assertEquals(NykApplication.getInstance().getUserModel().getMember_id(), login(phone, "pw123"));
    }

    @Test
    public void agreementShowsItsPage() throws Exception {
        Intent i = new Intent().putExtra("title", "隐私条款").putExtra("url", "file:///android_asset/htmls/privacy_policy.htm");
        AgreementActivity a = Robolectric.buildActivity(AgreementActivity.class, i).setup().get();
        assertEquals("隐私条款", ((TextView) a.findViewById(R.id.tv_view_title)).getText().toString());
        assertEquals("file:///android_asset/htmls/privacy_policy.htm",
                shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
        // Also checks that the bundled asset holds the page heading, since the shadow WebView only
        // records the loaded URL. The \A delimiter reads the whole stream as one token.
        assertTrue(new Scanner(a.getAssets().open("htmls/privacy_policy.htm"), "UTF-8").useDelimiter("\\A").next().contains("<h1>隐私条款</h1>"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() throws Exception {
        String phone = Calls.newPhone();
        // The member is created directly through Calls with an MD5 password, so the reset starts
        // from a known old password.
        Calls.signUp(phone, UrlUtil.getMD5("old"));
        ForgotPswActivity f = Robolectric.buildActivity(ForgotPswActivity.class).setup().get();
        type(f, R.id.et_activity_register_phone_number, phone);
        f.findViewById(R.id.btn_activity_register_send_check_code).performClick();
        TestServer.awaitToast("发送验证码成功！");
        type(f, R.id.et_activity_register_psd, "new");
        type(f, R.id.et_activity_register_check_code, Calls.smsCode(phone));
        f.findViewById(R.id.tv_ok).performClick();
        TestServer.awaitToast("重置密码成功！");
        assertTrue(f.isFinishing());
        // After the reset, the old password is refused with 密码错误.
        assertEquals("密码错误", login(phone, "old"));
        login(phone, "new");
    }

    @Test
    public void signedInMemberChangesPassword() throws Exception {
        String phone = Calls.newPhone();
        Calls.signUp(phone, UrlUtil.getMD5("old"));
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Settings' modify-password row starts RestPswActivity. The test checks that intent, then
        // builds the screen itself.
        s.findViewById(R.id.rl_set_modify_psd).performClick();
        assertEquals(RestPswActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        RestPswActivity r = Robolectric.buildActivity(RestPswActivity.class).setup().get();
        type(r, R.id.et_old_psw, "old");
        type(r, R.id.et_new_psw, "new");
        // A confirmation that differs from the new password is refused with a toast; the matching
        // retry succeeds.
        type(r, R.id.et_second_psw, "neu");
        r.findViewById(R.id.tv_ok).performClick();
        TestServer.awaitToast("两次密码输入不一致！");
        type(r, R.id.et_second_psw, "new");
        r.findViewById(R.id.tv_ok).performClick();
        TestServer.awaitToast("修改密码成功");
        assertTrue(r.isFinishing());
        // On success, the screen stores the MD5 of the new password under psw in shared
        // preferences.
        assertEquals(UrlUtil.getMD5("new"), SharedPreferencesUtils.getString(r, "psw", null));
        assertEquals("密码错误", login(phone, "old"));
    }

    /**
     * EventBus subscriber. The greenrobot EventBus delivers events on the main thread to methods
     * named onEventMainThread, and this one records the event's isNeedRefresh flag.
     */
    public static class Listener {
        boolean loggedOut;

        public void onEventMainThread(EventbusLogout e) {
            loggedOut = e.isNeedRefresh();
        }
    }

    @Test
    public void logoutClearsTheUser() throws Exception {
        Calls.signUp(Calls.newPhone(), UrlUtil.getMD5("pw"));
        // A token is stored first so the test can see logout blank it.
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "token", "t");
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView button = (TextView) s.findViewById(R.id.btn_set_close);
        assertEquals("退出当前账户", button.getText().toString());
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            button.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
            // Idles the main looper so the main-thread event delivery and any posted work run
            // before the listener is unregistered.
            shadowOf(s.getMainLooper()).idle();
        } finally {
            // Unregistered in finally so the default bus does not keep this listener for later
            // tests.
            EventBus.getDefault().unregister(listener);
        }
        assertTrue(listener.loggedOut);
        assertNull(NykApplication.getInstance().getUserModel());
        // Logout leaves member_id and token as empty strings rather than removing them; a removed
        // key would return the null default instead.
        assertEquals("", SharedPreferencesUtils.getString(s, "member_id", null));
        assertEquals("", SharedPreferencesUtils.getString(s, "token", null));
        assertTrue(s.isFinishing());
    }
}
