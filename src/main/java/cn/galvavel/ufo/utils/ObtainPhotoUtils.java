/*
 * Queries external JPEG and PNG images, newest modified first, and opens each file's EXIF data to
 * read its GPS latitude, longitude, hemisphere references and timestamp. When all three main
 * values are present, the coordinates are converted through LocationUtils. The cursor is closed
 * and the values of picturemap are copied into the list that is returned.
 */
package cn.galvavel.ufo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.galvavel.ufo.bean.PictureBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObtainPhotoUtils {

    public static List<PictureBean> getPhotos(Context context) {
        List<PictureBean> pictureBeen = new ArrayList<>();
        Map<String,PictureBean> picturemap = new HashMap<String, PictureBean>();
        ContentResolver mContentResolver =context.getContentResolver();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The two placeholders in "in(?, ?)" are bound to the JPEG and PNG MIME types, in that
        // order.
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + " in(?, ?)",
                new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // The DATA column gives the file path that ExifInterface opens below.
        int pathIndex = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // moveToFirst returns false on an empty result, so the loop is skipped and the list comes
        // back empty.
        if (mCursor.moveToFirst()) {
            do {
                String path = mCursor.getString(pathIndex);
                // An IOException on one file is caught and printed, so a single unreadable file
                // does not stop the scan of the rest.
                try {
                    ExifInterface exif = new ExifInterface(path);
                    String latValue = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                    String latHem = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                    String lonHem = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                    String lonValue = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                    String date = exif.getAttribute(ExifInterface.TAG_DATETIME);
                    // Latitude, longitude and date must all be non-empty; the hemisphere
                    // references are passed to the converter as read, even when missing.
                    if (!TextUtils.isEmpty(latValue) && !TextUtils.isEmpty(lonValue) && !TextUtils.isEmpty(date)) {
                        float[] location=new float[2];
                        // Index 0 holds the latitude and index 1 the longitude.
                        location[0] =LocationUtils.convertRationalLatLonToFloat(latValue, latHem);
                        location[1]=LocationUtils.convertRationalLatLonToFloat(lonValue, lonHem);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        // Output order follows HashMap key iteration, not the cursor's date order.
        Set<String> keys = picturemap.keySet();
        for (String key : keys) {
            pictureBeen.add(picturemap.get(key));
        }
        return pictureBeen;
    }








}
