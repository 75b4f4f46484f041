// Stand-in for AMap's Marker: a marker added to the map; changes redraw the map view.
package com.amap.api.maps.model;

import android.view.View;

public class Marker {
    private final MarkerOptions options;
    private final View mapView;
    private Object object;
    private boolean visible = true;
    private volatile boolean removed;

    public Marker(MarkerOptions source, View mapView) {
        this.options = new MarkerOptions().position(source.getPosition()).icon(source.getIcon())
                .anchor(source.getAnchorU(), source.getAnchorV()).title(source.getTitle());
        this.mapView = mapView;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setPosition(LatLng position) {
        options.position(position);
        changed();
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
        changed();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    /** Takes the marker off the map. */
    public void remove() {
        removed = true;
        changed();
    }

    public boolean isRemoved() {
        return removed;
    }

    private void changed() {
        if (mapView != null) {
            mapView.postInvalidate();
        }
    }
}
