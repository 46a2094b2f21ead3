package ads.sdk.core;

/**
 * A loaded feed ad.
 */
public interface FeedAd {
}
