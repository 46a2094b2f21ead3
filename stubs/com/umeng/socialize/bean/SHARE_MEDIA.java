// Stand-in for Umeng share's platform type (com.umeng.socialize.bean.SHARE_MEDIA): the platforms
// the app signs in with, as constants.
package com.umeng.socialize.bean;

public final class SHARE_MEDIA {
    public static final SHARE_MEDIA WEIXIN = new SHARE_MEDIA("WEIXIN");
    public static final SHARE_MEDIA QQ = new SHARE_MEDIA("QQ");

    private final String name;

    private SHARE_MEDIA(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
