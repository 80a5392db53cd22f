/*
 * Base for the app's activities: it sets up shared fields, a progress dialog and AppManager
 * registration in onCreate. It also supplies WebView and toolbar setup helpers for subclasses.
 * While resumed it listens for an "ExitApp" broadcast, which closes every activity but
 * MainActivity and passes a code to MainActivity. onPause hides the keyboard, and onDestroy
 * cancels the pending Rx subscription and unregisters the receiver.
 */
package com.pelreza.cuipingsale.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.elvilio.jsbridge.WVJBWebView;
import com.pelreza.cuipingsale.MainActivity;
import com.pelreza.cuipingsale.R;
import com.pelreza.cuipingsale.managers.AppManager;
import com.pelreza.cuipingsale.utils.KeyboardUtils;
import com.pelreza.cuipingsale.view.CustomProgressDialog;

import rx.Subscription;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Points to this activity itself so that anonymous listeners and the receiver can refer to it
     * directly.
     */
    public BaseActivity context;
    /**
     * Set by subclasses for their current request; unsubscribe cancels it.
     */
    protected Subscription subscription;
    public CustomProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        pd = CustomProgressDialog.createDialog(context, true);
        // Registration here lets other screens check, through AppManager, whether a given activity
        // class is still open.
        AppManager.getInstance().addActivity(this);
    }


    public void initJsBridgeWebView(WVJBWebView webview) {
        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings webSettings = webview.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookie acceptance only exists from Lollipop onward, so older devices
            // keep the WebView default.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        String userAgent = webSettings.getUserAgentString();
        // Appends app markers to the device's own user agent, keeping the original text so pages
        // still see the browser details.
        webSettings.setUserAgentString(userAgent + ",VMCHybirdAPP-Android,VMCSalesmanAPP-Android");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setBuiltInZoomControls(true);// 设置支持缩放
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webview.requestFocus();
        // Geolocation data is stored in the app's private files directory.
        webSettings.setGeolocationDatabasePath(context.getFilesDir().getPath());
    }

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context cont, Intent intent) {
            // Every screen except MainActivity closes on "ExitApp"; MainActivity instead gets the
            // CODE extra, which is -1 when absent.
            if (!(context instanceof MainActivity)) {
                finish();
            }
            if (context instanceof MainActivity) {
                int code = intent.getIntExtra("CODE", -1);
                ((MainActivity) context).setCheck(code);
            }
        }
    };

    /**
     * 初始化toolBar
     *
     * @param toolbar
     * @param isHasBack          是否有返回
     * @param isHasMenu          是否有menu
     * @param webView
     */
    public void initToolBar(Toolbar toolbar, boolean isHasBack, boolean isHasMenu, final WVJBWebView webView) {
        if (isHasBack) {
            toolbar.setNavigationIcon(R.mipmap.back_black);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes with a slide out to the right, the reverse of a slide in from the
                    // right.
                    context.finish();
                    context.overridePendingTransition(R.anim.activity_enter_from_left, R.anim.activity_exit_to_right);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ExitApp");
        // Registered on every resume, so only activities that have reached onResume receive the
        // broadcast.
        registerReceiver(broadcastReceiver, intentFilter);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard before the screen leaves the foreground so it does not stay open
        // over the next screen.
        KeyboardUtils.hideSoftInput(this);
    }

    public void showDialog() {
        if (pd != null) {
            pd.show();
        }
    }

    public void dismissDialog() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    public void unsubscribe() {
        // Skips subscriptions that are missing or already finished, so calling this more than once
        // is harmless.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unsubscribe();
        unregisterReceiver(broadcastReceiver);
    }
}
