/*
 * A fixed cover image option, like CoverSetting but without a template id. Path and caption are
 * fixed at construction; only the selected flag changes.
 */
package cn.galvavel.ufo.bean;

/**
 * 固定封面图bean
 */
public class Covertop {
    private String path;
    private String describe;
    /**
     * setSelecelt flips only this instance; other options are left untouched.
     */
    private boolean isSelecelt;

    public Covertop(String path, String describe, boolean isSelecelt) {
        this.path = path;
        this.describe = describe;
        this.isSelecelt = isSelecelt;
    }

    public String getPath() {
        return path;
    }

    public String getDescribe() {
        return describe;
    }

    public boolean isSelecelt() {
        return isSelecelt;
    }

    public void setSelecelt(boolean selecelt) {
        isSelecelt = selecelt;
    }
}
