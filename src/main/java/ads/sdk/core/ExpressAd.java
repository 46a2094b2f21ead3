package ads.sdk.core;

/**
 * A loaded express (template-rendered) ad.
 */
public interface ExpressAd {
}
