// Stand-in for the image picker library's entry (e.o.a.b_2): a(activity).a(mimeTypes) gives the
// selection creator, whose a(requestCode) starts the system image-pick intent; c(intent) reads the
// picked Uri back, unless a filter of the last request rejects it.
package e.o.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class b_2 {

    private static Context lastContext;
    private static List<e.o.a.f.a> lastFilters = new ArrayList<>();

    private final Activity activity;

    private b_2(Activity activity) {
        this.activity = activity;
    }

    public static b_2 a(Activity activity) {
        return new b_2(activity);
    }

    public Creator a(Set<MimeType> mimeTypes) {
        return new Creator(activity, mimeTypes);
    }

    /** The picked Uri of a result intent (one at most: one image is picked); null for no intent. */
    public static List<Uri> c(Intent data) {
        if (data == null) return null;
        List<Uri> accepted = new ArrayList<>();
        Uri uri = data.getData();
        if (uri != null) {
            String cause = null;
            for (e.o.a.f.a filter : lastFilters) {
                if (cause == null) cause = filter.filter(lastContext, uri);
            }
            if (cause == null) accepted.add(uri);
            else Log.i("ImagePicker", "rejected " + uri + ": " + cause);
        }
        return accepted;
    }

    /**
     * The selection options; the count (one here), theme, grid, scale, engine, camera capture and the
     * like have no picker UI to apply to.
     */
    public static class Creator {
        private final Activity activity;
        private final Set<MimeType> mimeTypes;
        private final List<e.o.a.f.a> filters = new ArrayList<>();

        Creator(Activity activity, Set<MimeType> mimeTypes) {
            this.activity = activity;
            this.mimeTypes = mimeTypes;
        }

        public Creator a(e.o.a.f.a filter) { filters.add(filter); return this; }

        public Creator d(int maxSelectable) { return this; }
        public Creator g(int theme) { return this; }
        public Creator b(int gridSize) { return this; }
        public Creator e(int orientation) { return this; }
        public Creator a(float scale) { return this; }
        public Creator a(e.o.a.e.b.a_2 engine) { return this; }
        public Creator a(e.o.a.g.a.a_2 captureStrategy) { return this; }
        public Creator c(int v) { return this; }
        public Creator b(boolean v) { return this; }
        public Creator c(boolean v) { return this; }
        public Creator d(boolean v) { return this; }
        public Creator e(boolean v) { return this; }

        /** Starts the image-pick intent for this request code. */
        public void a(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            List<String> names = new ArrayList<>();
            for (MimeType type : mimeTypes) names.add(type.toString());
            intent.putExtra(Intent.EXTRA_MIME_TYPES, names.toArray(new String[0]));
            lastContext = activity.getApplicationContext();
            lastFilters = new ArrayList<>(filters);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
