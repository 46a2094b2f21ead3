package ads.sdk.core;

import android.view.View;

/**
 * A loaded splash ad.
 */
public interface r0 {
    /** The view to put into the splash container. */
    View c();

    void a(r0.a_2 listener);

    /** Interaction type. 4 means a click downloads an app; then a(e.c.b.c.t) reports the download. */
    int a();

    void a(e.c.b.c.t listener);

    interface a_2 {
        /** Clicked. */
        void a(View view, int type);

        /** Shown. */
        void b(View view, int type);

        /** The countdown ended. */
        void a();

        /** Skipped. */
        void b();
    }
}
