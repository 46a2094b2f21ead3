package ads.sdk.core;

/**
 * A loaded banner ad.
 */
public interface BannerAd {
}
