// Stand-in for Umeng share's configuration (com.umeng.socialize.UMShareConfig). The app sets it to
// always ask the platform again, which the stand-in UMShareAPI always does, so nothing is kept.
package com.umeng.socialize;

public class UMShareConfig {
    public void isNeedAuthOnGetUserInfo(boolean need) {
    }
}
