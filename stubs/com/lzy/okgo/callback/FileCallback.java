/*
 * Stands in for OkGo's download callback (com.lzy.okgo.callback.FileCallback): writes the body into
 * destFileDir/destFileName (dirs created), reports progress on the main thread, and gives the File.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    /** Least time between two progress reports; the last one is always sent. */
    private static final long REPORT_NANOS = 100_000_000L;

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        // A null destFileName is used as given here; OkGo's FileCallback instead names the file
        // from the response or URL.
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        long total = body.contentLength();
        long current = 0;
        long lastReport = System.nanoTime();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                if (System.nanoTime() - lastReport >= REPORT_NANOS) {
                    lastReport = System.nanoTime();
                    report(current, total, false);
                }
            }
        }
        report(current, total, true);
        return file;
    }

    private void report(long current, long total, boolean done) {
        // Only fraction is set; OkGo's Progress also carries sizes and speed.
        final Progress progress = new Progress();
        progress.fraction = total > 0 ? Math.min(1f, (float) current / total) : (done ? 1f : 0f);
        OkGo.runOnMain(() -> downloadProgress(progress));
    }
}
