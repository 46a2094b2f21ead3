package ads.sdk.core;

/**
 * A request for ads: which slot and what size. Built by a_2.b_2.
 */
public interface AdSlot {
}
