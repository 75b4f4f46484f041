/*
 * Serializable, so it can be written out as one object. Getters only, so the name and coordinates
 * stay as received.
 */
package cn.galvavel.ufo.bean;

import java.io.Serializable;

/**
 * 常住城市及坐标; lat and lng are numeric strings
 */
public class CityDetail implements Serializable {
    private String name;
    private String lat;
    private String lng;

    public String getName() {
        return name;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
