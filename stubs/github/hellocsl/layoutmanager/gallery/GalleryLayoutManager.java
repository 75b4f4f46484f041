// Stand-in for GalleryLayoutManager (github.hellocsl.layoutmanager.gallery): a horizontal row whose centred item is the selected one.
package github.hellocsl.layoutmanager.gallery;

import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Items of equal width side by side; scroll offset 0 centres item 0. When a scroll settles, the
 * item nearest the centre is snapped there and becomes the selected one.
 */
public class GalleryLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * The library also has VERTICAL, which lays items out in a column, and item transformers. This
     * stub has neither, and its constructor ignores its argument, so the layout is always a
     * horizontal row.
     */
    public static final int HORIZONTAL = 0;

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    private RecyclerView mRecyclerView;
    private OnItemSelectedListener mOnItemSelectedListener;
    private int mItemWidth;
    private int mScrollOffset;
    private int mPendingPosition = RecyclerView.NO_POSITION;
    private int mCurSelectedPosition = 0;
    private int mNotifiedPosition = RecyclerView.NO_POSITION;

    /**
     * Only HORIZONTAL is laid out.
     */
    public GalleryLayoutManager(int orientation) {
    }

    /**
     * Becomes recyclerView's layout manager with selectedPosition selected, and snaps the nearest
     * item to the centre after each scroll.
     */
    public void attach(RecyclerView recyclerView, int selectedPosition) {
        mRecyclerView = recyclerView;
        mCurSelectedPosition = Math.max(0, selectedPosition);
        mPendingPosition = mCurSelectedPosition;
        recyclerView.setLayoutManager(this);
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateSelection();
                }
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    public int getCurSelectedPosition() {
        return mCurSelectedPosition;
    }

    private void updateSelection() {
        int count = getItemCount();
        if (count == 0 || mItemWidth <= 0) {
            return;
        }
        int position = Math.round(mScrollOffset / (float) mItemWidth);
        position = Math.max(0, Math.min(count - 1, position));
        mCurSelectedPosition = position;
        if (position != mNotifiedPosition) {
            mNotifiedPosition = position;
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected(mRecyclerView, findViewByPosition(position), position);
            }
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mScrollOffset = 0;
            return;
        }
        if (mItemWidth <= 0) {
            View probe = recycler.getViewForPosition(0);
            addView(probe);
            mItemWidth = measure(probe);
            removeAndRecycleView(probe, recycler);
            if (mItemWidth <= 0) {
                return;
            }
        }
        if (mPendingPosition != RecyclerView.NO_POSITION) {
            mScrollOffset = mPendingPosition * mItemWidth;
            mPendingPosition = RecyclerView.NO_POSITION;
        }
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, (getItemCount() - 1) * mItemWidth));
        fill(recycler);
        if (mRecyclerView != null && mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    updateSelection();
                }
            });
        }
    }

    /**
     * Measures the child and returns its width including decorations and margins.
     */
    private int measure(View child) {
        measureChildWithMargins(child, 0, 0);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int space = getHeight() - getPaddingTop() - getPaddingBottom();
        int count = getItemCount();
        for (int position = 0; position < count; position++) {
            int left = center - mItemWidth / 2 + position * mItemWidth - mScrollOffset;
            if (left + mItemWidth <= 0 || left >= getWidth()) {
                continue;
            }
            View child = recycler.getViewForPosition(position);
            addView(child);
            int width = measure(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            int l = left + (mItemWidth - width) / 2;
            int t = getPaddingTop() + (space - height) / 2;
            layoutDecoratedWithMargins(child, l, t, l + width, t + height);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dx == 0 || mItemWidth <= 0) {
            return 0;
        }
        int max = (getItemCount() - 1) * mItemWidth;
        int target = Math.max(0, Math.min(max, mScrollOffset + dx));
        int consumed = target - mScrollOffset;
        mScrollOffset = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        mPendingPosition = position;
        requestLayout();
    }

    /**
     * Scrolls until the item at position is centred; it is selected when the scroll settles.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                RecyclerView.LayoutManager manager = getLayoutManager();
                if (manager == null) {
                    return 0;
                }
                int viewCenter = (manager.getDecoratedLeft(view) + manager.getDecoratedRight(view)) / 2;
                int parentCenter = manager.getPaddingLeft()
                        + (manager.getWidth() - manager.getPaddingLeft() - manager.getPaddingRight()) / 2;
                return parentCenter - viewCenter;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (mItemWidth <= 0) {
            return null;
        }
        int distance = targetPosition * mItemWidth - mScrollOffset;
        return new PointF(Integer.signum(distance), 0);
    }
}
