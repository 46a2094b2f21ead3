// Stand-in for the ad SDK's constants: only the scene type FullScreenVideoAd's signature names.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    private TTAdConstant() {
    }

    /** Scenes an ad is shown in. No ad is shown here, so no scene is defined. */
    public enum RitScenes {
    }
}
