// Stand-in for the ad SDK's media player set-up. There is no ad video player here, so there is
// nothing to set up.
package ads.sdk.lib.core.media;

public final class MediaSetup {
    private MediaSetup() {
    }

    public static void init() {
    }
}
