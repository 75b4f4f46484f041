/*
 * Immutable map point for one cluster item: it pairs a fixed LatLng, which the cluster interface
 * reads, with a file path string.
 */
package cn.galvavel.ufo.cluster;

import com.amap.api.maps.model.LatLng;

/**
 * 一张照片/视频在地图上的点; the path gives the marker its thumbnail.
 */
public class RegionItem implements ClusterItem {

    private final LatLng position;
    private final String path;

    public RegionItem(LatLng position, String path) {
        this.position = position;
        this.path = path;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public String getPath() {
        return path;
    }
}
