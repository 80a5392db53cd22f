/*
 * Opens a web page described by a push payload and picks screen transitions to match how it was
 * opened. initView parses the JSON extra into a JpushModel and acts only when the event type is
 * "push": it picks the enter animation, may hide the title bar, and makes the URL absolute before
 * loading it. The present field is filled during parsing and read again by the back button, so the
 * close animation mirrors the open one. On back, if a MainActivity is still registered with
 * AppManager, this screen finishes; otherwise MainActivity is started.
 */
package com.pelreza.cuipingsale.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelreza.cuipingsale.MainActivity;
import com.pelreza.cuipingsale.R;
import com.pelreza.cuipingsale.managers.AppManager;
import com.pelreza.cuipingsale.models.JpushModel;
import com.pelreza.cuipingsale.network.api.BaseApi;

/**
 * @Description: 极光Activity
 */
public class JpushActivity extends WebViewActivity {

    /**
     * Presentation mode from the payload; "NO" means slide in horizontally, any other value
     * (including null) means slide up from below.
     */
    private String present;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so context is already set by BaseActivity for the toast
        // below.
        initView();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no MainActivity is open (for example, the app was launched from the
                // notification), finishing would leave no screen behind, so MainActivity is
                // started instead.
                boolean exsit = AppManager.getInstance().isExsitActivity(MainActivity.class);
                if (exsit) {
                    finish();
                    // Reverses the enter animation chosen in initView: left/right for "NO",
                    // up/down otherwise.
                    if ("NO".equals(present)) {
                        overridePendingTransition(R.anim.activity_enter_from_left, R.anim.activity_exit_to_right);
                    } else {
                        context.overridePendingTransition(R.anim.activity_enter_from_up, R.anim.activity_exit_to_down);
                    }
                } else {
                    Intent intent = new Intent(JpushActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initView() {
        // A missing or empty extra skips parsing entirely, leaving present null and no page
        // loaded.
        String json = getIntent().getStringExtra("bundleExtra");
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                JpushModel jpushModel = gson.fromJson(json, JpushModel.class);
                String event_type = jpushModel.getEvent_type();
                // A payload without event_params throws NullPointerException here, which the
                // generic catch only logs.
                present = jpushModel.getEvent_params().getPresent();
                String style = jpushModel.getEvent_params().getStyle();
                String url = jpushModel.getEvent_params().getUrl();
                if ("push".equals(event_type)) {
                    if ("NO".equals(present)) {
                        // Called while onCreate runs, this sets the enter animation for this
                        // screen.
                        overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
                    } else {
                        overridePendingTransition(R.anim.activity_enter_from_up, R.anim.activity_exit_to_down);
                    }
                    if ("style02".equals(style)) { //样式2，没有导航条和标题
                        line_title.setVisibility(View.GONE);
                    }
                    // Any URL without "http" is treated as relative, so "/orders/5" becomes
                    // BASE_URL + "/orders/5"; a URL already containing "http" is loaded as given.
                    if (url != null && !url.contains("http")) {
                        url = BaseApi.BASE_URL + url;
                    }
                    if (url != null && !TextUtils.isEmpty(url)) {
                        webview.loadUrl(url);
                    }
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON shows a short toast; the screen stays open with nothing loaded.
                Toast.makeText(context, "数据解析异常", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // Other failures are only logged; e.getMessage() may be null for some exceptions.
                Log.d("Exception", e.getMessage());
            }
        }
    }


}
