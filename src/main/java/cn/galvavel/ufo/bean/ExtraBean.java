/*
 * A serializable photo size held as strings rather than ints, so any caller doing arithmetic must
 * parse them first. Both values are fixed by the constructor.
 */
package cn.galvavel.ufo.bean;

import java.io.Serializable;

/**
 * 照片尺寸: width and height as integer strings
 */
public class ExtraBean implements Serializable {
    private String width;
    private String height;

    public ExtraBean(String width, String height) {
        this.width = width;
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
