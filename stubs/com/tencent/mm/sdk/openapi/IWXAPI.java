// Stand-in for the WeChat open SDK (a billing service that is not served in this package): see README.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(PayReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
