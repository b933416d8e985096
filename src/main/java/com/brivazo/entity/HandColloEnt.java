/*
 * A two-level result: a list of themes, each holding its own product list. Nothing limits how many
 * products a theme holds, and products is null when the key is missing.
 */
package com.brivazo.entity;

import java.util.List;

/**
 * 精选专题：每个主题和它的几件单品（opType theme_dp）
 */
public class HandColloEnt {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * This is a primitive int, so a missing id reads as 0.
         */
        private int classify_id;
        private String classify_name;
        private String classify_icon;
        private List<ProductsEntity> products;

        public int getClassify_id() {
            return classify_id;
        }

        public String getClassify_name() {
            return classify_name;
        }

        public String getClassify_icon() {
            return classify_icon;
        }

        public List<ProductsEntity> getProducts() {
            return products;
        }

        /**
         * A trimmed product record with id, title, image and coupon price, but no original price
         * as FavritListEnt carries.
         */
        public static class ProductsEntity {
            private int id;
            private String title;
            private String imgShow;
            /**
             * Kept as the string the server sends.
             */
            private String couponPrice;

            public int getId() {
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
        }
    }
}
