package ads.sdk.core;

/**
 * Supplies app data the SDK may send with requests.
 */
public interface DataProvider {
}
