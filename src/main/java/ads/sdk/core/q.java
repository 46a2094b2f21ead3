package ads.sdk.core;

/**
 * Splash ad loader. The listener gets exactly one of: an error, the loaded ad, or the timeout.
 */
public interface q {
    void a(a_2 slot, q.i_2 listener, int timeout);

    interface i_2 {
        /** The request failed. */
        void a(int code, String message);

        /** The ad loaded. */
        void a(r0 ad);

        /** Nothing came within the timeout. */
        void a();
    }
}
