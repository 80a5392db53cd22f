// Stand-in for the WeChat open SDK (a billing service that is not served in this package): see README.
// No WeChat app is here: a pay request is answered at once, unpaid (the user cancelled), by starting
// the calling app's wxapi.WXPayEntryActivity as WeChat would. Only a test's own call of answerPaid
// makes it answer paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "_wxapi_resp_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_resp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_resp_errstr";
    private static boolean paid = false;

    /** For tests only: whether the next pay requests are answered paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_TYPE, PayReq.COMMAND_PAY_BY_WX);
                intent.putExtra(EXTRA_ERR_CODE, paid ? BaseResp.ERR_OK : BaseResp.ERR_USER_CANCEL);
                intent.putExtra(EXTRA_ERR_STR, paid ? "" : "用户取消");
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                BaseResp resp = new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0));
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
