/*
 * Shows one full-screen gallery dialog at a time through a lazily created singleton, with the
 * caller's listener on its close icon. The dialog is held in a static field, and the context and
 * listener in the instance. showDialog ignores calls while a dialog is showing. hideLoadingDialoge
 * or a dismissal releases the held references.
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

import cn.galvavel.ufo.R;

import com.blankj.utilcode.util.ScreenUtils;

//全屏显示 gallery 布局的 dialog
public class GalleryDialogApi implements DialogInterface.OnDismissListener {
    Context context;
    private GalleryDialogApi() {
    }
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static GalleryDialogApi instance = null;
    public static GalleryDialogApi getInstance() {
        if (instance == null) {
            instance = new GalleryDialogApi();
        }
        return instance;
    }
    /**
     * Static, so the guard in showDialog sees a dialog shown earlier from any caller.
     */
    static AlertDialog loadingDialog;
    View.OnClickListener listener;

    public void showDialog(Context context, boolean cancelable, View.OnClickListener cancelListener) {
        // A second call while a dialog is showing is ignored, so its context and listener are not
        // stored.
        if(loadingDialog!=null&&loadingDialog.isShowing())
            return;
        this.context=context;
        this.listener=cancelListener;
        View view=LayoutInflater.from(context).inflate(R.layout.gallery_dialog,null);
        loadingDialog = new AlertDialog.Builder(context,R.style.full_screen_gallery).create();
        loadingDialog.setOnDismissListener(this);
        loadingDialog.setCancelable(cancelable);// 设置是否可以用“返回键”取消
        // Shown before setContentView because AlertDialog installs its own content when it is
        // created on show, which would replace a view set earlier.
        loadingDialog.show();
        initDialog(view);
        loadingDialog.setContentView(view);// 设置内容
        Window window = loadingDialog.getWindow();//获取当前Activity所在的窗体
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window is sized in pixels to the full screen width and height.
        wl.width = ScreenUtils.getScreenWidth();//设置宽度
        wl.height = ScreenUtils.getScreenHeight();//设置高度
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
    }

    private void initDialog(View view) {
        view.findViewById(R.id.cancel_im).setOnClickListener(listener);
    }

    /**
     * Does nothing when no dialog is held; otherwise it dismisses it and drops the static dialog
     * and the context.
     */
    public void hideLoadingDialoge() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
            context=null;
        }
    }

    /**
     * False both before any show and after the dialog is dropped.
     */
    public boolean isShow(){
        return loadingDialog!=null&&loadingDialog.isShowing();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Drops the references so the singleton does not keep the Activity or its listener after
        // any dismissal. The static dialog is dropped only while it is still this one.
        context=null;
        listener=null;
        if (loadingDialog == dialog) {
            loadingDialog = null;
        }
    }
}
