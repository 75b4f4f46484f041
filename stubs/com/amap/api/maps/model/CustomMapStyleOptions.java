// Stand-in for AMap's CustomMapStyleOptions: the custom style data and whether it is on.
package com.amap.api.maps.model;

public class CustomMapStyleOptions {
    private byte[] styleData;
    private boolean enable;

    public CustomMapStyleOptions setStyleData(byte[] styleData) {
        this.styleData = styleData;
        return this;
    }

    public CustomMapStyleOptions setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public byte[] getStyleData() {
        return styleData;
    }

    public boolean isEnable() {
        return enable;
    }
}
