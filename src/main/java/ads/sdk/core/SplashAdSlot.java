package ads.sdk.core;

/**
 * Splash ad slot: the slot id, the image size in pixels and, for express ads, the view size in dp.
 * Built with Builder.
 */
public class SplashAdSlot implements AdSlot {
    public final String codeId;
    public final boolean supportDeepLink;
    public final int imageWidth;
    public final int imageHeight;
    public final float expressWidth;
    public final float expressHeight;

    private SplashAdSlot(Builder builder) {
        this.codeId = builder.codeId;
        this.supportDeepLink = builder.supportDeepLink;
        this.imageWidth = builder.imageWidth;
        this.imageHeight = builder.imageHeight;
        this.expressWidth = builder.expressWidth;
        this.expressHeight = builder.expressHeight;
    }

    /**
     * Fluent builder. Express size stays 0 when setExpressViewAcceptedSize is not called.
     */
    public static class Builder {
        private String codeId;
        private boolean supportDeepLink;
        private int imageWidth;
        private int imageHeight;
        private float expressWidth;
        private float expressHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        /** Image size in pixels. */
        public Builder setImageAcceptedSize(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        /** Express view size in dp. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressWidth = width;
            this.expressHeight = height;
            return this;
        }

        public SplashAdSlot build() {
            return new SplashAdSlot(this);
        }
    }
}
