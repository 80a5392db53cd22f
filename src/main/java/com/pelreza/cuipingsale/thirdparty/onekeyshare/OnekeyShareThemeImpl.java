/*
 * Carries share content between ShareUtils and the platform page. show builds a page suited to the
 * screen orientation and starts it. The page then calls back into share with the tapped platform,
 * which sends the title, text, image address and url through that ShareSDK platform.
 */
package com.pelreza.cuipingsale.thirdparty.onekeyshare;

import android.content.Context;
import android.content.res.Configuration;

import com.pelreza.cuipingsale.thirdparty.onekeyshare.themes.classic.PlatformPage;
import com.pelreza.cuipingsale.thirdparty.onekeyshare.themes.classic.land.PlatformPageLand;
import com.pelreza.cuipingsale.thirdparty.onekeyshare.themes.classic.port.PlatformPagePort;

import cn.sharesdk.framework.Platform;

/**
 * The content to share, and the platform page that it is shared from.
 */
public class OnekeyShareThemeImpl {
    private final Context context;
    private final String title;
    private final String text;
    private final String imageUrl;
    private final String url;

    public OnekeyShareThemeImpl(Context context, String title, String text, String imageUrl, String url) {
        this.context = context;
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    /**
     * PlatformPage casts this to Activity.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Shows the platform page of the screen's orientation.
     */
    public void show() {
        PlatformPage page;
        // Landscape gets PlatformPageLand. Portrait and any other orientation value get
        // PlatformPagePort.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            page = new PlatformPageLand(this);
        } else {
            page = new PlatformPagePort(this);
        }
        // onCreate builds and shows the dialog; nothing more happens until a cell is tapped.
        page.onCreate();
    }

    public void share(Platform platform) {
        // The params are built fresh for each share, so one instance can share to several
        // platforms in turn.
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setImageUrl(imageUrl);
        params.setUrl(url);
        platform.share(params);
    }
}
