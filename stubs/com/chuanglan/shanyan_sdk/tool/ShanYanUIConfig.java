// Stand-in for the one-key login SDK's auth-page UI config (com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig).
// There is no auth page here, so the builder keeps only the custom view added to the page; the logo,
// button background, agreements, sizes, colours and flags are accepted and dropped.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ShanYanUIConfig {

    /** Click listener of a custom view added to the auth page (used only in signatures). */
    public interface CustomViewListener {
    }

    public final View customView;

    private ShanYanUIConfig(Builder b) {
        customView = b.customView;
    }

    public static class Builder {
        private View customView;

        public Builder a(View view, boolean finishOnClick, int left, int top, int right, int bottom,
                         CustomViewListener listener) {
            customView = view;
            return this;
        }

        // Content, sizes, colours and flags of the page: accepted, nothing to draw them on.
        public Builder d(Drawable logo) { return this; }
        public Builder c(Drawable buttonBackground) { return this; }
        public Builder b(String name, String url) { return this; }
        public Builder d(String name, String url) { return this; }
        public Builder a(String t1, String t2, String t3, String t4, String t5) { return this; }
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
