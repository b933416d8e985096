/*
 * Wraps the brand_jx list of brands, each with an int id, a name and an image address. The fields
 * have no setters.
 */
package com.brivazo.entity;

import java.util.List;

/**
 * 精选-品牌（opType brand_jx）
 */
public class HandBrandEnt {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * This is a primitive int, so it defaults to 0 when the key is absent.
         */
        private int brand_id;
        private String brand_name;
        private String brand_img;

        public int getBrand_id() {
            return brand_id;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public String getBrand_img() {
            return brand_img;
        }
    }
}
