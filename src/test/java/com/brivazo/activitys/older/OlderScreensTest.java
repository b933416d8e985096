/*
 * Drives the screens in com.brivazo.activitys under Robolectric against the local TestServer. Each
 * test checks that a screen fills its lists from the server's /interface API, pages with its
 * footer's more button, and starts the expected activity when clicked. Every test goes through the
 * same helpers: start builds and sets up an activity, TestServer.await waits until asynchronous
 * loading shows in a view, and next takes the intent the activity last started. Tests that need a
 * member call signIn first. signIn gets a code and logs in through old, then writes the member
 * where the app reads it: the application's user model and the preferences file bound to sp.
 */
package com.brivazo.activitys.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivazo.R;
import com.brivazo.activitys.*;
import com.brivazo.activitys.collocation.CollocationListActivity;
import com.brivazo.activitys.mine.CollectActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.components.ShareView;
import com.brivazo.mine.Calls;
import com.brivazo.models.ShareObject;
import com.brivazo.models.UserModel;
import com.brivazo.single.Drive;
import com.brivazo.testing.TestServer;
import com.renrelin.frame.adapters.CommonListAdapter;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The older version's screens (flat com.brivazo.activitys) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    /**
     * Bound in setUp to the preferences file the screens read. Tests store height and member_id
     * here before a screen starts, and read member_id and loginName back after quick login.
     */
    private SharedPreferences sp;

    @Before
    public void setUp() {
        // Called only for its effect on the server before any screen contacts it; the URL it
        // returns is not kept here.
        TestServer.url();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("Brivazo", 0);
    }

    /**
     * Host part: when an ActivityGroup starts a tab, Android 15's ActivityThread asks whether the
     * intent is for an SDK sandbox, which Robolectric's package manager cannot answer; nothing runs
     * in an SDK sandbox here.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class ShadowSdkSandboxActivityAuthority {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Answering false lets the tab's start go on as an ordinary local activity start.
            return false;
        }
    }

    /**
     * The shadow is installed for this test only, because only starting tabs inside the
     * ActivityGroup reaches the sandbox check.
     */
    @Test
    @Config(shadows = ShadowSdkSandboxActivityAuthority.class)
    public void mainGroupStartsHandpickTabAndFindTabIsTheDressSchool() {
        ActivityGroup g = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        // The group starts its first tab during setup, so the handpick screen is current before
        // any click.
        assertTrue(g.getLocalActivityManager().getCurrentActivity() instanceof HandpickActivity);
        ((ViewGroup) g.findViewById(R.id.footer_layout)).getChildAt(3).performClick();
        // Clicking the footer's child at index 3 switched the group's current activity to the
        // dress school screen.
        assertTrue(g.getLocalActivityManager().getCurrentActivity() instanceof DressSchoolActivity);
    }

    @Test
    public void handpickShowsGoodsAndThemesAndACategoryOpensItsScreen() {
        Activity a = start(HandpickActivity.class, null);
        ListView lv = a.findViewById(R.id.list_view);
        // Six rows of data mark the first answer. Row 1 is then inflated with a null convertView,
        // and its category strip fills separately until it has five children.
        TestServer.await(() -> items(lv).size() == 6);
        LinearLayout category = lv.getAdapter().getView(1, null, lv).findViewById(R.id.ll_category);
        TestServer.await(() -> category.getChildCount() == 5);
        category.getChildAt(0).performClick(); // 潮品: brivazo://fashionItem
        // next removes the intent it returns, so each later check sees only the start caused by
        // its own click.
        assertEquals(FashionsActivity.class.getName(), next(a).getComponent().getClassName());
        // Row 1 is inflated again to reach its activity strip, which is awaited until it holds
        // three entries.
        LinearLayout strip = lv.getAdapter().getView(1, null, lv).findViewById(R.id.ll_handpick_activity);
        TestServer.await(() -> strip.getChildCount() == 3);
        // Each of the three entries must start some activity; only that an intent exists is
        // checked, not which screen it names.
        for (int i = 0; i < 3; i++) {
            strip.getChildAt(i).performClick(); // 好看么, 包邮小街, 本周爆款 each open a screen
            assertTrue(next(a) != null);
        }
    }

    @Test
    public void singleLoadsConditionsThenTheFirstCategorysGoods() {
        // A height is stored before the screen starts, so it is present when the screen first
        // reads the preferences.
        sp.edit().putInt("height", 175).commit();
        Activity a = start(SingleActivity.class, null);
        ListView lv = a.findViewById(R.id.list_view);
        TestServer.await(() -> !items(lv).isEmpty());
        // The view with id 100 shows the first category's name, and the first row of goods belongs
        // to that category.
        assertEquals("T恤", ((TextView) a.findViewById(100)).getText().toString());
        assertEquals("纯棉圆领短袖T恤", ((com.brivazo.models.ProductModel) items(lv).get(0)).getTitle());
    }

    @Test
    public void collocationShowsClassifiesAndCollocationsAndAClassifyOpensItsList() {
        Activity a = start(CollocationActivity.class, null);
        ViewGroup top = a.findViewById(R.id.ll_top);
        // findViewById returns null for tv_name until a collocation view has been added, so its
        // presence is part of the wait.
        TestServer.await(() -> top.getChildCount() > 0 && a.findViewById(R.id.tv_name) != null);
        assertEquals("日系口袋T的休闲午后", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        ((ViewGroup) ((ViewGroup) top.getChildAt(0)).getChildAt(2)).getChildAt(0).performClick();
        // Clicking the first classify item starts the collocation list with that classify's id,
        // "1", as a string extra.
        Intent i = next(a);
        assertEquals(CollocationListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("classify_id"));
    }

    @Test
    public void collocationMoreLoadsTheNextPageUntilTheEnd() throws Exception {
        Activity a = start(CollocationActivity.class, null);
        View more = a.findViewById(com.renrelin.frame.R.id.more_id);
        TestServer.await(() -> a.findViewById(R.id.tv_name) != null);
        more.performClick();
        // The expected text comes straight from page 2 of the server's answer, so the wait does
        // not depend on fixed data.
        String onPage2 = old("/match-list.ashx?page=2").getJSONArray("data").getJSONObject(0).getString("info");
        TestServer.await(() -> Drive.text(a.getWindow().getDecorView(), onPage2) != null);
        more.performClick();
        // The second click asks for a page past the end. Once loading hides, the more button must
        // be gone too, marking the end.
        TestServer.await(() -> a.findViewById(com.renrelin.frame.R.id.load_id).getVisibility() == View.GONE);
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void mineShowsTheMembersProfileFromTheServer() throws Exception {
        // u is the server's member record, whose nickName the mine screen should show once it has
        // loaded the profile.
        JSONObject u = signIn(Calls.newPhone());
        Activity a = start(MineActivity.class, null);
        TextView name = a.findViewById(R.id.tv_mine_userName);
        TestServer.await(() -> u.optString("nickName").equals(name.getText().toString()));
        a.findViewById(R.id.ll_mian_collection).performClick();
        // The collection entry opens CollectActivity because signIn left a member in place.
        assertEquals(CollectActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void loveZoneShowsItsCampaignAndStopsPagingAtTheEnd() {
        ListView lv = start(LoveZoneActivity.class, null).findViewById(R.id.list_view);
        // Five rows fill the first page. more then adds none, and the footer's more button hides.
        TestServer.await(() -> items(lv).size() == 5);
        more(lv);
        assertEquals(5, items(lv).size());
        assertEquals(View.GONE, footer(lv).findViewById(com.renrelin.frame.R.id.more_id).getVisibility());
    }

    @Test
    public void fashionsPages() {
        ListView lv = start(FashionsActivity.class, null).findViewById(R.id.list_view);
        TestServer.await(() -> items(lv).size() == 6);
        more(lv);
        // The second page adds exactly one row, so six becomes seven.
        assertEquals(7, items(lv).size());
    }

    @Test
    public void handpickStylePagesTheChosenAgeGroup() {
        Activity a = start(HandpickStyleActivity.class, new Intent().putExtra("type", 2));
        ListView lv = a.findViewById(R.id.list_view);
        TestServer.await(() -> items(lv).size() == 6);
        // Two further pages for age group 2 take the six rows of the first page to fourteen.
        more(lv);
        more(lv);
        assertEquals(14, items(lv).size()); // the 14 goods of 今日精选 for age group 2
    }

    @Test
    public void dressSchoolListsArticlesAndOpensOne() throws Exception {
        Activity a = start(DressSchoolActivity.class, null);
        ListView lv = a.findViewById(R.id.list_view);
        TestServer.await(() -> items(lv).size() == 4);
        // getView with a null convertView builds a real row. Its click starts an intent carrying
        // the article's title and url extras.
        adapter(lv).getView(0, null, lv).performClick();
        // The url extra is fetched through page, so the assertion checks the served HTML rather
        // than the intent alone.
        Intent news = next(a);
        assertEquals("第一次约会穿什么", news.getStringExtra("title"));
        assertTrue(page(news.getStringExtra("url")).contains("一件干净的衬衫")); // the page the server makes of it
    }

    @Test
    public void handpickStreetShowsTheFirstStreetCampaign() {
        Drive.token(); // its lists use the newer protocol
        Activity a = start(HandpickStreetActivity.class, null);
        ViewPager pager = a.findViewById(R.id.view_pager);
        // The pager's first child is the first campaign's list. The wait holds until that child
        // exists and its data has four goods.
        TestServer.await(() -> pager.getChildCount() > 0 && items((ListView) pager.getChildAt(0)).size() == 4);
    }

    @Test
    public void haoKanMeShowsPostsAndPostsAPicture() throws Exception {
        signIn(Calls.newPhone());
        HaoKanMeActivity a = (HaoKanMeActivity) start(HaoKanMeActivity.class, null);
        ListView everyone = (ListView) ((ViewPager) a.findViewById(R.id.view_pager)).getChildAt(0);
        // Two posts in the shared list before posting; a new post should raise the count to three.
        TestServer.await(() -> adapter(everyone).getCount() == 2);
        a.onSelectClick(2); // a picture from the gallery, then cropped
        // The first started intent is the gallery pick. Answering it with a content URI makes the
        // screen start the crop, which is answered next with a 300x300 bitmap under data.
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        // The crop result opens a popup for the caption. Typing one and confirming sends the post,
        // after which the list is awaited at three entries.
        View add = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) add.findViewById(R.id.et_beauty_photo_share_dialog_input)).setText("新衬衫");
        add.findViewById(R.id.tv_confirm).performClick();
        TestServer.await(() -> adapter(everyone).getCount() == 3);
    }

    @Test
    public void quickLoginSendsACodeAndSignsIn() throws Exception {
        String phone = Calls.newPhone();
        Activity a = start(QuickLoginActivity.class, null);
        ((EditText) a.findViewById(R.id.et_activity_register_phone_number)).setText(phone);
        // The send button asks the server to send a code. The toast text shown on success is what
        // the wait looks for.
        a.findViewById(R.id.btn_activity_register_send_check_code).performClick();
        TestServer.await(() -> "发送验证码成功！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.et_activity_register_check_code)).setText(smsCode(phone, 4));
        a.findViewById(R.id.tv_activity_register_register).performClick();
        // The screen finishes only after signing in. The member's id and phone must then match
        // between the application and the preferences.
        TestServer.await(a::isFinishing);
        UserModel u = NykApplication.getInstance().getUserModel();
        assertEquals(u.getMember_id(), sp.getString("member_id", null));
        assertEquals(phone, sp.getString("loginName", null));
    }

    @Test
    public void bindingMobileBindsTheNumberToTheMember() throws Exception {
        signIn(Calls.newPhone());
        String phone = Calls.newPhone();
        Activity a = start(BindingMobileActivity.class, null);
        ((EditText) a.findViewById(R.id.et_activity_register_phone_number)).setText(phone);
        ((EditText) a.findViewById(R.id.et_activity_register_check_code)).setText(smsCode(phone, 3));
        a.findViewById(R.id.tv_activity_register_register).performClick();
        TestServer.await(a::isFinishing);
        assertEquals(phone, NykApplication.getInstance().getUserModel().getLoginName());
        // the server now knows the number as the member's: registering it is refused
        assertEquals("error", old("/sms-code.ashx?type=1&account=" + phone).getJSONObject("data").getString("status"));
    }

    @Test
    public void productDetailShowsTheGoodsAndLikesThem() throws Exception {
        signIn(Calls.newPhone());
        Activity a = start(ProductDetailActivity.class, new Intent().putExtra("productId", "108"));
        TextView title = a.findViewById(R.id.tv_goods_title);
        TestServer.await(() -> title.getText().length() > 0);
        // The title on screen must equal the title the server gives for item 108.
        assertEquals(old("/items.ashx?item_id=108").getJSONObject("data").getString("title"), title.getText().toString());
        // the shared link names the goods' id
        a.findViewById(R.id.ibtn_share).performClick();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // ShareView keeps its ShareObject in a private field. The panel's click listener is cast
        // from the ShareView instance, so reflection can read the target URL from it.
        Field shared = ShareView.class.getDeclaredField("shareObject");
        shared.setAccessible(true);
        String link = ((ShareObject) shared.get(shadowOf(panel).getOnClickListener())).getTargetUrl();
        // The link's id is compared with num_iid from the server's answer, not with the 108 passed
        // to the screen.
        assertTrue(link, link.endsWith("?id=" + old("/items.ashx?item_id=108").getJSONObject("data").getString("num_iid")));
        TextView like = a.findViewById(R.id.tv_colltect);
        like.performClick();
        // The like control is selected once the like call has come back; its text is then checked.
        TestServer.await(like::isSelected);
        assertEquals("已喜欢", like.getText().toString());
    }

    @Test
    public void shareBuyAndFilterWaitForTheirData() {
        ShadowPausedAsyncTask.overrideExecutor(r -> { }); // no answer has come in yet
        try {
            // No queued task ever runs, so each click meets a screen whose data has not arrived.
            // The test passes if none of the three clicks throws.
            Activity detail = start(ProductDetailActivity.class, new Intent().putExtra("productId", "108"));
            detail.findViewById(R.id.ibtn_share).performClick();
            detail.findViewById(R.id.ibtn_go_tianmao).performClick();
            sp.edit().putInt("height", 175).commit();
            start(SingleActivity.class, null).findViewById(R.id.btn_items_filter).performClick();
        } finally {
            // Restores the default executor even when a click throws, so later tests load
            // normally.
            ShadowPausedAsyncTask.reset();
        }
    }

    @Test
    public void newsOpensTheGoodsItsPageLinksTo() {
        // The url extra is never loaded here; the WebView client is called directly below.
        Activity a = start(NewsActivity.class, new Intent().putExtra("title", "T").putExtra("url", "http://x.example/"));
        WebView web = a.findViewById(R.id.webView);
        // An itemDetail link is handled by the client itself. It opens the product screen with
        // item_id passed on as productId.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "brivazo://itemDetail?item_id=108");
        Intent i = next(a);
        assertEquals(ProductDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("108", i.getStringExtra("productId"));
        // Returning false for an ordinary https link leaves the WebView to load it itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://x.example/next"));
    }

    // ---- helpers ----

    private static Activity start(Class<? extends Activity> c, Intent extras) {
        // The extras are copied onto an explicit intent, so the activity finds them in getIntent
        // during setup. A null argument adds none.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        if (extras != null) {
            i.putExtras(extras);
        }
        // setup runs the activity through create, start and resume to visible, so its views exist
        // on return.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static Intent next(Activity a) {
        // Each call removes the intent it returns from the shadow's queue. It returns null when
        // none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    private static android.widget.ListAdapter adapter(ListView lv) {
        // The lists here carry a footer, so their adapter is a HeaderViewListAdapter; the cast
        // fails for any other adapter.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    private static List<?> items(ListView lv) {
        List<?> l = ((CommonListAdapter) adapter(lv)).getDatas();
        // getDatas is null before the first answer. Returning an empty list keeps size checks
        // inside waits from throwing.
        return l == null ? java.util.Collections.emptyList() : l;
    }

    private static View footer(ListView lv) {
        // HeaderViewListAdapter returns the footer view itself for the last position, so clicks
        // reach the list's real more button.
        return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
    }

    /** Clicks "more" and waits for the page to come in. */
    private static void more(ListView lv) {
        footer(lv).findViewById(com.renrelin.frame.R.id.more_id).performClick();
        View loading = footer(lv).findViewById(com.renrelin.frame.R.id.load_id);
        // The footer shows a page has arrived by hiding its loading view, so the wait ends when
        // that view is no longer visible.
        TestServer.await(() -> loading.getVisibility() != View.VISIBLE);
    }

    /** An older API call made directly (what a second device or the SMS would tell). */
    private static JSONObject old(String pathAndQuery) throws Exception {
        // Builds the request on the server's base URL under /interface and parses the whole answer
        // as one JSON object.
        return new JSONObject(page(TestServer.url() + "/interface" + pathAndQuery));
    }

    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes next return the whole stream as one token. An empty body
            // would throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static String smsCode(String phone, int type) throws Exception {
        // Asks the server for a code of the given type and returns the random_code it answers
        // with.
        return old("/sms-code.ashx?type=" + type + "&account=" + phone).getJSONObject("data").getString("random_code");
    }

    /** Signs a new member in through the server and keeps him the way the app's login does. */
    private JSONObject signIn(String phone) throws Exception {
        // Gets a login code and logs in with it in one step. The answer's data holds member_id and
        // the member's profile.
        JSONObject u = old("/Phonelogin.ashx?account=" + phone + "&random_code=" + smsCode(phone, 4)).getJSONObject("data");
        UserModel m = new UserModel();
        m.setMember_id(u.getString("member_id"));
        m.setLoginName(phone);
        // The member goes both on the application and under member_id in sp, the two places these
        // tests read a member from.
        NykApplication.getInstance().setUserModel(m);
        sp.edit().putString("member_id", m.getMember_id()).commit();
        return u;
    }
}
