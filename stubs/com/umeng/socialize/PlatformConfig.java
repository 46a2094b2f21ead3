// Stand-in for Umeng share's platform keys (com.umeng.socialize.PlatformConfig). Keeps them only.
package com.umeng.socialize;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlatformConfig {
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        VALUES.put("weixin.appId", appId);
        VALUES.put("weixin.appSecret", appSecret);
    }

    public static void setQQZone(String appId, String appKey) {
        VALUES.put("qq.appId", appId);
        VALUES.put("qq.appKey", appKey);
    }

    public static void setQQFileProvider(String authority) {
        VALUES.put("qq.fileProvider", authority);
    }

    /** A stored value, e.g. "weixin.appId", "qq.fileProvider"; null when not set. */
    public static String get(String key) {
        return VALUES.get(key);
    }
}
