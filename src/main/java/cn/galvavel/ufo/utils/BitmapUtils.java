/*
 * Bitmap helpers for rotating a bitmap and encoding it as JPEG bytes in memory, either at a fixed
 * quality or at the best quality that fits a size limit.
 */
package cn.galvavel.ufo.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * 旋转图片: turns the pixels by degree so a photo with an EXIF orientation is upright.
     */
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        // Multiples of 360, such as 0 or -360, return the same bitmap untouched.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the source itself; only a distinct copy causes the input to be
        // recycled, so callers must use the returned bitmap.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * JPEG at the given quality (0-100).
     */
    public static byte[] compress(Bitmap bitmap, int quality, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        // Recycling after encoding makes the bitmap unusable to the caller.
        if (recycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bytes;
    }

    /**
     * Highest JPEG quality whose size is at most maxByteSize (binary search over 0-100); when even
     * quality 0 is larger, the quality 0 bytes are returned.
     */
    public static byte[] compressByQuality(Bitmap bitmap, long maxByteSize, boolean recycle) {
        if (bitmap == null || maxByteSize <= 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        byte[] bytes = out.toByteArray();
        // If quality 100 already fits, it is returned and no search runs.
        if (bytes.length > maxByteSize) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, out);
            bytes = out.toByteArray();
            // A quality-0 size exactly equal to the limit skips the search and is returned as it
            // is.
            if (bytes.length < maxByteSize) {
                int low = 0;
                int high = 100;
                while (low < high) {
                    // mid rounds up, so low = mid always advances, and low stays a quality known
                    // to fit. For example, with a limit of 50000, if quality 50 gives 42000 then
                    // low becomes 50; if 75 then gives 61000, high becomes 74.
                    int mid = (low + high + 1) / 2;
                    out.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, mid, out);
                    byte[] candidate = out.toByteArray();
                    if (candidate.length <= maxByteSize) {
                        bytes = candidate;
                        low = mid;
                    } else {
                        high = mid - 1;
                    }
                }
            }
        }
        if (recycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bytes;
    }
}
