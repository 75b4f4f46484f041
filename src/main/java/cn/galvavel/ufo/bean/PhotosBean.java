/*
 * Value of one photo or video item, built in one go: the constructor sets all thirteen fields and
 * no setters follow, so changing an item means building a new PhotosBean. The nested ExtraBean
 * carries the item's pixel size the same way, as two strings fixed at construction.
 */
package cn.galvavel.ufo.bean;

/**
 * 绘本里的一张照片/一段视频, sent in travel_book/create|update and read back from travel_book/view.
 * lat, lng and the extra sizes are numeric strings; type is 0 for a photo and 1 for a video, whose
 * duration is in milliseconds.
 */
public class PhotosBean {
    private int sort;
    private String href;
    private String date;
    private String description;
    private String country;
    private String province;
    private String city;
    private String lat;
    private String lng;
    private String location;
    private ExtraBean extra;
    private int type;
    private long duration;

    /**
     * Argument order matters: lat and lng come between city and location, and the size travels
     * inside extra rather than as separate arguments, so two swapped String arguments still
     * compile and silently misplace data.
     */
    public PhotosBean(int sort, String href, String date, String description, String country,
                      String province, String city, String lat, String lng, String location,
                      ExtraBean extra, int type, long duration) {
        this.sort = sort;
        this.href = href;
        this.date = date;
        this.description = description;
        this.country = country;
        this.province = province;
        this.city = city;
        this.lat = lat;
        this.lng = lng;
        this.location = location;
        this.extra = extra;
        this.type = type;
        this.duration = duration;
    }

    public String getHref() {
        return href;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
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

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLocation() {
        return location;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    /**
     * Milliseconds for a video; for a photo, whatever value the caller passed in.
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 照片尺寸: width and height as integer strings
     */
    public static class ExtraBean {
        private String width;
        private String height;

        /**
         * Both sizes stay strings, so any numeric parsing is left to whoever reads the bean.
         */
        public ExtraBean(String width, String height) {
            this.width = width;
            this.height = height;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }
    }
}
