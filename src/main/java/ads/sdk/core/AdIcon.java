package ads.sdk.core;

/**
 * An icon of an ad.
 */
public interface AdIcon {
}
