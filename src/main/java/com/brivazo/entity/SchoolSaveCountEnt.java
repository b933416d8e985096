/*
 * Carries one school entry's favourite state and its new save count, which is an int here rather
 * than a string as in SingleListEnt.
 */
package com.brivazo.entity;

/**
 * 学堂文章的收藏状态和收藏数（opType get_save_count）
 */
public class SchoolSaveCountEnt {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private boolean favorite;
        private int newSaveCount;

        public boolean isFavorite() {
            return favorite;
        }

        public int getNewSaveCount() {
            return newSaveCount;
        }
    }
}
