package ads.sdk.core;

/**
 * Option of the deprecated set-up path. Kept only for the deprecated setters.
 */
public interface LegacyOption {
}
