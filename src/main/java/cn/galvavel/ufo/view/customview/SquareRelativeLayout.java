/*
 * A RelativeLayout that measures its height from the same constraint as its width, so it comes out
 * square.
 */
package cn.galvavel.ufo.view.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * For example, with an exact width spec of 300 pixels the layout is measured 300 by 300,
     * whatever height spec the parent passed.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽度和高度传入widthMeasureSpec，保证高度和宽度一致
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);//调用父类的onMeasure方法
    }
}
