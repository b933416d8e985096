/*
 * Response holder for a list of outfits. Each outfit has one big image and the single items shown
 * with it, and each item has an id, title, picture and coupon price.
 */
package com.brivazo.entity;

import java.util.List;

/**
 * 推荐搭配查看更多：主题下的搭配列表（opType theme_dp_list）
 */
public class CollocationThemeDetailEnt {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String big_image;
        /**
         * Each entry lists the items in that outfit's image.
         */
        private List<SingleItemsEntity> singleItems;

        public String getBig_image() {
            return big_image;
        }

        public List<SingleItemsEntity> getSingleItems() {
            return singleItems;
        }

        public static class SingleItemsEntity {
            private int item_id;
            private String title;
            private String pic_url;
            /**
             * Only the coupon price is carried here, with no regular price.
             */
            private String coupon_price;

            public int getItem_id() {
                return item_id;
            }

            public String getTitle() {
                return title;
            }

            public String getPic_url() {
                return pic_url;
            }

            public String getCoupon_price() {
                return coupon_price;
            }
        }
    }
}
