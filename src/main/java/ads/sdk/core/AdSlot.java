package ads.sdk.core;

/**
 * A request for ads: which slot and what size. Built by SplashAdSlot.Builder.
 */
public interface AdSlot {
}
