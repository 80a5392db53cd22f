/*
 * Portrait variant of the classic platform page: onCreate requests portrait orientation and then
 * runs the shared setup, and newAdapter overrides the base factory so the cell list is wrapped in
 * a PlatformPageAdapterPort rather than another layout.
 */
package com.pelreza.cuipingsale.thirdparty.onekeyshare.themes.classic.port;

import com.pelreza.cuipingsale.thirdparty.onekeyshare.OnekeyShareThemeImpl;
import com.pelreza.cuipingsale.thirdparty.onekeyshare.themes.classic.PlatformPage;
import com.pelreza.cuipingsale.thirdparty.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {

    public PlatformPagePort(OnekeyShareThemeImpl themeImpl) {
        super(themeImpl);
    }

    public void onCreate() {
        requestPortraitOrientation();

        super.onCreate();
    }

    protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
        return new PlatformPageAdapterPort(this, cells);
    }
}
