/*
 * Wraps one data object holding two lists of the same StyleEntity type: the member's styles and
 * the other styles.
 */
package com.brivazo.entity;

import java.util.List;

/**
 * 归类搭配：会员的风格和其余风格（opType match_classify）
 */
public class ClassifyEnt {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<StyleEntity> memberStyle;
        /**
         * Sharing one element type lets the same code read either list.
         */
        private List<StyleEntity> style;

        public List<StyleEntity> getMemberStyle() {
            return memberStyle;
        }

        public List<StyleEntity> getStyle() {
            return style;
        }

        public static class StyleEntity {
            /**
             * Each style has an int id, a display name and an icon string.
             */
            private int classify_id;
            private String classify_name;
            private String classify_icon;

            public int getClassify_id() {
                return classify_id;
            }

            public String getClassify_name() {
                return classify_name;
            }

            public String getClassify_icon() {
                return classify_icon;
            }
        }
    }
}
