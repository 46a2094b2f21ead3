package ads.sdk.core;

/**
 * The video of an ad.
 */
public interface VideoInfo {
}
