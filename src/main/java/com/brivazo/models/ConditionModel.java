/*
 * Holds one first-level filter group, its name and the categories under it, as read from a JSON
 * object by setDatas.
 */
package com.brivazo.models;

import com.renrelin.frame.models.BaseModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 单品的大类（筛选条件的第一级）和它的分类
 */
public class ConditionModel extends BaseModel {

    private String name;
    private ArrayList<CategoriesModel> categories;

    /**
     * Replaces the list with a new one on every call, so calling it twice does not append. A
     * missing categories array leaves an empty list, never null. Entries that are not objects are
     * skipped, so list positions can drift from the positions in the JSON array.
     */
    public void setDatas(JSONObject json) {
        name = json.optString("name", null);
        categories = new ArrayList<CategoriesModel>();
        JSONArray categoriesJson = json.optJSONArray("categories");
        if (categoriesJson != null) {
            for (int i = 0; i < categoriesJson.length(); i++) {
                JSONObject categoryJson = categoriesJson.optJSONObject(i);
                if (categoryJson != null) {
                    CategoriesModel categoriesModel = new CategoriesModel();
                    categoriesModel.setDatas(categoryJson);
                    categories.add(categoriesModel);
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public ArrayList<CategoriesModel> getCategories() {
        return categories;
    }
}
