// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): pull-down-to-refresh container.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Children from XML: a RefreshHeader view (optional) and the content view. Pulling the content
 * down at its top moves header and content; releasing past the header height refreshes.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int ANIMATION_DURATION = 250;

    private RefreshHeader mRefreshHeader;
    private View mHeaderView;
    private View mContentView;
    private View mScrollableView;
    private int mHeaderHeight;
    private final int mDefaultHeaderHeight;
    private int mSpinner;
    private boolean mIsDragging;
    private float mDownY;
    private final int mTouchSlop;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mDisableContentWhenRefresh;
    private OnRefreshListener mRefreshListener;
    private RefreshState mState = RefreshState.None;
    private ValueAnimator mAnimator;

    private final RefreshKernel mKernel = new RefreshKernel() {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Without a RefreshHeader child, this stub creates no header, so a pull moves only the
            // content and the threshold is the 60dp default. The library instead adds a default
            // header when the layout has none.
            if (child instanceof RefreshHeader && mRefreshHeader == null) {
                mRefreshHeader = (RefreshHeader) child;
                mHeaderView = mRefreshHeader.getView();
            } else if (mContentView == null) {
                mContentView = child;
            }
        }
    }

    // ---- settings ----

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    /**
     * Stored only: this layout has no footer.
     */
    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    // ---- refresh ----

    /**
     * Opens the header and refreshes, as if pulled.
     */
    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        setState(RefreshState.RefreshReleased);
        animateSpinner(getHeaderHeight(), new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
        return true;
    }

    /**
     * Ends a running refresh; nothing happens when none is running.
     */
    @Override
    public RefreshLayout finishRefresh() {
        if (mState != RefreshState.Refreshing) {
            return this;
        }
        int delay = mRefreshHeader != null ? mRefreshHeader.onFinish(this, true) : 0;
        setState(RefreshState.RefreshFinish);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateSpinner(0, new Runnable() {
                    @Override
                    public void run() {
                        setState(RefreshState.None);
                    }
                });
            }
        }, Math.max(delay, 0));
        return this;
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(this, getHeaderHeight(), getMaxDragHeight());
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
    }

    private int getHeaderHeight() {
        return mHeaderHeight > 0 ? mHeaderHeight : mDefaultHeaderHeight;
    }

    private int getMaxDragHeight() {
        return (int) (getHeaderHeight() * MAX_DRAG_RATE);
    }

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        if (mHeaderView != null) {
            mHeaderView.setTranslationY(spinner);
        }
        if (mContentView != null) {
            mContentView.setTranslationY(spinner);
        }
        if (mRefreshHeader != null) {
            int height = getHeaderHeight();
            mRefreshHeader.onMoving(mIsDragging, spinner / (float) height, spinner, height, getMaxDragHeight());
        }
    }

    private void animateSpinner(int target, final Runnable end) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && end != null) {
                    end.run();
                }
            }
        });
        mAnimator.start();
    }

    // ---- touch ----

    private boolean canContentScrollUp() {
        if (mScrollableView == null) {
            mScrollableView = findScrollable(mContentView);
        }
        View view = mScrollableView != null ? mScrollableView : mContentView;
        return view != null && view.canScrollVertically(-1);
    }

    private static View findScrollable(View view) {
        if (view == null || view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean blocksContent() {
        return mDisableContentWhenRefresh && (mState == RefreshState.Refreshing || mState == RefreshState.RefreshReleased);
    }

    /**
     * True when this move starts a pull.
     */
    private boolean startDragIfPulled(float y) {
        if (mEnableRefresh && mState == RefreshState.None && y - mDownY > mTouchSlop && !canContentScrollUp()) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mIsDragging = true;
            mDownY += mTouchSlop;
            setState(RefreshState.PullDownToRefresh);
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    /**
     * This stub catches pulls only by intercepting touch events and does not act as a
     * nested-scrolling parent. The library's layout does act as a nested-scrolling parent and
     * takes part in nested scrolling with its content.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (blocksContent()) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mIsDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mIsDragging || startDragIfPulled(ev.getY());
            default:
                return mIsDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (blocksContent()) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mIsDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging && !startDragIfPulled(ev.getY())) {
                    return true;
                }
                // The offset here is linear: half the finger travel, cut off at 2.5 header
                // heights. The library damps any travel past the header height instead, so the
                // offset only gradually nears its maximum.
                int spinner = (int) Math.max(0, (ev.getY() - mDownY) * DRAG_RATE);
                spinner = Math.min(spinner, getMaxDragHeight());
                moveSpinner(spinner);
                setState(spinner >= getHeaderHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    mIsDragging = false;
                    if (mSpinner >= getHeaderHeight()) {
                        if (mRefreshHeader != null) {
                            mRefreshHeader.onReleased(this, getHeaderHeight(), getMaxDragHeight());
                        }
                        setState(RefreshState.RefreshReleased);
                        animateSpinner(getHeaderHeight(), new Runnable() {
                            @Override
                            public void run() {
                                startRefresh();
                            }
                        });
                    } else {
                        animateSpinner(0, new Runnable() {
                            @Override
                            public void run() {
                                setState(RefreshState.None);
                            }
                        });
                    }
                }
                return true;
            default:
                return true;
        }
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childHeightSpec;
            if (child == mHeaderView) {
                LayoutParams lp = child.getLayoutParams();
                childHeightSpec = lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            }
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == mHeaderView) {
                child.layout(left, top - child.getMeasuredHeight(), left + child.getMeasuredWidth(), top);
            } else {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
        if (mHeaderView != null && mHeaderView.getMeasuredHeight() > 0
                && mHeaderView.getMeasuredHeight() != mHeaderHeight) {
            mHeaderHeight = mHeaderView.getMeasuredHeight();
            mRefreshHeader.onInitialized(mKernel, mHeaderHeight, getMaxDragHeight());
        }
    }
}
