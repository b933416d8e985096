/*
 * Wraps the single-product list. Unlike most entities here, id and saveCount are strings.
 * saveCount and favorite have setters, so a row can be updated in place without reloading the
 * list.
 */
package com.brivazo.entity;

import java.util.List;

/**
 * 单品列表（opType single_product）
 */
public class SingleListEnt {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String title;
        private String imgShow;
        private String couponPrice;
        /**
         * A string, so a change means parsing and formatting back, e.g. "12" becomes "13".
         */
        private String saveCount;
        private boolean favorite;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImgShow() {
            return imgShow;
        }

        public String getCouponPrice() {
            return couponPrice;
        }

        public String getSaveCount() {
            return saveCount;
        }

        public void setSaveCount(String saveCount) {
            this.saveCount = saveCount;
        }

        public boolean isFavorite() {
            return favorite;
        }

        /**
         * Pairs with setSaveCount to keep the flag and the count in step on one row.
         */
        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }
    }
}
