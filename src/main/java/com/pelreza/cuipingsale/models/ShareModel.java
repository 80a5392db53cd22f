/*
 * What a shared link shows: a title, a description, an icon address and a target url, in the same
 * order as ShareUtils.showShare's parameters.
 */
package com.pelreza.cuipingsale.models;

public class ShareModel {
    private String title;
    private String desc;
    private String icon;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
