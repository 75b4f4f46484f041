// Stand-in for floatingeditor's EditorHolder (cn.kevin.floatingeditor.EditorHolder): the layout an editor shows and its view ids.
package cn.kevin.floatingeditor;

public class EditorHolder {

    public final int layoutResId;
    public final int cancelViewId;
    public final int submitViewId;
    public final int editTextId;
    /**
     * Only for FloatEditorPicActivity; 0 when not given.
     */
    public final int previewImageId;
    public final int videoViewId;
    public final int loadingViewId;

    public EditorHolder(int layoutResId, int cancelViewId, int submitViewId, int editTextId) {
        this(layoutResId, cancelViewId, submitViewId, editTextId, 0, 0, 0);
    }

    public EditorHolder(int layoutResId, int cancelViewId, int submitViewId, int editTextId,
                        int previewImageId, int videoViewId, int loadingViewId) {
        this.layoutResId = layoutResId;
        this.cancelViewId = cancelViewId;
        this.submitViewId = submitViewId;
        this.editTextId = editTextId;
        this.previewImageId = previewImageId;
        this.videoViewId = videoViewId;
        this.loadingViewId = loadingViewId;
    }
}
