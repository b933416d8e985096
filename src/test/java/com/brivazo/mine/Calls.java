/*
 * Drives the app's own NykController from tests. call wraps one request, waits on the main looper
 * for the handler's message and returns a copy of it. data unwraps a successful answer into its
 * inner JSON object. signUp chains two such calls, the SMS code and then register, and stores the
 * new member in the application and in shared preferences the way a sign-in does, so later screens
 * find a member signed in. newPhone hands out distinct numbers so that tests never share an
 * account.
 */
package com.brivazo.mine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivazo.components.NykApplication;
import com.brivazo.controller.NykController;
import com.brivazo.models.UserInfo;
import com.brivazo.models.UserModel;
import com.brivazo.testing.TestServer;
import com.google.gson.Gson;

import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nyk.gf.com.nyklib.bean.ResultInfo;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

/** Test side: the app's own controller calls, answered from the server stand-in. */
public final class Calls {

    /**
     * Seeded from the clock so that separate runs start at different numbers; a seed of 12345
     * makes the first phone 13900012345.
     */
    private static long next = System.nanoTime() % 100000000L;

    private Calls() {
    }

    /** A phone number no test used before. */
    public static synchronized String newPhone() {
        // The modulo keeps the counter to eight digits and wraps it to 0 after 99999999;
        // synchronized keeps concurrent callers from getting the same number.
        return String.format("139%08d", next++ % 100000000L);
    }

    /** Runs one NykController call; the message its handler got (what 100 = failure, obj its text). */
    public static Message call(Consumer<NykController> request) {
        final Message[] got = new Message[1];
        Handler h = new Handler(Looper.getMainLooper(), m -> {
            // The message is copied because the handler's own Message goes back to the pool once
            // dispatch returns; returning true marks it as handled.
            got[0] = Message.obtain(m);
            return true;
        });
        request.accept(new NykController(NykApplication.getInstance(), h));
        // Waits until the handler has stored a message, so the caller gets the answer and not an
        // empty slot.
        TestServer.await(() -> got[0] != null);
        return got[0];
    }

    /** The payload ("data" of the decrypted answer) of a successful call. */
    public static JSONObject data(Message m) throws Exception {
        if (m.what == 100) {
            throw new AssertionError("failed: " + m.obj);
        }
        return new JSONObject(((ResultInfo) m.obj).getData()).getJSONObject("data");
    }

    /** The last code the server texted to the phone, as the app logged its answer (the phone's SMS). */
    public static String smsCode(String phone) {
        // Every log entry for this phone, or with the sent-text marker, is scanned, and later
        // matches overwrite earlier ones, so the newest code wins; the result is null if nothing
        // matched.
        String code = null;
        Pattern p = Pattern.compile("\"random_code\":\"(\\d+)\"");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("\"phoneNo\":\"" + phone + "\"") || item.msg.contains("验证码已发送")) {
                Matcher m = p.matcher(item.msg);
                if (m.find()) {
                    code = m.group(1);
                }
            }
        }
        return code;
    }

    /** Registers a member through the app's calls and signs the app in as him (as the login screen does). */
    public static UserModel signUp(final String phone, final String pwdMd5) throws Exception {
        final String code = data(call(c -> c.sendSmsCode(phone))).getString("random_code");
        UserModel user = new Gson().fromJson(((ResultInfo) call(c -> c.register(phone, pwdMd5, code)).obj).getData(),
                UserInfo.class).getData();
        NykApplication.getInstance().setUserModel(user);
        com.brivazo.utils.SharedPreferencesUtils.saveString(NykApplication.getInstance(), "member_id", user.getMember_id());
        com.brivazo.utils.SharedPreferencesUtils.saveString(NykApplication.getInstance(), "member_type", user.getMember_type());
        return user;
    }
}
