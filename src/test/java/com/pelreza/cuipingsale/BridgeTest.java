package com.pelreza.cuipingsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.elvilio.jsbridge.WVJBWebView;
import com.pelreza.cuipingsale.activitys.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BridgeTest extends PageTestBase {

    @Test
    public void pageCallRunsTheHandlerWithTheJsonItSent() throws Exception {
        WebViewActivity page = startPage(PAGE);
        pageCalls(page.findViewById(R.id.webview), "callqq", "{\"phone\":\"12345\"}");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void handlerAnswerReachesThePageCallback() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(121.5);
        location.setLatitude(31.25);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        WVJBWebView webView = startPage(PAGE).findViewById(R.id.webview);
        pageLoaded(webView, PAGE);
        pageCalls(webView, "getLocation", "{}");
        assertEquals("WebViewJavascriptBridge._handleMessageFromJava(\"{\\\"responseId\\\":\\\"js_cb_1\\\","
                + "\\\"responseData\\\":\\\"{\\\\\\\"longitude\\\\\\\":121.5,\\\\\\\"latitude\\\\\\\":31.25}\\\"}\");", lastScript(webView));
    }

    @Test
    public void nativeCallWaitsForTheScriptAndThePageAnswerReachesItsCallback() throws Exception {
        WVJBWebView webView = startPage(PAGE).findViewById(R.id.webview);
        final Object[] answer = new Object[1];
        webView.callHandler("storeMap", null, new WVJBWebView.WVJBResponseCallback() {
            @Override
            public void callback(Object data) {
                answer[0] = data;
            }
        });
        assertNull(lastScript(webView));
        pageLoaded(webView, PAGE);
        assertTrue(lastScript(webView), lastScript(webView).startsWith("WebViewJavascriptBridge._handleMessageFromJava("));
        assertTrue(lastScript(webView), lastScript(webView).contains("\\\"handlerName\\\":\\\"storeMap\\\""));
        pageSends(webView, "{\"responseId\":\"java_cb_1\",\"responseData\":{\"lat\":\"31.2\",\"lng\":\"121.4\"}}");
        assertEquals("{\"lat\":\"31.2\",\"lng\":\"121.4\"}", answer[0].toString());
    }

    @Test
    public void callToAnUnknownHandlerChangesNothing() throws Exception {
        WebViewActivity page = startPage(PAGE);
        WVJBWebView webView = page.findViewById(R.id.webview);
        pageLoaded(webView, PAGE);
        String before = lastScript(webView);
        pageCalls(webView, "noSuchHandler", "{\"phone\":\"1\"}");
        assertEquals(before, lastScript(webView));
        assertNull(ShadowToast.getLatestToast());
        assertNull(nextStarted());
        assertFalse(page.isFinishing());
    }
}
