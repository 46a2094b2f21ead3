package ads.sdk.core;

/**
 * Theme of the SDK's own pages.
 */
public interface ThemeConfig {
}
