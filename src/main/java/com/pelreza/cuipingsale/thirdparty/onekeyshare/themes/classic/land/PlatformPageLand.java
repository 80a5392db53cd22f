/*
 * Landscape variant of the classic platform page: onCreate requests landscape orientation and then
 * runs the shared setup, and newAdapter overrides the base factory so the cell list is wrapped in
 * a PlatformPageAdapterLand rather than another layout.
 */
package com.pelreza.cuipingsale.thirdparty.onekeyshare.themes.classic.land;

import com.pelreza.cuipingsale.thirdparty.onekeyshare.OnekeyShareThemeImpl;
import com.pelreza.cuipingsale.thirdparty.onekeyshare.themes.classic.PlatformPage;
import com.pelreza.cuipingsale.thirdparty.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * land 页面设置
 */
public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl themeImpl) {
		super(themeImpl);
	}
	
	public void onCreate() {
		requestLandscapeOrientation();

		super.onCreate();
	}
	
	protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
		return new PlatformPageAdapterLand(this, cells);
	}

}
