/*
 * Fixes the column count at 6 in landscape, so the three platforms take up half a row.
 */
package com.pelreza.cuipingsale.thirdparty.onekeyshare.themes.classic.land;

import com.pelreza.cuipingsale.thirdparty.onekeyshare.themes.classic.PlatformPage;
import com.pelreza.cuipingsale.thirdparty.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * land 页面：一行6个
 */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

    public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> cells) {
        super(cells, 6);
    }
}
