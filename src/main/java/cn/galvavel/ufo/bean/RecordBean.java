package cn.galvavel.ufo.bean;

/**
 * 城市记录: value of the "city_map" preference, stored as JSON by Gson, so the field names are the
 * stored keys. count is the number of photos taken in that city.
 */
public class RecordBean {
    private int count;
    private double latitude;
    private double longitude;

    public RecordBean(int count, double latitude, double longitude) {
        this.count = count;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getCount() {
        return count;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
