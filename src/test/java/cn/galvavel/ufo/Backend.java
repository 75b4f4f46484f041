package cn.galvavel.ufo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Server;
import cn.galvavel.ufo.utils.GlobalConstance;
import cn.galvavel.ufo.view.activity.InputPhoneNumberActivity;
import cn.galvavel.ufo.view.activity.VerificationCode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the backend replacement on this machine, waiting on the main looper, the launcher, screens closed after each test, menus. */
public final class Backend {

    private Backend() {
    }

    private static Server server;

    /**
     * Starts the server once for the tests that share this Robolectric sandbox, and empties the app's
     * static stores (SP, memory cache, sticky events, the record of started screens) as a fresh install has them.
     */
    public static Server start() {
        if (server == null) {
            server = Server.start(Integer.parseInt(System.getProperty("ufo.port", "8787")));
        }
        SPUtils.getInstance().clear();
        CacheMemoryUtils.getInstance().clear();
        EventBus.getDefault().removeAllStickyEvents();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return server;
    }

    /**
     * Logs in as a user does: the start screen's WeChat button (the sign-in stand-in answers for this device,
     * one a phone), and for an unbound account the phone number screen, VerificationCode and the code from the
     * phone's inbox. MainActivity is then the next started screen.
     */
    public static void login(String phone) throws Exception {
        start();
        Application app = RuntimeEnvironment.getApplication();
        launcher(phone.substring(phone.length() - 4) + phone).findViewById(R.id.wx_login_bt).performClick();
        await(() -> !SPUtils.getInstance().getString("token").isEmpty() || shadowOf(app).peekNextStartedActivity() != null);
        if (SPUtils.getInstance().getString("token").isEmpty()) {
            enter(codeScreen(open(InputPhoneNumberActivity.class, next(InputPhoneNumberActivity.class)), phone), inbox(phone));
            await(() -> !SPUtils.getInstance().getString("token").isEmpty());
        }
    }

    /** The start screen on a device whose ANDROID_ID (from which the WeChat sign-in stand-in derives the user) is device. */
    public static Activity launcher(String device) throws ClassNotFoundException {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        return launcher().get();
    }

    /** Types the phone number and sends it; the code screen it opens. */
    public static VerificationCode codeScreen(InputPhoneNumberActivity screen, String phone) {
        ((EditText) screen.findViewById(R.id.phone_num_et)).setText(phone);
        screen.findViewById(R.id.send_ll).performClick();
        return open(VerificationCode.class, next(VerificationCode.class));
    }

    public static void enter(VerificationCode screen, String code) {
        ((EditText) screen.findViewById(R.id.code_et)).setText(code);
        screen.findViewById(R.id.login_bt).performClick();
    }

    /** The code the server sent to this phone, once it has. */
    public static String inbox(String phone) {
        await(() -> server.smsInbox(phone) != null);
        return server.smsInbox(phone);
    }

    /** A GET to the backend with this session's headers, as CallServer sends them. */
    public static JsonObject get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(GlobalConstance.getBaseUrl(path)).openConnection();
        c.setRequestProperty("token", SPUtils.getInstance().getString("token"));
        c.setRequestProperty("uid", SPUtils.getInstance().getString("uid"));
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject reply = JsonParser.parseReader(in).getAsJsonObject();
            return reply.has("result") && reply.get("result").isJsonObject() ? reply.getAsJsonObject("result") : reply;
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

    /** The next activity started, which must be of this type. */
    public static Intent next(Class<? extends Activity> type) {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Screens started with build; closeScreens closes them after each test, so none stays subscribed to the app's events. */
    static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts an activity with the intent its caller sent, as the system would; closeScreens closes it. */
    public static <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Closes the screens built so far, newest first. */
    public static void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the app
            }
        }
        screens.clear();
    }

    /** The main screen's tab fragment of this type. */
    public static <T extends Fragment> T tab(Activity main, Class<T> type) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type);
    }

    /** Clicks the row with this text in the bottom menu shown last. */
    public static void menu(String text) {
        View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, row);
        row.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The latest toast's text (after the main looper has run), also for utilcode's toasts, which carry it in their own view. */
    public static String toast() {
        shadowOf(getMainLooper()).idle();
        Toast latest = ShadowToast.getLatestToast();
        if (latest == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return text(latest.getView());
    }

    private static String text(View view) {
        View shown = find(view, null);
        return shown == null ? null : ((TextView) shown).getText().toString();
    }

    /** The first TextView showing this text (any text when null) under v. */
    public static View find(View v, String text) {
        if (v instanceof TextView && (text == null ? ((TextView) v).length() > 0 : text.contentEquals(((TextView) v).getText()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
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
