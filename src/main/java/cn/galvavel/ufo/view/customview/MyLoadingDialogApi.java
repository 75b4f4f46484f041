/*
 * Shows and hides one app-wide loading spinner dialog through a lazily created singleton whose
 * dialog and spinner view sit in static fields, so every caller shares the same spinner.
 * showDialog inflates the layout, shows a centered 110dp square dialog and starts the spinner's
 * rotation. hideLoadingDialoge stops the rotation, dismisses the dialog and drops every reference,
 * and onDismiss routes other closings into that same cleanup so the next showDialog builds a fresh
 * dialog.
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

/**
 * 全局加载框
 */

public class MyLoadingDialogApi implements DialogInterface.OnDismissListener {
    public static MyLoadingDialogApi instance;
    static AlertDialog loadingDialog;
    private static ImageView loadingView;
    Context context;

    private MyLoadingDialogApi() {
    }

    public static MyLoadingDialogApi getInstance() {
        if (instance == null) {
            instance = new MyLoadingDialogApi();
        }
        return instance;
    }

    public void showDialog(Context context, boolean cancelAble, DialogInterface.OnCancelListener cancelListener) {
        // While a spinner is up, a second call returns at once, and its context, cancelability and
        // cancel listener are ignored.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        // Stored before initDialog, which loads the animation through this field.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        loadingDialog = new AlertDialog.Builder(context
                , R.style.full_screen_dialog).create();
        loadingDialog.setCancelable(cancelAble);
        loadingDialog.setOnCancelListener(cancelListener);
        loadingDialog.setOnDismissListener(this);
        // The view and window size are applied after show, because AlertDialog installs its own
        // layout on first show and would replace a view set earlier.
        loadingDialog.show();

        initDialog(view);
        loadingDialog.setContentView(view);

        Window dialogWindow = loadingDialog.getWindow();

        // 去掉上下左右边距
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();

        // Converted at the display density, so on a density of 3 the window is 330 by 330 pixels.
        layoutParams.width = ConvertUtils.dp2px(110);
        layoutParams.height = ConvertUtils.dp2px(110);

        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(layoutParams);
    }

    private void initDialog(View view) {
        loadingView = view.findViewById(R.id.dialog_loading);
        Animation loadingAnim = AnimationUtils.loadAnimation(context, R.anim.loading);
        LinearInterpolator lin = new LinearInterpolator();
        // The linear interpolator keeps the rotation speed even instead of easing at its start and
        // end.
        loadingAnim.setInterpolator(lin);
        loadingView.startAnimation(loadingAnim);
    }


    public void hideLoadingDialoge() {
        // The rotation is stopped before the dialog is dismissed, and both null checks let this
        // run when nothing is shown.
        if (loadingView != null) {
            loadingView.clearAnimation();
            loadingView = null;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
            context = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // A cancel releases the dialog, the spinner and the context as hiding does, unless a
        // newer dialog is shown by then.
        if (loadingDialog == dialogInterface) {
            hideLoadingDialoge();
        }
    }
}
