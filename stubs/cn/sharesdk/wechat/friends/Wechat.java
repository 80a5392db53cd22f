// Stand-in for ShareSDK (a share and sign-in service that is not served): see README.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
