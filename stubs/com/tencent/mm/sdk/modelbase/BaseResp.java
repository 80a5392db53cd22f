// Stand-in for the WeChat open SDK (a billing service that is not served in this package): see README.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    public String errStr;
    private final int type;

    /**
     * This stub's BaseResp is concrete and takes its type as an argument, while the WeChat SDK's
     * BaseResp is abstract.
     */
    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
