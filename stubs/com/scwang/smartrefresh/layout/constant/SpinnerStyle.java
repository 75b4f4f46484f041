// Stand-in for SmartRefreshLayout 1.x SpinnerStyle (com.scwang.smartrefresh.layout.constant).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /**
     * The header moves down together with the content.
     */
    Translate
}
