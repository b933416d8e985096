/*
 * Response holder for one outfit's detail. It holds the big image, short and long text, the
 * favourite flag, the save count, a list of the single items that make up the outfit, and tags.
 * Each single item can carry a point on the big image together with its title, price and coupon
 * price. All values are read through getters.
 */
package com.brivazo.entity;

import java.util.List;

/**
 * 归类搭配详情（opType match_detail）
 */
public class CollocationDetailEnt {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int collocation_id;
        private String big_image;
        private String info;
        private String long_info;
        /**
         * The favourite flag and save count are the detail screen's starting state. When that
         * screen closes, it reports the final state through EventBusFav.
         */
        private boolean favorite;
        private int saveCount;
        /**
         * Each entry describes one piece of the outfit with its own id, image and prices.
         */
        private List<SingleItemsEntity> singleItems;
        private List<TagsEntity> tags;

        public int getCollocation_id() {
            return collocation_id;
        }

        public String getBig_image() {
            return big_image;
        }

        public String getInfo() {
            return info;
        }

        public String getLong_info() {
            return long_info;
        }

        public boolean isFavorite() {
            return favorite;
        }

        public int getSaveCount() {
            return saveCount;
        }

        public List<SingleItemsEntity> getSingleItems() {
            return singleItems;
        }

        public List<TagsEntity> getTags() {
            return tags;
        }

        public static class SingleItemsEntity {
            private int item_id;
            private String title;
            private String pic_url;
            private String price;
            /**
             * Coupon price is a separate string from price; either may be shown.
             */
            private String coupon_price;
            /** 单品在搭配图上的点（540宽的坐标），0表示没有点 */
            private int point_x;
            /**
             * point_y uses the same 540-wide coordinate space as point_x. To place a mark on an
             * image shown W pixels wide, multiply by W / 540; for example, 270 at width 1080
             * becomes 540.
             */
            private int point_y;
            private String point_title;

            public int getItem_id() {
                return item_id;
            }

            public String getTitle() {
                return title;
            }

            public String getPic_url() {
                return pic_url;
            }

            public String getPrice() {
                return price;
            }

            public String getCoupon_price() {
                return coupon_price;
            }

            public int getPoint_x() {
                return point_x;
            }

            public int getPoint_y() {
                return point_y;
            }

            public String getPoint_title() {
                return point_title;
            }
        }

        public static class TagsEntity {
            /**
             * Tags here carry an int id as well as a name, unlike the brand tags, which have only
             * a name.
             */
            private int tagId;
            private String tagName;

            public int getTagId() {
                return tagId;
            }

            public String getTagName() {
                return tagName;
            }
        }
    }
}
