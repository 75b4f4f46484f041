// Stand-in for floatingeditor's DefaultEditorHolder (cn.kevin.floatingeditor.DefaultEditorHolder): the title view id.
package cn.kevin.floatingeditor;

public class DefaultEditorHolder {

    /**
     * The id tv_title; editor layouts carry their title TextView under it. R here is this
     * package's copy of the app's ids (aapt --extra-packages cn.kevin.floatingeditor).
     */
    public static final int DEFAULT_TITLE = R.id.tv_title;
}
