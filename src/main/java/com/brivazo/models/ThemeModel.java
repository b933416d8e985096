/*
 * Holds a featured theme's name, image and link, read from JSON by setDatas.
 */
package com.brivazo.models;

import com.renrelin.frame.models.BaseModel;

import org.json.JSONObject;

/**
 * 精选的主题（广告、分类、活动），theme_link是网页地址或brivazo://开头的页面
 */
public class ThemeModel extends BaseModel {

    private String theme_name;
    private String theme_image;
    private String theme_link;

    public void setDatas(JSONObject json) {
        theme_name = json.optString("theme_name", null);
        theme_image = json.optString("theme_image", null);
        // Unlike the other two fields, a missing link becomes empty text rather than null, so its
        // prefix can be tested without a null check.
        theme_link = json.optString("theme_link", "");
    }

    public String getTheme_name() {
        return theme_name;
    }

    public String getTheme_image() {
        return theme_image;
    }

    public String getTheme_link() {
        return theme_link;
    }
}
