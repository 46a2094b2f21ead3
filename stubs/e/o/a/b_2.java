// Stand-in for the image picker library's entry (e.o.a.b_2): a(activity).a(mimeTypes) gives the
// selection creator, whose a(requestCode) starts the system image-pick intent; c(intent) reads the
// picked Uris back, without those a filter of the last request rejects.
package e.o.a;

import android.app.Activity;
import android.content.ClipData;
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

    /** The picked Uris of a result intent (null for no intent). */
    public static List<Uri> c(Intent data) {
        if (data == null) return null;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<Uri> accepted = new ArrayList<>();
        for (Uri uri : uris) {
            String cause = null;
            for (e.o.a.f.a filter : lastFilters) {
                if (cause == null && lastContext != null) cause = filter.filter(lastContext, uri);
            }
            if (cause == null) accepted.add(uri);
            else Log.i("ImagePicker", "rejected " + uri + ": " + cause);
        }
        return accepted;
    }

    /** The selection options; theme, grid, scale, engine, camera capture and the like have no picker UI to apply to. */
    public static class Creator {
        private final Activity activity;
        private final Set<MimeType> mimeTypes;
        private final List<e.o.a.f.a> filters = new ArrayList<>();
        private int maxSelectable = 1;

        Creator(Activity activity, Set<MimeType> mimeTypes) {
            this.activity = activity;
            this.mimeTypes = mimeTypes;
        }

        public Creator d(int maxSelectable) { this.maxSelectable = maxSelectable; return this; }
        public Creator a(e.o.a.f.a filter) { filters.add(filter); return this; }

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
            if (mimeTypes != null && !mimeTypes.isEmpty()) {
                List<String> names = new ArrayList<>();
                for (MimeType type : mimeTypes) names.add(type.toString());
                intent.putExtra(Intent.EXTRA_MIME_TYPES, names.toArray(new String[0]));
            }
            if (maxSelectable > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            lastContext = activity.getApplicationContext();
            lastFilters = new ArrayList<>(filters);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
