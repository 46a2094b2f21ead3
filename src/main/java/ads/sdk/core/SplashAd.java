package ads.sdk.core;

/**
 * A loaded splash ad. It is the r0 the splash loader hands to the app.
 */
public interface SplashAd extends r0 {
}
