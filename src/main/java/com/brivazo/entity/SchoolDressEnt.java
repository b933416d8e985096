/*
 * Wraps a list of school entries. Each entry is either a video or an article depending on link,
 * and carries a read count, a favourite count and a favourite flag. Only count has a setter, so
 * the read count can be updated locally.
 */
package com.brivazo.entity;

import java.util.List;

/**
 * 服饰学堂文章和视频（opType dress_school、dress_school_selected，收藏的学堂 member_favorite_list type=4）
 */
public class SchoolDressEnt {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * There are two int ids here, id and dress_school_id, and both default to 0 when absent.
         */
        private int id;
        private int dress_school_id;
        private String title;
        private String image;
        /** 摘要 */
        private String detail;
        /** 视频地址，为空时是文章 */
        private String link;
        /** 阅读数 */
        private int count;
        private int saveCount;
        private boolean favorite;

        public int getId() {
            return id;
        }

        public int getDress_school_id() {
            return dress_school_id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getDetail() {
            return detail;
        }

        /**
         * Test for both null and empty, because a missing key leaves the field null.
         */
        public String getLink() {
            return link;
        }

        public int getCount() {
            return count;
        }

        /**
         * The only setter, so a row's read count can be raised without refetching.
         */
        public void setCount(int count) {
            this.count = count;
        }

        public int getSaveCount() {
            return saveCount;
        }

        public boolean isFavorite() {
            return favorite;
        }
    }
}
