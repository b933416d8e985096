/*
 * Wraps the favourites list. Each entry has an int id and type, plus a display title, an image and
 * two prices kept as strings.
 */
package com.brivazo.entity;

import java.util.List;

/**
 * 收藏的单品（opType member_favorite_list）
 */
public class FavritListEnt {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private int id;
        /**
         * Tells the kinds of favourite apart; SchoolDressEnt's comment gives type 4 for school
         * entries.
         */
        private int type;
        private String title;
        private String imgShow;
        /**
         * Both prices stay strings, so any arithmetic on them needs parsing first.
         */
        private String price;
        private String couponPrice;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getImgShow() {
            return imgShow;
        }

        public String getPrice() {
            return price;
        }

        public String getCouponPrice() {
            return couponPrice;
        }
    }
}
