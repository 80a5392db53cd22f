/*
 * Fixes the column count at 3 in portrait, so the three platforms make exactly one row.
 */
package com.pelreza.cuipingsale.thirdparty.onekeyshare.themes.classic.port;

import com.pelreza.cuipingsale.thirdparty.onekeyshare.themes.classic.PlatformPage;
import com.pelreza.cuipingsale.thirdparty.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * port 页面：一行3个
 */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

    public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> cells) {
        super(cells, 3);
    }
}
