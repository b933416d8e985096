/*
 * Turns Catalog records and Store member state into the Gson objects sent back, writing each value
 * under every key name the app's readers use. Favourite counts add the record's stored count to
 * the Store's live count, and favourite flags come from the Store per member, so answers follow
 * members' saves. Picture paths go through url, which asks Base for the current prefix on every
 * call. Helpers also sort products by sales, favourites, coupon price or creation text, and cut
 * lists into pages counted from 1.
 */
package stubserver.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the backend stand-in: the JSON the app reads for each kind of catalog record. The app reads one record kind through
 * several classes whose keys differ (a product is a ProductModel with "_id"/"pic_url"/
 * "coupon_price", a list entity with "id"/"imgShow"/"couponPrice", a detail with "item_id"/
 * "pic_urls"/"isFavorite"), so each record carries all of those keys. Pictures get the server's
 * base URL in front at answer time.
 */
public class Shapes {

    /** Where the server can be reached from the app, e.g. "http://10.0.2.2:8080". */
    public interface Base {
        String get();
    }

    private final Catalog catalog;
    private final Store store;
    private final Base base;

    public Shapes(Catalog catalog, Store store, Base base) {
        this.catalog = catalog;
        this.store = store;
        this.base = base;
    }

    /** A picture's full address: the base URL before a server path, an outside URL unchanged. */
    public String url(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String b = base.get();
        if (b == null) {
            b = "";
        }
        if (b.endsWith("/")) {
            b = b.substring(0, b.length() - 1);
        }
        return b + (path.startsWith("/") ? path : "/" + path);
    }

    // ---- products ----

    /** A product's favourites: those counted before plus the members holding it now. */
    public int saveCount(Catalog.Product p) {
        return p.saveCount + store.favouriteCount(Store.FAV_PRODUCT, p.id);
    }

    public boolean favourite(String memberId, Catalog.Product p) {
        return store.isFavourite(memberId, Store.FAV_PRODUCT, p.id);
    }

    public JsonObject product(Catalog.Product p, String memberId) {
        JsonObject o = new JsonObject();
        String pic = url(p.pics.isEmpty() ? "" : p.pics.get(0));
        StringBuilder pics = new StringBuilder();
        for (String s : p.pics) {
            if (pics.length() > 0) {
                pics.append(',');
            }
            pics.append(url(s));
        }
        int save = saveCount(p);
        boolean fav = favourite(memberId, p);
        Catalog.Brand brand = catalog.brand(p.brand_id);
        o.addProperty("id", p.id);
        o.addProperty("_id", String.valueOf(p.id));
        o.addProperty("item_id", p.id);
        o.addProperty("num_iid", p.num_iid);
        o.addProperty("title", p.title);
        o.addProperty("pic_url", pic);
        o.addProperty("imgShow", pic);
        o.addProperty("imgUrl", pic);
        o.addProperty("pic_urls", pics.toString());
        o.addProperty("price", p.price);
        o.addProperty("coupon_price", p.coupon_price);
        o.addProperty("couponPrice", p.coupon_price);
        o.addProperty("saveCount", save);
        o.addProperty("favorite", fav);
        o.addProperty("isFavorite", fav);
        o.addProperty("is_favorite", String.valueOf(fav));
        o.addProperty("type", p.type);
        o.addProperty("description", p.description);
        o.addProperty("brand_id", p.brand_id);
        o.addProperty("brand", brand == null ? "" : brand.brand_name);
        o.addProperty("material", p.material);
        o.addProperty("style", p.style);
        o.addProperty("color", p.color);
        o.addProperty("season", p.season);
        o.addProperty("size", p.size);
        o.addProperty("cate_id", p.cate_id);
        o.addProperty("kind_id", p.kind_id);
        o.addProperty("sales", p.sales);
        o.addProperty("created", p.created);
        return o;
    }

    public JsonArray products(List<Catalog.Product> list, String memberId) {
        JsonArray a = new JsonArray();
        for (Catalog.Product p : list) {
            a.add(product(p, memberId));
        }
        return a;
    }

    /** Sorts products as the app asks: kktj/hot (most liked/sold), priceAsc, priceDesc, new. */
    public List<Catalog.Product> sort(List<Catalog.Product> in, String sort) {
        List<Catalog.Product> out = new ArrayList<Catalog.Product>(in);
        if (sort == null) {
            return out;
        }
        Comparator<Catalog.Product> c = null;
        if ("kktj".equals(sort)) {
            c = new Comparator<Catalog.Product>() {
                public int compare(Catalog.Product a, Catalog.Product b) {
                    return b.sales - a.sales;
                }
            };
        } else if ("hot".equals(sort)) {
            c = new Comparator<Catalog.Product>() {
                public int compare(Catalog.Product a, Catalog.Product b) {
                    return saveCount(b) - saveCount(a);
                }
            };
        } else if ("priceAsc".equals(sort)) {
            c = new Comparator<Catalog.Product>() {
                public int compare(Catalog.Product a, Catalog.Product b) {
                    return Double.compare(price(a), price(b));
                }
            };
        } else if ("priceDesc".equals(sort)) {
            c = new Comparator<Catalog.Product>() {
                public int compare(Catalog.Product a, Catalog.Product b) {
                    return Double.compare(price(b), price(a));
                }
            };
        } else if ("new".equals(sort)) {
            c = new Comparator<Catalog.Product>() {
                public int compare(Catalog.Product a, Catalog.Product b) {
                    return b.created.compareTo(a.created);
                }
            };
        }
        if (c != null) {
            Collections.sort(out, c);
        }
        return out;
    }

    /** The price paid: the coupon price. */
    public static double price(Catalog.Product p) {
        try {
            return Double.parseDouble(p.coupon_price);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- collocations ----

    public int saveCount(Catalog.Collocation c) {
        return c.saveCount + store.favouriteCount(Store.FAV_COLLOCATION, c.collocation_id);
    }

    /** A collocation in a list: CollocationModel's keys and the list entity's (id, image, title…). */
    public JsonObject collocation(Catalog.Collocation c, String memberId) {
        JsonObject o = new JsonObject();
        String img = url(c.image);
        boolean fav = store.isFavourite(memberId, Store.FAV_COLLOCATION, c.collocation_id);
        o.addProperty("id", c.collocation_id);
        o.addProperty("collocation_id", String.valueOf(c.collocation_id));
        o.addProperty("title", c.title);
        o.addProperty("info", c.title);
        o.addProperty("long_info", c.long_info);
        o.addProperty("image", img);
        o.addProperty("big_image", img);
        o.addProperty("imgWidth", c.width);
        o.addProperty("imgHeight", c.height);
        o.addProperty("width", c.width);
        o.addProperty("height", c.height);
        o.addProperty("constitute", c.constitute);
        o.addProperty("collocation_type", c.constitute);
        o.addProperty("saveCount", saveCount(c));
        o.addProperty("favorite", fav);
        o.addProperty("is_favorite", String.valueOf(fav));
        o.addProperty("type", Store.FAV_COLLOCATION);
        o.addProperty("created", c.created);
        return o;
    }

    /** A collocation with its goods (placed on the picture by point_x/point_y) and tags. */
    public JsonObject collocationDetail(Catalog.Collocation c, String memberId) {
        JsonObject o = collocation(c, memberId);
        JsonArray items = new JsonArray();
        for (Catalog.Point pt : c.items) {
            Catalog.Product p = catalog.product(pt.item_id);
            if (p == null) {
                continue;
            }
            JsonObject i = product(p, memberId);
            i.addProperty("point_x", pt.point_x);
            i.addProperty("point_y", pt.point_y);
            i.addProperty("point_title", pt.point_title);
            items.add(i);
        }
        o.add("singleItems", items);
        JsonArray tags = new JsonArray();
        for (Catalog.Tag t : c.tags) {
            JsonObject tag = new JsonObject();
            tag.addProperty("tagId", t.tagId);
            tag.addProperty("tagName", t.tagName);
            tags.add(tag);
        }
        o.add("tags", tags);
        return o;
    }

    /** The goods of the collocations, each once, in order, at most max. */
    public List<Catalog.Product> goodsOf(List<Catalog.Collocation> cs, int max) {
        Set<Integer> ids = new LinkedHashSet<Integer>();
        for (Catalog.Collocation c : cs) {
            for (Catalog.Point pt : c.items) {
                ids.add(pt.item_id);
            }
        }
        List<Catalog.Product> out = catalog.productsOf(new ArrayList<Integer>(ids));
        return out.size() > max ? out.subList(0, max) : out;
    }

    // ---- brands, themes, classifies ----

    public JsonObject brand(Catalog.Brand b) {
        JsonObject o = new JsonObject();
        o.addProperty("brand_id", b.brand_id);
        o.addProperty("brand_name", b.brand_name);
        o.addProperty("brand_img", url(b.brand_img));
        o.addProperty("brand_image", url(b.brand_img));
        o.addProperty("brand_price", b.brand_price);
        o.addProperty("brand_age", b.brand_age);
        o.addProperty("brand_desc", b.brand_desc);
        o.addProperty("first_char", b.first_char);
        o.addProperty("brand_store", b.brand_store);
        JsonArray tags = new JsonArray();
        for (String t : b.tags) {
            JsonObject tag = new JsonObject();
            tag.addProperty("tagName", t);
            tags.add(tag);
        }
        o.add("tags", tags);
        o.add("tagList", tags);
        return o;
    }

    public JsonObject theme(Catalog.Theme t) {
        JsonObject o = new JsonObject();
        o.addProperty("theme_id", t.theme_id);
        o.addProperty("theme_name", t.theme_name);
        o.addProperty("theme_image", url(t.theme_image));
        o.addProperty("theme_link", t.theme_link);
        o.addProperty("type", t.type);
        return o;
    }

    public JsonObject classify(Catalog.Classify c) {
        JsonObject o = new JsonObject();
        o.addProperty("classify_id", c.classify_id);
        o.addProperty("classify_name", c.classify_name);
        o.addProperty("classify_icon", url(c.classify_icon));
        o.addProperty("kind", c.kind);
        return o;
    }

    // ---- 服饰学堂 ----

    public int saveCount(Catalog.School s) {
        return s.saveCount + store.favouriteCount(Store.FAV_SCHOOL, s.id);
    }

    public JsonObject school(Catalog.School s, String memberId) {
        JsonObject o = new JsonObject();
        boolean fav = store.isFavourite(memberId, Store.FAV_SCHOOL, s.id);
        o.addProperty("id", s.id);
        o.addProperty("dress_school_id", s.id);
        o.addProperty("title", s.title);
        o.addProperty("image", url(s.image));
        o.addProperty("link", url(s.link));
        o.addProperty("count", s.count + store.reads(s.id));
        o.addProperty("saveCount", saveCount(s));
        o.addProperty("favorite", fav);
        o.addProperty("detail", s.detail);
        o.addProperty("info", s.detail);
        o.addProperty("campaignType", s.campaignType);
        return o;
    }

    // ---- members ----

    public JsonObject user(Store.Member m) {
        JsonObject o = new JsonObject();
        String icon = url(m.userIcon);
        o.addProperty("member_id", m.memberId);
        o.addProperty("member_type", m.memberType);
        o.addProperty("token", m.token);
        o.addProperty("login_status", "1");
        o.addProperty("nickName", m.nickName);
        o.addProperty("userName", m.nickName);
        o.addProperty("userIcon", icon);
        o.addProperty("imgUrl", icon);
        o.addProperty("headPic", icon);
        o.addProperty("phone", m.phone == null ? "" : m.phone);
        o.addProperty("loginName", m.account == null ? "" : m.account);
        o.addProperty("sourceOpenId", m.sourceOpenId == null ? "" : m.sourceOpenId);
        return o;
    }

    // ---- paging ----

    /** Page n (from 1) of size items; past the end an empty list. */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        if (from >= all.size() || from < 0) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
