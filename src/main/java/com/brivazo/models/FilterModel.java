/*
 * Parses one filter group from JSON, builds a plain FilterItemModel from each object in items, and
 * stamps every entry with the group's type through setItems. The selected entry is kept apart from
 * the list and changes only through setSelectItemModel, so the list and the selection can be
 * replaced independently.
 */
package com.brivazo.models;

import com.renrelin.frame.models.BaseModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单品的一组筛选项（如价格、颜色）和这一组中选中的一项。组里的每一项带着组的type。
 */
public class FilterModel extends BaseModel {

    private String name;
    /** 价格一组为"price" */
    private String type;
    private ArrayList<FilterItemModel> items;
    private FilterItemModel selectItemModel;

    public void setDatas(JSONObject json) {
        name = json.optString("name", null);
        type = json.optString("type", null);
        ArrayList<FilterItemModel> itemModels = new ArrayList<FilterItemModel>();
        JSONArray itemsJson = json.optJSONArray("items");
        if (itemsJson != null) {
            for (int i = 0; i < itemsJson.length(); i++) {
                JSONObject itemJson = itemsJson.optJSONObject(i);
                if (itemJson != null) {
                    FilterItemModel itemModel = new FilterItemModel();
                    itemModel.setAttributeID(itemJson.optString("attributeID", null));
                    itemModel.setAttributeName(itemJson.optString("attributeName", null));
                    itemModels.add(itemModel);
                }
            }
        }
        // Goes through setItems rather than assigning the field, so each entry gets the type read
        // above. Reading type must come first, or the entries would keep a stale type.
        setItems(itemModels);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<FilterItemModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<FilterItemModel> items) {
        this.items = items;
        // Copies the type into each entry only at this moment, so a later setType does not reach
        // entries already in the list; call setItems again to restamp them. A null list is stored
        // as null.
        if (items != null) {
            for (FilterItemModel item : items) {
                item.setType(type);
            }
        }
    }

    /**
     * 这一组选中的一项，没有选时为null
     */
    public FilterItemModel getSelectItemModel() {
        return selectItemModel;
    }

    /**
     * Stored as given, with no check that the item is one of items. Passing null clears the
     * selection.
     */
    public void setSelectItemModel(FilterItemModel selectItemModel) {
        this.selectItemModel = selectItemModel;
    }

    /**
     * 一个筛选项
     */
    public static class FilterItemModel implements Serializable {
        private String attributeID;
        private String attributeName;
        private String type;

        public String getAttributeID() {
            return attributeID;
        }

        public void setAttributeID(String attributeID) {
            this.attributeID = attributeID;
        }

        public String getAttributeName() {
            return attributeName;
        }

        public void setAttributeName(String attributeName) {
            this.attributeName = attributeName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
