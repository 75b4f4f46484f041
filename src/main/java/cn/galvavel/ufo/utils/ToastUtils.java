/*
 * Shows a short Toast for a message, returning silently when the context is null or the message is
 * null or empty, and always passing the application context to Toast.
 */
package cn.galvavel.ufo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * 短提示; the one-argument form uses the application context.
 */
public class ToastUtils {

    public static void showToast(String msg) {
        showToast(Utils.getApp(), msg);
    }

    public static void showToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
