/*
 * BaseFragment's push handler parses page requests into this class and compares present with "YES"
 * exactly.
 */
package com.pelreza.cuipingsale.models;

/**
 * 页面跳转参数：url，present 为 "YES" 时弹出显示，style 为页面样式
 */
public class UrlModel {
    private String url;
    private String present;
    private String style;

    public String getUrl() {
        return url;
    }

    public String getPresent() {
        return present;
    }

    public String getStyle() {
        return style;
    }
}
