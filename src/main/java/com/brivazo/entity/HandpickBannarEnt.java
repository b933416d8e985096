/*
 * Wraps the top banner list of themes, each with an int theme id, a name and an image address.
 */
package com.brivazo.entity;

import java.util.List;

/**
 * 精选-顶部广告（opType theme）
 */
public class HandpickBannarEnt {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * This is a primitive int, so it reads as 0 when the key is absent.
         */
        private int theme_id;
        private String theme_name;
        private String theme_image;

        public int getTheme_id() {
            return theme_id;
        }

        public String getTheme_name() {
            return theme_name;
        }

        public String getTheme_image() {
            return theme_image;
        }
    }
}
