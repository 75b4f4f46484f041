package cn.galvavel.ufo.utils;

import android.os.Environment;

import java.io.File;

/**
 * 全局常量
 */
public final class GlobalConstance {

    private GlobalConstance() {
    }

    /**
     * Server root, read from the setting "ufo.server"; always ends with "/".
     */
    public static final String BASE_URL = withSlash(System.getProperty("ufo.server", "http://127.0.0.1:8787/"));

    /**
     * Qiniu form-upload host (host:port, no scheme), read from the setting "ufo.upload".
     */
    public static final String UPLOAD_HOST = System.getProperty("ufo.upload", "127.0.0.1:8787");

    /**
     * App RSA key pair: the private key (PKCS#8, Base64) opens the session key sent in
     * basic/keys result.md5; the public key (X.509, Base64) is what the app sends there.
     */
    public static final String RSA_PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAMhonp/h9zCkofCVg7eIgbW5c4VMb0PjBTucJRD8+HUzJqTWUoo+rq224GpHstgpBBuFJgzMWc+GboiVJWsbIhVVFVVRC23jmNzSCMipCjw2lwPew8w4Sqs5l+xv9lp/7NKu5E6La2itJty0BQIOqgLhHvk9CkCcooDKKB4Ng01rAgMBAAECgYBXWzshqCbOvkSUkSe8HbWkl/Th+uJZLiD+zd5eXFaVB7nlikKqXg5YTGngCebMUHyo3k4qr/zJ9+hAgvqviEE/U8DSZqc/fbd/3kcEw3iHRhbisWYBlULBMmuF6mGtEKDM32KRcjbWR+E6pv3R7WOfmE8zYTNsiMV7YQY52Qy/yQJBAOR88iOvguDI3QpjVIAW+b0ahF2GQuSWgSxk4xEv7jK/rXFBTOLDmniQvdACkZVvctmkbrZiM8kuQkZdEX1AzmUCQQDgiiMt/U+zk3NkixbHJJzBSJYxSiCaDn2vx4YYfpyHaJ4jIABezVlqBw5on/jq8+uNb3MfzKROvFrq+mb2qkePAkEA2dK7zIVv0ffrshGL5ykAIOV8tuReNSm+L6JmTmZRQRQ2tze3op8zTik+q2UngTzkUtRNr5XjJLHzAL2NBMmZeQJAFydndUiXvWbJEWceVC68U1oO0spYDkrMPyIN+9yie3wYQnr8TspSHBLaM4O7gU7hzVXewzqw/sWBgpWLpIfulQJAVWl66kQBYdrkY4yfG8w4NeJubVNIXrUAdVUWdssZDAXD6m16ZvCfqUV3GZbNUBX3r0r/d3KilnogikFtrjq6ag==";
    public static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDIaJ6f4fcwpKHwlYO3iIG1uXOFTG9D4wU7nCUQ/Ph1Myak1lKKPq6ttuBqR7LYKQQbhSYMzFnPhm6IlSVrGyIVVRVVUQtt45jc0gjIqQo8NpcD3sPMOEqrOZfsb/Zaf+zSruROi2torSbctAUCDqoC4R75PQpAnKKAyigeDYNNawIDAQAB";

    private static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "ufo";

    /**
     * AR封面帧目录: first video frames, saved as <Base64(href)>.jpg
     */
    public static final String sdCardDir = APP_DIR + File.separator + "ar";

    /**
     * 裁剪视频目录; ends with a separator because callers append the file name directly.
     */
    public static final String VIDEOPATH = APP_DIR + File.separator + "video" + File.separator;

    /**
     * 拼接接口地址: path is relative, without a leading slash.
     */
    public static String getBaseUrl(String path) {
        return BASE_URL + path;
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
