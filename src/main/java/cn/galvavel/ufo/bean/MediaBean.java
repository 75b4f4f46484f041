package cn.galvavel.ufo.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 本地照片/视频索引 (greenDAO entity, table MEDIA_BEAN)
 */
@Entity
public class MediaBean {
    @Id
    private Long id;
    /**
     * 本地文件路径, one row per file
     */
    @Unique
    private String path;
    /**
     * MIME type, e.g. image/jpeg or video/mp4
     */
    private String pictureType;
    /**
     * 拍摄日期 yyyy-MM-dd
     */
    private String time;
    /**
     * 拍摄时间 (ms); also the middle part of the upload key uid_date.png
     */
    private long date;
    /**
     * 视频时长 (ms), 0 for photos
     */
    private long duration;
    private double latitude;
    private double longitude;
    private int width;
    private int height;
    /**
     * 旋转角度 (degrees)
     */
    private int orientation;
    private String country;
    private String countryCode;
    private String province;
    private String city;
    private String area;
    /**
     * 街道
     */
    private String stree;
    /**
     * 地点名
     */
    private String featureName;
    /**
     * 已上传过此文件的用户 uid
     */
    private String reserve;

    @Generated(hash = 1823496781)
    public MediaBean(Long id, String path, String pictureType, String time, long date, long duration, double latitude, double longitude, int width, int height, int orientation, String country, String countryCode, String province, String city, String area, String stree, String featureName, String reserve) {
        this.id = id;
        this.path = path;
        this.pictureType = pictureType;
        this.time = time;
        this.date = date;
        this.duration = duration;
        this.latitude = latitude;
        this.longitude = longitude;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.country = country;
        this.countryCode = countryCode;
        this.province = province;
        this.city = city;
        this.area = area;
        this.stree = stree;
        this.featureName = featureName;
        this.reserve = reserve;
    }

    @Generated(hash = 1407340453)
    public MediaBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPictureType() {
        return this.pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getProvince() {
        return this.province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return this.area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getStree() {
        return this.stree;
    }

    public void setStree(String stree) {
        this.stree = stree;
    }

    public String getFeatureName() {
        return this.featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getReserve() {
        return this.reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }
}
