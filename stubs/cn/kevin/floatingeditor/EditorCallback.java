// Stand-in for floatingeditor's EditorCallback (cn.kevin.floatingeditor.EditorCallback).
package cn.kevin.floatingeditor;

import android.view.ViewGroup;

public interface EditorCallback {

    /**
     * The typed text, after submit was clicked.
     */
    void onSubmit(String content);

    /**
     * The editor's views exist; rootView contains the holder's layout.
     */
    void onAttached(ViewGroup rootView);

    /**
     * Closed by cancel, back or a tap outside.
     */
    void onCancel();
}
