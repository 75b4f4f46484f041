/*
 * Shows one full-screen upload progress dialog at a time through a lazily created singleton: the
 * dialog sits in a static field, and the instance keeps the context, the cancel listener, the
 * progress bar and a rotating image. showDialog inflates the layout, wires the cancel text to the
 * caller's listener, starts the rotation and hides the status bar, and setProgress and getProgress
 * then work on the shown bar. hideLoadingDialoge, or any dismissal through onDismiss, stops the
 * rotation and drops these references. After that, setProgress does nothing and getProgress
 * returns 0.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galvavel.ufo.R;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;

/**
 * 上传进度对话框
 */

public class UploadDialogApi implements DialogInterface.OnDismissListener {
    public static UploadDialogApi instance;
    static AlertDialog loadingDialog;
    Context context;
    private ProgressBar up_progressbar;
    private ImageView upload_im;
    View.OnClickListener listener;

    private UploadDialogApi() {
    }

    public static UploadDialogApi getInstance() {
        if (instance == null) {
            instance = new UploadDialogApi();
        }
        return instance;
    }

    public void showDialog(Context context, boolean cancelAble,View.OnClickListener cancelListener) {
        // While the dialog is up, a repeat call returns without replacing the listener or the
        // context.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        this.context = context;
        // Both fields are stored before initDialog, which reads them to load the animation and to
        // wire the cancel text.
        listener = cancelListener;
        View view = LayoutInflater.from(context).inflate(R.layout.upload_dialog, null);
        loadingDialog = new AlertDialog.Builder(context
                , R.style.full_screen_sharedialog).create();
        loadingDialog.setOnDismissListener(this);
        loadingDialog.setCancelable(cancelAble);
        loadingDialog.show();
        // Views are wired before setContentView, and the content itself is set after show, because
        // AlertDialog installs its own layout on first show and would replace a view set earlier.
        initDialog(view);

        loadingDialog.setContentView(view);

        Window dialogWindow = loadingDialog.getWindow();

        // 去掉上下左右边距
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();

        // Both sides come from the screen size, so the window covers the whole display.
        layoutParams.width = ScreenUtils.getScreenWidth();
        layoutParams.height = ScreenUtils.getScreenHeight();

        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(layoutParams);

        //隐藏状态栏
        BarUtils.setStatusBarVisibility(dialogWindow, false);
    }

    private void initDialog(View view) {
        up_progressbar = view.findViewById(R.id.up_progressbar);
        TextView cancel_tv = view.findViewById(R.id.cancel_tv);
        // With a null listener, taps on the cancel text do nothing.
        cancel_tv.setOnClickListener(listener);
        upload_im=view.findViewById(R.id.upload_im);
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.loading);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        upload_im.startAnimation(rotate);
    }

    public void hideLoadingDialoge() {
        // The rotation is stopped even when no dialog is held, but the progress bar reference is
        // dropped only together with the dialog.
        if (upload_im!=null) {
            upload_im.clearAnimation();
            upload_im=null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
            context = null;
            up_progressbar = null;
        }
    }

    public boolean isShow(){
        // Gives false both before the first show and after a dismissal, since either leaves the
        // field null or the dialog hidden.
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * This is ignored while no dialog is shown. Its range follows the progress bar's max from
     * the layout.
     */
    public void setProgress(int progress){
        if (up_progressbar !=null){
            up_progressbar.setProgress(progress);
        }
    }

    /**
     * Returns 0 while no dialog is shown.
     */
    public int getProgress(){
        if (up_progressbar !=null){
            return up_progressbar.getProgress();
        }
        return 0;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The cancel listener is dropped on any dismissal, including back-press, so a later
        // showDialog must pass it again. A dismissal of the current dialog by any other path than
        // hideLoadingDialoge also stops the rotation and drops the dialog and its views.
        context = null;
        listener = null;
        if (loadingDialog == dialogInterface) {
            hideLoadingDialoge();
        }
    }
}
