package ads.sdk.core;

/**
 * Material (text, images, video) an ad is built from.
 */
public interface AdMaterial {
}
