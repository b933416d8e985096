/*
 * Response holder for a list of favourited outfits. Each entry has an id, a type, the image width
 * and height, the big image and two text fields, all read through getters.
 */
package com.brivazo.entity;

import java.util.List;

/**
 * 收藏的搭配（opType member_favorite_list，type=1）
 */
public class CollocationFavEnt {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private int id;
        private int type;
        /**
         * The width and height come with the entry, so a layout can size the image before it
         * loads.
         */
        private int width;
        private int height;
        private String big_image;
        private String long_info;
        private String info;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getBig_image() {
            return big_image;
        }

        public String getLong_info() {
            return long_info;
        }

        public String getInfo() {
            return info;
        }
    }
}
