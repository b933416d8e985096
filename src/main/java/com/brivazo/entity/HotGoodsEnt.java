/*
 * A flat hot-item record with title, image and two prices, all strings. Unlike the response
 * wrappers it has setters, so it can be built by hand.
 */
package com.brivazo.entity;

/**
 * 热卖单品
 */
public class HotGoodsEnt {

    private String pic_url;
    private String title;
    private String price;
    /**
     * Kept apart from price; both stay as unparsed strings.
     */
    private String coupon_price;

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
}
