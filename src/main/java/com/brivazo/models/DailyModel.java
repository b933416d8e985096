/*
 * Holds one daily-care kind with its id, name and icon address, filled from JSON by setDatas or
 * set field by field through the setters.
 */
package com.brivazo.models;

import com.renrelin.frame.models.BaseModel;

import org.json.JSONObject;

/**
 * 日值班（洗护）的一类
 */
public class DailyModel extends BaseModel {

    private String kind_id;
    private String kind_name;
    private String kind_icon;

    /**
     * A missing key leaves its field null rather than empty text. A number value is kept as its
     * text, so a kind_id of 7 becomes "7".
     */
    public void setDatas(JSONObject json) {
        kind_id = json.optString("kind_id", null);
        kind_name = json.optString("kind_name", null);
        kind_icon = json.optString("kind_icon", null);
    }

    public String getKind_id() {
        return kind_id;
    }

    public void setKind_id(String kind_id) {
        this.kind_id = kind_id;
    }

    public String getKind_name() {
        return kind_name;
    }

    public void setKind_name(String kind_name) {
        this.kind_name = kind_name;
    }

    public String getKind_icon() {
        return kind_icon;
    }

    public void setKind_icon(String kind_icon) {
        this.kind_icon = kind_icon;
    }
}
