// Stand-in for the ad SDK's video player controller (used only in signatures).
package ads.sdk.lib.core.media.player;

public interface MediaController {
}
