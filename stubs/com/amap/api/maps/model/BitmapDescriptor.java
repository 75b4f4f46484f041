// Stand-in for AMap's BitmapDescriptor: a marker icon, from a bitmap or a drawable resource (decoded when first needed).
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.maps.MapsInitializer;

public final class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }

    /** The icon's pixels; null when a resource cannot be decoded. */
    public synchronized Bitmap getBitmap() {
        if (bitmap == null && resId != 0) {
            Context context = MapsInitializer.getContext();
            if (context != null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            }
        }
        return bitmap;
    }

    public int getWidth() {
        Bitmap b = getBitmap();
        return b == null ? 0 : b.getWidth();
    }

    public int getHeight() {
        Bitmap b = getBitmap();
        return b == null ? 0 : b.getHeight();
    }

    public synchronized void recycle() {
        if (bitmap != null && resId == 0) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
