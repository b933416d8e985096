/*
 * Tests the mine tab and the screens it opens, under Robolectric against TestServer. It covers a
 * guest's login prompts, a member's name and links, the favourite goods, collocations and
 * articles, the message list and detail, and saving the profile. Members are created on the server
 * through Calls.signUp, and favourites through Calls.call, before the screen under test is built,
 * so the first load already sees them. openTab stores the host activity that next reads started
 * intents from, so next is usable only after openTab.
 */
package com.brivazo.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivazo.R;
import com.brivazo.activitys.login.LoginActivity;
import com.brivazo.activitys.mine.CollectActivity;
import com.brivazo.activitys.mine.CollectSchoolListview;
import com.brivazo.activitys.mine.MsgDetailActivity;
import com.brivazo.activitys.mine.MsgListActivity;
import com.brivazo.activitys.mine.UserInfoActivity;
import com.brivazo.components.CollocationListView;
import com.brivazo.components.HandpickListView;
import com.brivazo.components.NykApplication;
import com.brivazo.fragments.MineFragment;
import com.brivazo.models.UserModel;
import com.brivazo.single.Drive;
import com.brivazo.testing.TestServer;
import com.brivazo.utils.UrlUtil;
import com.renrelin.frame.adapters.CommonListAdapter;

import nyk.gf.com.nyklib.bean.ResultInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 我的：登录状态、收藏（单品、搭配、学堂文章）、消息详情、用户信息 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    static {
        // Runs once when the class loads, before any test reaches the server.
        TestServer.url();
    }

    /**
     * Null until openTab runs; next reads started intents from whichever host openTab last built.
     */
    private FragmentActivity host;

    private View openTab() {
        // Drive.tab selects the tab by its radio button id. Idling the main looper lets the
        // fragment transaction finish, so the fragment has a view.
        host = Drive.tab(R.id.rbt_mine);
        shadowOf(host.getMainLooper()).idle();
        // The mine fragment is found by type among the host's fragments; if it is not there, the
        // test fails with an AssertionError.
        for (Object f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return ((MineFragment) f).getView();
            }
        }
        throw new AssertionError("mine tab not shown");
    }

    private String next() {
        // Throws NullPointerException when no activity was started, which fails the test at that
        // click.
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Counts data rows only: when the list wraps its adapter, header and footer views are left
        // out.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void guestIsSentToLogin() {
        View tab = openTab();
        assertEquals("游客", text(tab, R.id.tv_mine_userName));
        assertEquals("登录", text(tab, R.id.tv_mine_zhiyin));
        tab.findViewById(R.id.ll_mine_login).performClick();
        assertEquals(LoginActivity.class.getName(), next());
        // Collection needs a member, so for a guest it shows a dialog instead. The dialog's right
        // button leads to login.
        tab.findViewById(R.id.ll_mian_collection).performClick();
        assertEquals("您还没有登录，请先登录", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        assertEquals(LoginActivity.class.getName(), next());
    }

    @Test
    public void memberSeesHimselfAndOpensUserInfoAndFavourites() throws Exception {
        String phone = Calls.newPhone();
        UserModel user = Calls.signUp(phone, UrlUtil.getMD5("pw"));
        View tab = openTab();
        // The name shown is the nickname, or the phone when the server left the nickname empty.
        assertEquals(user.getNickName().isEmpty() ? phone : user.getNickName(), text(tab, R.id.tv_mine_userName));
        assertEquals("用户信息", text(tab, R.id.tv_mine_zhiyin));
        tab.findViewById(R.id.ll_mine_login).performClick();
        assertEquals(UserInfoActivity.class.getName(), next());
        tab.findViewById(R.id.ll_mian_collection).performClick();
        assertEquals(CollectActivity.class.getName(), next());
    }

    @Test
    public void favouriteProductsAndCollocationsAreListed() throws Exception {
        Calls.signUp(Calls.newPhone(), UrlUtil.getMD5("pw"));
        // Three favourites are added on the server with types 0 and 1 before the screen is built.
        // They fill the goods and collocation pages found below.
        Calls.data(Calls.call(c -> c.memberFavorite("101", 0)));
        Calls.data(Calls.call(c -> c.memberFavorite("102", 0)));
        Calls.data(Calls.call(c -> c.memberFavorite("201", 1)));
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ViewPager pager = (ViewPager) collect.findViewById(R.id.view_pager);
        HandpickListView goods = null;
        CollocationListView looks = null;
        // Pages are found by class rather than by position. A page not found stays null and makes
        // the wait below fail.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page instanceof HandpickListView) {
                goods = (HandpickListView) page;
            } else if (page instanceof CollocationListView) {
                looks = (CollocationListView) page;
            }
        }
        final HandpickListView g = goods;
        final CollocationListView l = looks;
        TestServer.await(() -> rows(g) > 0 && rows(l) > 0);
        // 每行两件单品
        assertEquals(2, ((CommonListAdapter) ((HeaderViewListAdapter) g.getAdapter()).getWrappedAdapter()).getDatas().size());
        // 编辑：删除搭配；服务器拒绝时提示失败
        collect.findViewById(R.id.btn_view_right).performClick();
        // With an unknown token, the server refuses the delete sent from the first collocation
        // row, and that refusal brings the failure toast.
        NykApplication.getInstance().setTokenVal("expired-token");
        ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getView(0, null, l)
                .findViewById(R.id.iv_delete_1).performClick();
        TestServer.awaitToast("对不起，操作失败，请稍候重试！");
    }

    @Test
    public void favouriteArticlesAreListedAndRemoved() throws Exception {
        Calls.signUp(Calls.newPhone(), UrlUtil.getMD5("pw"));
        Calls.data(Calls.call(c -> c.memberFavorite("301", 4)));
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // The article list is built directly with COLLECT and loaded through execFavTask rather
        // than found in the pager.
        final CollectSchoolListview list = new CollectSchoolListview(collect, CollectSchoolListview.COLLECT);
        list.execFavTask(true, new View(collect));
        TestServer.await(() -> rows(list) == 1);
        // Delete mode is turned on before the row is built and its delete icon clicked.
        list.setDelete(true);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        rows.getView(0, null, list).findViewById(R.id.iv_delete_1).performClick();
        // The row leaves the list at once. The wait that follows checks that the server dropped
        // the favourite too.
        assertEquals(0, rows(list));
        // 服务器上也取消了收藏：列表为空
        TestServer.await(() -> ((ResultInfo) Calls.call(c -> c.memberFavoriteList(1, 4)).obj).getDataType().isEmpty());
    }

    @Test
    public void messagesListTheMembersMessagesAndOneOpensInItsDetail() throws Exception {
        Calls.signUp(Calls.newPhone(), UrlUtil.getMD5("pw"));
        MsgListActivity messages = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.list_view);
        // More than one row means the server's messages have arrived; row 0 is the welcome message
        // from sign-up.
        TestServer.await(() -> rows(list) > 1);
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        assertEquals("注册成功，欢迎加入Brivazo！", text(row, R.id.tv_desc));
        row.performClick();
        // The detail screen is built from the intent the row's click started, so it gets the same
        // extras.
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        ListView detailList = (ListView) detail.findViewById(R.id.list_view);
        View shown = ((HeaderViewListAdapter) detailList.getAdapter()).getWrappedAdapter().getView(0, null, detailList);
        assertEquals("注册成功，欢迎加入Brivazo！", text(shown, R.id.tv_desc));
    }

    @Test
    public void userInfoSavesNameAndUploadsAvatar() throws Exception {
        String phone = Calls.newPhone();
        String iconBefore = Calls.signUp(phone, UrlUtil.getMD5("pw")).getImgUrl();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The phone is shown right after setup, taken from the member signed up above.
        assertEquals(phone, text(info.getWindow().getDecorView(), R.id.tv_userInfo_phone));
        // 换头像：相册选图，裁剪后显示
        info.findViewById(R.id.iv_userInfo_userPhoto).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_haokanme_dialog_photo).performClick();
        // Each started intent is answered in turn: the pick with a content URI, then the crop with
        // a 300x300 bitmap under data.
        Intent pick = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(info).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        ((EditText) info.findViewById(R.id.tv_userInfo_username)).setText("新名字");
        // Saving sends the new name and the cropped avatar; the login below checks that the server
        // holds both.
        info.findViewById(R.id.btn_view_right).performClick();
        TestServer.awaitToast("修改成功！");
        // openTab builds a new host, so the name shown is read afresh after the save.
        assertEquals("新名字", text(openTab(), R.id.tv_mine_userName));
        // Logging in again with the same phone and password reads the profile back from the
        // server. The avatar URL must differ from the one given at sign-up.
        JSONObject onServer = Calls.data(Calls.call(c -> c.login("login", phone, UrlUtil.getMD5("pw"))));
        assertEquals("新名字", onServer.getString("nickName"));
        assertNotEquals(iconBefore, onServer.getString("userIcon"));
    }
}
