package ads.sdk.core;

/**
 * An image of an ad.
 */
public interface AdImage {
}
