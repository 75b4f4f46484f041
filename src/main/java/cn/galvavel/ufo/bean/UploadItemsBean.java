/*
 * Value of one media item in a travel note; the constructor sets all fourteen fields, and
 * afterwards only description can change, through its setter.
 */
package cn.galvavel.ufo.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 游记里的一张照片/一段视频 (items of book/view, sent back in book/create and book/update)
 * type is the media kind (0 photo, 1 video); as an expandable row it is always level 1, so
 * getItemType() is fixed to 1.
 */
public class UploadItemsBean implements MultiItemEntity, Serializable {
    private String md5;
    private String description;
    private String href;
    private String thumb;
    private int type;
    private String date;
    private double longtitude;
    private double latitude;
    /**
     * Seconds.
     */
    private int duration;
    private String location;
    private ExtraBean extra;
    private String country;
    private String province;
    private String city;

    public UploadItemsBean(String md5, String description, String href, String thumb, int type,
                           String date, double longtitude, double latitude, int duration,
                           String location, ExtraBean extra, String country, String province,
                           String city) {
        this.md5 = md5;
        this.description = description;
        this.href = href;
        this.thumb = thumb;
        this.type = type;
        this.date = date;
        // longtitude is taken before latitude, the reverse of the latitude-then-longitude order in
        // PictureDetails and PhotosBean, so swapped arguments compile but misplace the point.
        this.longtitude = longtitude;
        this.latitude = latitude;
        // Whole seconds as an int, while PictureDetails and PhotosBean use milliseconds: a 15500
        // ms video becomes 15 here under integer division, losing the half second.
        this.duration = duration;
        this.location = location;
        this.extra = extra;
        this.country = country;
        this.province = province;
        this.city = city;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHref() {
        return href;
    }

    public int getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Seconds; multiply by 1000 before comparing with a PictureDetails duration.
     */
    public int getDuration() {
        return duration;
    }

    public String getLocation() {
        return location;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
