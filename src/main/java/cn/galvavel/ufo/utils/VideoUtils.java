package cn.galvavel.ufo.utils;

import android.text.TextUtils;

import cn.galvavel.ufo.bean.PictureBean;

import java.util.Locale;

public class VideoUtils {

    private static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".mov", ".mkv", ".avi", ".webm"};

    /**
     * 根据后缀判断是否视频: works for local paths and remote urls (a query string is ignored).
     */
    public static boolean isVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        int query = lower.indexOf('?');
        if (query >= 0) {
            lower = lower.substring(0, query);
        }
        for (String suffix : VIDEO_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks info as video only for a non-empty MIME type starting with "video".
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
