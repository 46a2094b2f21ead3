// Stand-in for the one-key login SDK's auth-page UI config (com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig).
// There is no auth page here, so the builder keeps only what describes the page's content (logo,
// button background, agreements, the custom view); the sizes, colours and flags are accepted and dropped.
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ShanYanUIConfig {

    /** Click listener of a custom view added to the auth page. */
    public interface CustomViewListener {
        void a(Context context, View view);
    }

    public final Drawable logo;
    public final Drawable buttonBackground;
    /** Agreement names and urls: {name1, url1, name2, url2}; null where not set. */
    public final String[] agreements;
    /** The five text pieces around the agreement names. */
    public final String[] agreementTexts;
    public final View customView;
    public final CustomViewListener customViewListener;

    private ShanYanUIConfig(Builder b) {
        logo = b.logo;
        buttonBackground = b.buttonBackground;
        agreements = b.agreements.clone();
        agreementTexts = b.agreementTexts;
        customView = b.customView;
        customViewListener = b.customViewListener;
    }

    public static class Builder {
        private Drawable logo;
        private Drawable buttonBackground;
        private final String[] agreements = new String[4];
        private String[] agreementTexts;
        private View customView;
        private CustomViewListener customViewListener;

        public Builder d(Drawable logo) { this.logo = logo; return this; }
        public Builder c(Drawable buttonBackground) { this.buttonBackground = buttonBackground; return this; }
        public Builder b(String name, String url) { agreements[0] = name; agreements[1] = url; return this; }
        public Builder d(String name, String url) { agreements[2] = name; agreements[3] = url; return this; }
        public Builder a(String t1, String t2, String t3, String t4, String t5) {
            agreementTexts = new String[]{t1, t2, t3, t4, t5};
            return this;
        }
        public Builder a(View view, boolean finishOnClick, int left, int top, int right, int bottom,
                         CustomViewListener listener) {
            customView = view;
            customViewListener = listener;
            return this;
        }

        // Sizes, colours and flags of the page: accepted, nothing to draw them on.
        public Builder a(boolean v) { return this; }
        public Builder c(boolean v) { return this; }
        public Builder k(boolean v) { return this; }
        public Builder l(boolean v) { return this; }
        public Builder s(boolean v) { return this; }
        public Builder u(boolean v) { return this; }
        public Builder a(int v) { return this; }
        public Builder d(int v) { return this; }
        public Builder f(int v) { return this; }
        public Builder g(int v) { return this; }
        public Builder h(int v) { return this; }
        public Builder k(int v) { return this; }
        public Builder l(int v) { return this; }
        public Builder x(int v) { return this; }
        public Builder z(int v) { return this; }
        public Builder A(int v) { return this; }
        public Builder J(int v) { return this; }
        public Builder M(int v) { return this; }
        public Builder V(int v) { return this; }
        public Builder W(int v) { return this; }
        public Builder X(int v) { return this; }
        public Builder a(int v1, int v2) { return this; }

        public ShanYanUIConfig build() { return new ShanYanUIConfig(this); }
    }
}
