package ads.sdk.core;

/**
 * Splash ad slot: the slot id, the image size in pixels and, for express ads, the view size in dp.
 * Built with b_2.
 */
public class a_2 implements AdSlot {
    public final String codeId;
    public final boolean supportDeepLink;
    public final int imageWidth;
    public final int imageHeight;
    public final float expressWidth;
    public final float expressHeight;

    private a_2(b_2 builder) {
        this.codeId = builder.codeId;
        this.supportDeepLink = builder.supportDeepLink;
        this.imageWidth = builder.imageWidth;
        this.imageHeight = builder.imageHeight;
        this.expressWidth = builder.expressWidth;
        this.expressHeight = builder.expressHeight;
    }

    /**
     * Fluent builder. Express size stays 0 when a(float, float) is not called.
     */
    public static class b_2 {
        private String codeId;
        private boolean supportDeepLink;
        private int imageWidth;
        private int imageHeight;
        private float expressWidth;
        private float expressHeight;

        public b_2 b(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public b_2 b(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        /** Image size in pixels. */
        public b_2 a(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        /** Express view size in dp. */
        public b_2 a(float width, float height) {
            this.expressWidth = width;
            this.expressHeight = height;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
