/*
 * Callback receiving each target Platform with its ShareParams so implementers can adjust content
 * per platform.
 */
package com.pelreza.cuipingsale.thirdparty.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
