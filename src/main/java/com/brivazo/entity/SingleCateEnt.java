/*
 * A four-level tree: category groups hold categories, categories hold filter groups, and filter
 * groups hold selectable attribute items. Every nested class implements Serializable so a whole
 * subtree can go into a Bundle. The outer wrapper does not, so only DataEntity and the classes
 * below it can be passed that way.
 */
package com.brivazo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 单品筛选条件（opType select_condition）：大类、它的分类和每个分类的筛选项。
 * 大类放在Fragment的参数里，所以可序列化。
 */
public class SingleCateEnt {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity implements Serializable {
        /**
         * Ids at every level of this tree are strings, unlike the int ids in most other entities.
         */
        private String class_id;
        private String class_name;
        /**
         * May be null when the key is absent; the same holds for filter and items below.
         */
        private List<CategoriesEntity> categories;

        public String getClass_id() {
            return class_id;
        }

        public String getClass_name() {
            return class_name;
        }

        public List<CategoriesEntity> getCategories() {
            return categories;
        }

        public static class CategoriesEntity implements Serializable {
            private String cate_id;
            private String name;
            private String cateimg;
            /**
             * The filter groups offered for this category.
             */
            private List<FilterEntity> filter;

            public String getCate_id() {
                return cate_id;
            }

            public String getName() {
                return name;
            }

            public String getCateimg() {
                return cateimg;
            }

            public List<FilterEntity> getFilter() {
                return filter;
            }

            /**
             * One named filter group. Its type separates the price group from the attribute
             * groups.
             */
            public static class FilterEntity implements Serializable {
                private String name;
                /** 价格一组为"price" */
                private String type;
                private List<ItemsEntity> items;

                public String getName() {
                    return name;
                }

                public String getType() {
                    return type;
                }

                public List<ItemsEntity> getItems() {
                    return items;
                }

                /**
                 * One selectable option: an attribute id paired with its display name, both
                 * strings.
                 */
                public static class ItemsEntity implements Serializable {
                    private String attributeID;
                    private String attributeName;

                    public String getAttributeID() {
                        return attributeID;
                    }

                    public String getAttributeName() {
                        return attributeName;
                    }
                }
            }
        }
    }
}
