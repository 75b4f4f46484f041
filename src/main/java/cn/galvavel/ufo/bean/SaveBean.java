/*
 * Pairs a Bitmap with a path; it keeps the Bitmap reference itself, so recycling that Bitmap
 * elsewhere affects anyone holding this bean.
 */
package cn.galvavel.ufo.bean;

import android.graphics.Bitmap;

/**
 * 视频首帧图片和视频地址, saved as an AR cover
 */
public class SaveBean {
    private Bitmap saveBitmap;
    private String path;

    public SaveBean(Bitmap saveBitmap, String path) {
        this.saveBitmap = saveBitmap;
        this.path = path;
    }

    public Bitmap getSaveBitmap() {
        return saveBitmap;
    }

    public String getPath() {
        return path;
    }
}
