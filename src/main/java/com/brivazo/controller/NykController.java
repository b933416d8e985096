/*
 * Builds and sends this controller's HTTP POST requests. Most public methods fill a new string map
 * with an "opType" value and their arguments, then pass it to the MyBusiness singleton along with
 * a task constant, a URL string resource and the inherited simpleName and mDisplayCallback. The
 * task constant travels with each request so that a reply can be matched to the call that made it.
 * Three URL resources appear: url_get_token for the token request, and url_nyk or url_login for
 * the rest. login reuses the instance map mParams, while image upload and file download pass a URL
 * string instead of a map; every method returns void once the request is handed off.
 */
package com.brivazo.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.brivazo.R;
import com.brivazo.business.MyBusiness;
import com.brivazo.utils.UrlUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * simpleName and mDisplayCallback are passed with every request in this class but are not declared
 * here, so they come from BaseController, which also receives the context and handler.
 */
public class NykController extends BaseController {
    private final String TAG = "NykController";
    /**
     * 获取token
     */
    public static final int TASK_TOKEN = 2000;
    /**
     * 图片-获取专题搭配列表homepage
     */
    public static final int TASK_PIC_TOP_BANNAR = 2001;
    /**
     * 图片-获取专题主题图片Banner-更多
     */
    public static final int TASK_PIC_PRO_LIST = 2002;

    /**
     * 单品-单品列表
     */
    public static final int TASK_SINGLE_LIST = 2004;

    /**
     * 图片-获取品牌精选图片List
     */
    public static final int TASK_PIC_BARAND = 2013;

    /**
     * 图片-图片专题里的热搭list 
     */
    public static final int TASK_PIC_HOT = 2014;
    /**
     * 单品-查询单品筛选的条件
     */
    public static final int TASK_SINGE_TYPE = 2035;

    /**
     * 找搭配-选中主题banner查看更多
     */
    public static final int TASK_BANNAR_LIST = 2048;
    /**
     * 搜索-根据当前用户查询收藏商品或者搭配列表
     */
    public static final int TASK_FAV_LIST = 2047;
    /**
     * 搜索-品牌列表
     */
    public static final int TASK_BRAND_LIST = 2047;
    /**
     * 搜索-查询热搜 
     */
    public static final int TASK_HOT_SEARCH = 2046;

    /**
     * 图片-推荐搭配查看更多
     */
    public static final int TASK_COLLOCATION_THEMT = 2046;

    /**
     * 服饰学堂
     */
    public static final int TASK_DRESS_SCHOOL = 2020;
    /**
     * 归类搭配：
     * 归类 
     */
    public static final int TASK_CLASSIFY = 2021;
    /**
     * 归类搭配：
     * 归类添加 
     */
    public static final int TASK_CLASSIFY_ADD = 2022;
    /**
     * 归类搭配：
     * 归类搭配列表
     */
    public static final int TASK_CLASSIFY_LIST = 2023;
    /**
     * 归类搭配：
     * 归类搭配详情 
     */
    public static final int TASK_CLASSIFY_DETAIL = 2024;
    /**
     * 品牌：
     * 直接上新 
     */
    public static final int TASK_BRAND_DIRECT = 2038;
    /**
     * 品牌：
     * 品牌单品 
     */
    public static final int TASK_BRAND_ITEMS = 2039;
    /**
     * 查看单品发送后面接口收藏
     */
    public static final int TASK_FAVORITE = 2037;

    /**
     * 日值班列表
     */
    public static final int TASK_DAILY_WASH = 2015;
    /**
     * 日值班-列表-日值班搭配列表
     */
    public static final int TASK_DAILY_WASH_LIST = 2016;
    /**
     * 搜一搭-私人订制（搜索条件的适用人群，搭配风格）
     */
    public static final int TASK_PRI_ORDER = 2017;
    /**
     * 搜一搭-私人订制-私人制单（搭配搜索）
     */
    public static final int TASK_PRI_ORDER_COLLO = 2018;
    /**
     * 阅读数量统计
     */
    public static final int TASK_READING_NUM = 3001;
    /**
     * 搜一搭-私人订制-私人专单（商品搜索）
     */
    public static final int TASK_PRI_ORDER_PRO = 2019;
    /**
     * 登录
     */
    public static final int TASK_LOGIN = 2012;
    /**
     * 日值班西湖天地详情
     */
    public static final int TASK_XIHU = 2048;
    /**
     * 版本检测
     */
    public static final int TASK_GET_VERSION = 2048;
    /**
     * 获取收藏数量
     */
    public static final int TASK_GETCOUNT = 2049;
    /**
     * 密码修改
     */
    public static final int TASK_UPDATE_PWD = 2049;
    /**
     * 新浪微搭匠
     */
    public static final int TASK_SINA_LIST = 2011;
    /**
     * 新浪微搭匠搭配详情
     */
    public static final int TASK_SINA_DETAIL = 2050;
    /**
     * 意见反馈
     */
    public static final int TASK_FEED_BACK = 2050;
    /**
     * 查看单品
     */
    public static final int TASK_SINGE_DETAILS = 2036;

    /**
     * 获取天气
     */
    public static final int TASK_WEATHER = 2045;
    /**
     * 会员注册，初始化
     */
    public static final int TASK_MEMBER_INITIAL = 2044;
    /**
     * 找回密码
     */
    public static final int TASK_FIND_PWD = 2043;
    /**
     * 注册
     */
    public static final int TASK_REGISTER = 2041;
    /**
     * 发送验证码
     */
    public static final int TASK_SMS_CODE = 2040;
    /**
     * 第三方登录
     */
    public static final int TASK_THIRD_LOGIN = 2042;
    /**
     * 好看me列表
     */
    public static final int TASK_HAO_KAN_ME = 2051;
    /**
     * 头像上传（设置头像）
     */
    public static final int TASK_UPLOAD_IMAGE = 2052;
    /**
     * 服饰学堂加精
     */
    public static final int TASK_SCHOOL_PIC = 2053;
    /**
     * 版本升级下载
     */
    public static final int TASK_DOWNLOAD_FILE = 2054;

    /**
     * Set from the constructor argument; the context used by getApiParams comes in as a parameter
     * instead.
     */
    private Context mContext = null;

    /**
     * Created once per controller as a LinkedHashMap, so keys keep insertion order. Only login
     * writes to it, and because each login call overwrites the same three keys, the map never
     * holds more than opType, account and pwd.
     */
    private HashMap<String, String> mParams = null;
    HashMap<String, String> postParams = null;

    /**
     * Both arguments are handed to BaseController first, then the shared login map is created and
     * the context is kept.
     */
    public NykController(Context context, Handler handler) {
        super(context, handler);
        mParams = new LinkedHashMap<String, String>();
        mContext = context;
    }

    /**
     * This reads the member fields from the "Brivazo" preferences and copies them into params. A
     * missing member_id or member_type becomes an empty string. If the package lookup fails,
     * versionCode stays 0 and only a log line records the failure.
     */
    private void getApiParams(Context context, HashMap<String, String> params) {
        // Starts at 0 so that a failed package lookup still leaves a number to put into params.
        int versionCode = 0;
        try {
            versionCode = (int) DeviceUtil.getAppVesionCode(context);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        SharedPreferences sp = context.getSharedPreferences("Brivazo", Context.MODE_PRIVATE);
        StringBuffer sb = new StringBuffer();
        sp.getString("token", "");
        String member_id = sp.getString("member_id", "");
        String member_type = sp.getString("member_type", "");
        sb.append("&member_id=" + member_id);
        sb.append("&member_type=" + member_type);
        sb.append("&system_name=android&versionCode=" + versionCode);
        // params gets the same member_id and member_type values that were appended to the string
        // builder, as empty strings when the preferences lack them.
        params.put("member_id", member_id);
        params.put("member_type", member_type);
        // The version code is stored under the literal key "system_name=android&versionCode" with
        // only the number as its value, for example "12" when versionCode is 12.
        params.put("system_name=android&versionCode", String.valueOf(versionCode));
    }

    /**
     * 获取token
     */
    public void getToken() {
        // Only deviceId is sent, derived from the current time rather than from any stored value.
        HashMap<String, String> params = new HashMap<String, String>();
        SimpleDateFormat sdf = null;
        String data = null;
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        // The pattern gives 15 digits in device default time zone: two each for year, month, day,
        // hour (0-23), minute and second, then kkk, the hour again as 1-24 padded to three digits;
        // at 09:05:07 the last nine characters are 090507009.
        sdf = new SimpleDateFormat("yyMMddHHmmsskkk");
        data = sdf.format(date);
        LogUtil.e(TAG, "data==" + data);
        // Two calls within the same second pass the same text to getMD5, because the pattern has
        // no finer unit than seconds.
        String s = UrlUtil.getMD5(data);
        // The "a" prefix is put in front of the getMD5 result before it becomes deviceId.
        params.put("deviceId", "a" + s);

        // The only request that posts to url_get_token; every other map-based request uses url_nyk
        // or url_login.
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_TOKEN, params,
                R.string.url_get_token, mDisplayCallback);
    }

    /**
     * 图片-获取专题搭配列表homepage-1 数据界面
     */
    public void picTopBannar() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "theme");

        // Sends only opType "theme", with no paging or filter field.
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_PIC_TOP_BANNAR, params,
                R.string.url_nyk, mDisplayCallback);
    }

    /**
     * 图片-获取品牌精选banner-2 数据界面
     */
    public void picBrand() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Like picTopBannar, only opType is sent.
        params.put("opType", "brand_jx");

        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_PIC_BARAND, params,
                R.string.url_nyk, mDisplayCallback);
    }

    /**
     * 图片-图片专题里的热搭list-2 数据界面
     * @param type
     */
    public void picHot(String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "theme_dp");
        // type is put without a check; HashMap accepts a null value, so a null type is stored as a
        // null entry.
        params.put("type", type);
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_PIC_HOT, params,
                R.string.url_nyk, mDisplayCallback);
    }

    /**
     * 图片-点击推荐搭配查看更多，请求全部搭配数据：theme_dp_list-2
     * 如果搜索的话加了个字段isSelected 字段就是用来保持在搜索页面点击搜索，没有数据跳转前页面有数据
     * @param id
     * @param page
     */
    public void collocationTheme(String id, String page, String isSelected) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "theme_dp_list");
        params.put("id", id);
        params.put("page", page);
        // isSelected is optional and is added only when StringUtil.isEmpty reports it non-empty;
        // an empty string leaves the key out, while id and page are always put.
        if (!StringUtil.isEmpty(isSelected)) {
            params.put("isSelected", isSelected);
        }
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_COLLOCATION_THEMT, params,
                R.string.url_nyk, mDisplayCallback);
    }

    /**
     * 搜索-品牌列表接口：brand_list
     * @param page
     */
    public void brandList(String page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "brand_list");
        params.put("page", page);
        // The reply is tagged TASK_FAV_LIST, which has the same value, 2047, as TASK_BRAND_LIST,
        // so a handler keyed on either constant matches it.
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_FAV_LIST, params,
                R.string.url_nyk, mDisplayCallback);
    }

    /**
     * 找搭配-选中主题banner查看更多-2
     * 如果搜索的话加了个字段isSelected 字段就是用来保持在搜索页面点击搜索，没有数据跳转前页面有数据
     * @param id
     * @param type
     * @param page
     */
    public void bannarList(String id, String type, String page, String isSelected) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "theme_list");
        params.put("id", id);
        params.put("type", type);
        params.put("page", page);
        // Same optional isSelected rule as collocationTheme; id, type and page are always put as
        // given.
        if (!(StringUtil.isEmpty(isSelected))) {
            params.put("isSelected", isSelected);
        }
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_BANNAR_LIST, params,
                R.string.url_nyk, mDisplayCallback);
    }

    /**
     * 新浪微搭匠列表wtj-2 数据界面
     * @param wbNum
     * @param page
     */
    public void sinaList(String wbNum, String page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "wtj");
        params.put("page", page);
        // page is always sent while wbNum is optional, so an empty wbNum sends just opType and
        // page.
        if (!StringUtil.isEmpty(wbNum)) {
            params.put("wbNum", wbNum);
        }
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_SINA_LIST, params,
                R.string.url_nyk, mDisplayCallback);
    }

    /**
     * 新浪微搭匠详情wtj_detail-2 数据界面
     * @param no
     * @param page
     */
    public void sinaDetail(String no, String page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "wtj_detail");
        params.put("no", no);
        // Both no and page are put as given, with no empty check.
        params.put("page", page);
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_SINA_DETAIL, params,
                R.string.url_nyk, mDisplayCallback);

    }

    /**
     * 服饰学堂列表
     * @param campaignType
     * @param page
     */
    public void dressSChool(String campaignType, String page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "dress_school");
        // campaignType and page are put unchecked, both as strings.
        params.put("campaignType", campaignType);
        params.put("page", page);
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_DRESS_SCHOOL, params,
                R.string.url_nyk, mDisplayCallback);
    }

    /**
     * 归类搭配：
     * 归类  :2021 
     */

    public void classify() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends only opType "match_classify" under TASK_CLASSIFY.
        params.put("opType", "match_classify");
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_CLASSIFY, params,
                R.string.url_nyk, mDisplayCallback);
    }

    /**
     * 归类搭配：
     * 归类添加    :2022
     */
    public void classifyAdd(String id) {//更新数目
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "add_style");
        // id is put unchecked; this is the only field besides opType.
        params.put("id", id);
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_CLASSIFY_ADD, params,
                R.string.url_nyk, mDisplayCallback);
    }

    /**
     * 归类搭配：
     * 归类搭配列表  : 2023 
     */
    public void classifyList(String classify_id, String page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "match_list");
        // classify_id and page are both put unchecked.
        params.put("classify_id", classify_id);
        params.put("page", page);
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_CLASSIFY_LIST, params,
                R.string.url_nyk, mDisplayCallback);
    }

    /**
     * 归类搭配：
     * 归类搭配详情 :2024 
     */
    public void classifyDetail(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "match_detail");
        // Only id goes with opType "match_detail".
        params.put("id", id);
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_CLASSIFY_DETAIL, params,
                R.string.url_nyk, mDisplayCallback);
    }

    /**
     * 图片-专题活动列表，type为0时不传type
     * @param type
     * @param page
     */
    public void picProList(String type, String page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "campaign");
        params.put("page", page);
        // type must parse as an int: Integer.valueOf throws NumberFormatException for null or
        // non-numeric text such as "", and it leaves this method before any request is sent. Any
        // value equal to zero, such as "0" or "00", leaves type out; "3" adds type=3.
        if (Integer.valueOf(type).intValue() != 0) {
            params.put("type", type);
        }
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_PIC_PRO_LIST, params,
                R.string.url_nyk, mDisplayCallback);
    }

    // 日值班列表
    public void dailyWash() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "daily_classify");
        // The daily-duty, private-order and hot-search requests below go to url_login, unlike the
        // picture requests above, which use url_nyk.
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_DAILY_WASH, params,
                R.string.url_login, mDisplayCallback);
    }

    // 日值班-列表-日值班搭配列表
    public void dailyWashList(String type, String page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "daily_classify_list");
        // type and page are both put as given.
        params.put("type", type);
        params.put("page", page);
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_DAILY_WASH_LIST, params,
                R.string.url_login, mDisplayCallback);
    }

    // 搜一搭-私人订制（搜索条件的适用人群，搭配风格）
    public void privateOrder() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends only opType "private_order".
        params.put("opType", "private_order");
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_PRI_ORDER, params,
                R.string.url_login, mDisplayCallback);
    }

    //   搜一搭---搜索栏热搜
    public void hotSearch() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Tagged TASK_HOT_SEARCH, whose value 2046 equals TASK_COLLOCATION_THEMT, so a handler on
        // either constant receives this reply.
        params.put("opType", "hot_search");
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_HOT_SEARCH, params,
                R.string.url_login, mDisplayCallback);
    }

    // 搜一搭-私人订制-私人制单（搭配搜索）  4个字段用于第一次进入默认请求数据不需要上传字段，第二次进入传入参数（+age和mark）
    public void privateMadeCollo(int page, String style) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "private_order_match");
        // page becomes text by string concatenation, so 2 becomes "2"; style is added only when
        // StringUtil.isEmpty reports it non-empty.
        params.put("page", page+"");
        if (!StringUtil.isEmpty(style)) {
            params.put("style", style);
        }
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_PRI_ORDER_COLLO, params,
                R.string.url_login, mDisplayCallback);
    }

    /**
     * Differs from the two-argument form only in sending age and mark, which are put even when
     * null or empty, while style keeps its optional rule.
     */
    public void privateMadeCollo(int page, String style, String age, String mark) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "private_order_match");
        params.put("page", page+"");
        params.put("age", age);
        params.put("mark", mark);

        if (!StringUtil.isEmpty(style)) {
            params.put("style", style);
        }
    
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_PRI_ORDER_COLLO, params,
                R.string.url_login, mDisplayCallback);
    }
    // 搜一搭-私人订制-搜商品订制
    public void privateMadePro(String age, String height, String weight, String face_type,
            String body_type, String skin_type, String style) {
        // All seven fields are put unchecked, and this request goes to url_nyk while the other
        // private-order requests use url_login.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "private_order_propose");
        params.put("age", age);
        params.put("height", height);
        params.put("weight", weight);
        params.put("face_type", face_type);
        params.put("body_type", body_type);
        params.put("skin_type", skin_type);
        params.put("style", style);
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_PRI_ORDER_PRO, params,
                R.string.url_nyk, mDisplayCallback);
    }

    // 登录
    public void login(String opType, String account, String pwd) {
        // Writes into the shared mParams map rather than a new one, so the same map instance is
        // passed on every login call. The caller supplies opType here, unlike the other methods,
        // which fix it, and the insertion order stays opType, account, pwd.
        mParams.put("opType", opType);
        mParams.put("account", account);
        mParams.put("pwd", pwd);
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_LOGIN, mParams,
                R.string.url_login, mDisplayCallback);
    }

    // 查询单品筛选的条件，返回数据供客户端自上而下选择
    public void singleType() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends only opType "select_condition" under TASK_SINGE_TYPE.
        params.put("opType", "select_condition");
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_SINGE_TYPE, params,
                R.string.url_login, mDisplayCallback);
    }

    // 单品列表
    public void singleList(String classId,String cateId,int page,String sort,String filter) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "single_product");
        params.put("classId", classId);
        params.put("cateId", cateId);
        params.put("page", page+"");
        params.put("sort", sort);
        // classId, cateId and sort are always put, page is converted from int, and filter is added
        // only when it is non-empty.
        if (!StringUtil.isEmpty(filter)) {
            params.put("filter", filter); 
        }
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_SINGLE_LIST, params,
                R.string.url_login, mDisplayCallback);
    }

    // 查看单品
    public void singDetail(String item_id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "items");
        // item_id is the only argument; xihuDetail sends the same key under a different opType.
        params.put("item_id", item_id);
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_SINGE_DETAILS, params,
                R.string.url_login, mDisplayCallback);
    }

    // 日值班西湖天地详情
    public void xihuDetail(String item_id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "daily_classify_detail");
        // Tagged TASK_XIHU, which has the value 2048 also held by TASK_BANNAR_LIST and
        // TASK_GET_VERSION.
        params.put("item_id", item_id);
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_XIHU, params,
                R.string.url_login, mDisplayCallback);
    }

    // 品牌-直接上新
    public void brandDirect(String page) {
        HashMap<String, String> params = new HashMap<String, String>();
        // page is already a String, so appending "" leaves it unchanged, except that a null page
        // becomes the text "null".
        params.put("opType", "brand_list");
        params.put("page", page+"");
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_BRAND_DIRECT, params,
                R.string.url_login, mDisplayCallback);
    }

    // 品牌-品牌单品
    public void brandDetail(String brand_id,String type,int page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "brand_items");
        params.put("brand_id", brand_id);
        params.put("type", type);
        // page arrives as an int and is converted to text; brand_id and type are put unchecked.
        params.put("page", page+"");
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_BRAND_ITEMS, params,
                R.string.url_login, mDisplayCallback);
    }

    // 查看单品收藏
    public void memberFavorite(String item_id,int type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "member_favorite");
        params.put("item_id", item_id);
        // type is an int and becomes its decimal text, so 1 gives "1".
        params.put("type", type+"");
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_FAVORITE, params,
                R.string.url_login, mDisplayCallback);
    }
    //收藏列表

    public void memberFavoriteList(int page,int type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "member_favorite_list");
        // Shares TASK_FAV_LIST with brandList, so both replies carry the task value 2047.
        params.put("page", page+"");
        params.put("type", type+"");
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_FAV_LIST, params,
                R.string.url_login, mDisplayCallback);
    }

    // 版本检测
    public void getVersion(int type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "get_version");
        // type is converted from int the same way; the tag TASK_GET_VERSION has the value 2048.
        params.put("type", type+"");
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_GET_VERSION, params,
                R.string.url_login, mDisplayCallback);
    }

    // 获取收藏数量
    public void getSaveCount(String item_id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "get_save_count");
        // TASK_GETCOUNT has the value 2049, the same as TASK_UPDATE_PWD used by updatePwd.
        params.put("item_id", item_id);
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_GETCOUNT, params,
                R.string.url_login, mDisplayCallback);
    }

    // 发送验证码
    public void sendSmsCode(String phoneNo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "sms_code");
        // phoneNo is put as given, with no format check here.
        params.put("phoneNo", phoneNo);
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_SMS_CODE, params,
                R.string.url_login, mDisplayCallback);
    }

    // 注册
    public void register(String account, String pwd, String random_code) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "register");
        params.put("account", account);
        params.put("pwd", pwd);
        // account, pwd and random_code are all put unchecked under those key names.
        params.put("random_code", random_code);
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_REGISTER, params,
                R.string.url_login, mDisplayCallback);
    }

    // 第三方登录
    public void thirdLogin(String type, String sourceOpenId, String nickName, String userIcon) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "third_login");
        params.put("type", type);
        params.put("sourceOpenId", sourceOpenId);
        // TextUtils.isEmpty is true for null and for "", so either value leaves userIcon or
        // nickName out; type and sourceOpenId are always put, and this request goes to url_nyk,
        // not url_login like login.
        if (!TextUtils.isEmpty(userIcon)) {
            params.put("userIcon", userIcon);
        }
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_THIRD_LOGIN, params,
                R.string.url_nyk, mDisplayCallback);
    }

    // 找回密码
    public void findPwd(String account, String update_pwd, String random_code) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "find_pwd");
        params.put("account", account);
        params.put("update_pwd", update_pwd);
        params.put("random_code", random_code);
        // The new password travels under update_pwd, not under pwd as in register.
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_FIND_PWD, params,
                R.string.url_login, mDisplayCallback);
    }

    // 会员注册，初始化
    public void memberinitial(String userIcon, String nickName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "member_initial");
        // Same optional rule as thirdLogin: when both arguments are null or empty, only opType is
        // sent.
        if (!TextUtils.isEmpty(userIcon)) {
            params.put("userIcon", userIcon);
        }
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_MEMBER_INITIAL, params,
                R.string.url_login, mDisplayCallback);
    }

    // 服饰学堂加精
    public void schoolPic() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends only opType "dress_school_selected", to url_nyk.
        params.put("opType", "dress_school_selected");
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_SCHOOL_PIC, params,
                R.string.url_nyk, mDisplayCallback);
    }

    // 获取天气
    public void weather(String city, String style, String age, String mark) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "get_weather");
        // Each of the four fields follows the TextUtils.isEmpty rule, so weather(null, null, null,
        // null) posts only opType get_weather, and each field is checked on its own.
        if (!TextUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (!TextUtils.isEmpty(style)) {
            params.put("style", style);
        }
        if (!TextUtils.isEmpty(age)) {
            params.put("age", age);
        }
        if (!TextUtils.isEmpty(mark)) {
            params.put("mark", mark);
        }
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_WEATHER, params,
                R.string.url_login, mDisplayCallback);
    }

    // 密码修改
    public void updatePwd(String oldPwd, String newPwd) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "update_pwd");
        // oldPwd and newPwd are put unchecked; the request is tagged TASK_UPDATE_PWD (2049) and
        // goes to url_nyk.
        params.put("oldPwd", oldPwd);
        params.put("newPwd", newPwd);
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_UPDATE_PWD, params,
                R.string.url_nyk, mDisplayCallback);
    }

    // 意见反馈
    public void feedBack(String contact, String feedback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "feed_back");
        // TASK_FEED_BACK has the value 2050, shared with TASK_SINA_DETAIL from sinaDetail.
        params.put("contact", contact);
        params.put("feedback", feedback);
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_FEED_BACK, params,
                R.string.url_nyk, mDisplayCallback);
    }

    // 好看me列表
    public void haokanme(String type, String page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "hk_list");
        // type and page are strings put as given, with no empty check.
        params.put("type", type);
        params.put("page", page);
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_HAO_KAN_ME, params,
                R.string.url_nyk, mDisplayCallback);
    }

    // 头像上传（设置头像）
    public void uploadImage(String url) {
        // No opType map is built: the url string goes to httpPostImageBusiness together with
        // url_nyk.
        MyBusiness.getInstance().httpPostImageBusiness(simpleName, TASK_UPLOAD_IMAGE, url,
                R.string.url_nyk, mDisplayCallback);
    }

    // 版本升级下载
    public void downloadFile(String url) {
        // Uses httpDownLoadBusiness with the given url; url_nyk is still passed as the resource
        // id.
        MyBusiness.getInstance().httpDownLoadBusiness(simpleName, TASK_DOWNLOAD_FILE, url,
                R.string.url_nyk, mDisplayCallback);
    }
    
    // 阅读数量统计
    public void readingNum(String id){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opType", "dress_school_tj");
        // The id argument goes under dress_school_id, and the reply is tagged TASK_READING_NUM,
        // 3001, the only task constant here outside the 2000 to 2054 range.
        params.put("dress_school_id", id);
        MyBusiness.getInstance().httpPostBusiness(simpleName, TASK_READING_NUM, params,
                R.string.url_nyk, mDisplayCallback);
    }
}
