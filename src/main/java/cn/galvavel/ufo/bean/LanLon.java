package cn.galvavel.ufo.bean;

/**
 * 待反查地址的照片: a stored photo that has coordinates but no city yet. City and feature name
 * are filled in by the reverse geocoding.
 */
public class LanLon {
    private String path;
    private double latitude;
    private double longitude;
    private String city;
    private String featureName;

    public LanLon(String path, double latitude, double longitude) {
        this.path = path;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getPath() {
        return path;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }
}
