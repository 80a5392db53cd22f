// Stand-in for the Baidu auto-update SDK (an app-store service that is not served): see README.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
    void onNoUpdateFound();

    void onCheckComplete();
}
