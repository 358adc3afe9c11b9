package com.galvivo.utils.bar;

/**
 * 实现状态栏和导航栏是否隐藏
 */
public enum BarHide {
    /**
     * 隐藏状态栏
     * 显示导航栏
     */
    FLAG_HIDE_STATUS_BAR,

    /**
     * 隐藏导航栏
     * 显示状态栏
     */
    FLAG_HIDE_NAVIGATION_BAR,

    /**
     * 隐藏状态栏
     * 隐藏导航栏
     */
    FLAG_HIDE_BAR,

    /**
     * 显示状态栏
     * 显示导航栏
     */
    FLAG_SHOW_BAR
}
