// Stand-in for ShareSDK (a share and sign-in service that is not served): see README.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
