// Stand-in for AMap's AMap controller: keeps markers, camera and style for its MapView, which draws
// them on a plain background (no map tiles).
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Added from any thread (the profile screen adds markers off the main thread). */
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile LatLng target = new LatLng(39.924216d, 116.3978653d);
    private volatile float zoom = 10f;
    private float maxZoom = MAX_ZOOM;
    private CustomMapStyleOptions style;
    private OnMapLoadedListener mapLoadedListener;
    private OnMapTouchListener mapTouchListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private boolean loaded;
    private boolean destroyed;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMaxZoomLevel(float level) {
        maxZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        zoom = clampZoom(zoom);
        view.postInvalidate();
    }

    public void setCustomMapStyle(CustomMapStyleOptions options) {
        this.style = options;
        view.postInvalidate();
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
        if (loaded && listener != null) {
            postLoaded();
        }
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.mapTouchListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom, 0f, 0f);
    }

    public Projection getProjection() {
        return new Projection(target, zoom, view.getWidth(), view.getHeight());
    }

    /** Metres one pixel covers at the camera target. */
    public float getScalePerPixel() {
        double metresAround = 2 * Math.PI * 6378137d * Math.cos(Math.toRadians(target.latitude));
        return (float) (metresAround / Projection.worldSize(zoom));
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        if (update.bounds != null) {
            fit(update.bounds, update.width < 0 ? view.getWidth() : update.width,
                    update.height < 0 ? view.getHeight() : update.height, update.padding);
        }
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = clampZoom(update.zoom);
        }
        view.postInvalidate();
        final OnCameraChangeListener listener = cameraChangeListener;
        if (listener != null) {
            final CameraPosition position = getCameraPosition();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        listener.onCameraChange(position);
                        listener.onCameraChangeFinish(position);
                    }
                }
            });
        }
    }

    /** No animation in the stand-in: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    /** Adds a marker per option; with moveToCenter the camera fits them all. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MarkerOptions option : options) {
            added.add(new Marker(option, view));
            builder.include(option.getPosition());
        }
        markers.addAll(added);
        if (moveToCenter && !added.isEmpty()) {
            moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
        }
        view.postInvalidate();
        return added;
    }

    /** Hands over, on the main thread, a bitmap of the view's size with the map drawn into it. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                        Bitmap.Config.ARGB_8888);
                draw(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
                listener.onMapScreenShot(bitmap);
                listener.onMapScreenShot(bitmap, 1);
            }
        });
    }

    // ---- called by MapView ----

    void onLaidOut() {
        if (!loaded) {
            loaded = true;
            if (mapLoadedListener != null) {
                postLoaded();
            }
        }
    }

    void onTouch(MotionEvent event, boolean tap) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        if (tap && markerClickListener != null) {
            Marker hit = markerAt(event.getX(), event.getY());
            if (hit != null) {
                // The boolean that onMarkerClick returns is ignored here. In AMap, returning false
                // lets the map go on to its default marker handling, such as showing the marker's
                // info window; nothing of that kind happens in this stub.
                markerClickListener.onMarkerClick(hit);
            }
        }
    }

    void saveCamera(android.os.Bundle outState) {
        outState.putDouble("amap_camera_lat", target.latitude);
        outState.putDouble("amap_camera_lng", target.longitude);
        outState.putFloat("amap_camera_zoom", zoom);
    }

    void restoreCamera(android.os.Bundle state) {
        if (state != null && state.containsKey("amap_camera_zoom")) {
            target = new LatLng(state.getDouble("amap_camera_lat"), state.getDouble("amap_camera_lng"));
            zoom = clampZoom(state.getFloat("amap_camera_zoom"));
        }
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        markers.clear();
    }

    /** Background in the style's place (one colour; the style data is kept but not parsed), then the markers. */
    void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(style != null && style.isEnable() ? Color.rgb(0xEE, 0xEC, 0xE6) : Color.rgb(0xF5, 0xF3, 0xEF));
        Projection projection = new Projection(target, zoom, width, height);
        for (Marker marker : markers) {
            if (marker.isRemoved()) {
                markers.remove(marker);
                continue;
            }
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            BitmapDescriptor icon = marker.getOptions().getIcon();
            Bitmap bitmap = icon == null ? null : icon.getBitmap();
            if (bitmap != null) {
                float left = p.x - bitmap.getWidth() * marker.getOptions().getAnchorU();
                float top = p.y - bitmap.getHeight() * marker.getOptions().getAnchorV();
                canvas.drawBitmap(bitmap, left, top, paint);
            } else {
                // A marker without an icon shows here as a red circle 8 dp in radius, where AMap
                // draws its default pin icon instead.
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(p.x, p.y, 8 * view.getResources().getDisplayMetrics().density, paint);
            }
        }
    }

    private Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        float slop = 24 * view.getResources().getDisplayMetrics().density;
        Marker found = null;
        for (Marker marker : markers) {
            if (marker.isRemoved() || !marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            if (Math.abs(p.x - x) <= slop && Math.abs(p.y - y) <= slop) {
                found = marker; // the last one drawn is on top
            }
        }
        return found;
    }

    private void postLoaded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    private float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(maxZoom, z));
    }

    /** Centres the camera on the bounds and picks the largest zoom at which they fit. */
    private void fit(LatLngBounds bounds, int width, int height, int padding) {
        if (bounds.southwest == null || bounds.northeast == null) {
            return;
        }
        double ws = Projection.worldSize(0f);
        double x1 = Projection.x(bounds.southwest.longitude, ws);
        double x2 = Projection.x(bounds.northeast.longitude, ws);
        double y1 = Projection.y(bounds.northeast.latitude, ws);
        double y2 = Projection.y(bounds.southwest.latitude, ws);
        target = Projection.toLatLng((x1 + x2) / 2, (y1 + y2) / 2, ws);
        double availW = width - 2d * padding;
        double availH = height - 2d * padding;
        if (availW <= 0 || availH <= 0) {
            return;
        }
        double z = maxZoom;
        if (x2 - x1 > 0) {
            z = Math.min(z, Math.log(availW / (x2 - x1)) / Math.log(2));
        }
        if (y2 - y1 > 0) {
            z = Math.min(z, Math.log(availH / (y2 - y1)) / Math.log(2));
        }
        zoom = clampZoom((float) z);
    }
}
