// Stand-in for ShareSDK (a share and sign-in service that is not served): see README.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
