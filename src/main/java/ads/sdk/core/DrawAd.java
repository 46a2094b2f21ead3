package ads.sdk.core;

/**
 * A loaded draw (full-screen video feed) ad.
 */
public interface DrawAd {
}
