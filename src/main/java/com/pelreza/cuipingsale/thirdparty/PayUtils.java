/*
 * Turns a parsed PayInfo into a payment request. An IWXAPI is created and registered under the
 * payment's app id, then a PayReq is filled field by field from PayInfo and sent.
 */
package com.pelreza.cuipingsale.thirdparty;

import android.content.Context;

import com.pelreza.cuipingsale.models.PayInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayUtils {

    /**
     * 微信支付：结果由 wxapi.WXPayEntryActivity 收到
     */
    public static void wxPay(Context context, PayInfo payInfo) {
        // The same app id creates the API object, registers it and labels the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, payInfo.getAppid());
        api.registerApp(payInfo.getAppid());
        PayReq req = new PayReq();
        req.appId = payInfo.getAppid();
        req.partnerId = payInfo.getPartnerid();
        req.prepayId = payInfo.getPrepayid();
        req.packageValue = payInfo.getPackageValue();
        req.nonceStr = payInfo.getNoncestr();
        req.timeStamp = payInfo.getTimestamp();
        req.sign = payInfo.getSign();
        api.sendReq(req);
    }
}
