package cn.galvavel.ufo.cluster;

import com.amap.api.maps.model.LatLng;

/**
 * 可聚合的地图点
 */
public interface ClusterItem {

    /**
     * Position in AMap coordinates.
     */
    LatLng getPosition();
}
