/*
 * Holds one article's title, summary, image address and link as read from JSON by setDatas. There
 * are no setters, so only setDatas fills it, and any key missing from the JSON leaves its getter
 * returning null.
 */
package com.brivazo.models;

import com.renrelin.frame.models.BaseModel;

import org.json.JSONObject;

/**
 * 服饰学堂的一篇
 */
public class DressSchoolModel extends BaseModel {

    private String title;
    private String info;
    private String image;
    private String link;

    public void setDatas(JSONObject json) {
        title = json.optString("title", null);
        info = json.optString("info", null);
        image = json.optString("image", null);
        link = json.optString("link", null);
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
