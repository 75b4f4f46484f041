package cn.galvavel.ufo.bean;

/**
 * 足迹坐标 (items of book/location); numeric strings, longitude spelled longtitude
 */
public class AllLocationItem {
    private String latitude;
    private String longtitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }
}
