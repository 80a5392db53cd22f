/*
 * Covers the two payment paths from a page. WeChat pay is called through the bridge, and its
 * answer comes back through WXPayEntryActivity. Alipay cashier links are caught by the web view
 * client. answerPaid switches each SDK fake between unpaid and paid, and the effect shows as a
 * toast, a reload or a loaded URL.
 */
package com.pelreza.cuipingsale;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.pelreza.cuipingsale.wxapi.AppRegister;
import com.pelreza.cuipingsale.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends PageTestBase {
    /**
     * A wxpay order as the page sends it to the bridge handler.
     */
    private static final String PAY = "{\"partnerid\":\"p1\",\"prepayid\":\"wx1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1\",\"sign\":\"s1\"}";

    private static void weChatAnswers(WebView web) throws Exception {
        pageCalls(web, "wxpay", PAY);
        // The entry activity is built from the intent the app started for the payment, and it must
        // finish by itself after reporting.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted()).setup().get();
        idle();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weChatPayResultReachesThePage() throws Exception {
        WebView web = startPage(PAGE).findViewById(R.id.webview);
        weChatAnswers(web);
        // Unpaid gives a toast with errCode -2 and no reload. Paid makes the page reload once.
        assertEquals("支付失败,errCode=-2", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(web).getReloadInvocations());
        WXAPIFactory.answerPaid(true);
        weChatAnswers(web);
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void weChatRefreshBroadcastGoesToAppRegister() {
        // The manifest must register AppRegister for this refresh action. Its onReceive is then
        // called once and must not throw.
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        assertEquals(AppRegister.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(refresh, 0).get(0).activityInfo.name);
        new AppRegister().onReceive(RuntimeEnvironment.getApplication(), refresh);
    }

    @Test
    public void alipayLinkLoadsItsReturnUrlOnlyWhenPaid() throws Exception {
        WebView web = startPage(PAGE).findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String paid = "https://www.salesapp.example/m/paid.html";
        String pay = "https://mclient.alipay.com/cashier/mobilepay.htm?order=42&return_url=" + paid;
        // The cashier link is taken over by the client. While unpaid, the page stays where it was
        // even after the payment work has had 300 ms.
        assertTrue(client.shouldOverrideUrlLoading(web, pay));
        Thread.sleep(300);
        idle();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        PayTask.answerPaid(true);
        client.shouldOverrideUrlLoading(web, pay);
        // Payment finishes off the main thread, so the test polls for up to about 3 seconds for
        // return_url to be loaded.
        for (int i = 0; i < 300 && !paid.equals(shadowOf(web).getLastLoadedUrl()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(paid, shadowOf(web).getLastLoadedUrl());
        String help = "https://www.salesapp.example/m/alipay-help.html";
        // A site link that is not a cashier URL is also claimed by the client, but is loaded
        // straight into this web view.
        assertTrue(client.shouldOverrideUrlLoading(web, help));
        assertEquals(help, shadowOf(web).getLastLoadedUrl());
    }
}
