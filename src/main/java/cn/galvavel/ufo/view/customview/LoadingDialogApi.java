/*
 * Shows a small centered loading dialog with an animated image, through a lazily created
 * singleton. The dialog and the image view are static, so hideLoadingDialoge can stop the
 * animation and dismiss it from any caller. showDialog ignores calls while a dialog is showing,
 * and a dismissal of the current dialog runs the same cleanup as hiding.
 */
package cn.galvavel.ufo.view.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.galvavel.ufo.R;

import com.blankj.utilcode.util.ConvertUtils;

public class LoadingDialogApi implements DialogInterface.OnDismissListener {
    private LoadingDialogApi() {
    }

    public static LoadingDialogApi instance = null;

    public static LoadingDialogApi getInstance() {
        if (instance == null) {
            instance = new LoadingDialogApi();
        }
        return instance;
    }

    static AlertDialog loadingDialog;
    /**
     * Kept so hideLoadingDialoge can clear its animation before the dialog goes.
     */
    private static ImageView loadingView;
    Context context;

    /**
     * cancelListener runs only for a cancel, such as the back key when cancelable is true.
     */
    public void showDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        if(loadingDialog!=null&&loadingDialog.isShowing())
            return;
        this.context=context;
        View view=LayoutInflater.from(context).inflate(R.layout.dialog_loading,null);
        loadingDialog = new AlertDialog.Builder(context,R.style.full_screen_dialog).create();
        loadingDialog.setCancelable(cancelable);// 设置是否可以用“返回键”取消
        loadingDialog.setOnCancelListener(cancelListener);
        loadingDialog.setOnDismissListener(this);
        // Shown before setContentView because AlertDialog installs its own content on show, which
        // would replace a view set earlier.
        loadingDialog.show();
        initDialog(view);
        loadingDialog.setContentView(view);// 设置内容
        Window window = loadingDialog.getWindow();//获取当前Activity所在的窗体
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 110 dp on each side; at density 3 that is 330 by 330 pixels.
        wl.width = ConvertUtils.dp2px(110);//设置宽度
        wl.height = ConvertUtils.dp2px(110);//设置高度
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
    }

    private void initDialog(View view) {
        loadingView= view.findViewById(R.id.dialog_loading);
        // The linear interpolator makes the animation run at a constant rate instead of easing.
        Animation rotateAnimation = AnimationUtils.loadAnimation(context,R.anim.loading);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(rotateAnimation);
    }

    /**
     * Each step is null-guarded, so calling it when nothing is showing does nothing.
     */
    public void hideLoadingDialoge() {
        if(loadingView!=null){
            loadingView.clearAnimation();
            loadingView=null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
            context = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A back-press cancel releases the dialog, the spinner and the context as hiding does,
        // unless a newer dialog is shown by then.
        if (loadingDialog == dialog) {
            hideLoadingDialoge();
        }
    }
}
