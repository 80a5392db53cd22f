/*
 * Runs a two-way call protocol between native handlers and the page's script in one WebView. Each
 * message is a JSON object: either a request with handlerName, data and an optional callbackId, or
 * a reply with responseId and responseData. The page sends messages as text through the interface
 * object. Native code sends them by evaluating a call to the script's _handleMessageFromJava.
 * Native messages wait in startupMessages from page start until injectJavascriptBridge runs, and
 * after that they go straight to the page.
 */
package com.elvilio.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView whose page JavaScript and native handlers call each other through
 * window.WebViewJavascriptBridge. Messages cross as JSON text: page to native through the
 * interface object added here, native to page through evaluateJavascript.
 */
public class WVJBWebView extends WebView {
    private static final String TAG = "WVJBWebView";
    private static final String INTERFACE_NAME = "WVJBInterface";
    /**
     * The script returns early if the bridge already exists, so evaluating it twice on one page
     * changes nothing. Page callback ids look like js_cb_N and native ones like java_cb_N. A page
     * handler's reply is sent back only when the request carried a callbackId.
     */
    private static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},uniqueId=0;"
            + "function send(message,responseCallback){"
            + "if(responseCallback){var id='js_cb_'+(++uniqueId);callbacks[id]=responseCallback;message.callbackId=id;}"
            + INTERFACE_NAME + ".send(JSON.stringify(message));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,handler){handlers[name]=handler;},"
            + "callHandler:function(name,data,responseCallback){"
            + "if(typeof data=='function'){responseCallback=data;data=null;}"
            + "send({handlerName:name,data:data},responseCallback);},"
            + "_handleMessageFromJava:function(json){var message=JSON.parse(json);"
            + "if(message.responseId){var callback=callbacks[message.responseId];"
            + "delete callbacks[message.responseId];if(callback)callback(message.responseData);return;}"
            + "var handler=handlers[message.handlerName];"
            + "if(!handler){console.log('WebViewJavascriptBridge: no handler '+message.handlerName);return;}"
            + "handler(message.data,function(data){"
            + "if(message.callbackId)send({responseId:message.callbackId,responseData:data});});}};"
            + "var event=document.createEvent('Events');event.initEvent('WebViewJavascriptBridgeReady');"
            + "event.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(event);})();";

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    private final Map<String, WVJBHandler> messageHandlers = new HashMap<>();
    /**
     * Keyed by the callbackId that was sent. Each entry is removed when its reply arrives, so a
     * callback runs at most once.
     */
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    /** Messages waiting for the page's script; null while the script is in. */
    private List<JSONObject> startupMessages = new ArrayList<>();
    /**
     * Incremented before use, so the first id is java_cb_1.
     */
    private long uniqueId = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WVJBWebView(Context context) {
        this(context, null);
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both the bridge script and the evaluateJavascript calls that carry native messages need
        // JavaScript turned on.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JavascriptBridge(), INTERFACE_NAME);
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    public void callHandler(String handlerName, WVJBResponseCallback responseCallback) {
        callHandler(handlerName, null, responseCallback);
    }

    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            // Data is added before the callback is stored, so if putOpt throws, no callback is
            // left waiting. putOpt leaves out null data, and the page handler then gets undefined.
            message.putOpt("data", data);
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + handlerName, e);
            return;
        }
        queueMessage(message);
    }

    /** A new page has started: it has no bridge until its script is evaluated again. */
    void onPageStarted() {
        // A queue is created only when none exists, so messages queued before the first page
        // finished are kept.
        if (startupMessages == null) {
            startupMessages = new ArrayList<>();
        }
    }

    /** Puts the bridge script in the loaded page and sends what waited for it. */
    void injectJavascriptBridge() {
        // The script is evaluated before the queued messages are sent, so _handleMessageFromJava
        // exists when they arrive.
        evaluateJavascript(BRIDGE_SCRIPT, null);
        List<JSONObject> waiting = startupMessages;
        // From here on queueMessage sends at once. A second call without a new page start finds
        // waiting null and resends nothing.
        startupMessages = null;
        if (waiting != null) {
            for (JSONObject message : waiting) {
                dispatchToPage(message);
            }
        }
    }

    private void queueMessage(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchToPage(message);
        }
    }

    private void dispatchToPage(JSONObject message) {
        // JSONObject.quote turns the text into a JavaScript string literal, for example {"a":1}
        // becomes "{\"a\":1}", which the script parses back with JSON.parse.
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromJava("
                + JSONObject.quote(message.toString()) + ");", null);
    }

    private void handleMessageFromPage(String json) {
        final JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "not a bridge message: " + json);
            return;
        }
        // A reply to an earlier callHandler. An unknown or already used id is ignored.
        if (message.has("responseId")) {
            WVJBResponseCallback responseCallback = responseCallbacks.remove(message.optString("responseId"));
            if (responseCallback != null) {
                // isNull is true for both a missing key and JSON null, so either reaches the
                // callback as Java null.
                responseCallback.callback(message.isNull("responseData") ? null : message.opt("responseData"));
            }
            return;
        }
        // optString returns an empty name when the key is missing.
        String handlerName = message.optString("handlerName");
        WVJBHandler handler = messageHandlers.get(handlerName);
        if (handler == null) {
            Log.e(TAG, "no handler registered for " + handlerName);
            return;
        }
        // Null when the page passed no callback, and then the responder does nothing.
        final String callbackId = message.optString("callbackId", null);
        handler.request(message.isNull("data") ? null : message.opt("data"), new WVJBResponseCallback() {
            @Override
            public void callback(Object responseData) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.putOpt("responseData", responseData);
                } catch (JSONException e) {
                    Log.e(TAG, "response to " + callbackId, e);
                    return;
                }
                // Queued like any native message, so during a page load it waits for the next
                // injection.
                queueMessage(response);
            }
        });
    }

    /** The object the page's script calls; the page's thread hands each message to the main thread. */
    private class JavascriptBridge {
        /**
         * Runs on a WebView thread, not the main thread; the post moves the handling, and with it
         * all access to the maps, onto the main looper.
         */
        @JavascriptInterface
        public void send(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromPage(message);
                }
            });
        }
    }
}
