/*
 * Wraps the four strings in an OnekeyShareThemeImpl and shows its platform page. The context must
 * be an Activity, because PlatformPage casts it.
 */
package com.pelreza.cuipingsale.thirdparty;

import android.content.Context;

import com.pelreza.cuipingsale.thirdparty.onekeyshare.OnekeyShareThemeImpl;

public class ShareUtils {

    /**
     * 显示分享平台页面
     */
    public static void showShare(Context context, String title, String desc, String icon, String url) {
        new OnekeyShareThemeImpl(context, title, desc, icon, url).show();
    }
}
