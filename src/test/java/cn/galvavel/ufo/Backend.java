package cn.galvavel.ufo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import backend.Server;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the backend replacement on this machine, waiting on the main looper, the launcher. */
public final class Backend {

    private Backend() {
    }

    /** Starts the server once per JVM; a later Robolectric sandbox finds the port taken and uses it. */
    public static void start() {
        try {
            Server.start(Integer.parseInt(System.getProperty("ufo.port", "8787")));
        } catch (IllegalStateException alreadyRunning) {
            // started by an earlier test class in this JVM
        }
    }

    /** Runs the main looper until done holds (the server answers on other threads), or fails after 15 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** The manifest's launcher, started as the system would. */
    public static ActivityController<? extends Activity> launcher() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Each shown view's id and text, one a line. */
    public static String screen(View view) {
        StringBuilder out = new StringBuilder();
        if (view.isShown()) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
            if (!id.isEmpty() || (text != null && text.length() > 0)) {
                out.append(view.getClass().getSimpleName()).append(' ').append(id)
                        .append(text == null ? "" : " \"" + text + "\"").append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(screen(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
