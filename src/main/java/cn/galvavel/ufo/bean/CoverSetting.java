/*
 * A cover template option for a selection list. Path, caption and template id are fixed by the
 * constructor; the selected flag is the only mutable state.
 */
package cn.galvavel.ufo.bean;

/**
 * 封面模板选择bean
 */
public class CoverSetting {
    private String path;
    private String describe;
    /**
     * Changed through setSelecelt. Nothing here clears the flag on other options, so keeping a
     * single selection is up to the caller.
     */
    private boolean isSelecelt;
    private int template_id;

    public CoverSetting(String path, String describe, boolean isSelecelt, int template_id) {
        this.path = path;
        this.describe = describe;
        this.isSelecelt = isSelecelt;
        this.template_id = template_id;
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

    public int getTemplate_id() {
        return template_id;
    }
}
