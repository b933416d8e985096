/*
 * Response holder for a list of brands. Each brand has an int id, text fields for name, image,
 * age, description and price, and a list of tags, all read through getters.
 */
package com.brivazo.entity;

import java.util.List;

/**
 * 品牌推荐列表（opType brand_list）
 */
public class BrandRecommendEnt {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private int brand_id;
        private String brand_name;
        private String brand_img;
        private String brand_age;
        /**
         * Age and price are held as text, not numbers, so they are shown as received.
         */
        private String brand_desc;
        private String brand_price;
        /**
         * Each tag is a wrapper around a single name string.
         */
        private List<TagsEntity> tags;

        public int getBrand_id() {
            return brand_id;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public String getBrand_img() {
            return brand_img;
        }

        public String getBrand_age() {
            return brand_age;
        }

        public String getBrand_desc() {
            return brand_desc;
        }

        public String getBrand_price() {
            return brand_price;
        }

        public List<TagsEntity> getTags() {
            return tags;
        }

        public static class TagsEntity {
            private String tagName;

            public String getTagName() {
                return tagName;
            }
        }
    }
}
