// Stand-in for the Baidu auto-update SDK (an app-store service that is not served): see README.
// No app store is here: every check finds no update and says so through the callback.
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {

    public static void uiUpdateAction(Context context, UICheckUpdateCallback callback, boolean silence) {
        callback.onNoUpdateFound();
        callback.onCheckComplete();
    }
}
