/*
 * Two strings with getters only; each stays null until a parser fills it.
 */
package com.pelreza.cuipingsale.models;

/**
 * 第三方登录参数：channel 为平台，callback 为登录后回到的地址
 */
public class AuthJsModel {
    private String channel;
    private String callback;

    public String getChannel() {
        return channel;
    }

    public String getCallback() {
        return callback;
    }
}
