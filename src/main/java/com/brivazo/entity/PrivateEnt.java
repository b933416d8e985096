/*
 * Holds the member's saved profile as one object, not a list. Callers must check data for null
 * before reading any field. Every value, the numbers included, is a string.
 */
package com.brivazo.entity;

/**
 * 私人订制：会员保存的身体数据和风格（opType private_order），没有保存过时data为空
 */
public class PrivateEnt {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String age;
        /** 身高，单位米 */
        private String height;
        /** 体重，单位公斤 */
        private String weight;
        /** BMI */
        private String mark;
        /**
         * Stored as sent; this class holds no set of allowed styles.
         */
        private String style;

        public String getAge() {
            return age;
        }

        public String getHeight() {
            return height;
        }

        public String getWeight() {
            return weight;
        }

        public String getMark() {
            return mark;
        }

        public String getStyle() {
            return style;
        }
    }
}
