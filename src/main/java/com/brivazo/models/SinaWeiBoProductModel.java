/*
 * Reads one issue from JSON: its title plus a productList array, with each entry parsed into the
 * nested ProductModel, which holds only an image address and a product id.
 */
package com.brivazo.models;

import com.renrelin.frame.models.BaseModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 新浪微搭匠的一期：期号标题和这一期的单品
 */
public class SinaWeiBoProductModel extends BaseModel {

    private String title;
    private ArrayList<ProductModel> productList;

    public void setDatas(JSONObject json) {
        title = json.optString("title", null);
        // A new list on every call, left empty rather than null when productList is missing.
        // Entries that are not objects are skipped.
        productList = new ArrayList<ProductModel>();
        JSONArray productsJson = json.optJSONArray("productList");
        if (productsJson != null) {
            for (int i = 0; i < productsJson.length(); i++) {
                JSONObject productJson = productsJson.optJSONObject(i);
                if (productJson != null) {
                    ProductModel productModel = new ProductModel();
                    productModel.setDatas(productJson);
                    productList.add(productModel);
                }
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<ProductModel> getProductList() {
        return productList;
    }

    /**
     * 一期里的一件单品：图片和淘宝商品id
     */
    public static class ProductModel extends BaseModel {
        private String imgUrl;
        private String num_iid;

        public void setDatas(JSONObject json) {
            imgUrl = json.optString("imgUrl", null);
            num_iid = json.optString("num_iid", null);
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getNum_iid() {
            return num_iid;
        }
    }
}
