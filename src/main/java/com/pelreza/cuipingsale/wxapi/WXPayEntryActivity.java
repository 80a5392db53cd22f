/*
 * Receives the WeChat SDK's payment response and passes on its type, error code and error text as
 * a local broadcast, then closes itself. The SDK object is made once in onCreate and reused when a
 * new intent reaches the running instance.
 */
package com.pelreza.cuipingsale.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.pelreza.cuipingsale.activitys.WebViewActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat starts this with the pay result; it is passed on to the paying page as a local broadcast.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppRegister.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery before the SDK parses it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only receivers in this process that are registered for WebViewActivity.PAY_ACTION get
        // this. The type is sent as text and errCode as an int.
        Intent intent = new Intent(WebViewActivity.PAY_ACTION);
        intent.putExtra("type", String.valueOf(resp.getType()));
        intent.putExtra("errCode", resp.errCode);
        intent.putExtra("errStr", resp.errStr);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // The screen finishes after every response, so it never stays on top of the paying page.
        finish();
    }
}
