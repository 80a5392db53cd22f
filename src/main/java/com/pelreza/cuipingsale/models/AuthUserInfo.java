/*
 * Public-field holder for a result made of an int code ret, a msg, a nickname, five figureurl
 * strings and three yellow_vip strings, all null or zero until the caller fills them.
 */
package com.pelreza.cuipingsale.models;

public class AuthUserInfo {

    public int ret;
    public String msg;
    public String nickname;
    public String figureurl;
    public String figureurl_1;
    public String figureurl_2;
    public String figureurl_qq_1;
    public String figureurl_qq_2;
    public String is_yellow_vip;
    public String is_yellow_year_vip;
    public String yellow_vip_level;

    /**
     * Lists every field in declaration order; a null String prints as null inside its quotes, e.g.
     * msg='null'.
     */
    @Override
    public String toString() {
        return "AuthUserInfo{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", nickname='" + nickname + '\'' +
                ", figureurl='" + figureurl + '\'' +
                ", figureurl_1='" + figureurl_1 + '\'' +
                ", figureurl_2='" + figureurl_2 + '\'' +
                ", figureurl_qq_1='" + figureurl_qq_1 + '\'' +
                ", figureurl_qq_2='" + figureurl_qq_2 + '\'' +
                ", is_yellow_vip='" + is_yellow_vip + '\'' +
                ", is_yellow_year_vip='" + is_yellow_year_vip + '\'' +
                ", yellow_vip_level='" + yellow_vip_level + '\'' +
                '}';
    }
}
