// Stand-in for Umeng share's sign-in API (com.umeng.socialize.UMShareAPI), as UmengHelper and the
// activities call it. Plain: without the platform's app installed getPlatformInfo fails with 2008;
// with it installed the request stays pending, and only a test's own completeAuth call answers it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    /** action passed to onComplete/onError of getPlatformInfo. */
    public static final int ACTION_GET_INFO = 0;
    /** action passed to onComplete of deleteOauth. */
    public static final int ACTION_DELETE = 1;
    public static final String NOT_INSTALLED = "错误码：2008 错误信息：没有安装应用";

    private static UMShareAPI instance;

    private final Map<SHARE_MEDIA, Map<String, String>> authorized = new HashMap<>();
    private UMShareConfig config = new UMShareConfig();
    private SHARE_MEDIA pendingPlatform;
    private UMAuthListener pendingListener;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (!isInstalled(activity, platform)) {
            listener.onError(platform, ACTION_GET_INFO, new Throwable(NOT_INSTALLED));
            return;
        }
        Map<String, String> known = authorized.get(platform);
        if (known != null && !config.needAuthOnGetUserInfo) {
            listener.onComplete(platform, ACTION_GET_INFO, known);
            return;
        }
        // A newer request replaces an older one still waiting.
        pendingPlatform = platform;
        pendingListener = listener;
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorized.remove(platform);
        listener.onComplete(platform, ACTION_DELETE, Collections.<String, String>emptyMap());
    }

    /** The platform's app answers through the listener here, so the activity result carries nothing to read. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The platforms that completed authorisation and were not deleted since. */
    public Set<SHARE_MEDIA> getAuthorizedPlatforms() {
        return Collections.unmodifiableSet(authorized.keySet());
    }

    /**
     * For a test: the platform grants the pending request with this data (e.g. openid). Returns false
     * when no request is pending.
     */
    public static boolean completeAuth(Map<String, String> data) {
        UMShareAPI api;
        synchronized (UMShareAPI.class) {
            api = instance;
        }
        if (api == null || api.pendingListener == null) {
            return false;
        }
        SHARE_MEDIA platform = api.pendingPlatform;
        UMAuthListener listener = api.pendingListener;
        api.pendingPlatform = null;
        api.pendingListener = null;
        Map<String, String> copy = Collections.unmodifiableMap(new HashMap<>(data));
        api.authorized.put(platform, copy);
        listener.onComplete(platform, ACTION_GET_INFO, copy);
        return true;
    }

    private static boolean isInstalled(Context context, SHARE_MEDIA platform) {
        String pkg = platform == SHARE_MEDIA.WEIXIN ? "com.tencent.mm" : "com.tencent.mobileqq";
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
