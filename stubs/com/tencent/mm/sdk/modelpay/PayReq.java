// Stand-in for the WeChat open SDK (a billing service that is not served in this package): see README.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    /** The type of a pay request and of its response. */
    public static final int COMMAND_PAY_BY_WX = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
