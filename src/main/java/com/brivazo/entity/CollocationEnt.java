/*
 * Response holder for a list of outfits whose entries extend CollocationModel. Each entry
 * overrides four of the model's getters to return its own fields. Code written against
 * CollocationModel can therefore show these entries without conversion.
 */
package com.brivazo.entity;

import com.brivazo.models.CollocationModel;

import java.util.List;

/**
 * 归类搭配列表（opType match_list）和私人制单的搭配（opType private_order_match）
 */
public class CollocationEnt {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * 一条搭配。列表适配器把条目当作CollocationModel显示，所以它的图片、名称、类型和id读自本条的字段。
     */
    public static class DataEntity extends CollocationModel {
        private int id;
        private String title;
        private String image;
        private int imgWidth;
        private int imgHeight;
        private String constitute;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public int getImgWidth() {
            return imgWidth;
        }

        public int getImgHeight() {
            return imgHeight;
        }

        public String getConstitute() {
            return constitute;
        }

        /**
         * The id is an int here, but the model's getter returns a String, so it is converted on
         * each call.
         */
        @Override
        public String getCollocation_id() {
            // For example, id 42 becomes "42".
            return String.valueOf(id);
        }

        @Override
        public String getBig_image() {
            return image;
        }

        @Override
        public String getInfo() {
            return title;
        }

        @Override
        public String getCollocation_type() {
            // The model's type is filled from constitute.
            return constitute;
        }
    }
}
