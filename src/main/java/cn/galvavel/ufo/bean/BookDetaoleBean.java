/*
 * A read-only day of a picture book: day number, date string and that day's photos. It has getters
 * only, so the values are set by reflection.
 */
package cn.galvavel.ufo.bean;

import java.util.List;

/**
 * 绘本的一天 (items of travel_book/view)
 */
public class BookDetaoleBean {
    private int day_zh;
    private String date;
    private List<PhotosBean> photos;

    public int getDay_zh() {
        return day_zh;
    }

    public String getDate() {
        return date;
    }

    public List<PhotosBean> getPhotos() {
        return photos;
    }
}
