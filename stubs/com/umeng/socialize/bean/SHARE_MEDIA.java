// Stand-in for Umeng share's platform type (com.umeng.socialize.bean.SHARE_MEDIA): the platforms
// the app signs in with, as constants.
package com.umeng.socialize.bean;

public final class SHARE_MEDIA {
    public static final SHARE_MEDIA WEIXIN = new SHARE_MEDIA();
    public static final SHARE_MEDIA QQ = new SHARE_MEDIA();

    private SHARE_MEDIA() {
    }
}
