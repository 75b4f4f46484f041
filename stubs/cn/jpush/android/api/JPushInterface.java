// Stand-in for the JPush SDK's JPushInterface: no push server here; the alias is only kept on the device.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

    /** SharedPreferences file and keys where the alias is kept. */
    public static final String PREFS = "jpush_interface";
    public static final String KEY_ALIAS = "alias";
    public static final String KEY_SEQUENCE = "sequence";

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Keeps the alias the user is registered under (the real SDK sends it to the push server).
     */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).putInt(KEY_SEQUENCE, sequence).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).putInt(KEY_SEQUENCE, sequence).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
