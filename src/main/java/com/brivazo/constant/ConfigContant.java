/*
 * Returns Properties.URL as the business server base on every call.
 */
package com.brivazo.constant;

import com.brivazo.utils.Properties;

/**
 * 配置常量
 */
public class ConfigContant {

    /** 业务服务器地址，接口路径（R.string.url_*）拼在其后 */
    public static String getBusinessServer() {
        return Properties.URL;
    }
}
