/*
 * Tests the page's share and trustLogin bridge calls. Sharing opens a dialog whose content is a
 * grid of platforms; its column count and the locked screen orientation follow the current
 * orientation. Tapping a platform shares the page's title, text, image and link through that
 * platform, closes the dialog and releases the orientation lock. Sign-in adds the user's token and
 * open id to the page's callback URL and loads it. The github channel and a callback on another
 * host leave the page as it was.
 */
package com.pelreza.cuipingsale;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.pelreza.cuipingsale.activitys.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

public class ShareTest extends PageTestBase {
    private static final String CALLBACK = "https://www.salesapp.example/m/bind.html";

    private static GridView sharePage(WebViewActivity page) throws Exception {
        pageCalls(page.findViewById(R.id.webview), "share",
                "{\"title\":\"新品\",\"desc\":\"好货\",\"icon\":\"https://img.example/i.png\",\"url\":\"https://www.salesapp.example/m/p.html\"}");
        // The dialog's content container holds the grid as its first child.
        return (GridView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void shareShowsThePlatformsInTheScreensOrientationAndSharesThroughTheTappedOne() throws Exception {
        WebViewActivity page = startPage(PAGE);
        GridView grid = sharePage(page);
        // Portrait gives 3 columns and locks portrait while the dialog is shown. Landscape,
        // further down, gives 6 columns and locks landscape.
        assertEquals(3, grid.getNumColumns());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        final String[] refused = new String[1];
        // In this test setup QQ reports the share through onError, so the error message is
        // captured to check that every field arrived.
        ShareSDK.getPlatform(QQ.NAME).setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                refused[0] = t.getMessage();
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        assertEquals(QQ.NAME, ((Platform) grid.getAdapter().getItem(1)).getName());
        // Item 1 is QQ, as checked just above. Both the position and the id passed are 1.
        grid.performItemClick(grid, 1, 1);
        idle();
        assertTrue(refused[0], refused[0].contains("title=新品") && refused[0].contains("text=好货")
                && refused[0].contains("imageUrl=https://img.example/i.png") && refused[0].contains("url=https://www.salesapp.example/m/p.html"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, page.getRequestedOrientation());

        // The qualifiers switch the configuration to landscape for screens started after this
        // point.
        RuntimeEnvironment.setQualifiers("+land");
        WebViewActivity landscape = startPage(PAGE);
        assertEquals(6, sharePage(landscape).getNumColumns());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.getRequestedOrientation());
    }

    @Test
    public void trustLoginHandsTheSignedInUserToThePageCallback() throws Exception {
        WebView web = startPage(PAGE).findViewById(R.id.webview);
        pageLoaded(web, PAGE);
        ShareSDK.signInForTest("tok1", "open1");
        pageCalls(web, "trustLogin", "{\"channel\":\"github\",\"callback\":\"" + CALLBACK + "\"}");
        // A github sign-in loads nothing, so the page stays on PAGE.
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // A callback whose host only begins with the site's host is refused as well.
        pageCalls(web, "trustLogin", "{\"channel\":\"qq\",\"callback\":\"https://www.salesapp.example.evil/x\"}");
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        pageCalls(web, "trustLogin", "{\"channel\":\"wechat\",\"callback\":\"" + CALLBACK + "\"}");
        // The callback gets access_token and openid as query parameters. The result is loaded into
        // the page, and it also appears, escaped, in the script that answers the page.
        String signedIn = CALLBACK + "?access_token=tok1&openid=open1";
        assertEquals(signedIn, shadowOf(web).getLastLoadedUrl());
        assertTrue(lastScript(web), lastScript(web).contains(signedIn.replace("/", "\\\\\\/")));
    }
}
