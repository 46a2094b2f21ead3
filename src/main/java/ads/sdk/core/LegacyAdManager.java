package ads.sdk.core;

/**
 * Manager of the deprecated request path.
 */
public interface LegacyAdManager {
}
