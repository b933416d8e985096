/*
 * Parses a classify item and, recursively, its second-level items through the same setDatas, so
 * the nesting depth follows the JSON.
 */
package com.brivazo.models;

import com.renrelin.frame.models.BaseModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 搭配分类的一项；有二级菜单时secondMenus不为null
 */
public class ClassifyItemModel extends BaseModel {

    private String classify_id;
    private String classify_name;
    private String classify_icon;
    private ArrayList<ClassifyItemModel> secondMenus;

    public void setDatas(JSONObject json) {
        classify_id = json.optString("classify_id", null);
        classify_name = json.optString("classify_name", null);
        classify_icon = json.optString("classify_icon", null);
        JSONArray menusJson = json.optJSONArray("secondMenus");
        // Leaves secondMenus null for a missing or empty array, so callers test for null rather
        // than size to know whether a submenu exists. For example, [] gives null and [{…}] gives a
        // one-item list.
        if (menusJson != null && menusJson.length() > 0) {
            // Only assigned here, so a list from an earlier setDatas call survives when the new
            // JSON has no menus.
            secondMenus = new ArrayList<ClassifyItemModel>();
            for (int i = 0; i < menusJson.length(); i++) {
                JSONObject menuJson = menusJson.optJSONObject(i);
                // Elements that are not objects are dropped, so an array holding only such values
                // gives an empty list, not null.
                if (menuJson != null) {
                    ClassifyItemModel itemModel = new ClassifyItemModel();
                    itemModel.setDatas(menuJson);
                    secondMenus.add(itemModel);
                }
            }
        }
    }

    public String getClassify_id() {
        return classify_id;
    }

    public String getClassify_name() {
        return classify_name;
    }

    public String getClassify_icon() {
        return classify_icon;
    }

    public ArrayList<ClassifyItemModel> getSecondMenus() {
        return secondMenus;
    }
}
