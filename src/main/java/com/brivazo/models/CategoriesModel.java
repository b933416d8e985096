/*
 * Parses a category from JSON. The id and name are read as strings with a null fallback, then each
 * object in filter becomes a FilterModel. filter is always a new list after setDatas, and it is
 * empty when the key is missing.
 */
package com.brivazo.models;

import com.renrelin.frame.models.BaseModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 单品的分类和它的筛选项
 */
public class CategoriesModel extends BaseModel {

    private String cate_id;
    private String name;
    private ArrayList<FilterModel> filter;

    public void setDatas(JSONObject json) {
        // optString turns a numeric id such as 12 into "12".
        cate_id = json.optString("cate_id", null);
        name = json.optString("name", null);
        filter = new ArrayList<FilterModel>();
        JSONArray filterJson = json.optJSONArray("filter");
        if (filterJson != null) {
            for (int i = 0; i < filterJson.length(); i++) {
                // Elements that are not JSON objects are skipped rather than causing a failure.
                JSONObject groupJson = filterJson.optJSONObject(i);
                if (groupJson != null) {
                    FilterModel filterModel = new FilterModel();
                    filterModel.setDatas(groupJson);
                    filter.add(filterModel);
                }
            }
        }
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<FilterModel> getFilter() {
        return filter;
    }
}
