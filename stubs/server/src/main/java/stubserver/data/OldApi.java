package stubserver.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the backend's older API: the /xxx.ashx paths the flat older screens call through
 * com.renrelin.frame.httpUtils.HttpManage, answered as plain JSON
 * {"user":{…},"data":…,"error":{"err_code":0,"err_msg":""}}. Actions answer data
 * {"status":"success"|"error","error_msg":…}. The member is the one named by the "member_id"
 * every request carries (UrlUtil's common parameters).
 */
public class OldApi {

    static final int ACTIVITY_PAGE = 6;
    static final int CAMPAIGN_PAGE = 6;
    static final int BRAND_PAGE = 3;
    static final int SCHOOL_PAGE = 5;
    static final int MATCH_PAGE = 10;
    static final int MESSAGE_PAGE = 10;
    static final int SINGLE_PAGE = 6;
    static final int HK_PAGE = 6;

    private final Catalog catalog;
    private final Store store;
    private final Shapes shapes;
    private final NewApi newApi;

    public OldApi(Catalog catalog, Store store, Shapes shapes, NewApi newApi) {
        this.catalog = catalog;
        this.store = store;
        this.shapes = shapes;
        this.newApi = newApi;
    }

    public String call(String path, Params p) {
        String name = path == null ? "" : path.trim();
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        int slash = name.lastIndexOf('/');
        name = name.substring(slash + 1).toLowerCase(Locale.ROOT);
        Store.Member me = store.memberById(p.get("member_id"));
        String meId = me == null ? null : me.memberId;
        JsonElement data;
        switch (name) {
            case "activity.ashx":
                data = itemDetail(catalog.campaignOfType("activity"), p, meId, ACTIVITY_PAGE);
                break;
            case "campaign.ashx":
                data = campaign(p, meId);
                break;
            case "theme.ashx":
                data = theme(p);
                break;
            case "brand-direct.ashx":
                data = brandDirect(p);
                break;
            case "brand-shop.ashx":
                data = brandShop();
                break;
            case "daily-classify.ashx":
                data = dailyClassify(p);
                break;
            case "daily-items.ashx":
                // whole: the daily care list never shows "more"
                data = shapes.products(newApi.dailyGoods(p.getInt("kind_id", 0)), meId);
                break;
            case "dress-school.ashx":
                data = dressSchool(p, meId);
                break;
            case "items.ashx":
                data = item(p, meId);
                break;
            case "items-save.ashx":
                data = itemsSave(p, me);
                break;
            case "match-classify.ashx":
                data = matchClassify();
                break;
            case "match-list.ashx":
                data = matchList(p, meId);
                break;
            case "match-today.ashx":
                data = newApi.todayAndTomorrow(p.get("locality"));
                break;
            case "select-condition.ashx":
                data = newApi.conditions();
                break;
            case "single-product.ashx":
                data = singleProduct(p, meId);
                break;
            case "wtj.ashx":
                data = wtj(p);
                break;
            case "message-list.ashx":
                data = messages(p, me);
                break;
            case "system.ashx":
                data = system(p);
                break;
            case "sms-code.ashx":
                data = smsCode(p, me);
                break;
            case "register.ashx":
                data = register(p);
                break;
            case "phonelogin.ashx":
                data = phoneLogin(p);
                break;
            case "bind-mobile.ashx":
                data = bindMobile(p, me);
                break;
            case "find-pwd.ashx":
                data = findPwd(p);
                break;
            case "update-pwd.ashx":
                data = updatePwd(p, me);
                break;
            case "member-initial.ashx":
                data = memberInitial(p, me);
                break;
            case "feed-back.ashx":
                data = feedBack(p, meId);
                break;
            case "haokanme.ashx":
                data = haokanme(p, me);
                break;
            case "haokanme-delete.ashx":
                data = haokanmeDelete(p, me);
                break;
            default:
                return envelope(me, error("不支持的接口：" + path), 404, "unknown path");
        }
        // an identified member may have changed (sign-in, register): name him in "user"
        if (me == null && data.isJsonObject() && data.getAsJsonObject().has("member_id")) {
            me = store.memberById(data.getAsJsonObject().get("member_id").getAsString());
        }
        return envelope(me, data, 0, "");
    }

    private String envelope(Store.Member me, JsonElement data, int errCode, String errMsg) {
        JsonObject o = new JsonObject();
        JsonObject user = new JsonObject();
        user.addProperty("member_id", me == null ? "" : me.memberId);
        user.addProperty("member_type", me == null ? "" : me.memberType);
        user.addProperty("nickName", me == null ? "" : me.nickName);
        user.addProperty("login_status", me == null ? "0" : "1");
        o.add("user", user);
        o.add("data", data);
        JsonObject err = new JsonObject();
        err.addProperty("err_code", errCode);
        err.addProperty("err_msg", errMsg);
        o.add("error", err);
        return o.toString();
    }

    static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("error_msg", "");
        return o;
    }

    static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("error_msg", msg);
        return o;
    }

    // ---- lists ----

    /** {"campaignId","name","itemDetail":[goods…]} for one page of a campaign's goods. */
    private JsonElement itemDetail(Catalog.Campaign c, Params p, String meId, int size) {
        JsonObject o = new JsonObject();
        JsonArray items = new JsonArray();
        if (c != null) {
            List<Catalog.Product> goods = catalog.productsOf(c.products);
            int age = p.getInt("age", 1);
            if (age == 2 || age == 3) {
                List<Catalog.Product> fit = new ArrayList<Catalog.Product>();
                for (Catalog.Product g : goods) {
                    if (g.age == 0 || g.age == age) {
                        fit.add(g);
                    }
                }
                goods = fit;
            }
            String newest = newest();
            for (Catalog.Product g : Shapes.page(goods, p.page(), size)) {
                JsonObject item = shapes.product(g, meId);
                if (isNew(g.created, newest)) {
                    item.addProperty("icon_type", "new");
                }
                items.add(item);
            }
            o.addProperty("campaignId", c.campaignId);
            o.addProperty("campaignType", c.campaignType);
            o.addProperty("name", c.name);
        }
        o.add("itemDetail", items);
        return o;
    }

    /** The latest listing date in the catalog. */
    private String newest() {
        String n = "";
        for (Catalog.Product g : catalog.products) {
            if (g.created.compareTo(n) > 0) {
                n = g.created;
            }
        }
        return n;
    }

    /** Listed within the last ten days before the catalog's newest goods (the "new" badge). */
    static boolean isNew(String created, String newest) {
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            long days = (f.parse(newest).getTime() - f.parse(created).getTime()) / 86400000L;
            return days <= 10;
        } catch (Exception e) {
            return false;
        }
    }

    /** campaignId picks the campaign; without one, campaignType does. */
    private JsonElement campaign(Params p, String meId) {
        Catalog.Campaign c = p.has("campaignId") ? catalog.campaign(p.getInt("campaignId", -1)) : null;
        if (c == null && p.has("campaignType")) {
            c = catalog.campaignOfType(p.get("campaignType"));
        }
        return itemDetail(c, p, meId, CAMPAIGN_PAGE);
    }

    /** type 2 banners, 3 category entries, 4 activity entries. */
    private JsonElement theme(Params p) {
        int type = p.getInt("type", 2);
        JsonArray a = new JsonArray();
        for (Catalog.Theme t : catalog.themes) {
            if (t.type == type) {
                a.add(shapes.theme(t));
            }
        }
        return a;
    }

    private JsonElement brandDirect(Params p) {
        JsonArray a = new JsonArray();
        for (Catalog.Brand b : Shapes.page(catalog.brands, p.page(), BRAND_PAGE)) {
            a.add(shapes.brand(b));
        }
        return a;
    }

    /** All brands by initial (品牌墙). */
    private JsonElement brandShop() {
        List<Catalog.Brand> bs = new ArrayList<Catalog.Brand>(catalog.brands);
        Collections.sort(bs, new Comparator<Catalog.Brand>() {
            public int compare(Catalog.Brand a, Catalog.Brand b) {
                return a.first_char.compareTo(b.first_char);
            }
        });
        JsonArray a = new JsonArray();
        for (Catalog.Brand b : bs) {
            a.add(shapes.brand(b));
        }
        return a;
    }

    private JsonElement dailyClassify(Params p) {
        int count = p.getInt("daily_count", catalog.dailyKinds.size());
        JsonArray a = new JsonArray();
        for (Catalog.DailyKind k : catalog.dailyKinds) {
            if (a.size() >= count) {
                break;
            }
            a.add(newApi.dailyKind(k));
        }
        return a;
    }

    /** campaignType: a number picks that kind (0 all), a name such as "chaopin" the older grouping. */
    private JsonElement dressSchool(Params p, String meId) {
        String type = p.get("campaignType");
        int n = Params.toInt(type, -1);
        List<Catalog.School> hits = new ArrayList<Catalog.School>();
        for (Catalog.School s : catalog.schools) {
            if (type == null || n == 0 || s.campaignType == n || type.equals(s.oldType)) {
                hits.add(s);
            }
        }
        JsonArray a = new JsonArray();
        for (Catalog.School s : Shapes.page(hits, p.page(), SCHOOL_PAGE)) {
            JsonObject o = shapes.school(s, meId);
            if (s.link.isEmpty()) {
                // an article: the older list opens its link in a web view; the server serves its page
                o.addProperty("link", shapes.url("/school/" + s.id + ".html"));
            }
            a.add(o);
        }
        return a;
    }

    /** An article's page: its title and text; null when the id names no article. */
    public String schoolPage(String id) {
        Catalog.School s = catalog.school(Params.toInt(id, -1));
        if (s == null || !s.link.isEmpty()) {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(s.title) + "</title></head>"
                + "<body><h1>" + html(s.title) + "</h1><p>" + html(s.detail) + "</p></body></html>";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private JsonElement item(Params p, String meId) {
        Catalog.Product g = catalog.product(p.getInt("item_id", -1));
        if (g == null) {
            return error(NewApi.NOT_FOUND_ITEM);
        }
        return shapes.product(g, meId);
    }

    /** Likes a product, or takes the like back. */
    private JsonElement itemsSave(Params p, Store.Member me) {
        if (me == null) {
            return error("请先登录");
        }
        Catalog.Product g = catalog.product(p.getInt("item_id", -1));
        if (g == null) {
            return error(NewApi.NOT_FOUND_ITEM);
        }
        boolean now = store.toggleFavourite(me.memberId, Store.FAV_PRODUCT, g.id);
        JsonObject o = success();
        o.addProperty("favorite", now);
        o.addProperty("saveCount", shapes.saveCount(g));
        return o;
    }

    /** Classifies grouped by kind: [{"name","kind","items":[…]}]. */
    private JsonElement matchClassify() {
        JsonArray a = new JsonArray();
        for (Catalog.ClassifyKind k : catalog.classifyKinds) {
            JsonObject o = new JsonObject();
            o.addProperty("name", k.name);
            o.addProperty("kind", k.kind);
            JsonArray items = new JsonArray();
            for (Catalog.Classify c : catalog.classifies) {
                if (k.kind.equals(c.kind)) {
                    items.add(shapes.classify(c));
                }
            }
            o.add("items", items);
            a.add(o);
        }
        return a;
    }

    /** A classify's collocations (or a kind's, or all), newest first. */
    private JsonElement matchList(Params p, String meId) {
        int classifyId = p.getInt("classify_id", -1);
        String kind = p.get("kind");
        List<Catalog.Collocation> hits = new ArrayList<Catalog.Collocation>();
        for (Catalog.Collocation c : catalog.collocations) {
            if (classifyId > 0) {
                if (!c.classify.contains(classifyId)) {
                    continue;
                }
            } else if (kind != null && !hasKind(c, kind)) {
                continue;
            }
            hits.add(c);
        }
        NewApi.sortNewest(hits);
        JsonArray a = new JsonArray();
        for (Catalog.Collocation c : Shapes.page(hits, p.page(), MATCH_PAGE)) {
            a.add(shapes.collocationDetail(c, meId));
        }
        return a;
    }

    private boolean hasKind(Catalog.Collocation c, String kind) {
        for (Integer id : c.classify) {
            Catalog.Classify k = catalog.classify(id);
            if (k != null && kind.equals(k.kind)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The older goods list: cate_id, rank (1 recommended, 2 price up, 3 price down, 4 newest), age
     * group (1 under 29, 2 older: goods of the other group are left out), price_start/price_end
     * and filter "type:attributeID,…".
     */
    private JsonElement singleProduct(Params p, String meId) {
        List<Catalog.Product> goods = newApi.goodsOfCategory(0, p.getInt("cate_id", 0));
        int ageGroup = p.getInt("age", 0);
        int wanted = ageGroup == 1 ? 2 : ageGroup == 2 ? 3 : 0;
        Double from = p.getDouble("price_start");
        Double to = p.getDouble("price_end");
        List<String[]> attrs = new ArrayList<String[]>();
        String filter = p.get("filter");
        if (filter != null) {
            for (String f : filter.split(",")) {
                String[] kv = f.split(":", 2);
                if (kv.length == 2) {
                    attrs.add(new String[]{kv[0].trim(), kv[1].trim()});
                }
            }
        }
        List<Catalog.Product> hits = new ArrayList<Catalog.Product>();
        for (Catalog.Product g : goods) {
            if (wanted != 0 && g.age != 0 && g.age != wanted) {
                continue;
            }
            double price = Shapes.price(g);
            if (from != null && to != null && to > 0 && (price < from || price > to)) {
                continue;
            }
            if (from != null && to == null && price < from) {
                continue;
            }
            boolean ok = true;
            for (String[] kv : attrs) {
                if (g.attrs == null || !kv[1].equals(g.attrs.get(kv[0]))) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                hits.add(g);
            }
        }
        String[] ranks = {"kktj", "priceAsc", "priceDesc", "new"};
        int rank = p.getInt("rank", 4);
        hits = shapes.sort(hits, rank >= 1 && rank <= 4 ? ranks[rank - 1] : "new");
        return shapes.products(Shapes.page(hits, p.page(), SINGLE_PAGE), meId);
    }

    /**
     * Weibo posts, newest first, all at once (the screen never shows "more"); "no" searches post
     * numbers and titles. The rows show "No. " + title, so title is the post's number.
     */
    private JsonElement wtj(Params p) {
        JsonArray a = new JsonArray();
        for (Catalog.SinaPost s : newApi.posts(null, p.get("no"))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("title", s.no);
            o.add("productList", shapes.products(catalog.productsOf(s.products), null));
            a.add(o);
        }
        return a;
    }

    /** The catalog's notices and his own, newest first. */
    private JsonElement messages(Params p, Store.Member me) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (Catalog.Message m : catalog.messages) {
            all.add(message(m.id, m.message_name, m.message, m.message_icon, m.add_time));
        }
        for (Store.Note n : store.notes(me == null ? null : me.memberId)) {
            all.add(message(n.id, n.name, n.message, n.icon, n.time));
        }
        Collections.sort(all, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return b.get("add_time").getAsString().compareTo(a.get("add_time").getAsString());
            }
        });
        JsonArray a = new JsonArray();
        for (JsonObject o : Shapes.page(all, p.page(), MESSAGE_PAGE)) {
            a.add(o);
        }
        return a;
    }

    private JsonObject message(int id, String name, String text, String icon, String time) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("message_name", name);
        o.addProperty("message", text);
        o.addProperty("message_icon", shapes.url(icon));
        o.addProperty("add_time", time);
        return o;
    }

    private JsonElement system(Params p) {
        Catalog.Version v = catalog.version(0);
        JsonObject o = new JsonObject();
        o.addProperty("version", v.version);
        o.addProperty("name", v.name);
        o.addProperty("url", shapes.url(v.url));
        o.addProperty("description", v.updateDescription);
        return o;
    }

    // ---- accounts ----

    /**
     * Sends a code for type 1 register (number must be new), 2 find password (must be known),
     * 3 bind (not another member's), 4 quick login. The code is printed on the console (see
     * Store.newSmsCode) and is in the answer (random_code).
     */
    private JsonElement smsCode(Params p, Store.Member me) {
        String phone = p.get("account");
        if (!NewApi.isPhone(phone)) {
            return error("请输入正确的手机号");
        }
        int type = p.getInt("type", 1);
        Store.Member owner = store.memberByAccount(phone);
        if (type == 1 && owner != null) {
            return error("该手机号已注册");
        }
        if (type == 2 && owner == null) {
            return error("该手机号未注册");
        }
        if (type == 3 && owner != null && owner != me) {
            return error("该手机号已绑定其他账号");
        }
        String code = store.newSmsCode(phone);
        JsonObject o = success();
        o.addProperty("random_code", code);
        o.addProperty("message", "验证码已发送：" + code);
        return o;
    }

    private JsonObject signedIn(Store.Member m) {
        JsonObject o = shapes.user(m);
        o.addProperty("status", "success");
        o.addProperty("error_msg", "");
        return o;
    }

    private JsonElement register(Params p) {
        String account = p.get("account");
        if (!NewApi.isPhone(account)) {
            return error("请输入正确的手机号");
        }
        if (p.get("pwd") == null) {
            return error("密码不能为空");
        }
        if (store.memberByAccount(account) != null) {
            return error("该手机号已注册");
        }
        if (!store.useSmsCode(account, p.get("random_code"))) {
            return error("验证码错误");
        }
        return signedIn(store.register(account, p.get("pwd")));
    }

    /** Signs in with a texted code; a new number becomes a new member. */
    private JsonElement phoneLogin(Params p) {
        String account = p.get("account");
        if (!NewApi.isPhone(account)) {
            return error("请输入正确的手机号");
        }
        if (!store.useSmsCode(account, p.get("random_code"))) {
            return error("验证码错误");
        }
        Store.Member m = store.memberByAccount(account);
        if (m == null) {
            m = store.register(account, null);
        }
        return signedIn(m);
    }

    private JsonElement bindMobile(Params p, Store.Member me) {
        if (me == null) {
            return error("请先登录");
        }
        String phone = p.get("account");
        Store.Member owner = store.memberByAccount(phone);
        if (owner != null && owner != me) {
            return error("该手机号已绑定其他账号");
        }
        if (!store.useSmsCode(phone, p.get("random_code"))) {
            return error("验证码错误");
        }
        store.bindPhone(me, phone);
        return success();
    }

    private JsonElement findPwd(Params p) {
        String account = p.get("account");
        Store.Member m = store.memberByAccount(account);
        if (m == null) {
            return error("该手机号未注册");
        }
        if (p.get("update_pwd") == null) {
            return error("新密码不能为空");
        }
        if (!store.useSmsCode(account, p.get("random_code"))) {
            return error("验证码错误");
        }
        store.setPassword(m, p.get("update_pwd"));
        return success();
    }

    private JsonElement updatePwd(Params p, Store.Member me) {
        if (me == null) {
            return error("请先登录");
        }
        if (p.get("update_pwd") == null) {
            return error("新密码不能为空");
        }
        if (me.pwd != null && !me.pwd.equalsIgnoreCase(p.get("pwd", ""))) {
            return error("原密码错误");
        }
        store.setPassword(me, p.get("update_pwd"));
        return success();
    }

    /**
     * His profile; nickName (and a picture under "file", when the transport stored one and put
     * its path there) change it first.
     */
    private JsonElement memberInitial(Params p, Store.Member me) {
        if (me == null) {
            return error("请先登录");
        }
        String file = p.get("file");
        store.updateProfile(me, p.get("nickName"), file != null && file.startsWith("/img/") ? file : null);
        JsonObject o = shapes.user(me);
        o.addProperty("status", "success");
        return o;
    }

    private JsonElement feedBack(Params p, String meId) {
        String info = p.get("userinfo");
        if (info == null) {
            return error("反馈内容不能为空");
        }
        Store.Feedback f = store.addFeedback(meId, "", info);
        JsonObject o = success();
        o.addProperty("id", f.id);
        return o;
    }

    /**
     * With a comment: a new post (its picture under "file" when the transport stored one).
     * Without: the list, type 1 everyone's, 2 his own.
     */
    private JsonElement haokanme(Params p, Store.Member me) {
        String comment = p.get("comment");
        if (comment != null) {
            if (me == null) {
                return error("请先登录");
            }
            String file = p.get("file");
            Store.Post post = store.addPost(me, comment, file != null && file.startsWith("/img/") ? file : "");
            JsonObject o = success();
            o.addProperty("id", post.id);
            return o;
        }
        String who = null;
        if (p.getInt("type", 1) == 2) {
            if (me == null) {
                return new JsonArray();
            }
            who = me.memberId;
        }
        JsonArray a = new JsonArray();
        for (Store.Post post : Shapes.page(store.posts(who), p.page(), HK_PAGE)) {
            a.add(newApi.post(post));
        }
        return a;
    }

    private JsonElement haokanmeDelete(Params p, Store.Member me) {
        if (me == null) {
            return error("请先登录");
        }
        if (!store.deletePost(me.memberId, p.getInt("id", -1))) {
            return error("没有找到该晒图");
        }
        return success();
    }
}
