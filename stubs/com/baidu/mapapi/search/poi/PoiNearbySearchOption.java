// Stand-in for the Baidu search SDK's PoiNearbySearchOption: a keyword search around a point.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
    LatLng location;
    int radius = 1000;
    String keyword;
    int pageCapacity = 10;
    int pageNum;
    int scope = 1;

    public PoiNearbySearchOption location(LatLng location) {
        this.location = location;
        return this;
    }

    /** Metres. */
    public PoiNearbySearchOption radius(int radius) {
        this.radius = radius;
        return this;
    }

    public PoiNearbySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiNearbySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }

    /** 0-based. */
    public PoiNearbySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    /** 1 basic information, 2 detailed; the stand-in always gives name, address, city and location. */
    public PoiNearbySearchOption scope(int scope) {
        this.scope = scope;
        return this;
    }
}
