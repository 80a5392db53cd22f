/*
 * Base for the main tabs, each showing one bridge WebView that loads the "url" argument.
 * onCreateView inflates the view, hands it to the hosting BaseActivity's initJsBridgeWebView,
 * installs the bridge client and registers handlers through initJsMethod before loading. The
 * fragment is on EventBus from onCreate to onDestroy and reloads its page on tab and login events.
 * Its push handler turns a page request into a new WebViewActivity or PopActivity.
 */
package com.pelreza.cuipingsale.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvilio.jsbridge.WVJBWebView;
import com.elvilio.jsbridge.WVJBWebView.WVJBHandler;
import com.elvilio.jsbridge.WVJBWebView.WVJBResponseCallback;
import com.elvilio.jsbridge.WVJBWebViewClient;
import com.google.gson.Gson;
import com.pelreza.cuipingsale.MainActivity;
import com.pelreza.cuipingsale.R;
import com.pelreza.cuipingsale.activitys.PopActivity;
import com.pelreza.cuipingsale.activitys.WebViewActivity;
import com.pelreza.cuipingsale.event.LoginSuccessEvent;
import com.pelreza.cuipingsale.event.TabSelectedEvent;
import com.pelreza.cuipingsale.models.UrlModel;
import com.pelreza.cuipingsale.network.api.BaseApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A main tab: one web page, given by the "url" argument, whose links open in new pages.
 */
public class BaseFragment extends Fragment {
    protected WVJBWebView webview;

    /**
     * Stores the url under the key onCreateView reads and returns the same typed fragment, so each
     * subclass's newInstance is one line.
     */
    protected static <T extends BaseFragment> T withUrl(T fragment, String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webview = (WVJBWebView) inflater.inflate(R.layout.fragment_webview, container, false);
        ((BaseActivity) getActivity()).initJsBridgeWebView(webview);
        // This client injects the bridge script when each page finishes loading; without it page
        // calls find no bridge.
        webview.setWebViewClient(new WVJBWebViewClient(webview));
        // Handlers are registered before loadUrl, so they are already in place when the page first
        // calls.
        initJsMethod();
        webview.loadUrl(getArguments().getString("url"));
        return webview;
    }

    protected void initJsMethod() {
        webview.registerHandler("push", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                // data is the page's JSON object, and its toString gives back the JSON text for
                // Gson.
                UrlModel urlModel = new Gson().fromJson(data.toString(), UrlModel.class);
                String url = urlModel.getUrl();
                // A url without "http" in it is taken as relative, for example "/goods/1" becomes
                // BaseApi.BASE_URL + "/goods/1".
                if (!url.contains("http")) {
                    url = BaseApi.BASE_URL + url;
                }
                // Only the exact text "YES" picks PopActivity, which slides up from below.
                // Anything else opens WebViewActivity from the right.
                boolean present = "YES".equals(urlModel.getPresent());
                Intent intent = new Intent(getActivity(), present ? PopActivity.class : WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("style", urlModel.getStyle());
                startActivity(intent);
                if (present) {
                    getActivity().overridePendingTransition(R.anim.activity_enter_from_down, R.anim.activity_exit_to_up);
                } else {
                    getActivity().overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
                }
            }
        });
    }

    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        // Reloads only when the selected position equals this fragment's index in
        // MainActivity.mFragments.
        if (MainActivity.mFragments.indexOf(this) == event.position) {
            webview.reload();
        }
    }

    @Subscribe
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // Every tab that is registered reloads after a login.
        webview.reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
