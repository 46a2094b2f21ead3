package ads.sdk.core;

/**
 * A loaded rewarded video ad.
 */
public interface RewardAd {
}
