/*
 * Tests HttpManage.doHttpStr against TestServer with local caching on. A good answer is stored
 * under the MD5 of the HttpParam's string form and served back when no network is active; with
 * nothing cached the call answers with resource strings, and a cached entry found after a failed
 * request comes back with an error field added. Answers carrying a non-zero err_code are passed
 * through but not stored.
 */
package com.renrelin.frame.httpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brivazo.testing.TestServer;
import com.renrelin.frame.DBUtils.LocalDataDBManage;
import com.renrelin.frame.R;
import com.renrelin.frame.models.LocalDataModel;
import com.renrelin.frame.utils.StringUtil;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HttpManage.doHttpStr: server answer, local cache, failure strings. */
@RunWith(RobolectricTestRunner.class)
public class HttpManageTest {

    private static final String BASE = TestServer.url();
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static HttpParam get(String path) {
        HttpParam p = new HttpParam(HttpParam.GET);
        // The query string differs per case, so each case has its own cache key.
        p.setUrl(BASE + path);
        p.setParam("system_name", "android");
        p.setLoadLocal(true);
        return p;
    }

    private LocalDataModel cached(HttpParam p) {
        LocalDataDBManage db = new LocalDataDBManage(ctx, "");
        // Uses the same key the cached answers are stored under: the MD5 of p.toString().
        LocalDataModel m = db.queryByKey(StringUtil.getMD5(p.toString()));
        db.closeDB();
        return m;
    }

    @Test
    public void answerIsCachedAndServedWhenOffline() throws Exception {
        HttpParam p = get("/interface/system.ashx?a=1");
        String answer = HttpManage.doHttpStr(ctx, p);
        assertEquals(0, new JSONObject(answer).getJSONObject("error").getInt("err_code"));
        // err_code 0 marks a good answer, and that answer is stored as is.
        assertEquals(answer, cached(p).getContent());

        // With no active network info the app sees itself offline.
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(answer, HttpManage.doHttpStr(ctx, p));
        // Other parameters (a=2) have no cached answer, so offline gives the no_data string.
        assertEquals(ctx.getString(R.string.no_data), HttpManage.doHttpStr(ctx, get("/interface/system.ashx?a=2")));
    }

    @Test
    public void failedRequestAnswersCacheMarkedOrNetFailStrings() throws Exception {
        HttpParam p = get("/none?a=1"); // HTTP 404
        // A 404 with caching on and nothing cached gives net_work_fail_no_data; with caching off,
        // net_work_fail.
        assertEquals(ctx.getString(R.string.net_work_fail_no_data), HttpManage.doHttpStr(ctx, p));
        p.setLoadLocal(false);
        assertEquals(ctx.getString(R.string.net_work_fail), HttpManage.doHttpStr(ctx, p));

        LocalDataModel m = new LocalDataModel();
        // The key is taken while loadLocal is false and still matches once it is set true, so that
        // flag does not change p.toString().
        m.setKey(StringUtil.getMD5(p.toString()));
        m.setContent("{\"data\":7}");
        m.setTime(new Date());
        LocalDataDBManage db = new LocalDataDBManage(ctx, "");
        db.add(m);
        db.closeDB();
        p.setLoadLocal(true);
        JSONObject o = new JSONObject(HttpManage.doHttpStr(ctx, p));
        assertEquals(7, o.getInt("data"));
        // The cached JSON comes back with "error" set to the net_work_fail text beside its own
        // data.
        assertEquals(ctx.getString(R.string.net_work_fail), o.getString("error"));
    }

    @Test
    public void serverErrorAnswerIsReturnedButNotCached() throws Exception {
        HttpParam p = get("/interface/none.ashx?a=1");
        assertEquals(404, new JSONObject(HttpManage.doHttpStr(ctx, p)).getJSONObject("error").getInt("err_code"));
        // An answer whose err_code is 404 comes back unchanged but is not cached.
        assertNull(cached(p));
    }
}
