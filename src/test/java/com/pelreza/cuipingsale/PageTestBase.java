/*
 * Base class for the screen tests. Before each test it nulls the app's singletons and the EventBus
 * default instance, zeroes WebViewActivity.time, and sets the fake sign-in and payment answers to
 * nobody signed in and not paid. Its helpers start activities and then run the main looper. Other
 * helpers act as the page's script by calling the JavaScript bridge object directly. Others read
 * back what a web view loaded or evaluated and which activity was started next.
 */
package com.pelreza.cuipingsale;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.alipay.sdk.app.PayTask;
import com.pelreza.cuipingsale.activitys.WebViewActivity;
import com.pelreza.cuipingsale.module.other.data.BottomDataUtils;
import com.pelreza.cuipingsale.module.other.data.DataBottomFiles;
import com.pelreza.cuipingsale.module.other.data.DataFiles;
import com.pelreza.cuipingsale.module.other.data.SplashDataUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import cn.sharesdk.framework.ShareSDK;

/**
 * Starts screens as the system does, acts as a page's script, and resets the app's static state
 * (it outlives a test in Robolectric's class loader).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTestBase extends Assert {
    /**
     * An absolute page URL that several tests open as their starting page.
     */
    protected static final String PAGE = "https://www.salesapp.example/m/goods.html";

    @Before
    public void resetStaticState() throws Exception {
        // Nulling each static field by reflection makes the next getDefault or getInstance build a
        // fresh object.
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(SplashDataUtils.class, "INSTANCE", null);
        setStatic(BottomDataUtils.class, "INSTANCE", null);
        setStatic(DataFiles.class, "INSTANCE", null);
        setStatic(DataBottomFiles.class, "INSTANCE", null);
        WebViewActivity.time = 0;
        // Until a test changes them, nobody is signed in and both payment fakes answer "not paid".
        ShareSDK.signInForTest(null, null);
        WXAPIFactory.answerPaid(false);
        PayTask.answerPaid(false);
    }

    /** Location is allowed, and the last known location is this. */
    protected static void locatedAt(double longitude, double latitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted so the app's permission check passes. simulateLocation
        // makes this the location manager's last known location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on that class itself. setAccessible opens
        // private fields, and the null target in field.set means the field is static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static MainActivity startMain() {
        // setupActivity takes the activity through create, start and resume and makes it visible.
        // idle then runs whatever those steps posted.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        return main;
    }

    protected static <T extends WebViewActivity> T startPage(Class<T> type, Intent intent) {
        // setClass writes the component into the caller's own intent. The started-activity queue
        // is emptied afterwards, so nextStarted sees only what the test itself causes.
        T page = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return page;
    }

    protected static WebViewActivity startPage(String url) {
        return startPage(WebViewActivity.class, new Intent().putExtra("url", url));
    }

    /** Taps the toolbar's navigation (back) icon. */
    protected static void tapNavigation(Activity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolBar);
        // Clicks every ImageButton child of the toolbar, the navigation icon among them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The web view has loaded this url: its client heard the start and the finish. */
    protected static void pageLoaded(WebView webView, String url) {
        // The test web view loads nothing by itself, so the installed client is called directly,
        // with start before finish as in a real load.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        idle();
    }

    /** The page's script sends this message to the bridge. */
    protected static void pageSends(WebView webView, String message) throws Exception {
        // The object registered under "WVJBInterface" is looked up, and its public send method is
        // invoked by reflection the way the page's script would call it. setAccessible lets the
        // call work even when that object's class is not public.
        Object bridge = shadowOf(webView).getJavascriptInterface("WVJBInterface");
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(bridge, message);
        idle();
    }

    /** The page calls a native handler with this data (JSON) and a response callback. */
    protected static void pageCalls(WebView webView, String handler, String data) throws Exception {
        // The data is spliced in raw, so it must already be valid JSON, such as "null" or an
        // object. Every call uses the same callback id, js_cb_1.
        pageSends(webView, "{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"js_cb_1\"}");
    }

    protected static String lastScript(WebView webView) {
        // Only the most recent evaluated script is kept, so it must be read right after the call
        // that produces it.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    protected static Intent nextStarted() {
        // Each call removes the next started intent from the queue, and returns null when the
        // queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
