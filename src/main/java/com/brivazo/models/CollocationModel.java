/*
 * Parses one collocation from JSON in setDatas. Ten string fields are read with a null fallback, a
 * tag list is built inline as Tag objects, and singleItems is built as ProductModel objects. Both
 * lists are replaced on every call and are empty, never null, afterwards. Every field has a
 * setter, so a model can be built or changed in code.
 */
package com.brivazo.models;

import com.renrelin.frame.models.BaseModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搭配
 */
public class CollocationModel extends BaseModel {

    private String collocation_id;
    private String big_image;
    private String info;
    private String long_info;
    private String collocation_type;
    /** "true"/"false" */
    private String is_favorite;
    /**
     * A string such as "12"; adding one means parsing it and writing the result back through
     * setSaveCount.
     */
    private String saveCount;
    /**
     * Width and height are strings, so layout code must parse them; e.g. "640" and "960" give a
     * 2:3 image.
     */
    private String width;
    private String height;
    /** 收藏的类型，删除收藏时带上 */
    private String type;
    private ArrayList<Tag> tags;
    private ArrayList<ProductModel> singleItems;

    public void setDatas(JSONObject json) {
        collocation_id = json.optString("collocation_id", null);
        big_image = json.optString("big_image", null);
        info = json.optString("info", null);
        long_info = json.optString("long_info", null);
        collocation_type = json.optString("collocation_type", null);
        // optString turns a JSON boolean true into "true", so the field holds text whichever form
        // the server sends.
        is_favorite = json.optString("is_favorite", null);
        saveCount = json.optString("saveCount", null);
        width = json.optString("width", null);
        height = json.optString("height", null);
        type = json.optString("type", null);
        // Reset before parsing, so repeated setDatas calls do not mix old and new tags.
        tags = new ArrayList<Tag>();
        JSONArray tagsJson = json.optJSONArray("tags");
        if (tagsJson != null) {
            for (int i = 0; i < tagsJson.length(); i++) {
                // Skips elements that are not objects; only tagId and tagName are read from each
                // one.
                JSONObject tagJson = tagsJson.optJSONObject(i);
                if (tagJson != null) {
                    Tag tag = new Tag();
                    // A missing key gives null, not an empty string.
                    tag.setTagId(tagJson.optString("tagId", null));
                    tag.setTagName(tagJson.optString("tagName", null));
                    tags.add(tag);
                }
            }
        }
        // Each item is parsed by ProductModel.setDatas, and entries that are not objects are
        // skipped, so [{…}, "x"] gives one product.
        singleItems = new ArrayList<ProductModel>();
        JSONArray itemsJson = json.optJSONArray("singleItems");
        if (itemsJson != null) {
            for (int i = 0; i < itemsJson.length(); i++) {
                JSONObject itemJson = itemsJson.optJSONObject(i);
                if (itemJson != null) {
                    ProductModel productModel = new ProductModel();
                    productModel.setDatas(itemJson);
                    singleItems.add(productModel);
                }
            }
        }
    }

    public String getCollocation_id() {
        return collocation_id;
    }

    public void setCollocation_id(String collocation_id) {
        this.collocation_id = collocation_id;
    }

    public String getBig_image() {
        return big_image;
    }

    public void setBig_image(String big_image) {
        this.big_image = big_image;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getLong_info() {
        return long_info;
    }

    public void setLong_info(String long_info) {
        this.long_info = long_info;
    }

    public String getCollocation_type() {
        return collocation_type;
    }

    public void setCollocation_type(String collocation_type) {
        this.collocation_type = collocation_type;
    }

    /**
     * Returns the raw string, not a boolean despite the is prefix, so compare it with "true".
     */
    public String isFavorite() {
        return is_favorite;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getSaveCount() {
        return saveCount;
    }

    public void setSaveCount(String saveCount) {
        this.saveCount = saveCount;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public ArrayList<ProductModel> getSingleItems() {
        return singleItems;
    }

    public void setSingleItems(ArrayList<ProductModel> singleItems) {
        this.singleItems = singleItems;
    }

    /**
     * 搭配的标签
     */
    public static class Tag implements Serializable {
        private String tagId;
        private String tagName;

        public String getTagId() {
            return tagId;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }
}
