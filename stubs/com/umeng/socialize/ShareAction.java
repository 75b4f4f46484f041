// Stand-in for Umeng share's ShareAction: shares a web page to a platform's app. When that app is not
// installed (as on this device) the listener gets onStart, then onError "not installed".
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Callbacks run on the main thread after share() returns.
     */
    public void share() {
        final SHARE_MEDIA media = platform;
        final UMShareListener l = listener;
        Throwable error = null;
        if (!UMShareAPI.isInstalled(activity, media)) {
            error = UMShareAPI.notInstalled(media);
        } else {
            // The app is there: hand it the page as text.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage(media.getPackageName());
            String title = web == null || web.getTitle() == null ? "" : web.getTitle() + " ";
            intent.putExtra(Intent.EXTRA_TEXT, title + (web == null ? "" : web.toUrl()));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                error = e;
            }
        }
        if (l == null) {
            return;
        }
        final Throwable failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onStart(media);
                if (failure != null) {
                    l.onError(media, failure);
                } else {
                    l.onResult(media);
                }
            }
        });
    }
}
