/*
 * Holds the data set that Gson fills from a UTF-8 JSON resource, with one public list per kind of
 * record, and answers look-ups by a linear scan over those lists. load wraps any read or parse
 * failure in an IllegalStateException, and loadDefault reads /catalog.json from the class path.
 * The id look-ups return the first match or null. city and advice fall back instead: city goes to
 * the defaultCity entry and then to the first city, and advice goes to the table's first entry.
 * productsOf and collocationsOf keep the order of the ids and drop unknown ones.
 */
package stubserver.data;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend catalog: the small fixed data the server answers from, read once
 * from the data file (catalog.json beside these classes' resources). Pictures are paths such as
 * "/img/p101.png"; the answers put the server's base URL in front of them.
 */
public class Catalog {

    public List<Brand> brands;
    public List<FilterGroup> filters;
    public List<GoodsClass> classes;
    public List<Product> products;
    public List<DailyKind> dailyKinds;
    public List<Theme> themes;
    public List<Campaign> campaigns;
    public List<Topic> topics;
    public List<Classify> classifies;
    public List<ClassifyKind> classifyKinds;
    /** private-order style codes; 3..8 are the boxes of the app's step 5 (res/values/screens.xml style_3..style_8) */
    public List<Named> privateStyles;
    public List<Collocation> collocations;
    public List<School> schools;
    public List<SinaAccount> sinaAccounts;
    public List<SinaPost> sinaPosts;
    public List<HotWord> hotWords;
    public List<City> cities;
    public String defaultCity;
    public List<Version> versions;
    public List<Advice> faces;
    public List<Advice> bodies;
    public List<Advice> skins;
    public List<BmiRange> bmi;
    public List<Message> messages;
    public List<HaoKanMe> haokanme;

    public static Catalog load(InputStream in) {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Catalog.class);
        } catch (Exception e) {
            throw new IllegalStateException("catalog not readable: " + e.getMessage(), e);
        }
    }

    /** The catalog shipped with the server (src/main/resources/catalog.json). */
    public static Catalog loadDefault() {
        InputStream in = Catalog.class.getResourceAsStream("/catalog.json");
        if (in == null) {
            throw new IllegalStateException("catalog.json not on the class path");
        }
        return load(in);
    }

    public static class Brand {
        public int brand_id;
        public String brand_name;
        public String first_char;
        public String brand_img;
        public String brand_price;
        public String brand_age;
        public String brand_desc;
        public List<String> tags;
        public String brand_store;
        /** shown among the featured brands (brand_jx) */
        public boolean jx;
    }

    public static class FilterGroup {
        public String name;
        public String type;
        public List<FilterItem> items;
    }

    public static class FilterItem {
        public String attributeID;
        public String attributeName;
    }

    public static class GoodsClass {
        public int class_id;
        public String class_name;
        public List<Category> categories;
    }

    public static class Category {
        public int cate_id;
        public String name;
        public String image;
    }

    public static class Product {
        public int id;
        public String num_iid;
        public String title;
        public int brand_id;
        public int cate_id;
        /** 0 plain goods, 3 daily care goods (洗护) */
        public int type;
        /** daily care kind, 0 for plain goods */
        public int kind_id;
        public String price;
        public String coupon_price;
        public int sales;
        /** favourites counted before this server started */
        public int saveCount;
        public String created;
        public String color;
        public String style;
        public String season;
        public String material;
        public String size;
        /** 0 any age, 2 younger, 3 more mature (the old screens' age groups) */
        public int age;
        /** filter attribute ids by filter type (color, style, season) */
        public Map<String, String> attrs;
        public String description;
        public List<String> pics;
    }

    public static class DailyKind {
        public int kind_id;
        public String name;
        public String image;
    }

    public static class Theme {
        public int theme_id;
        /** 2 banner, 3 category entry, 4 activity entry */
        public int type;
        public String theme_name;
        public String theme_image;
        public String theme_link;
        public List<Integer> products;
    }

    public static class Campaign {
        public int campaignId;
        public String campaignType;
        public String name;
        public List<Integer> products;
    }

    /** A group of collocations shown as a theme strip (theme_dp). */
    public static class Topic {
        public int classify_id;
        public int type;
        public String classify_name;
        public String classify_icon;
        public List<Integer> collocations;
    }

    /** A collocation category (match_classify), of a kind such as style or occasion. */
    public static class Classify {
        public int classify_id;
        public String classify_name;
        public String classify_icon;
        public String kind;
        /** a member who has chosen nothing sees these as his styles */
        @com.google.gson.annotations.SerializedName("default")
        public boolean byDefault;
    }

    public static class ClassifyKind {
        public String kind;
        public String name;
    }

    public static class Named {
        public int id;
        public String name;
    }

    public static class Collocation {
        public int collocation_id;
        public String title;
        public String long_info;
        public String constitute;
        public List<Integer> classify;
        /** private-order styles (1..8) it suits */
        public List<Integer> styles;
        /** [min, max] */
        public List<Integer> age;
        /** [min, max] body mass index */
        public List<Double> bmi;
        /** [min, max] degrees Celsius */
        public List<Integer> temp;
        public String created;
        public int saveCount;
        public String image;
        public int width;
        public int height;
        public List<Point> items;
        public List<Tag> tags;
    }

    public static class Point {
        public int item_id;
        public int point_x;
        public int point_y;
        public String point_title;
    }

    public static class Tag {
        public int tagId;
        public String tagName;
    }

    public static class School {
        public int id;
        public String title;
        /** 1 泡妞, 2 穿衣, 4 发型, 5 护肤, 6 健身 */
        public int campaignType;
        /** picked for the handpick page */
        public boolean selected;
        /** a video's path, empty for an article */
        public String link;
        public int count;
        public int saveCount;
        /** the older screens' type name, empty when none */
        public String oldType;
        public String detail;
        public String image;
    }

    public static class SinaAccount {
        public String wbNum;
        public String name;
        public String icon;
    }

    public static class SinaPost {
        public int id;
        public String no;
        public String wbNum;
        public String title;
        public String created;
        public List<Integer> products;
    }

    public static class HotWord {
        public String keyword;
        public int count;
    }

    public static class City {
        public String city;
        public String weather_type;
        public int lowtemp;
        public int hightemp;
        /** tomorrow's weather (its city unset) */
        public City tomorrow;
    }

    public static class Version {
        public int type;
        public String version;
        public String name;
        public String url;
        public String description;
        public String updateDescription;
    }

    public static class Advice {
        public int id;
        public String name;
        public String suggest;
        public String image;
    }

    public static class BmiRange {
        public double min;
        public double max;
        public String name;
        public String propose;
    }

    public static class Message {
        public int id;
        public String message_name;
        public String message;
        public String message_icon;
        public String add_time;
    }

    public static class HaoKanMe {
        public int id;
        public String nick_name;
        public String comment;
        public String pic;
        public String add_time;
    }

    // ---- look-ups ----

    public Product product(int id) {
        for (Product p : products) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    public Brand brand(int id) {
        for (Brand b : brands) {
            if (b.brand_id == id) {
                return b;
            }
        }
        return null;
    }

    public Theme theme(int id) {
        for (Theme t : themes) {
            if (t.theme_id == id) {
                return t;
            }
        }
        return null;
    }

    public Campaign campaign(int id) {
        for (Campaign c : campaigns) {
            if (c.campaignId == id) {
                return c;
            }
        }
        return null;
    }

    public Campaign campaignOfType(String campaignType) {
        for (Campaign c : campaigns) {
            if (c.campaignType.equals(campaignType)) {
                return c;
            }
        }
        return null;
    }

    public Topic topic(int id) {
        for (Topic t : topics) {
            if (t.classify_id == id) {
                return t;
            }
        }
        return null;
    }

    public Classify classify(int id) {
        for (Classify c : classifies) {
            if (c.classify_id == id) {
                return c;
            }
        }
        return null;
    }

    public Collocation collocation(int id) {
        for (Collocation c : collocations) {
            if (c.collocation_id == id) {
                return c;
            }
        }
        return null;
    }

    public School school(int id) {
        for (School s : schools) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    public SinaAccount sinaAccount(String wbNum) {
        for (SinaAccount a : sinaAccounts) {
            if (a.wbNum.equals(wbNum)) {
                return a;
            }
        }
        return null;
    }

    public DailyKind dailyKind(int id) {
        for (DailyKind k : dailyKinds) {
            if (k.kind_id == id) {
                return k;
            }
        }
        return null;
    }

    public Version version(int type) {
        for (Version v : versions) {
            if (v.type == type) {
                return v;
            }
        }
        return null;
    }

    /** The class (上衣, 裤子…) a category belongs to, or null. */
    public GoodsClass classOfCategory(int cateId) {
        for (GoodsClass c : classes) {
            for (Category k : c.categories) {
                if (k.cate_id == cateId) {
                    return c;
                }
            }
        }
        return null;
    }

    public GoodsClass goodsClass(int classId) {
        for (GoodsClass c : classes) {
            if (c.class_id == classId) {
                return c;
            }
        }
        return null;
    }

    /** The city's weather; an unknown city gives the default city's. */
    public City city(String name) {
        if (name != null) {
            String n = name.trim();
            for (City c : cities) {
                if (n.equals(c.city) || n.startsWith(c.city)) {
                    return c;
                }
            }
        }
        for (City c : cities) {
            if (c.city.equals(defaultCity)) {
                return c;
            }
        }
        return cities.get(0);
    }

    public List<Product> productsOf(List<Integer> ids) {
        List<Product> out = new ArrayList<Product>();
        if (ids != null) {
            for (Integer id : ids) {
                Product p = product(id);
                if (p != null) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    public List<Collocation> collocationsOf(List<Integer> ids) {
        List<Collocation> out = new ArrayList<Collocation>();
        if (ids != null) {
            for (Integer id : ids) {
                Collocation c = collocation(id);
                if (c != null) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    public Advice advice(List<Advice> table, String id) {
        int n = Params.toInt(id, 1);
        for (Advice a : table) {
            if (a.id == n) {
                return a;
            }
        }
        return table.get(0);
    }
}
