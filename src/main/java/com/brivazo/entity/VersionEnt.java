/*
 * Holds one version-check record. All fields are strings, so comparing version with the installed
 * one is left to the caller.
 */
package com.brivazo.entity;

/**
 * 版本检测（opType get_version）
 */
public class VersionEnt {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /** 服务器上的版本名 */
        private String version;
        /**
         * A display name, separate from the version string.
         */
        private String name;
        /** 安装包地址 */
        private String url;
        private String description;
        /**
         * A separate text from description; either may be null.
         */
        private String updateDescription;

        public String getVersion() {
            return version;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }

        public String getUpdateDescription() {
            return updateDescription;
        }
    }
}
