// Stand-in for SmartRefreshLayout 1.x RefreshHeader (com.scwang.smartrefresh.layout.api): a header view driven by SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {

    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /**
     * Once the header is measured.
     */
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    /**
     * While the header moves; percent = offset / height.
     */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /**
     * The finger was lifted past the refresh threshold.
     */
    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * The refresh starts.
     */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * The refresh ended; returns the delay in ms before the header closes.
     */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    boolean isSupportHorizontalDrag();

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);
}
