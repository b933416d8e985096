/*
 * Built from a JSONObject by setDatas. The scalar fields are read as strings with a null fallback,
 * and tagList is rebuilt as TagModel objects. setDatas always replaces tagList with a new list, so
 * calling it again drops the earlier tags. The getters and setters allow later edits.
 */
package com.brivazo.models;

import com.renrelin.frame.models.BaseModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 推荐的品牌
 */
public class BrandRecomModel extends BaseModel {

    private String brand_id;
    private String brand_name;
    private String brand_image;
    private String brand_age;
    private String brand_desc;
    private String brand_price;
    private ArrayList<TagModel> tagList;

    public void setDatas(JSONObject json) {
        brand_id = json.optString("brand_id", null);
        brand_name = json.optString("brand_name", null);
        brand_image = json.optString("brand_image", null);
        // optString turns JSON numbers into text, so age and price stay strings even when the
        // server sends numbers.
        brand_age = json.optString("brand_age", null);
        brand_desc = json.optString("brand_desc", null);
        brand_price = json.optString("brand_price", null);
        // Created before the key check, so getTagList is never null after setDatas; it is only
        // empty when tags are missing.
        tagList = new ArrayList<TagModel>();
        JSONArray tagsJson = json.optJSONArray("tagList");
        if (tagsJson != null) {
            for (int i = 0; i < tagsJson.length(); i++) {
                // Elements that are not objects are skipped, so a reply like [{…}, 5, null] yields
                // one tag.
                JSONObject tagJson = tagsJson.optJSONObject(i);
                if (tagJson != null) {
                    // Each TagModel parses its own object.
                    TagModel tagModel = new TagModel();
                    tagModel.setDatas(tagJson);
                    tagList.add(tagModel);
                }
            }
        }
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_image() {
        return brand_image;
    }

    public void setBrand_image(String brand_image) {
        this.brand_image = brand_image;
    }

    public String getBrand_age() {
        return brand_age;
    }

    public void setBrand_age(String brand_age) {
        this.brand_age = brand_age;
    }

    public String getBrand_desc() {
        return brand_desc;
    }

    public void setBrand_desc(String brand_desc) {
        this.brand_desc = brand_desc;
    }

    public String getBrand_price() {
        return brand_price;
    }

    public void setBrand_price(String brand_price) {
        this.brand_price = brand_price;
    }

    public ArrayList<TagModel> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<TagModel> tagList) {
        // Stores the caller's list reference as is, without making a copy.
        this.tagList = tagList;
    }
}
