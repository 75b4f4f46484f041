/*
 * Holds MediaStore constants for querying the external files table (newest row id first, with
 * path, MIME type, date taken, coordinates and duration columns) and a helper that flags a
 * PictureBean as video from its MIME type.
 */
package cn.galvavel.ufo.utils;

import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.galvavel.ufo.bean.PictureBean;

public class MyObtainPhotoUtils {
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    /**
     * Sorting by _ID descending returns the most recently inserted rows first.
     */
    private static final String ORDER_BY = MediaStore.Files.FileColumns._ID + " DESC";
    private static final String[] PROJECTION = new String[]{
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE,
            MediaStore.Video.VideoColumns.DURATION
    };

    private static final String DATE_TAKEN = MediaStore.MediaColumns.DATE_TAKEN;
    private static final String LATITUDE = MediaStore.Images.Media.LATITUDE;
    private static final String LONGITUDE = MediaStore.Images.Media.LONGITUDE;
    private static final String DURATION = MediaStore.Video.VideoColumns.DURATION;


    /**
     * Calls setVideo and returns true only when mimeType is non-empty and starts with "video";
     * "video/mp4" gives true, while null, "" or "image/png" give false and leave info untouched.
     */
    public static boolean pictureToVideo(String mimeType, PictureBean info) {
        // 目前mimeType=image/gif也是图片
        if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("video")) {
            info.setVideo();
            return true;
        }
        return false;
    }




}
