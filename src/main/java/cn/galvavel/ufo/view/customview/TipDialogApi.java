/*
 * Shows one centered tip dialog at a time from a view the caller builds, through a lazily created
 * singleton that keeps the dialog in a static field. showDialog fixes the window width to a
 * dimension resource and leaves the height to the content. hideLoadingDialoge or any dismissal
 * clears the field and the stored context.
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

/**
 * 提示对话框
 */

public class TipDialogApi implements DialogInterface.OnDismissListener {
    public static TipDialogApi instance;
    static AlertDialog loadingDialog;
    Context context;
    private int default_width;
    private TipDialogApi() {
    }

    public static TipDialogApi getInstance() {
        if (instance == null) {
            instance = new TipDialogApi();
        }
        return instance;
    }

    public void showDialog(Context context, boolean cancelAble, View view) {
        // A second call while a tip is up returns at once and ignores its view and cancelability.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        this.context = context;
        // Read from the given context on each call, so it follows that context's resources.
        default_width = context.getResources().getDimensionPixelOffset(R.dimen.w_260_dp);
        loadingDialog = new AlertDialog.Builder(context
                , R.style.full_screen_dialog).create();
        // Any dismissal releases the context and, while it still holds this dialog, the static
        // field, so the next showDialog opens a new one.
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

        // Only the width is set; the height keeps the value the window attributes already hold.
        layoutParams.width = default_width;

        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(layoutParams);
    }

    public void hideLoadingDialoge() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
            context = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        context = null;
        if (loadingDialog == dialogInterface) {
            loadingDialog = null;
        }
    }
}
