/*
 * Holds one brand tag name, read from the tagName key by setDatas or set directly; a missing key
 * leaves it null.
 */
package com.brivazo.models;

import com.renrelin.frame.models.BaseModel;

import org.json.JSONObject;

/**
 * 品牌的标签
 */
public class TagModel extends BaseModel {

    private String tagName;

    public void setDatas(JSONObject json) {
        tagName = json.optString("tagName", null);
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
