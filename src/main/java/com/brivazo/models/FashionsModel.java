/*
 * Holds one item of a trend or event list, read from JSON once by setDatas and read-only after
 * that through the getters.
 */
package com.brivazo.models;

import com.renrelin.frame.models.BaseModel;

import org.json.JSONObject;

/**
 * 潮品、活动列表中的一件单品；icon_type不为null时显示角标
 */
public class FashionsModel extends BaseModel {

    private String _id;
    private String title;
    private String description;
    private String pic_url;
    private String price;
    private String saveCount;
    /**
     * Stays null when the JSON has no icon_type key, which is the case the class comment ties to
     * showing no corner badge.
     */
    private String icon_type;

    public void setDatas(JSONObject json) {
        _id = json.optString("_id", null);
        title = json.optString("title", null);
        description = json.optString("description", null);
        pic_url = json.optString("pic_url", null);
        price = json.optString("price", null);
        // price and saveCount are kept as the text sent, so a number 12 arrives as "12" and
        // callers must parse it themselves.
        saveCount = json.optString("saveCount", null);
        icon_type = json.optString("icon_type", null);
    }

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getPrice() {
        return price;
    }

    public String getSaveCount() {
        return saveCount;
    }

    public String getIcon_type() {
        return icon_type;
    }
}
