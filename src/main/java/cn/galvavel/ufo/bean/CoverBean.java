/*
 * Cover choice: an image path and whether it is selected. Both are set at construction and can be
 * changed afterwards.
 */
package cn.galvavel.ufo.bean;

/**
 * 封面bean
 */
public class CoverBean {
    private String path;
    private boolean isSelecelt;

    public CoverBean(String path, boolean isSelecelt) {
        this.path = path;
        this.isSelecelt = isSelecelt;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelecelt() {
        return isSelecelt;
    }

    public void setSelecelt(boolean selecelt) {
        isSelecelt = selecelt;
    }
}
