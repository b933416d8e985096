/*
 * Holds one item's detail. Only isFavorite has a setter, so the favourite flag can be flipped
 * locally while the other fields stay as received.
 */
package com.brivazo.entity;

/**
 * 单品详情（opType items，日值班洗护详情 daily_classify_detail）
 */
public class ProductDetailEnt {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * An int id, separate from the string num_iid.
         */
        private int item_id;
        /** 淘宝商品id，为空表示商品没有了 */
        private String num_iid;
        private String title;
        private String pic_url;
        /** 逗号分隔的图片地址 */
        private String pic_urls;
        /**
         * Favourite count as an int. Setting isFavorite does not change it.
         */
        private int saveCount;
        private boolean isFavorite;

        public int getItem_id() {
            return item_id;
        }

        public String getNum_iid() {
            return num_iid;
        }

        public String getTitle() {
            return title;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getPic_urls() {
            return pic_urls;
        }

        public int getSaveCount() {
            return saveCount;
        }

        /**
         * The getter adds an extra is prefix to the boolean field isFavorite.
         */
        public boolean isIsFavorite() {
            return isFavorite;
        }

        public void setIsFavorite(boolean isFavorite) {
            this.isFavorite = isFavorite;
        }
    }
}
