// Stand-in for the image picker library's filter base (e.o.a.f.a) that the app's GifSizeFilter extends.
package e.o.a.f;

import android.content.Context;
import android.net.Uri;

public abstract class a {
    /** Null when the picked image is accepted, else the reason it is not. */
    public abstract String filter(Context context, Uri uri);
}
