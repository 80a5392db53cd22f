/*
 * Drives the main screen, with its four-item bottom navigation bar and its tab pages, through
 * Robolectric. Tab pages are reached through the static MainActivity.mFragments list, and taps go
 * to the item views inside the bar's first child. The tests cover the bar's look at start,
 * switching and reloading tabs after a restore from saved state, events that hide and show the
 * bar, exit on a double back press, bridge calls that open pages, and the location request with
 * its refusal path.
 */
package com.pelreza.cuipingsale;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.internal.BottomNavigationMenuView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelreza.cuipingsale.activitys.PopActivity;
import com.pelreza.cuipingsale.activitys.WebViewActivity;
import com.pelreza.cuipingsale.event.DiliverymanEvent;
import com.pelreza.cuipingsale.event.RefreshHomeEvent;
import com.pelreza.cuipingsale.network.api.BaseApi;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MainActivityTest extends PageTestBase {
    /**
     * These are passed as the permission names when the test fakes the answer to the location
     * request.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private static WebView tabPage(int index) {
        // The fragment's root view is cast straight to WebView, so each tab's view must be the web
        // view itself.
        return (WebView) MainActivity.mFragments.get(index).getView();
    }

    /**
     * Items are the children of the bar's first child: 0 is home, then category, cart and user
     * centre. performClick goes through the bar's own selection handling.
     */
    private static void tap(MainActivity main, int index) {
        ((ViewGroup) main.bottomNavigationView.getChildAt(0)).getChildAt(index).performClick();
        idle();
    }

    @Test
    public void startShowsFourUnshiftedItemsAndTheHomePage() {
        MainActivity main = startMain();
        BottomNavigationMenuView items = (BottomNavigationMenuView) main.bottomNavigationView.getChildAt(0);
        assertEquals(4, items.getChildCount());
        // Items 1 to 3 are unchecked at start. Their small labels staying VISIBLE shows the bar is
        // not in shifting mode, which hides the labels of unchecked items.
        for (int i = 1; i < 4; i++) {
            // The path is item view, then its second child (the label container), then that
            // container's first child, the small label.
            TextView smallLabel = (TextView) ((ViewGroup) ((ViewGroup) items.getChildAt(i)).getChildAt(1)).getChildAt(0);
            assertEquals("label of an unchecked item", View.VISIBLE, smallLabel.getVisibility());
        }
        assertTrue(main.bottomNavigationView.getMenu().findItem(R.id.navigation_home).isChecked());
        ColorStateList colors = main.bottomNavigationView.getItemTextColor();
        // Checked item text must be red and text in any other state black. The 0 is only the
        // fallback when no state matches.
        assertEquals(main.getResources().getColor(R.color.red), colors.getColorForState(new int[]{android.R.attr.state_checked}, 0));
        assertEquals(main.getResources().getColor(R.color.black), colors.getColorForState(new int[0], 0));
        assertEquals(BaseApi.HOME_URL, shadowOf(tabPage(0)).getLastLoadedUrl());
        // The home page's web view must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, tabPage(0).getSettings().getMixedContentMode());
    }

    @Test
    public void tappingAnItemShowsItsTabAndTappingItAgainReloadsIt() {
        Bundle saved = new Bundle();
        // State saved by one instance starts another after the static list is emptied, so the
        // restored screen must not rely on fragments kept in memory.
        Robolectric.buildActivity(MainActivity.class).setup().saveInstanceState(saved);
        MainActivity.mFragments.clear(); // the process died
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        String[] urls = {BaseApi.HOME_URL, BaseApi.CATEGORY_URL, BaseApi.CART_URL, BaseApi.USERCENTER_URL};
        // Items 1, 2 and 3 are tapped in turn. Each tapped tab becomes visible and loads its own
        // URL, while the tab before it is hidden.
        for (int i = 1; i < 4; i++) {
            tap(main, i);
            assertTrue(MainActivity.mFragments.get(i).isVisible());
            assertTrue(MainActivity.mFragments.get(i - 1).isHidden());
            assertEquals(urls[i], shadowOf(tabPage(i)).getLastLoadedUrl());
        }
        // Tapping the tab that is already shown reloads only that page: tab 3 counts one reload
        // and home counts none.
        tap(main, 3);
        assertEquals(1, shadowOf(tabPage(3)).getReloadInvocations());
        assertEquals(0, shadowOf(tabPage(0)).getReloadInvocations());
    }

    @Test
    public void deliverymanEventHidesTheBarForLaterStartsAndRefreshHomeShowsIt() {
        // The first instance is destroyed before a new one starts, so the new screen's hidden bar
        // must come from stored state rather than the old instance.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        EventBus.getDefault().post(new DiliverymanEvent());
        assertEquals(View.GONE, first.get().bottomNavigationView.getVisibility());
        first.destroy();
        MainActivity later = startMain();
        // After a second start the static list still holds exactly four fragments.
        assertEquals(4, MainActivity.mFragments.size());
        assertEquals(View.GONE, later.bottomNavigationView.getVisibility());
        EventBus.getDefault().post(new RefreshHomeEvent());
        assertEquals(View.VISIBLE, later.bottomNavigationView.getVisibility());
        // isBottomBar reads false here even though RefreshHomeEvent made the bar visible; true is
        // only the default used when the key is missing.
        assertFalse(later.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isBottomBar", true));
    }

    @Test
    public void backTwiceClearsTheSplashCacheAndFinishesEveryActivity() throws Exception {
        MainActivity main = startMain();
        WebViewActivity page = startPage(PAGE);
        File splash = new File(main.getFilesDir(), "splashData.db");
        // An empty splash file is created so that its deletion on exit can be checked.
        assertTrue(splash.createNewFile());
        // The first back press only shows the "press again to exit" toast. The second press
        // finishes every open activity, including the other page, and removes the splash file.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(page.isFinishing());
        assertFalse(splash.exists());
    }

    @Test
    public void pushFromATabPageOpensThePage() throws Exception {
        startMain();
        // A relative url gets BaseApi.BASE_URL in front of it and opens WebViewActivity with the
        // given style. present YES opens PopActivity with the absolute url unchanged.
        pageCalls(tabPage(0), "push", "{\"url\":\"/m/goods.html\",\"present\":\"NO\",\"style\":\"style02\"}");
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(BaseApi.BASE_URL + "/m/goods.html", intent.getStringExtra("url"));
        assertEquals("style02", intent.getStringExtra("style"));
        pageCalls(tabPage(0), "push", "{\"url\":\"" + PAGE + "\",\"present\":\"YES\"}");
        intent = nextStarted();
        assertEquals(PopActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PAGE, intent.getStringExtra("url"));
    }

    @Test
    public void categoryPageGetsTheLocationOnceAllowedAndTheSettingsPromptWhenRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = startMain();
        // Tab 1 is the category page. Its load is played before the bridge call so the page counts
        // as loaded.
        tap(main, 1);
        WebView page = tabPage(1);
        pageLoaded(page, BaseApi.CATEGORY_URL);
        pageCalls(page, "getLocation", "null");
        // The request code is whatever the activity chose, so it is read back to make the faked
        // answer match.
        int request = shadowOf(main).getLastRequestedPermission().requestCode;

        // With both permissions denied, a dialog appears, and its positive button opens this app's
        // details page in the system settings.
        main.onRequestPermissionsResult(request, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Once the permissions are granted and a last known location is set, the next call answers
        // the page with the coordinates.
        locatedAt(116.5, 39.25);
        pageCalls(page, "getLocation", "null");
        // responseData holds the location as a JSON string inside the callback JSON, which is
        // itself quoted in the evaluated script. That gives two levels of escaped quotes around
        // longitude 116.5 and latitude 39.25.
        assertTrue(lastScript(page), lastScript(page).contains("\\\"responseData\\\":\\\"{\\\\\\\"longitude\\\\\\\":116.5,\\\\\\\"latitude\\\\\\\":39.25}\\\""));
    }
}
