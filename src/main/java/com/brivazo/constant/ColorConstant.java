package com.brivazo.constant;

/**
 * 颜色常量
 */
public class ColorConstant {

    /** 下拉刷新进度条的颜色（颜色资源id） */
    public static final int[] swipeColors = {
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
    };
}
