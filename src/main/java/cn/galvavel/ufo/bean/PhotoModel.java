/*
 * Serializable photo entry: a path, camera, selection and selector flags, and an id. Flags not
 * passed to a constructor start false.
 */
package cn.galvavel.ufo.bean;

import java.io.Serializable;

public class PhotoModel implements Serializable {

    /**
     * The fixed UID keeps previously serialized instances readable for as long as it stays
     * unchanged.
     */
    private static final long serialVersionUID = -1419914578504225432L;
    public String pic_path;
    public boolean isShowCamera;
    public boolean isSelected;
    public boolean isShowSelector;
    public int id;


    public PhotoModel(String path, boolean isShowCamera) {
        this.pic_path = path;
        this.isShowCamera = isShowCamera;
    }

    public PhotoModel(String path, boolean isShowCamera, boolean isShowSelector) {
        this.pic_path = path;
        this.isShowCamera = isShowCamera;
        this.isShowSelector = isShowSelector;
    }

    public PhotoModel(String path) {
        this.pic_path = path;
    }

}
