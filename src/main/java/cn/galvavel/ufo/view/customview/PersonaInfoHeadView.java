/*
 * Serves as a pull-to-refresh header for the SmartRefreshLayout library: an inflated layout whose
 * loading image turns with the drag distance while the user pulls, then plays a rotating animation
 * while the refresh runs and stops it when the refresh ends. The layout calls onMoving during the
 * pull, onStartAnimator once the refresh begins and onFinish at its end. The one Animation object
 * loaded in the constructor is reused for every refresh.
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

public class PersonaInfoHeadView extends FrameLayout implements RefreshHeader {

    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;
    private ImageView loading_view;
    private Animation operatingAnim;
    public PersonaInfoHeadView(Context context) {
        this(context, null);
    }

    public PersonaInfoHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.personainfo_headview, this);
        loading_view = view.findViewById(R.id.loading_view);
         // Loaded once here and given a linear interpolator, so each refresh replays it at an even
         // speed.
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

        // Only a finger drag turns the image; while the header moves back on its own, the rotation
        // is left as it was.
        if (isDragging) {
            if (loading_view != null) {
                // One full turn per header height: a percent of 0.25 gives 90 degrees, 1.0 gives
                // 360, and 1.25 gives 450, drawn the same as 90.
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
                // startAnimation restarts the shared animation from its beginning on each refresh.
                loading_view.startAnimation(operatingAnim);
            }
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        Log.i("TAGTAG", "onFinish----success"+success);
        if (loading_view!=null){
            // Clearing the animation leaves the view at the rotation last set by onMoving.
            loading_view.clearAnimation();
        }
        // Zero asks the layout for no extra delay before it closes the header.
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
