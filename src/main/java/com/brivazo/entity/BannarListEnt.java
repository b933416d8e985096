/*
 * Response holder for a list of items. Each item has an id, title, two prices, an image, a save
 * count and a favourite flag, and all are exposed only through getters.
 */
package com.brivazo.entity;

import java.util.List;

/**
 * 选中主题banner查看更多：主题下的单品（opType theme_list）
 */
public class BannarListEnt {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private int id;
        private String title;
        /**
         * Both prices are kept as strings exactly as received.
         */
        private String price;
        private String couponPrice;
        private String imgShow;
        /**
         * The save count is an int here, whereas EventBusHandPick carries its save count as a
         * String.
         */
        private int saveCount;
        private boolean favorite;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getCouponPrice() {
            return couponPrice;
        }

        public String getImgShow() {
            return imgShow;
        }

        public int getSaveCount() {
            return saveCount;
        }

        public boolean isFavorite() {
            return favorite;
        }
    }
}
