// Stand-in for AMap's UiSettings: the map's control switches (kept; the stand-in draws no controls).
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControlsEnabled = true;
    private boolean allGesturesEnabled = true;
    private int logoBottomMargin;

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        this.allGesturesEnabled = enabled;
    }

    public void setLogoBottomMargin(int margin) {
        this.logoBottomMargin = margin;
    }
}
