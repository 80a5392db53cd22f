/*
 * Robolectric tests for WebViewActivity, PopActivity and JpushActivity. They drive the page by
 * calling its WebViewClient and WebChromeClient callbacks directly and by sending bridge messages
 * to the page. They then check what the activity changed: toolbar text, toasts, started intents,
 * ExitApp broadcasts, clipboard, dialogs, preferences, MainActivity's tabs and the last script
 * evaluated into the WebView. Several tests keep two pages alive at once, so a call on one page
 * can be checked against the other page or against MainActivity's static fragments.
 */
package com.pelreza.cuipingsale;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelreza.cuipingsale.activitys.JpushActivity;
import com.pelreza.cuipingsale.activitys.PopActivity;
import com.pelreza.cuipingsale.activitys.WebViewActivity;
import com.pelreza.cuipingsale.network.api.BaseApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class WebViewActivityTest extends PageTestBase {
    /**
     * The shadow of this application records broadcasts, granted permissions and installed
     * packages, so tests both stage input on it and read results from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * One lookup by R.id.webview serves all three activity classes, because each of them lays out
     * a view with that id.
     */
    private static WebView webView(Activity page) {
        return page.findViewById(R.id.webview);
    }

    /**
     * Reads only the newest broadcast. It throws when none was sent, fails when that broadcast is
     * not an ExitApp, and returns -1 when it carries no CODE extra. For example, a push of
     * "/m/category.html" returns 1.
     */
    private int lastExitCode() {
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals("ExitApp", last.getAction());
        return last.getIntExtra("CODE", -1);
    }

    @Test
    public void pageShowsTitleProgressErrorViewAndLinks() {
        WebViewActivity page = startPage(PAGE);
        WebView web = webView(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // The progress dialog pd opens when a page starts loading, and progress 80 is already
        // enough to close it.
        client.onPageStarted(web, PAGE, null);
        assertTrue(page.pd.isShowing());
        chrome.onProgressChanged(web, 80);
        assertFalse(page.pd.isShowing());
        chrome.onReceivedTitle(web, "商品详情");
        // A title that is itself a URL must not replace the toolbar title, so the earlier "商品详情"
        // is expected to remain.
        chrome.onReceivedTitle(web, "https://www.salesapp.example/m/x");
        assertEquals("商品详情", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());

        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "down", PAGE);
        // The refresh button is found inside the WebView because the error view is added there.
        // Clicking it must remove that view and reload exactly once.
        web.findViewById(R.id.btn_refresh).performClick();
        assertNull(web.findViewById(R.id.btn_refresh));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // A one-element array lets the anonymous handler record the call, since it can capture
        // only effectively final locals.
        final boolean[] cancelled = new boolean[1];
        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
        // A link to signup_modify.html is taken over (true) and opened as a new page whose "url"
        // extra is the full address. PAGE itself stays in this WebView (false).
        assertTrue(client.shouldOverrideUrlLoading(web, BaseApi.BASE_URL + "/m/signup_modify.html"));
        assertEquals(BaseApi.BASE_URL + "/m/signup_modify.html", nextStarted().getStringExtra("url"));
        assertFalse(client.shouldOverrideUrlLoading(web, PAGE));

        tapNavigation(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void salesmanDetailMenuOpensTheStoreOnAMapAppOrToasts() throws Exception {
        String url = BaseApi.BASE_URL + "/m/salesman-detail.html";
        WebViewActivity page = startPage(url);
        pageLoaded(webView(page), url);
        Toolbar toolbar = page.findViewById(R.id.toolBar);
        // Both answers share this tail, so only the responseId differs. The ids count up per
        // request: java_cb_1, then java_cb_2.
        String store = ",\"responseData\":{\"lat\":\"31.2\",\"lng\":\"121.4\"}}";
        toolbar.getMenu().performIdentifierAction(R.id.action_mode, 0);
        pageSends(webView(page), "{\"responseId\":\"java_cb_1\"" + store);
        assertEquals("您手机尚未安装地图应用，无法使用此功能", ShadowToast.getTextOfLatestToast());

        // With a maps package installed and a viewer resolving geo:31.2,121.4, the same reply now
        // starts that geo intent. The URI is built from responseData's lat "31.2" and lng "121.4".
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(app.getPackageManager()).installPackage(maps);
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = maps.packageName;
        viewer.activityInfo.name = "MapActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:31.2,121.4")), viewer);
        toolbar.getMenu().performIdentifierAction(R.id.action_mode, 0);
        pageSends(webView(page), "{\"responseId\":\"java_cb_2\"" + store);
        assertEquals("geo:31.2,121.4", nextStarted().getDataString());
    }

    @Test
    public void inviteCodeRefreshAndPassLoginDoubleBack() {
        String icode = BaseApi.BASE_URL + "/m/scenter-gen_icode.html";
        WebViewActivity page = startPage(icode);
        // The volume key is not consumed (false), even before any page has loaded.
        assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        pageLoaded(webView(page), icode);
        View refresh = page.findViewById(R.id.toolbar_right);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        refresh.performClick();
        // The triple backslashes match quotes escaped once in the bridge message and again inside
        // the evaluated JavaScript string literal.
        assertTrue(lastScript(webView(page)).contains("\\\"handlerName\\\":\\\"refreshScan\\\""));

        // Once pass-login.html is loaded, back needs two presses: the first only toasts, the
        // second finishes the page.
        pageLoaded(webView(page), BaseApi.BASE_URL + "/m/pass-login.html");
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void backPopAndSplishBackFinishThePage() throws Exception {
        // The earlier page stays open while each of the three handlers finishes a fresh page.
        // Across all three finishes it is expected to reload exactly once.
        WebViewActivity other = startPage(PAGE);
        for (String handler : new String[]{"back", "pop", "splishBack"}) {
            WebViewActivity page = startPage(PAGE);
            pageCalls(webView(page), handler, "null");
            assertTrue(handler, page.isFinishing());
        }
        assertEquals(1, shadowOf(webView(other)).getReloadInvocations());
    }

    @Test
    public void pushGoesBackToTabsOrOpensThePage() throws Exception {
        WebView web = webView(startPage(PAGE));
        String[] tabs = {"/m/index.html", "/m/category.html", "/m/my.html"};
        // The exit code sent for each tab URL: index.html gives 0, category.html gives 1, my.html
        // gives 3.
        int[] codes = {0, 1, 3};
        for (int i = 0; i < 3; i++) {
            pageCalls(web, "push", "{\"url\":\"" + tabs[i] + "\",\"present\":\"NO\"}");
            assertEquals(codes[i], lastExitCode());
        }
        // present "YES" opens PopActivity rather than WebViewActivity. With style02 it carries
        // isHasMenu false and, once started, hides line_title. It loads BASE_URL plus the relative
        // url.
        pageCalls(web, "push", "{\"url\":\"/m/cart-add.html\",\"present\":\"YES\",\"style\":\"style02\"}");
        Intent pop = nextStarted();
        assertEquals(PopActivity.class.getName(), pop.getComponent().getClassName());
        assertFalse(pop.getBooleanExtra("isHasMenu", true));
        PopActivity popPage = startPage(PopActivity.class, pop);
        assertEquals(BaseApi.BASE_URL + "/m/cart-add.html", shadowOf(webView(popPage)).getLastLoadedUrl());
        assertEquals(View.GONE, popPage.findViewById(R.id.line_title).getVisibility());

        pageCalls(web, "push", "{\"url\":\"/m/my-message.html\",\"present\":\"NO\"}");
        assertFalse(nextStarted().getBooleanExtra("isHasMenu", true));
        // A url nested under "content" is read as well, and is prefixed with BASE_URL in the same
        // way.
        pageCalls(web, "push", "{\"content\":{\"url\":\"/m/news.html\"}}");
        Intent news = nextStarted();
        assertEquals(WebViewActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(BaseApi.BASE_URL + "/m/news.html", news.getStringExtra("url"));
        // A JSON string rather than an object makes the handler toast the data error.
        pageCalls(web, "push", "\"not json\"");
        assertEquals("服务器返回数据异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginSuccessGoesToTheTabItsStatusNames() throws Exception {
        MainActivity main = startMain();
        // MainActivity starts on the cart tab, so the later checks show that loginsuccess moves it
        // away.
        main.switchTab(MainActivity.CARTCODE);
        WebViewActivity other = startPage(PAGE);
        // A successful login finishes the other open page, stores islogin true in "config", checks
        // the mine tab and hides the bottom navigation.
        pageCalls(webView(startPage(PAGE)), "loginsuccess", "{\"status\":true}");
        assertTrue(other.isFinishing());
        assertTrue(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("islogin", false));
        assertTrue(main.bottomNavigationView.getMenu().findItem(R.id.navigation_mine).isChecked());
        assertEquals(View.GONE, main.bottomNavigationView.getVisibility());

        pageCalls(webView(startPage(PAGE)), "loginsuccess", "{\"status\":false}");
        assertTrue(main.bottomNavigationView.getMenu().findItem(R.id.navigation_home).isChecked());
        assertEquals(View.VISIBLE, main.bottomNavigationView.getVisibility());
        // mFragments is static, so these counts are cumulative over everything this test did. By
        // this point fragment 0 has reloaded once and fragment 2 twice.
        assertEquals(1, shadowOf((WebView) MainActivity.mFragments.get(0).getView()).getReloadInvocations());
        pageCalls(webView(startPage(PAGE)), "addcart", "null");
        assertEquals(2, shadowOf((WebView) MainActivity.mFragments.get(2).getView()).getReloadInvocations());
    }

    @Test
    public void callPhoneDialsAndCallQqCopiesTheNumber() throws Exception {
        // With CALL_PHONE granted, callphone starts an ACTION_DIAL intent with a tel: URI of the
        // given number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        WebViewActivity page = startPage(PAGE);
        pageCalls(webView(page), "callphone", "{\"phone\":\"10086\"}");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        pageCalls(webView(page), "callqq", "{\"phone\":\"12345\"}");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制qq号到剪切板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedLocationPromptsForTheSettingsPage() throws Exception {
        WebViewActivity page = startPage(PAGE);
        pageCalls(webView(page), "getLocation", "null");
        // Request code 0 with both location permissions denied must bring up the MaterialDialog.
        // Its positive button opens this app's details settings.
        page.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void chooseImageCropsThePictureAndAnswersItAsPng() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebViewActivity page = startPage(PAGE);
        pageLoaded(webView(page), PAGE);
        pageCalls(webView(page), "chooseImage", "{}");
        MaterialDialog list = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("选择图片", list.getTitleView().getText().toString());
        assertEquals(2, list.getItems().size());

        // Index 1 of the two-item chooser is the gallery pick. Its result is forwarded to a crop
        // intent carrying the same content URI.
        list.onItemSelected(list, new View(page), 1, list.getItems().get(1), false);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = nextStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("content://media/1", crop.getDataString());
        Bitmap cropped = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The crop result's "data" bitmap is answered to the page as a PNG data URI. The
        // assertions require the encoded text to contain no escaped line breaks.
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        String answer = lastScript(webView(page));
        assertTrue(answer, answer.contains("\\\"responseData\\\":\\\"data:image") && answer.contains("png;base64,iVBORw0KGgo"));
        assertFalse(answer.contains("\\n"));
    }

    @Test
    public void pushNotificationOpensItsPageAndBackGoesToMain() {
        String extra = "{\"event_type\":\"push\",\"event_params\":{\"present\":\"NO\",\"style\":\"style02\",\"url\":\"/m/news.html\"}}";
        // The "bundleExtra" JSON is parsed as a push event. Its url is loaded under BASE_URL, and
        // style02 hides the title line.
        JpushActivity page = startPage(JpushActivity.class, new Intent().putExtra("bundleExtra", extra));
        assertEquals(BaseApi.BASE_URL + "/m/news.html", shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.line_title).getVisibility());
        // While no MainActivity has been started, navigation starts one and keeps this page. After
        // startMain, the same tap finishes it.
        tapNavigation(page);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(page.isFinishing());
        startMain();
        tapNavigation(page);
        assertTrue(page.isFinishing());

        // An extra that is not JSON only toasts, and navigation still finishes the page.
        page = startPage(JpushActivity.class, new Intent().putExtra("bundleExtra", "not json"));
        assertEquals("数据解析异常", ShadowToast.getTextOfLatestToast());
        tapNavigation(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void handlerAnswerWaitsForTheScriptThenReachesThePageCallback() throws Exception {
        locatedAt(121.5, 31.25);
        WebView webView = webView(startPage(PAGE));
        pageCalls(webView, "getLocation", "{}");
        // An answer produced before the page has loaded is held back, so no script is evaluated
        // until pageLoaded flushes it.
        assertNull(lastScript(webView));
        pageLoaded(webView, PAGE);
        // responseData is itself a JSON string holding longitude then latitude from locatedAt, so
        // its quotes are escaped twice more than the message's own.
        assertEquals("WebViewJavascriptBridge._handleMessageFromJava(\"{\\\"responseId\\\":\\\"js_cb_1\\\","
                + "\\\"responseData\\\":\\\"{\\\\\\\"longitude\\\\\\\":121.5,\\\\\\\"latitude\\\\\\\":31.25}\\\"}\");", lastScript(webView));
        // Destroying a separate activity must leave no location listeners at all, including those
        // registered through the first page's getLocation, which is still alive.
        Robolectric.buildActivity(WebViewActivity.class).setup().destroy();
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void callToAnUnknownHandlerChangesNothing() throws Exception {
        WebViewActivity page = startPage(PAGE);
        WebView webView = webView(page);
        pageLoaded(webView, PAGE);
        // The script evaluated on load is the baseline. An unknown handler must add no script,
        // toast, started activity or finish.
        String before = lastScript(webView);
        pageCalls(webView, "noSuchHandler", "{\"phone\":\"1\"}");
        assertEquals(before, lastScript(webView));
        assertNull(ShadowToast.getLatestToast());
        assertNull(nextStarted());
        assertFalse(page.isFinishing());
    }
}
