/*
 * Acts as a SmartRefreshLayout pull-to-refresh header built from its own inflated layout, whose
 * loading image follows the pull and then spins during the refresh. During a drag onMoving sets
 * the image's rotation from the pull percent, onStartAnimator plays the loading animation when the
 * refresh begins, and onFinish clears it when the refresh ends. A single Animation object,
 * prepared in the constructor, serves every refresh.
 */
package cn.galvavel.ufo.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.galvavel.ufo.R;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class PullRefreshHeadView extends FrameLayout implements RefreshHeader {

    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;
    private ImageView loading_view;
    private Animation operatingAnim;
    public PullRefreshHeadView(Context context) {
        this(context, null);
    }

    public PullRefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.layout3_refresh_headview, this);
        loading_view = view.findViewById(R.id.loading_view);
         // Loaded once here with a linear interpolator, so every replay runs at an even speed.
         operatingAnim = AnimationUtils.loadAnimation(context, R.anim.loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;//指定为平移，不能null
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

        // The rotation follows the finger only; when the header moves without a drag, the angle
        // stays where it was.
        if (isDragging) {
            if (loading_view != null) {
                // Each header height dragged is one turn: 0.5 gives 180 degrees, 1.0 gives 360,
                // and 1.5 gives 540, which looks the same as 180.
                loading_view.setRotation(percent * 360f);
            }
        }
    }



    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        Log.i("TAGTAG", "onReleased");
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        Log.i("TAGTAG", "onStartAnimator");
        if (loading_view != null) {
            if (operatingAnim != null) {
                // Calling startAnimation again restarts the same animation from the beginning for
                // each new refresh.
                loading_view.startAnimation(operatingAnim);
            }
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        Log.i("TAGTAG", "onFinish----success"+success);
        if (loading_view!=null){
            // After clearing, the image stays at the angle onMoving last set.
            loading_view.clearAnimation();
        }
        // Returning zero means the layout waits no extra time before closing the header.
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;//true will call onHorizontalDrag
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

}
