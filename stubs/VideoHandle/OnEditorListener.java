// Stand-in for EpMedia's OnEditorListener (VideoHandle.OnEditorListener).
package VideoHandle;

public interface OnEditorListener {

    void onSuccess();

    void onFailure();

    /**
     * 0..1
     */
    void onProgress(float progress);
}
