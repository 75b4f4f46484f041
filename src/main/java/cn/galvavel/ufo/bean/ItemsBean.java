package cn.galvavel.ufo.bean;

import java.util.List;

/**
 * 绘本的一天, sent in travel_book/create|update. index is the day's header position minus one.
 */
public class ItemsBean {
    private int index;
    private String city;
    private String date;
    private String weather;
    private List<PhotosBean> photos;

    public ItemsBean(int index, String city, String date, String weather, List<PhotosBean> photos) {
        this.index = index;
        this.city = city;
        this.date = date;
        this.weather = weather;
        this.photos = photos;
    }
}
