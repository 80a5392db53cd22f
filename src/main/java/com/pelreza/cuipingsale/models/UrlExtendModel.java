/*
 * The url sits one level down, so callers read getContent().getUrl(); content is null when the key
 * is missing.
 */
package com.pelreza.cuipingsale.models;

/**
 * 页面跳转参数的另一种形式：{"content":{"url":...}}
 */
public class UrlExtendModel {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
