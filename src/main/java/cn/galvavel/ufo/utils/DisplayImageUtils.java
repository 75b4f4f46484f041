/*
 * Image loading into an ImageView through Glide. Each method first checks that the context can
 * still take a load, then builds one request: plain, half-size, decoded as a bitmap with a
 * placeholder, or with rounded corners.
 */
package cn.galvavel.ufo.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 加载图片; a local path and a url are both accepted, and an empty url shows the
 * placeholder.
 */
public class DisplayImageUtils {

    /**
     * Passed to sizeMultiplier, so the decode target is half the view's size in each dimension.
     */
    private static final float HALF = 0.5f;

    public static void displayImage(Context context, String url, ImageView imageView) {
        if (!usable(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Decoded at half the view size.
     */
    public static void displayImage50p(Context context, String url, ImageView imageView) {
        if (!usable(context)) {
            return;
        }
        Glide.with(context).load(url).apply(new RequestOptions().sizeMultiplier(HALF)).into(imageView);
    }

    public static void displayImageAsBitmap(Context context, String url, ImageView imageView, int placeholder) {
        if (!usable(context)) {
            return;
        }
        // asBitmap decodes a single bitmap, so an animated source shows as a still.
        Glide.with(context).asBitmap().load(url).apply(placeholder(placeholder)).into(imageView);
    }

    public static void displayImageAsBitmap50p(Context context, String url, ImageView imageView, int placeholder) {
        if (!usable(context)) {
            return;
        }
        Glide.with(context).asBitmap().load(url).apply(placeholder(placeholder).sizeMultiplier(HALF)).into(imageView);
    }

    /**
     * Bitmap with rounded corners (book posters on the order screens).
     */
    public static void bitmapTransformImageAsBitmap(Context context, String url, ImageView imageView, int placeholder) {
        if (!usable(context)) {
            return;
        }
        // The corner radius is 2dp converted to pixels for the screen density; for example, at
        // density 3 it becomes 6px.
        Glide.with(context).asBitmap().load(url)
                .apply(placeholder(placeholder).transform(new RoundedCorners(ConvertUtils.dp2px(2))))
                .into(imageView);
    }

    private static RequestOptions placeholder(int resId) {
        // The same resource is shown while loading, after a failed load, and when the url is null.
        return new RequestOptions().placeholder(resId).error(resId).fallback(resId);
    }

    /**
     * Glide refuses loads for a destroyed activity.
     */
    private static boolean usable(Context context) {
        if (context == null) {
            return false;
        }
        // A non-Activity context, such as the application, is always accepted.
        if (context instanceof Activity) {
            return !((Activity) context).isDestroyed();
        }
        return true;
    }
}
