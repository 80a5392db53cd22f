// Stand-in for ShareSDK (a share and sign-in service that is not served): see README.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();
    static String token;
    static String userId;

    /** For tests only: the user that authorize signs in; a null token signs nobody in. */
    public static void signInForTest(String accessToken, String openId) {
        token = accessToken;
        userId = openId;
    }

    public static Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
