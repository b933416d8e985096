/*
 * Holds one product for lists, details and outfit pictures. Gson can fill it through its field
 * names, or setDatas can fill it from the same keys. Most fields have setters, so a caller can
 * build or patch a product by hand. getPicUrls is the one derived value: it splits pic_urls into
 * the detail gallery.
 */
package com.brivazo.models;

import com.renrelin.frame.models.BaseModel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 单品。新接口由Gson按字段名读（精选商品列表），老接口用setDatas读同名的键。
 */
public class ProductModel extends BaseModel {

    private String _id;
    private String title;
    private String pic_url;
    /** 逗号分隔的图片地址 */
    private String pic_urls;
    private String price;
    private String coupon_price;
    private String saveCount;
    /**
     * Primitive, so it is false until set and never null, unlike the string fields.
     */
    private boolean favorite;
    /** 0：单品详情，2：淘宝商品，3：洗护详情 */
    private int type;
    /** 淘宝商品id */
    private String num_iid;
    private String description;
    private String brand;
    private String material;
    private String style;
    private String color;
    private String season;
    private String size;
    /** 单品在搭配图上的点 */
    private int point_x;
    private int point_y;
    private String point_title;

    /**
     * Overwrites every field on each call. A missing string key gives null, a missing favorite
     * gives false, and missing type or point values give 0; as a type, 0 is the plain item detail
     * case.
     */
    public void setDatas(JSONObject json) {
        _id = json.optString("_id", null);
        title = json.optString("title", null);
        pic_url = json.optString("pic_url", null);
        pic_urls = json.optString("pic_urls", null);
        price = json.optString("price", null);
        coupon_price = json.optString("coupon_price", null);
        saveCount = json.optString("saveCount", null);
        favorite = json.optBoolean("favorite");
        type = json.optInt("type");
        // Set only as text. Nothing here ties it to type, so a type 2 product with no num_iid key
        // keeps null.
        num_iid = json.optString("num_iid", null);
        description = json.optString("description", null);
        brand = json.optString("brand", null);
        material = json.optString("material", null);
        style = json.optString("style", null);
        color = json.optString("color", null);
        season = json.optString("season", null);
        size = json.optString("size", null);
        // A missing point defaults to 0, which cannot be told apart from a point at the picture's
        // origin.
        point_x = json.optInt("point_x");
        point_y = json.optInt("point_y");
        point_title = json.optString("point_title", null);
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    /**
     * 详情的全部图片：pic_urls中的每一个，没有时只有pic_url
     */
    public List<String> getPicUrls() {
        List<String> urls = new ArrayList<String>();
        if (pic_urls != null) {
            // Splitting keeps empty pieces, so each piece is trimmed and skipped when blank:
            // "a.jpg, ,b.jpg," yields ["a.jpg", "b.jpg"].
            for (String url : pic_urls.split(",")) {
                if (url.trim().length() > 0) {
                    urls.add(url.trim());
                }
            }
        }
        // Falls back to pic_url only when pic_urls gave no usable entry, so a pic_urls of "," or "
        // " acts like a missing one. With both empty, the result is an empty list, never null.
        if (urls.isEmpty() && pic_url != null && pic_url.length() > 0) {
            urls.add(pic_url);
        }
        return urls;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getSaveCount() {
        return saveCount;
    }

    public void setSaveCount(String saveCount) {
        this.saveCount = saveCount;
    }

    /**
     * 是否已收藏。返回包装类型：列表按布尔值判断，老的详情页还先判断是否为null（从不为null）。
     */
    public Boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNum_iid() {
        return num_iid;
    }

    public void setNum_iid(String num_iid) {
        this.num_iid = num_iid;
    }

    public String getDescription() {
        return description;
    }

    public String getBrand() {
        return brand;
    }

    public String getMaterial() {
        return material;
    }

    public String getStyle() {
        return style;
    }

    public String getColor() {
        return color;
    }

    public String getSeason() {
        return season;
    }

    public String getSize() {
        return size;
    }

    public int getPoint_x() {
        return point_x;
    }

    public void setPoint_x(int point_x) {
        this.point_x = point_x;
    }

    public int getPoint_y() {
        return point_y;
    }

    public void setPoint_y(int point_y) {
        this.point_y = point_y;
    }

    public String getPoint_title() {
        return point_title;
    }

    public void setPoint_title(String point_title) {
        this.point_title = point_title;
    }
}
