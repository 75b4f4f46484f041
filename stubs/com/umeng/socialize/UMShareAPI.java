// Stand-in for Umeng share's UMShareAPI (a sign-in service): looks up whether a platform's app is installed,
// and answers authorisation and profile requests for this device's user.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return isInstalled(activity, platform);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        auth(activity, platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        auth(activity, platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    /**
     * Sign-in stand-in: no WeChat login screen is reachable here, so the listener hears onStart and
     * then onComplete on the main thread with the profile of this device's user, whose ids derive from
     * the device's ANDROID_ID.
     */
    private void auth(Activity activity, final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        final Map<String, String> data = new HashMap<>();
        data.put("openid", "o" + device);
        data.put("uid", "u" + device);
        data.put("unionid", "u" + device);
        data.put("name", "微信用户" + (device == null ? "" : device.substring(0, Math.min(4, device.length()))));
        data.put("iconurl", "");
        data.put("gender", "男");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, action, data);
            }
        });
    }

    static boolean isInstalled(Context context, SHARE_MEDIA platform) {
        try {
            context.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static Throwable notInstalled(SHARE_MEDIA platform) {
        return new Throwable("错误码：2008 错误信息：没有安装应用 " + platform.getShowName());
    }
}
