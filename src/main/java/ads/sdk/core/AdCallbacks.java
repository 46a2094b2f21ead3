package ads.sdk.core;

/**
 * Callbacks shared by every ad format.
 */
public final class AdCallbacks {
    private AdCallbacks() {
    }

    /**
     * Every request listener extends this. A failed request answers with a code and a message.
     */
    public interface ErrorListener {
        void onError(int code, String message);
    }
}
