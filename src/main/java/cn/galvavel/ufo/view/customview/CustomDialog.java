/*
 * A dialog configured through a fluent Builder that collects a context, content view, size in
 * pixels, optional theme and outside-touch flag. build picks the themed or plain Dialog
 * constructor by whether style was called, and the dialog copies the builder's values. The values
 * take effect only in onCreate, on first show, which sets the content, the outside-touch behaviour
 * and a centered window of the given size. A content view must be set through view or addview
 * before addViewOnclick is called.
 */
package cn.galvavel.ufo.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ConvertUtils;

public class CustomDialog extends Dialog {

    private Context context;
    private int height, width;
    private boolean cancelTouchout;
    private View view;


    /**
     * Copies the builder's values; the plain Dialog constructor is used when no style was set.
     */
    private CustomDialog(Builder builder) {
        super(builder.context);
        context = builder.context;
        height = builder.height;
        width = builder.width;
        cancelTouchout = builder.cancelTouchout;
        view = builder.view;
    }

    private CustomDialog(Builder builder, int resStyle) {
        super(builder.context, resStyle);
        context = builder.context;
        height = builder.height;
        width = builder.width;
        cancelTouchout = builder.cancelTouchout;
        view = builder.view;
    }

    /**
     * Applies the settings on first show, not at build time, so changing the window before show
     * does not stick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCanceledOnTouchOutside(cancelTouchout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Height and width stay 0 unless a setter ran, and are written as they are, so
        // LayoutParams constants such as MATCH_PARENT can be passed through heightpx or widthpx.
        params.height = height;
        params.width = width;
        window.setAttributes(params);
    }

    public final static class Builder {
        private Context context;
        private int height, width;
        private boolean cancelTouchout;
        /**
         * -1 marks that no theme was chosen; build then uses the single-argument constructor.
         */
        private int resStyle = -1;//默认主题
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置Dialog布局文件
         *
         * @param resId 布局资源id
         */
        public Builder view(int resId) {
            // Inflated with no parent, so the root's own layout size is ignored; the window size
            // comes from height and width.
            view = LayoutInflater.from(context).inflate(resId, null);
            return this;
        }

        /**
         * 设置Dialog布局文件
         *
         * @param view 布局view
         */
        public Builder addview(View view) {
            this.view = view;
            return this;
        }

        /**
         * 设置Dialog高度
         *
         * @param height px
         */
        public Builder heightpx(int height) {
            this.height = height;
            return this;
        }

        /**
         * 设置Dialog宽度
         *
         * @param width px
         */
        public Builder widthpx(int width) {
            this.width = width;
            return this;
        }

        public Builder heightdp(int heightdp) {
            // Converted at call time from the display density; at density 3, 100 dp becomes 300
            // px.
            this.height = ConvertUtils.dp2px(heightdp);
            return this;
        }

        public Builder widthdp(int widthdp) {
            this.width = ConvertUtils.dp2px(widthdp);
            return this;
        }

        /**
         * 设置Dialog高度
         *
         * @param resid R.dimen.xxx
         */
        public Builder heightDimenRes(int resid) {
            // getDimensionPixelOffset truncates the dimension to a whole pixel count.
            this.height = context.getResources().getDimensionPixelOffset(resid);
            return this;
        }

        /**
         * 设置Dialog宽度
         *
         * @param resid R.dimen.xxx
         */
        public Builder widthDimenRes(int resid) {
            this.width = context.getResources().getDimensionPixelOffset(resid);
            return this;
        }

        /**
         * 设置Dialog主题
         *
         * @param resStyle R.style.xxx
         */
        public Builder style(int resStyle) {
            this.resStyle = resStyle;
            return this;
        }

        /**
         * 设置点击外面是否可以取消
         *
         * @param touchout 是否可以取消
         */
        public Builder cancelTouchout(boolean touchout) {
            this.cancelTouchout = touchout;
            return this;
        }

        /**
         * 设置界面元素绑定事件
         * @param viewId v.getId()
         * @param listener new View.OnClickListener(){}
         */
        public Builder addViewOnclick(int viewId, View.OnClickListener listener){
            // Looks up the id inside the current view, so view or addview must run first.
            view.findViewById(viewId).setOnClickListener(listener);
            return this;
        }


        /**
         * Picks the constructor by the resStyle marker; the themed one passes the style to Dialog.
         */
        public CustomDialog build() {
            if (resStyle != -1) {
                return new CustomDialog(this, resStyle);
            } else {
                return new CustomDialog(this);
            }
        }
    }

}
