/*
 * Describes one photo or video and also serves as one page of the book editor, so a single object
 * holds media data (path, size, place, coordinates, date, duration) and page data (type, day,
 * preface text). Five constructors fill different subsets of the fields, and anything a
 * constructor does not name stays null, 0 or false. Most fields have setters, so the object is
 * edited in place; type, area, stree and orientation can only be set through a constructor.
 */
package cn.galvavel.ufo.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 单张照片/视频的详情, 也是书本编辑里的一页
 * A page without a path is chosen by type: 0 title page, 1 preface, 2 day header, 3 ready cover
 * URL (coverStr). As an expandable row it is always level 1, so getItemType() is fixed to 1 and
 * does not follow type.
 */
public class PictureDetails implements MultiItemEntity {

    private String time;
    private String path;
    private String country;
    private String province;
    private String city;
    private String area;
    private String stree;
    private String featureName;
    /**
     * Place picked in LocationSelectionActivity; when set it overrides featureName.
     */
    private String selectName;
    /**
     * Description of the item, or the preface text on a type 1 page.
     */
    private String itemMs;
    private String pictureType;
    private String coverStr;
    /**
     * Plain doubles defaulting to 0.0, so a missing position cannot be told apart from the point
     * at latitude 0, longitude 0.
     */
    private double latitude;
    private double longitude;
    private long date;
    /**
     * 0 for photos, otherwise the video length in milliseconds.
     */
    private long duration;
    /**
     * Width and height are pixel ints here, while PhotosBean.ExtraBean keeps them as strings.
     */
    private int width;
    private int height;
    private int orientation;
    /**
     * Stays 0 unless a page constructor or setDay sets it.
     */
    private int day;
    /**
     * Page kind, set only through a constructor; it has no setter and does not feed getItemType.
     */
    private int type;
    private boolean select;

    /**
     * Leaves every field at its default, so type is 0 and path is null; anything needed is filled
     * in through setters.
     */
    public PictureDetails() {
    }

    /**
     * Placeholder page: only type is set, with no path, day or time.
     */
    public PictureDetails(int type) {
        this.type = type;
    }

    /**
     * Page with a day number and a time string but no media; the caller supplies type.
     */
    public PictureDetails(int type, int day, String time) {
        this.type = type;
        this.day = day;
        this.time = time;
    }

    /**
     * Built from a saved travel book page; the place name is both the feature and the chosen name.
     */
    public PictureDetails(String time, String path, String country, String province, String city,
                          double latitude, double longitude, String featureName, String selectName,
                          String itemMs, int width, int height, int day, long duration) {
        // From a saved page: area, stree, pictureType, date and orientation stay at their
        // defaults, and type stays 0.
        this.time = time;
        this.path = path;
        this.country = country;
        this.province = province;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
        this.featureName = featureName;
        this.selectName = selectName;
        this.itemMs = itemMs;
        this.width = width;
        this.height = height;
        this.day = day;
        this.duration = duration;
    }

    /**
     * Built from a local media record.
     */
    public PictureDetails(String time, String path, String province, String city, String area,
                          String stree, long duration, String pictureType, double latitude,
                          double longitude, long date, String featureName, int width, int height,
                          String country, int orientation) {
        // From a local record: selectName and itemMs stay null, and type and day stay 0, so
        // featureName is the place shown until selectName is set.
        this.time = time;
        this.path = path;
        this.province = province;
        this.city = city;
        this.area = area;
        this.stree = stree;
        this.duration = duration;
        this.pictureType = pictureType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.date = date;
        this.featureName = featureName;
        this.width = width;
        this.height = height;
        this.country = country;
        this.orientation = orientation;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public String getStree() {
        return stree;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getSelectName() {
        return selectName;
    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }

    public String getItemMs() {
        return itemMs;
    }

    public void setItemMs(String itemMs) {
        this.itemMs = itemMs;
    }

    public String getCoverStr() {
        return coverStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Must stay in milliseconds; UploadItemsBean keeps whole seconds, so 15000 here is 15 there.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getType() {
        return type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
