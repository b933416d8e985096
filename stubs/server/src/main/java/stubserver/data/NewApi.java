/*
 * Routes each opType from call to one handler, which reads its parameters through Params and
 * builds JSON from the Catalog's fixed data and the Store's per-member state (favourites, styles,
 * profile, reads, passwords, SMS codes, posts), with Shapes shaping products, collocations and
 * users. The member is resolved once per request from the "memberId" parameter, and handlers that
 * need one answer needLogin without it. Lists are cut with Shapes.page at the sizes declared here.
 * list turns an empty array into status 1, "暂无数据" and an empty data type. A missing or unknown
 * opType gives a failure reply.
 */
package stubserver.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import stubserver.Reply;

/**
 * Stand-in for the backend's newer API (url_nyk / url_login): one answer per opType that
 * com.brivazo.controller.NykController and the adapters send, in the shape the app's entity
 * classes read, computed from the catalog and the store.
 * The member is the one the request's token was signed in with: the transport adds his id to
 * the decrypted parameters as "memberId" once login, register or third_login answered it.
 */
public class NewApi {

    /** Page sizes; 10 where the app takes a shorter page as the last one. */
    static final int CAMPAIGN_PAGE = 10;
    static final int THEME_LIST_PAGE = 10;
    static final int MATCH_LIST_PAGE = 10;
    static final int THEME_DP_LIST_PAGE = 3;
    /** the brand overview takes a page shorter than 6 as the last one */
    static final int BRAND_LIST_PAGE = 6;
    static final int BRAND_ITEMS_PAGE = 4;
    static final int SINGLE_PAGE = 6;
    static final int DAILY_PAGE = 3;
    static final int SCHOOL_PAGE = 5;
    static final int FAVOURITE_PAGE = 4;
    static final int PRIVATE_PAGE = 5;
    static final int WTJ_PAGE = 2;
    static final int WTJ_DETAIL_PAGE = 4;
    static final int HK_PAGE = 6;
    /** the most goods a theme strip shows */
    static final int STRIP_GOODS = 6;

    static final String NOT_FOUND_ITEM = "item_id传入有误,没有找到该单品详情";

    private final Catalog catalog;
    private final Store store;
    private final Shapes shapes;

    public NewApi(Catalog catalog, Store store, Shapes shapes) {
        this.catalog = catalog;
        this.store = store;
        this.shapes = shapes;
    }

    public Reply call(String opType, Params p) {
        if (opType == null) {
            return Reply.fail("缺少opType");
        }
        Store.Member me = member(p);
        String meId = me == null ? null : me.memberId;
        switch (opType) {
            case "theme":
                return theme();
            case "brand_jx":
                return brandJx();
            case "theme_dp":
                return themeDp(p);
            case "theme_dp_list":
                return themeDpList(p, meId);
            case "brand_list":
                return brandList(p);
            case "theme_list":
                return themeList(p, meId);
            case "wtj":
                return wtj(p);
            case "wtj_detail":
                return wtjDetail(p, meId);
            case "dress_school":
                return dressSchool(p, meId);
            case "dress_school_selected":
                return dressSchoolSelected(meId);
            case "dress_school_tj":
                return dressSchoolTj(p);
            case "match_classify":
                return matchClassify(me);
            case "add_style":
                return addStyle(p, me);
            case "match_list":
                return matchList(p, meId);
            case "match_detail":
                return matchDetail(p, meId);
            case "campaign":
                return campaign(p, meId);
            case "daily_classify":
                return dailyClassify();
            case "daily_classify_list":
                return dailyClassifyList(p, meId);
            case "daily_classify_detail":
                return productDetail(p.get("item_id"), meId, true);
            case "private_order":
                return privateOrder(me);
            case "private_order_match":
                return privateOrderMatch(p, meId);
            case "private_order_propose":
                return privateOrderPropose(p, me);
            case "hot_search":
                return hotSearch();
            case "select_condition":
                return selectCondition();
            case "single_product":
                return singleProduct(p, meId);
            case "items":
                return productDetail(p.get("item_id"), meId, false);
            case "brand_items":
                return brandItems(p, meId);
            case "member_favorite":
                return memberFavorite(p, me);
            case "member_favorite_list":
                return memberFavoriteList(p, me);
            case "get_version":
                return getVersion(p);
            case "get_save_count":
                return getSaveCount(p, meId);
            case "sms_code":
                return smsCode(p);
            case "register":
                return register(p);
            case "login":
                return login(p);
            case "third_login":
                return thirdLogin(p);
            case "find_pwd":
                return findPwd(p);
            case "update_pwd":
                return updatePwd(p, me);
            case "member_initial":
                return memberInitial(p, me);
            case "get_weather":
                return getWeather(p);
            case "feed_back":
                return feedBack(p, meId);
            case "hk_list":
                return hkList(p, me);
            default:
                return Reply.fail("不支持的操作：" + opType);
        }
    }

    /**
     * The signed-in member of this request, or null for a guest: the transport puts the member
     * its token was signed in with (by login, register or third_login) in "memberId".
     */
    Store.Member member(Params p) {
        return store.memberById(p.get("memberId"));
    }

    /** A list answer; an empty one has no data type, which the app reads as "no (more) data". */
    static Reply list(JsonArray a) {
        if (a.size() == 0) {
            return new Reply(1, "暂无数据", a, "");
        }
        return Reply.ok(a);
    }

    static Reply needLogin() {
        return Reply.fail("请先登录");
    }

    // ---- 精选 (handpick) ----

    private Reply theme() {
        JsonArray a = new JsonArray();
        for (Catalog.Theme t : catalog.themes) {
            if (t.type == 2) {
                a.add(shapes.theme(t));
            }
        }
        return list(a);
    }

    private Reply brandJx() {
        JsonArray a = new JsonArray();
        for (Catalog.Brand b : catalog.brands) {
            if (b.jx) {
                a.add(shapes.brand(b));
            }
        }
        return list(a);
    }

    /** Theme strips of the type: each with its first goods. */
    private Reply themeDp(Params p) {
        Integer type = p.has("type") ? p.getInt("type", 0) : null;
        JsonArray a = new JsonArray();
        for (Catalog.Topic t : catalog.topics) {
            if (type != null && t.type != type) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("classify_id", t.classify_id);
            o.addProperty("classify_name", t.classify_name);
            o.addProperty("classify_icon", shapes.url(t.classify_icon));
            o.addProperty("type", t.type);
            List<Catalog.Collocation> cs = catalog.collocationsOf(t.collocations);
            o.add("products", shapes.products(shapes.goodsOf(cs, STRIP_GOODS), null));
            a.add(o);
        }
        return list(a);
    }

    /** One theme strip's collocations, each with its goods. */
    private Reply themeDpList(Params p, String meId) {
        Catalog.Topic t = catalog.topic(p.getInt("id", -1));
        if (t == null) {
            return Reply.fail("没有找到该主题");
        }
        JsonArray a = new JsonArray();
        for (Catalog.Collocation c : Shapes.page(catalog.collocationsOf(t.collocations), p.page(), THEME_DP_LIST_PAGE)) {
            a.add(shapes.collocationDetail(c, meId));
        }
        return list(a);
    }

    private Reply brandList(Params p) {
        JsonArray a = new JsonArray();
        for (Catalog.Brand b : Shapes.page(catalog.brands, p.page(), BRAND_LIST_PAGE)) {
            a.add(shapes.brand(b));
        }
        return list(a);
    }

    /** A banner theme's goods, sorted by "type" (new, hot, priceAsc, priceDesc). */
    private Reply themeList(Params p, String meId) {
        Catalog.Theme t = catalog.theme(p.getInt("id", -1));
        if (t == null) {
            return Reply.fail("没有找到该专题");
        }
        List<Catalog.Product> goods = shapes.sort(catalog.productsOf(t.products), p.get("type", "new"));
        return list(shapes.products(Shapes.page(goods, p.page(), THEME_LIST_PAGE), meId));
    }

    /** 专题活动: the campaign whose id is "type"; without a type, today's picks (精选). */
    private Reply campaign(Params p, String meId) {
        int id = p.has("type") ? p.getInt("type", -1) : catalog.campaignOfType("jingxuan").campaignId;
        Catalog.Campaign c = catalog.campaign(id);
        if (c == null) {
            return Reply.fail("没有找到该活动");
        }
        return list(shapes.products(Shapes.page(catalog.productsOf(c.products), p.page(), CAMPAIGN_PAGE), meId));
    }

    // ---- 微搭匠 (weibo picks) ----

    private JsonObject post(Catalog.SinaPost s) {
        JsonObject o = new JsonObject();
        Catalog.SinaAccount acc = catalog.sinaAccount(s.wbNum);
        o.addProperty("id", s.id);
        o.addProperty("no", s.no);
        o.addProperty("wbNum", s.wbNum);
        o.addProperty("name", acc == null ? "" : acc.name);
        o.addProperty("icon", acc == null ? "" : shapes.url(acc.icon));
        o.addProperty("title", s.title);
        o.addProperty("created", s.created);
        List<Catalog.Product> goods = catalog.productsOf(s.products);
        o.addProperty("image", goods.isEmpty() ? "" : shapes.url(goods.get(0).pics.get(0)));
        o.add("productList", shapes.products(goods, null));
        return o;
    }

    /** Posts, newest first; wbNum picks one account's. */
    List<Catalog.SinaPost> posts(String wbNum, String search) {
        List<Catalog.SinaPost> out = new ArrayList<Catalog.SinaPost>();
        for (Catalog.SinaPost s : catalog.sinaPosts) {
            if (wbNum != null && !wbNum.equals(s.wbNum)) {
                continue;
            }
            if (search != null && !s.no.contains(search) && !s.title.contains(search)) {
                continue;
            }
            out.add(s);
        }
        Collections.sort(out, new Comparator<Catalog.SinaPost>() {
            public int compare(Catalog.SinaPost a, Catalog.SinaPost b) {
                return b.created.compareTo(a.created);
            }
        });
        return out;
    }

    private Reply wtj(Params p) {
        JsonArray a = new JsonArray();
        for (Catalog.SinaPost s : Shapes.page(posts(p.get("wbNum"), null), p.page(), WTJ_PAGE)) {
            a.add(post(s));
        }
        return list(a);
    }

    /** One post's goods. */
    private Reply wtjDetail(Params p, String meId) {
        String no = p.get("no");
        for (Catalog.SinaPost s : catalog.sinaPosts) {
            if (s.no.equals(no) || String.valueOf(s.id).equals(no)) {
                return list(shapes.products(Shapes.page(catalog.productsOf(s.products), p.page(), WTJ_DETAIL_PAGE), meId));
            }
        }
        return Reply.fail("没有找到该微搭");
    }

    // ---- 服饰学堂 (school) ----

    private Reply dressSchool(Params p, String meId) {
        int type = p.getInt("campaignType", 0);
        List<Catalog.School> hits = new ArrayList<Catalog.School>();
        for (Catalog.School s : catalog.schools) {
            if (type == 0 || s.campaignType == type) {
                hits.add(s);
            }
        }
        JsonArray a = new JsonArray();
        for (Catalog.School s : Shapes.page(hits, p.page(), SCHOOL_PAGE)) {
            a.add(shapes.school(s, meId));
        }
        return list(a);
    }

    private Reply dressSchoolSelected(String meId) {
        JsonArray a = new JsonArray();
        for (Catalog.School s : catalog.schools) {
            if (s.selected) {
                a.add(shapes.school(s, meId));
            }
        }
        return list(a);
    }

    /** Counts one reading of the article. */
    private Reply dressSchoolTj(Params p) {
        Catalog.School s = catalog.school(p.getInt("dress_school_id", -1));
        if (s == null) {
            return Reply.fail("没有找到该文章");
        }
        store.addRead(s.id);
        JsonObject o = new JsonObject();
        o.addProperty("dress_school_id", s.id);
        o.addProperty("count", s.count + store.reads(s.id));
        return Reply.ok(o);
    }

    // ---- 搭配 (collocations) ----

    /** The member's styles: those he chose, or the catalog's default ones. */
    List<Catalog.Classify> memberStyles(Store.Member me) {
        List<Catalog.Classify> out = new ArrayList<Catalog.Classify>();
        if (me != null && me.styles != null) {
            for (Integer id : me.styles) {
                Catalog.Classify c = catalog.classify(id);
                if (c != null) {
                    out.add(c);
                }
            }
        } else {
            for (Catalog.Classify c : catalog.classifies) {
                if (c.byDefault) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    /** memberStyle: his styles; style: the others he can add. */
    private Reply matchClassify(Store.Member me) {
        List<Catalog.Classify> mine = memberStyles(me);
        JsonArray member = new JsonArray();
        JsonArray others = new JsonArray();
        for (Catalog.Classify c : mine) {
            member.add(shapes.classify(c));
        }
        for (Catalog.Classify c : catalog.classifies) {
            if (!mine.contains(c)) {
                others.add(shapes.classify(c));
            }
        }
        JsonObject o = new JsonObject();
        o.add("memberStyle", member);
        o.add("style", others);
        return Reply.ok(o);
    }

    /** Saves the styles he chose (ids comma-separated, at most 12). */
    private Reply addStyle(Params p, Store.Member me) {
        if (me == null) {
            return needLogin();
        }
        List<Integer> ids = new ArrayList<Integer>();
        for (Integer id : p.intList("id")) {
            if (catalog.classify(id) != null && !ids.contains(id)) {
                ids.add(id);
            }
        }
        if (ids.size() > 12) {
            return Reply.fail("最多能选12种风格");
        }
        store.setStyles(me, ids);
        return matchClassify(me);
    }

    /** Collocations of any of the classifies sent (all when none), newest first. */
    private Reply matchList(Params p, String meId) {
        List<Integer> ids = p.intList("classify_id");
        List<Catalog.Collocation> hits = new ArrayList<Catalog.Collocation>();
        for (Catalog.Collocation c : catalog.collocations) {
            if (ids.isEmpty() || !Collections.disjoint(ids, c.classify)) {
                hits.add(c);
            }
        }
        sortNewest(hits);
        JsonArray a = new JsonArray();
        for (Catalog.Collocation c : Shapes.page(hits, p.page(), MATCH_LIST_PAGE)) {
            a.add(shapes.collocation(c, meId));
        }
        return list(a);
    }

    static void sortNewest(List<Catalog.Collocation> cs) {
        Collections.sort(cs, new Comparator<Catalog.Collocation>() {
            public int compare(Catalog.Collocation a, Catalog.Collocation b) {
                return b.created.compareTo(a.created);
            }
        });
    }

    private Reply matchDetail(Params p, String meId) {
        Catalog.Collocation c = catalog.collocation(p.getInt("id", -1));
        if (c == null) {
            return Reply.fail("没有找到该搭配");
        }
        return Reply.ok(shapes.collocationDetail(c, meId));
    }

    // ---- 日常洗护 (daily care) ----

    private Reply dailyClassify() {
        JsonArray a = new JsonArray();
        for (Catalog.DailyKind k : catalog.dailyKinds) {
            a.add(dailyKind(k));
        }
        return list(a);
    }

    JsonObject dailyKind(Catalog.DailyKind k) {
        JsonObject o = new JsonObject();
        o.addProperty("kind_id", k.kind_id);
        o.addProperty("menu_name", k.name);
        o.addProperty("menu_img", shapes.url(k.image));
        o.addProperty("kind_name", k.name);
        o.addProperty("kind_icon", shapes.url(k.image));
        return o;
    }

    List<Catalog.Product> dailyGoods(int kindId) {
        List<Catalog.Product> out = new ArrayList<Catalog.Product>();
        for (Catalog.Product g : catalog.products) {
            if (g.type == 3 && (kindId <= 0 || g.kind_id == kindId)) {
                out.add(g);
            }
        }
        return out;
    }

    private Reply dailyClassifyList(Params p, String meId) {
        List<Catalog.Product> goods = dailyGoods(p.getInt("type", 0));
        return list(shapes.products(Shapes.page(goods, p.page(), DAILY_PAGE), meId));
    }

    /** A product's detail; daily says it must be a daily care product (日值班详情). */
    private Reply productDetail(String itemId, String meId, boolean daily) {
        Catalog.Product g = catalog.product(Params.toInt(itemId, -1));
        if (g == null || (daily && g.type != 3)) {
            return Reply.fail(NOT_FOUND_ITEM);
        }
        return Reply.ok(shapes.product(g, meId));
    }

    // ---- 私人订制 (private order) ----

    private Reply privateOrder(Store.Member me) {
        if (me == null || me.profile == null) {
            return new Reply(1, "暂无数据", JsonNull.INSTANCE, "object");
        }
        JsonObject o = new JsonObject();
        o.addProperty("age", me.profile.age);
        o.addProperty("height", me.profile.height);
        o.addProperty("weight", me.profile.weight);
        o.addProperty("mark", me.profile.mark);
        o.addProperty("style", me.profile.style);
        return Reply.ok(o);
    }

    /** Collocations for a style list ("1,3"), an age and a body mass index; each condition only when sent. */
    List<Catalog.Collocation> suited(String style, Double age, Double mark) {
        List<Integer> styles = Params.ints(style);
        List<Catalog.Collocation> out = new ArrayList<Catalog.Collocation>();
        for (Catalog.Collocation c : catalog.collocations) {
            if (!styles.isEmpty() && Collections.disjoint(styles, c.styles)) {
                continue;
            }
            if (age != null && (age < c.age.get(0) || age > c.age.get(1))) {
                continue;
            }
            if (mark != null && (mark < c.bmi.get(0) || mark > c.bmi.get(1))) {
                continue;
            }
            out.add(c);
        }
        sortNewest(out);
        return out;
    }

    private Reply privateOrderMatch(Params p, String meId) {
        List<Catalog.Collocation> hits = suited(p.get("style"), p.getDouble("age"), p.getDouble("mark"));
        JsonArray a = new JsonArray();
        for (Catalog.Collocation c : Shapes.page(hits, p.page(), PRIVATE_PAGE)) {
            a.add(shapes.collocation(c, meId));
        }
        return list(a);
    }

    /** The report of the private-order test: body mass index, and advice for face, body and skin. */
    private Reply privateOrderPropose(Params p, Store.Member me) {
        Double height = p.getDouble("height");
        Double weight = p.getDouble("weight");
        if (height == null || weight == null || height <= 0 || weight <= 0) {
            return Reply.fail("请填写身高和体重");
        }
        if (height > 3) {
            // sent in centimetres
            height = height / 100;
        }
        double bmi = weight / (height * height);
        String mark = String.format(Locale.ROOT, "%.1f", bmi);
        Catalog.BmiRange range = catalog.bmi.get(catalog.bmi.size() - 1);
        for (Catalog.BmiRange r : catalog.bmi) {
            if (bmi >= r.min && bmi < r.max) {
                range = r;
                break;
            }
        }
        String age = p.get("age", "");
        String heightText = String.format(Locale.ROOT, "%.2f", height);
        String weightText = stripZero(weight);

        JsonObject user = new JsonObject();
        user.addProperty("age", age);
        user.addProperty("height", heightText);
        user.addProperty("weight", weightText);
        user.addProperty("mark", mark);
        user.addProperty("propose", range.propose);

        JsonObject o = new JsonObject();
        o.add("userInfo", user);
        o.add("facePropose", advice(catalog.advice(catalog.faces, p.get("face_type"))));
        o.add("bodyPropose", advice(catalog.advice(catalog.bodies, p.get("body_type"))));
        o.add("skinPropose", advice(catalog.advice(catalog.skins, p.get("skin_type"))));

        if (me != null) {
            Store.Profile prof = new Store.Profile();
            prof.age = age;
            prof.height = heightText;
            prof.weight = weightText;
            prof.mark = mark;
            prof.style = p.get("style", "");
            prof.face = p.get("face_type");
            prof.body = p.get("body_type");
            prof.skin = p.get("skin_type");
            store.setProfile(me, prof);
        }
        return Reply.ok(o);
    }

    private JsonObject advice(Catalog.Advice a) {
        JsonObject o = new JsonObject();
        o.addProperty("bodyType", a.name);
        o.addProperty("suggest", a.suggest);
        o.addProperty("image", shapes.url(a.image));
        return o;
    }

    static String stripZero(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private Reply hotSearch() {
        List<Catalog.HotWord> words = new ArrayList<Catalog.HotWord>(catalog.hotWords);
        Collections.sort(words, new Comparator<Catalog.HotWord>() {
            public int compare(Catalog.HotWord a, Catalog.HotWord b) {
                return b.count - a.count;
            }
        });
        JsonArray a = new JsonArray();
        for (Catalog.HotWord w : words) {
            JsonObject o = new JsonObject();
            o.addProperty("keyword", w.keyword);
            o.addProperty("count", w.count);
            a.add(o);
        }
        return list(a);
    }

    // ---- 单品 (single products) ----

    /** The classes with their categories, each category with the filter groups. */
    JsonArray conditions() {
        JsonArray a = new JsonArray();
        for (Catalog.GoodsClass c : catalog.classes) {
            JsonObject o = new JsonObject();
            o.addProperty("class_id", String.valueOf(c.class_id));
            o.addProperty("class_name", c.class_name);
            o.addProperty("name", c.class_name);
            JsonArray cates = new JsonArray();
            for (Catalog.Category k : c.categories) {
                JsonObject ko = new JsonObject();
                ko.addProperty("cate_id", String.valueOf(k.cate_id));
                ko.addProperty("name", k.name);
                ko.addProperty("cateimg", shapes.url(k.image));
                JsonArray groups = new JsonArray();
                for (Catalog.FilterGroup g : catalog.filters) {
                    JsonObject go = new JsonObject();
                    go.addProperty("name", g.name);
                    go.addProperty("type", g.type);
                    JsonArray items = new JsonArray();
                    for (Catalog.FilterItem i : g.items) {
                        JsonObject io = new JsonObject();
                        io.addProperty("attributeID", i.attributeID);
                        io.addProperty("attributeName", i.attributeName);
                        io.addProperty("type", g.type);
                        items.add(io);
                    }
                    go.add("items", items);
                    groups.add(go);
                }
                ko.add("filter", groups);
                cates.add(ko);
            }
            o.add("categories", cates);
            a.add(o);
        }
        return a;
    }

    private Reply selectCondition() {
        return list(conditions());
    }

    /** The plain goods of a category, or of a whole class when no category is sent. */
    List<Catalog.Product> goodsOfCategory(int classId, int cateId) {
        List<Catalog.Product> out = new ArrayList<Catalog.Product>();
        Catalog.GoodsClass cls = catalog.goodsClass(classId);
        for (Catalog.Product g : catalog.products) {
            if (g.type != 0) {
                continue;
            }
            if (cateId > 0) {
                if (g.cate_id != cateId) {
                    continue;
                }
            } else if (cls != null && catalog.classOfCategory(g.cate_id) != cls) {
                continue;
            }
            out.add(g);
        }
        return out;
    }

    /**
     * The price band a filter value names: 1 0-100, 2 100-200, 3 200-300, 4 300-500, 5 500 and
     * more (the app's own numbering of the price group).
     */
    static boolean inBand(double price, int band) {
        switch (band) {
            case 1:
                return price < 100;
            case 2:
                return price >= 100 && price < 200;
            case 3:
                return price >= 200 && price < 300;
            case 4:
                return price >= 300 && price < 500;
            case 5:
                return price >= 500;
            default:
                return true;
        }
    }

    /**
     * The newer filter: four comma-separated fields, one per filter group in order; "0" is any,
     * the price group gives a band number, the others an attribute id.
     */
    List<Catalog.Product> filter(List<Catalog.Product> in, String filter) {
        if (filter == null) {
            return in;
        }
        String[] fields = filter.split(",", -1);
        List<Catalog.Product> out = new ArrayList<Catalog.Product>();
        for (Catalog.Product g : in) {
            boolean ok = true;
            for (int i = 0; i < fields.length && i < catalog.filters.size() && ok; i++) {
                String v = fields[i].trim();
                if (v.isEmpty() || "0".equals(v)) {
                    continue;
                }
                Catalog.FilterGroup grp = catalog.filters.get(i);
                if ("price".equals(grp.type)) {
                    ok = inBand(Shapes.price(g), Params.toInt(v, 0));
                } else {
                    ok = g.attrs != null && v.equals(g.attrs.get(grp.type));
                }
            }
            if (ok) {
                out.add(g);
            }
        }
        return out;
    }

    private Reply singleProduct(Params p, String meId) {
        List<Catalog.Product> goods = goodsOfCategory(p.getInt("classId", 0), p.getInt("cateId", 0));
        goods = shapes.sort(filter(goods, p.get("filter")), p.get("sort", "new"));
        return list(shapes.products(Shapes.page(goods, p.page(), SINGLE_PAGE), meId));
    }

    /** A brand's goods: type 4 its newest, 5 its best sellers. */
    private Reply brandItems(Params p, String meId) {
        Catalog.Brand b = catalog.brand(p.getInt("brand_id", -1));
        if (b == null) {
            return Reply.fail("没有找到该品牌");
        }
        List<Catalog.Product> goods = new ArrayList<Catalog.Product>();
        for (Catalog.Product g : catalog.products) {
            if (g.brand_id == b.brand_id) {
                goods.add(g);
            }
        }
        goods = shapes.sort(goods, p.getInt("type", 4) == 5 ? "kktj" : "new");
        return list(shapes.products(Shapes.page(goods, p.page(), BRAND_ITEMS_PAGE), meId));
    }

    // ---- favourites ----

    /**
     * Toggles a favourite. type 0/3 a product (3 daily care), 1 a collocation, 4 an article. The
     * message tells the app which way it went.
     */
    private Reply memberFavorite(Params p, Store.Member me) {
        if (me == null) {
            return needLogin();
        }
        int type = p.getInt("type", 0);
        int id = p.getInt("item_id", -1);
        JsonObject o = new JsonObject();
        boolean now;
        String added;
        if (type == Store.FAV_PRODUCT || type == Store.FAV_DAILY) {
            Catalog.Product g = catalog.product(id);
            if (g == null) {
                return Reply.fail(NOT_FOUND_ITEM);
            }
            now = store.toggleFavourite(me.memberId, Store.FAV_PRODUCT, id);
            added = g.type == 3 ? "收藏洗护品成功" : "收藏单品成功";
            o.addProperty("saveCount", shapes.saveCount(g));
        } else if (type == Store.FAV_COLLOCATION) {
            Catalog.Collocation c = catalog.collocation(id);
            if (c == null) {
                return Reply.fail("没有找到该搭配");
            }
            now = store.toggleFavourite(me.memberId, Store.FAV_COLLOCATION, id);
            added = "收藏搭配成功";
            o.addProperty("saveCount", shapes.saveCount(c));
        } else if (type == Store.FAV_SCHOOL) {
            Catalog.School s = catalog.school(id);
            if (s == null) {
                return Reply.fail("没有找到该文章");
            }
            now = store.toggleFavourite(me.memberId, Store.FAV_SCHOOL, id);
            added = "收藏文章成功";
            o.addProperty("saveCount", shapes.saveCount(s));
        } else {
            return Reply.fail("收藏类型有误");
        }
        o.addProperty("item_id", id);
        o.addProperty("type", type);
        o.addProperty("favorite", now);
        return new Reply(1, now ? added : "取消收藏成功", o, "object");
    }

    /** His favourites of a kind, newest first: 0 products (3 only daily care), 1 collocations, 4 articles. */
    private Reply memberFavoriteList(Params p, Store.Member me) {
        if (me == null) {
            return needLogin();
        }
        int type = p.getInt("type", 0);
        JsonArray a = new JsonArray();
        if (type == Store.FAV_PRODUCT || type == Store.FAV_DAILY) {
            List<Catalog.Product> goods = new ArrayList<Catalog.Product>();
            for (Catalog.Product g : catalog.productsOf(store.favourites(me.memberId, Store.FAV_PRODUCT))) {
                if (type == Store.FAV_PRODUCT || g.type == 3) {
                    goods.add(g);
                }
            }
            a = shapes.products(Shapes.page(goods, p.page(), FAVOURITE_PAGE), me.memberId);
        } else if (type == Store.FAV_COLLOCATION) {
            List<Catalog.Collocation> cs = catalog.collocationsOf(store.favourites(me.memberId, Store.FAV_COLLOCATION));
            for (Catalog.Collocation c : Shapes.page(cs, p.page(), FAVOURITE_PAGE)) {
                a.add(shapes.collocation(c, me.memberId));
            }
        } else if (type == Store.FAV_SCHOOL) {
            List<Catalog.School> ss = new ArrayList<Catalog.School>();
            for (Integer id : store.favourites(me.memberId, Store.FAV_SCHOOL)) {
                Catalog.School s = catalog.school(id);
                if (s != null) {
                    ss.add(s);
                }
            }
            for (Catalog.School s : Shapes.page(ss, p.page(), FAVOURITE_PAGE)) {
                a.add(shapes.school(s, me.memberId));
            }
        } else {
            return Reply.fail("收藏类型有误");
        }
        return list(a);
    }

    /** An article's favourite count, and whether he holds it. */
    private Reply getSaveCount(Params p, String meId) {
        Catalog.School s = catalog.school(p.getInt("item_id", -1));
        if (s == null) {
            return Reply.fail("没有找到该文章");
        }
        JsonObject o = new JsonObject();
        o.addProperty("favorite", store.isFavourite(meId, Store.FAV_SCHOOL, s.id));
        o.addProperty("newSaveCount", shapes.saveCount(s));
        return Reply.ok(o);
    }

    private Reply getVersion(Params p) {
        Catalog.Version v = catalog.version(p.getInt("type", 0));
        if (v == null) {
            return Reply.fail("没有版本信息");
        }
        JsonObject o = new JsonObject();
        o.addProperty("version", v.version);
        o.addProperty("name", v.name);
        o.addProperty("url", shapes.url(v.url));
        o.addProperty("description", v.description);
        o.addProperty("updateDescription", v.updateDescription);
        return Reply.ok(o);
    }

    // ---- accounts ----

    static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /**
     * Sends a code. No phone can be texted from here, so the code is printed on the console (see
     * Store.newSmsCode) and is in the message and in the data (random_code); register, find_pwd
     * and the binding check it.
     */
    private Reply smsCode(Params p) {
        String phone = p.get("phoneNo");
        if (!isPhone(phone)) {
            return Reply.fail("请输入正确的手机号");
        }
        String code = store.newSmsCode(phone);
        JsonObject o = new JsonObject();
        o.addProperty("phoneNo", phone);
        o.addProperty("random_code", code);
        return new Reply(1, "验证码已发送：" + code, o, "object");
    }

    private Reply register(Params p) {
        String account = p.get("account");
        String pwd = p.get("pwd");
        if (!isPhone(account)) {
            return Reply.fail("请输入正确的手机号");
        }
        if (pwd == null) {
            return Reply.fail("密码不能为空");
        }
        if (store.memberByAccount(account) != null) {
            return Reply.fail("该手机号已注册");
        }
        if (!store.useSmsCode(account, p.get("random_code"))) {
            return Reply.fail("验证码错误");
        }
        Store.Member m = store.register(account, pwd);
        return new Reply(1, "注册成功", shapes.user(m), "object");
    }

    private Reply login(Params p) {
        Store.Member m = store.memberByAccount(p.get("account"));
        if (m == null) {
            return Reply.fail("该账号不存在");
        }
        if (m.pwd == null) {
            return Reply.fail("该账号还没有设置密码，请用验证码登录");
        }
        if (!m.pwd.equalsIgnoreCase(p.get("pwd", ""))) {
            return Reply.fail("密码错误");
        }
        return new Reply(1, "登录成功", shapes.user(m), "object");
    }

    private Reply thirdLogin(Params p) {
        String openId = p.get("sourceOpenId");
        if (openId == null) {
            return Reply.fail("第三方授权失败");
        }
        Store.Member m = store.thirdMember(p.get("type", "0"), openId, p.get("nickName"), p.get("userIcon"));
        return new Reply(1, "登录成功", shapes.user(m), "object");
    }

    private Reply findPwd(Params p) {
        String account = p.get("account");
        Store.Member m = store.memberByAccount(account);
        if (m == null) {
            return Reply.fail("该手机号未注册");
        }
        String pwd = p.get("update_pwd");
        if (pwd == null) {
            return Reply.fail("新密码不能为空");
        }
        if (!store.useSmsCode(account, p.get("random_code"))) {
            return Reply.fail("验证码错误");
        }
        store.setPassword(m, pwd);
        JsonObject o = new JsonObject();
        o.addProperty("account", account);
        return new Reply(1, "密码重置成功", o, "object");
    }

    private Reply updatePwd(Params p, Store.Member me) {
        if (me == null) {
            return needLogin();
        }
        String newPwd = p.get("newPwd");
        if (newPwd == null) {
            return Reply.fail("新密码不能为空");
        }
        if (me.pwd != null && !me.pwd.equalsIgnoreCase(p.get("oldPwd", ""))) {
            return Reply.fail("原密码错误");
        }
        store.setPassword(me, newPwd);
        JsonObject o = new JsonObject();
        o.addProperty("member_id", me.memberId);
        // 修改密码页只在 dataType 为空时认作成功（显示 message、保存新密码、关闭）
        return new Reply(1, "修改密码成功", o, "");
    }

    private Reply memberInitial(Params p, Store.Member me) {
        if (me == null) {
            return needLogin();
        }
        store.updateProfile(me, p.get("nickName"), p.get("userIcon"));
        return Reply.ok(shapes.user(me));
    }

    // ---- weather ----

    /** Today's weather in the city and the collocations that suit it (and the style/age/BMI sent). */
    JsonArray weatherMatches(String cityName, String style, Double age, Double mark) {
        Catalog.City city = catalog.city(cityName);
        JsonArray a = new JsonArray();
        for (Catalog.Collocation c : suited(style, age, mark)) {
            if (fits(c, city)) {
                a.add(weatherMatch(city.city, city, c));
            }
        }
        return a;
    }

    /** Today's match and tomorrow's in the city: for each day the newest collocation its weather suits (not today's again). */
    JsonArray todayAndTomorrow(String cityName) {
        Catalog.City city = catalog.city(cityName);
        JsonArray a = new JsonArray();
        Catalog.Collocation picked = null;
        for (Catalog.City day : new Catalog.City[]{city, city.tomorrow}) {
            for (Catalog.Collocation c : suited(null, null, null)) {
                if (c != picked && fits(c, day)) {
                    a.add(weatherMatch(city.city, day, c));
                    picked = c;
                    break;
                }
            }
        }
        return a;
    }

    private static boolean fits(Catalog.Collocation c, Catalog.City day) {
        return c.temp.get(1) >= day.lowtemp && c.temp.get(0) <= day.hightemp;
    }

    private JsonObject weatherMatch(String cityName, Catalog.City day, Catalog.Collocation c) {
        JsonObject o = new JsonObject();
        o.addProperty("city_name", cityName);
        o.addProperty("weather_type", day.weather_type);
        o.addProperty("lowtemp", String.valueOf(day.lowtemp));
        o.addProperty("hightemp", String.valueOf(day.hightemp));
        o.addProperty("collocation_id", String.valueOf(c.collocation_id));
        o.addProperty("big_image", shapes.url(c.image));
        o.addProperty("long_info", c.long_info);
        o.add("matchModel", shapes.collocation(c, null));
        return o;
    }

    private Reply getWeather(Params p) {
        return list(weatherMatches(p.get("city"), p.get("style"), p.getDouble("age"), p.getDouble("mark")));
    }

    // ---- feedback, 好看么 ----

    private Reply feedBack(Params p, String meId) {
        String content = p.get("feedback");
        if (content == null) {
            return Reply.fail("反馈内容不能为空");
        }
        Store.Feedback f = store.addFeedback(meId, p.get("contact", ""), content);
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("time", f.time);
        // 反馈页只在 dataType 为空时认作成功
        return new Reply(1, "反馈成功", o, "");
    }

    JsonObject post(Store.Post post) {
        JsonObject o = new JsonObject();
        o.addProperty("id", post.id);
        o.addProperty("pic_url", shapes.url(post.pic));
        o.addProperty("nick_name", post.nickName);
        o.addProperty("comment", post.comment);
        o.addProperty("add_time", post.time);
        return o;
    }

    /** type 1 everyone's posts, 2 his own. */
    private Reply hkList(Params p, Store.Member me) {
        String who = null;
        if (p.getInt("type", 1) == 2) {
            if (me == null) {
                return needLogin();
            }
            who = me.memberId;
        }
        JsonArray a = new JsonArray();
        for (Store.Post post : Shapes.page(store.posts(who), p.page(), HK_PAGE)) {
            a.add(post(post));
        }
        return list(a);
    }

    /** For the transport's upload: the stored picture's full address. */
    public Reply uploaded(String path) {
        return Reply.ok(new JsonPrimitive(shapes.url(path)));
    }
}
