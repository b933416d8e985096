/*
 * Parses a group of classify items: name and kind as strings, then items as ClassifyItemModel
 * objects, each of which parses its own submenus. items is always a new non-null list after
 * setDatas.
 */
package com.brivazo.models;

import com.renrelin.frame.models.BaseModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 搭配分类的一组（如按场合、按风格），kind随分类带到搭配列表
 */
public class ClassifyModel extends BaseModel {

    private String name;
    private String kind;
    private ArrayList<ClassifyItemModel> items;

    public void setDatas(JSONObject json) {
        name = json.optString("name", null);
        // Stays null when absent, so code that passes kind on must allow for that.
        kind = json.optString("kind", null);
        items = new ArrayList<ClassifyItemModel>();
        JSONArray itemsJson = json.optJSONArray("items");
        if (itemsJson != null) {
            for (int i = 0; i < itemsJson.length(); i++) {
                JSONObject itemJson = itemsJson.optJSONObject(i);
                // Elements that are not objects are skipped.
                if (itemJson != null) {
                    ClassifyItemModel itemModel = new ClassifyItemModel();
                    itemModel.setDatas(itemJson);
                    items.add(itemModel);
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public ArrayList<ClassifyItemModel> getItems() {
        return items;
    }
}
