// Stand-in for AMap's Projection: Web-Mercator conversion between coordinates and view pixels.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
    private static final double MAX_LAT = 85.05112878d;
    private final double centerX;
    private final double centerY;
    private final double worldSize;
    private final int width;
    private final int height;

    /**
     * Only the target, zoom and view size feed the projection. Bearing and tilt, which AMap's
     * projection accounts for, play no part here.
     */
    Projection(LatLng target, float zoom, int width, int height) {
        this.worldSize = worldSize(zoom);
        this.centerX = x(target.longitude, worldSize);
        this.centerY = y(target.latitude, worldSize);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        double px = x(latLng.longitude, worldSize) - centerX + width / 2d;
        double py = y(latLng.latitude, worldSize) - centerY + height / 2d;
        return new Point((int) Math.round(px), (int) Math.round(py));
    }

    public LatLng fromScreenLocation(Point point) {
        return toLatLng(point.x - width / 2d + centerX, point.y - height / 2d + centerY, worldSize);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng northWest = fromScreenLocation(new Point(0, 0));
        LatLng southEast = fromScreenLocation(new Point(width, height));
        return new VisibleRegion(new LatLngBounds(new LatLng(southEast.latitude, northWest.longitude),
                new LatLng(northWest.latitude, southEast.longitude)));
    }

    static double worldSize(float zoom) {
        return 256d * Math.pow(2d, zoom);
    }

    static double x(double longitude, double worldSize) {
        return (longitude + 180d) / 360d * worldSize;
    }

    static double y(double latitude, double worldSize) {
        double lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5d - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    static LatLng toLatLng(double x, double y, double worldSize) {
        double longitude = x / worldSize * 360d - 180d;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(latitude, longitude);
    }
}
