// Stand-in for ShareSDK (a share and sign-in service that is not served): see README.
// It signs nobody in and shares nothing out: the listener hears onError, unless a test's own
// call of ShareSDK.signInForTest has set a signed-in user, whom authorize then completes with.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        if (ShareSDK.token == null) {
            fail(ACTION_AUTHORIZING, "no user is signed in to " + name);
            return;
        }
        db.token = ShareSDK.token;
        db.userId = ShareSDK.userId;
        if (listener != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
        }
    }

    public void removeAccount(boolean removeCookie) {
        db.token = null;
        db.userId = null;
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE, "nothing is shared to " + name + ": " + params);
    }

    private void fail(int action, String message) {
        if (listener != null) {
            listener.onError(this, action, new Throwable(message));
        }
    }

    public static class PlatformDb {
        private String token;
        private String userId;

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }
    }

    public static class ShareParams extends HashMap<String, Object> {
        public void setTitle(String title) {
            put("title", title);
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            put("url", url);
        }
    }
}
