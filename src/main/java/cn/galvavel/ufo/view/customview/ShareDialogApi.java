/*
 * Shows one full-screen share dialog at a time from a view the caller builds, through a lazily
 * created singleton that keeps the dialog in a static field. showDialog sizes the window to the
 * whole screen and centers it. hideLoadingDialoge or any other dismissal clears the field, so the
 * next call opens a new dialog.
 */
package cn.galvavel.ufo.view.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.galvavel.ufo.R;

import com.blankj.utilcode.util.ScreenUtils;

/**
 * 分享对话框
 */

public class ShareDialogApi implements DialogInterface.OnDismissListener {
    public static ShareDialogApi instance;
    static AlertDialog loadingDialog;

    private ShareDialogApi() {
    }

    public static ShareDialogApi getInstance() {
        if (instance == null) {
            instance = new ShareDialogApi();
        }
        return instance;
    }

    public void showDialog(Context context, boolean cancelAble, View view) {
        // While the dialog is up, further calls return without using their view or cancelability.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = new AlertDialog.Builder(context
                , R.style.full_screen_sharedialog).create();
        // The dismiss listener clears the static reference on every close path, including
        // back-press cancel, unless it already holds a newer dialog.
        loadingDialog.setOnDismissListener(this);
        loadingDialog.setCancelable(cancelAble);
        loadingDialog.show();

        // Set after show, because AlertDialog installs its own layout on first show and would
        // replace a view set earlier.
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
    }

    public void hideLoadingDialoge() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The identity check keeps a late dismissal of an older dialog from dropping a newer one.
        if (loadingDialog == dialogInterface) {
            loadingDialog = null;
        }
    }
}
