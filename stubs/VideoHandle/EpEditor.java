// Stand-in for EpMedia's EpEditor (VideoHandle.EpEditor). No served package can transcode video on
// this platform, so exec copies the input file to the output path unchanged and reports success.
package VideoHandle;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EpEditor {

    public static class OutputOption {
        String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    /**
     * Writes the video to output's path on a worker thread; the listener is called on the main thread.
     */
    public static void exec(final EpVideo epVideo, final OutputOption outputOption, final OnEditorListener onEditorListener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    copy(new File(epVideo.getVideoPath()), new File(outputOption.outPath));
                    ok = true;
                } catch (IOException e) {
                    ok = false;
                }
                final boolean success = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            onEditorListener.onProgress(1f);
                            onEditorListener.onSuccess();
                        } else {
                            onEditorListener.onFailure();
                        }
                    }
                });
            }
        }, "EpEditor").start();
    }

    private static void copy(File from, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
