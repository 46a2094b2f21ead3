// Stand-in for Umeng share's sign-in API (com.umeng.socialize.UMShareAPI), as UmengHelper and the
// activities call it. Plain: without the platform's app installed getPlatformInfo fails with 2008;
// with it installed the request stays pending (the platform is asked every time, as the app's
// UMShareConfig says), and only a test's own completeAuth call answers it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    /** action passed to onComplete/onError of getPlatformInfo. */
    private static final int ACTION_GET_INFO = 0;
    /** action passed to onComplete of deleteOauth. */
    private static final int ACTION_DELETE = 1;
    private static final String NOT_INSTALLED = "错误码：2008 错误信息：没有安装应用";

    private static UMShareAPI instance;

    private final Set<SHARE_MEDIA> authorized = new HashSet<>();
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

    /** The app always asks for a new authorisation, which is all this stand-in does: nothing to keep. */
    public void setShareConfig(UMShareConfig config) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (!isInstalled(activity, platform)) {
            listener.onError(platform, ACTION_GET_INFO, new Throwable(NOT_INSTALLED));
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
        return Collections.unmodifiableSet(authorized);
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
        api.authorized.add(platform);
        listener.onComplete(platform, ACTION_GET_INFO, Collections.unmodifiableMap(new HashMap<>(data)));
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
