/*
 * Collects the content of a web share. setDatas fills only title, info and link and leaves
 * categoryType and imgUrl untouched, so the two setters and setDatas can be called in either
 * order.
 */
package com.brivazo.models;

import com.renrelin.frame.models.BaseModel;

import org.json.JSONObject;

/**
 * 网页里要分享的内容：类型、图片由链接参数给出，标题、简介、地址来自item的JSON
 */
public class ShareModel extends BaseModel {

    private String categoryType;
    private String imgUrl;
    private String title;
    private String info;
    private String link;

    public void setDatas(JSONObject json) {
        title = json.optString("title", null);
        info = json.optString("info", null);
        link = json.optString("link", null);
    }

    /**
     * Can be set, but this class has no getter for it.
     */
    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getLink() {
        return link;
    }
}
