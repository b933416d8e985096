/*
 * Tests NykController's calls against TestServer: getting a token, a banner call, renewing a token
 * the server no longer knows, and failure when renewal or transport fails. controller builds a
 * controller on a fresh activity, with a main-looper handler that copies every message into
 * messages. awaitMessage waits for the oldest message and removes it, so each test reads answers
 * in arrival order. A request failure shows as a message whose what is 100. Some tests swap
 * NykApplication's private okhttpClient by reflection to put an interceptor in front of the
 * server.
 */
package com.brivazo.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivazo.components.NykApplication;
import com.brivazo.controller.NykController;
import com.brivazo.entity.HandpickBannarEnt;
import com.brivazo.testing.TestServer;
import com.brivazo.utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import nyk.gf.com.nyklib.bean.ResultInfo;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/** The newer protocol from the app's own controller: token, an AES-wrapped call, token renewal, transport failure. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Filled on the main looper by the handler each controller gets, and drained by awaitMessage.
     */
    private final List<Message> messages = new ArrayList<>();

    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    private NykController controller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the looper recycles the original
                // after handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        return new NykController(activity, handler);
    }

    private Message awaitMessage() {
        TestServer.await(() -> !messages.isEmpty());
        return messages.remove(0);
    }

    @Test
    public void tokenThenCallComeBackDecryptedToTheCallback() {
        NykController controller = controller();
        controller.getToken();
        // The token answer leaves a token on the application, where the following call reads it.
        assertEquals(NykController.TASK_TOKEN, awaitMessage().what);
        assertNotNull(NykApplication.getInstance().getTokenVal());

        controller.picTopBannar();
        Message answer = awaitMessage();
        assertEquals(NykController.TASK_PIC_TOP_BANNAR, answer.what);
        // getData gives the answer's JSON text, which Gson parses into the banner entity.
        HandpickBannarEnt banners = new Gson().fromJson(((ResultInfo) answer.obj).getData(), HandpickBannarEnt.class);
        assertFalse(banners.getData().isEmpty());
    }

    @Test
    public void unknownTokenIsRenewedAndTheCallResent() {
        // a token and key kept from an earlier session that the server no longer knows
        NykApplication.getInstance().setTokenVal("expired-token");
        // With a token the server does not know, the call is refused first. The controller then
        // gets a new token and resends the call, so the banner task still answers.
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "aesKey", "0123456789abcdef");
        NykController controller = controller();
        controller.picTopBannar();
        assertEquals(NykController.TASK_PIC_TOP_BANNAR, awaitMessage().what);
        assertNotEquals("expired-token", NykApplication.getInstance().getTokenVal());
    }

    @Test
    public void aTokenRenewalTheServerRefusesReachesRequestFailure() throws Exception {
        NykApplication.getInstance().setTokenVal("expired-token");
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "aesKey", "0123456789abcdef");
        Field client = NykApplication.class.getDeclaredField("okhttpClient");
        client.setAccessible(true);
        OkHttpClient up = (OkHttpClient) client.get(NykApplication.getInstance());
        // Every /getToken request gets a 500 while other requests pass through, so renewal cannot
        // succeed.
        client.set(NykApplication.getInstance(), up.newBuilder().addInterceptor(chain ->
                chain.request().url().encodedPath().endsWith("/getToken")
                        ? new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                                .code(500).message("down").body(ResponseBody.create(null, "")).build()
                        : chain.proceed(chain.request())).build());
        controller().picTopBannar();
        // 100 is the what of the controller's request-failure message, the same one the transport
        // test sees.
        assertEquals(100, awaitMessage().what);
        // a call the server refuses again on its renewed token fails once, not in a loop
        AtomicInteger calls = new AtomicInteger();
        // Counts each /api request as it checks it and answers every one with statusCode 100 and a
        // token expired message. Token requests still reach the server.
        client.set(NykApplication.getInstance(), up.newBuilder().addInterceptor(chain ->
                chain.request().url().encodedPath().endsWith("/api") && calls.incrementAndGet() > 0
                        ? new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                                .body(ResponseBody.create(null, "{\"statusCode\":100,\"message\":\"token expired\"}")).build()
                        : chain.proceed(chain.request())).build());
        controller().picTopBannar();
        assertEquals(100, awaitMessage().what);
        // Two /api requests are expected: the first, and one resend after renewal. After that the
        // failure is reported.
        assertEquals(2, calls.get());
    }

    @Test
    public void aCallOnOneTokenIsAnsweredWithTheKeyAnotherTokenBrought() {
        NykController controller = controller();
        controller.getToken();
        awaitMessage();
        String first = NykApplication.getInstance().getTokenVal();
        SharedPreferencesUtils.saveString(NykApplication.getInstance(), "tokenValue", "");
        controller.getToken(); // a second token, whose key is the one saved
        awaitMessage();
        // Putting the first token back sends the call on it while the saved key belongs to the
        // second token; the banner answer must still arrive.
        NykApplication.getInstance().setTokenVal(first);
        controller.picTopBannar();
        assertEquals(NykController.TASK_PIC_TOP_BANNAR, awaitMessage().what);
    }

    @Test
    public void transportFailureReachesRequestFailure() throws Exception {
        Field client = NykApplication.class.getDeclaredField("okhttpClient");
        client.setAccessible(true);
        // Every request throws before reaching the server, so getToken can only end on the failure
        // path.
        client.set(NykApplication.getInstance(), new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    throw new IOException("network down");
                }).build());
        controller().getToken();
        Message failure = awaitMessage();
        assertEquals(100, failure.what);
        // The failure message carries the no-network text as its obj.
        assertEquals("世界上最遥远的距离就是没网", failure.obj);
    }
}
