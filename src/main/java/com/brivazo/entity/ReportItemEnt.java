/*
 * Holds a private-order report: one user info block and three suggestions for face, body and skin.
 * The three suggestions share one class, so display code can treat them alike. Only their display
 * strings differ, which is why those four fields carry setters while the server-given ones do not.
 */
package com.brivazo.entity;

/**
 * 私人订制报告（opType private_order_propose）：会员数据和脸型、身型、肤色三条建议
 */
public class ReportItemEnt {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Each of these four stays null if its key is absent from the response, so check before
         * use.
         */
        private UserInfoBean userInfo;
        private BodyProposeBean facePropose;
        private BodyProposeBean bodyPropose;
        private BodyProposeBean skinPropose;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public BodyProposeBean getFacePropose() {
            return facePropose;
        }

        public BodyProposeBean getBodyPropose() {
            return bodyPropose;
        }

        public BodyProposeBean getSkinPropose() {
            return skinPropose;
        }

        public static class UserInfoBean {
            private String age;
            /** 身高，单位米 */
            private String height;
            /**
             * A string like the other figures, so it needs parsing before it can be used as a
             * number.
             */
            private String weight;
            /** BMI */
            private String mark;
            /** 总的建议 */
            private String propose;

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

            public String getPropose() {
                return propose;
            }
        }

        /**
         * 一条建议。bodyType、suggest、image由服务器给出；标题和小标题由客户端设置。
         */
        public static class BodyProposeBean {
            /** 会员的脸型/身型/肤色 */
            private String bodyType;
            /** 建议的文字 */
            private String suggest;
            /** 推荐的图片 */
            private String image;
            /**
             * These four display fields stay null until their setters run, unless the response
             * happens to carry matching keys.
             */
            private String title;
            private String bodyTheme;
            private String suggestMid;
            private String suggestHead;

            /**
             * Holds the server-given value as a string; it is null if the key is absent.
             */
            public String getBodyType() {
                return bodyType;
            }

            public String getSuggest() {
                return suggest;
            }

            public String getImage() {
                return image;
            }

            public String getTitle() {
                return title;
            }

            /**
             * This setter and the three below are the only way this class changes after parsing.
             */
            public void setTitle(String title) {
                this.title = title;
            }

            public String getBodyTheme() {
                return bodyTheme;
            }

            public void setBodyTheme(String bodyTheme) {
                this.bodyTheme = bodyTheme;
            }

            public String getSuggestMid() {
                return suggestMid;
            }

            public void setSuggestMid(String suggestMid) {
                this.suggestMid = suggestMid;
            }

            public String getSuggestHead() {
                return suggestHead;
            }

            public void setSuggestHead(String suggestHead) {
                this.suggestHead = suggestHead;
            }
        }
    }
}
