/*
 * Fills three string fields from a JSONObject in setDatas. optString with a null fallback leaves a
 * field null when its key is missing, rather than empty.
 */
package com.brivazo.models;

import com.renrelin.frame.models.BaseModel;

import org.json.JSONObject;

/**
 * 品牌店铺（品牌搜索），first_char是品牌名的首字母
 */
public class BrandModel extends BaseModel {

    private String brand_name;
    private String first_char;
    /** 店铺地址 */
    private String brand_store;

    public void setDatas(JSONObject json) {
        brand_name = json.optString("brand_name", null);
        // Kept exactly as sent; no case folding is done here.
        first_char = json.optString("first_char", null);
        brand_store = json.optString("brand_store", null);
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getFirst_char() {
        return first_char;
    }

    public String getBrand_store() {
        return brand_store;
    }
}
