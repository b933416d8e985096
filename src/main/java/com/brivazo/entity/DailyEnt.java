/*
 * Wraps the daily_classify list of kinds, each with an int id, a menu name and an image address.
 */
package com.brivazo.entity;

import java.util.List;

/**
 * 日值班分类（opType daily_classify）
 */
public class DailyEnt {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * This is a primitive int, so a missing key reads as 0, not null.
         */
        private int kind_id;
        private String menu_name;
        private String menu_img;

        public int getKind_id() {
            return kind_id;
        }

        public String getMenu_name() {
            return menu_name;
        }

        public String getMenu_img() {
            return menu_img;
        }
    }
}
