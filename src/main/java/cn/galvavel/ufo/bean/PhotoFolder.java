/*
 * Holds a photo folder's name, directory path and its list of PhotoModel entries; only the list
 * can be read back, while name and path can only be set.
 */
package cn.galvavel.ufo.bean;

import java.util.List;

/**
 * 相册文件夹
 */
public class PhotoFolder {
    private String name;
    private String dirPath;
    private List<PhotoModel> photoList;

    public void setName(String name) {
        this.name = name;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public List<PhotoModel> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PhotoModel> photoList) {
        this.photoList = photoList;
    }
}
