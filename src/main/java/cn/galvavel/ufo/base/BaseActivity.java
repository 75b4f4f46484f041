package cn.galvavel.ufo.base;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import cn.galvavel.ufo.bean.UploadBean;
import cn.galvavel.ufo.bean.UploadDetail;
import cn.galvavel.ufo.listener.UploadImgListener;
import cn.galvavel.ufo.utils.QiNiuUtils;
import cn.galvavel.ufo.view.activity.AppWebViewActivity;


import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * activity基类: the subscription slot, the Qiniu uploader and the helpers shared by the screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Subscription of the screen's current background job; disposed in onDestroy.
     */
    protected Disposable disposable;

    protected QiNiuUtils qiNiuUtils = QiNiuUtils.get();

    /**
     * The travel note being published (YqEditActivity).
     */
    protected UploadBean uploadBean;

    @Override
    protected void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
        super.onDestroy();
    }

    /**
     * 设置当前所在城市: posts usual_city to user/setting; the reply is ignored.
     */
    public void setCity(String city) {
        BaseApplicationLike.postUsualCity(this, city);
    }

    /**
     * 打开网页: AppWebViewActivity loads the "web_url" extra.
     */
    protected void startWebActivity(String url) {
        Intent intent = new Intent(this, AppWebViewActivity.class);
        intent.putExtra("web_url", url);
        startActivity(intent);
    }

    /**
     * 上传单张 to Qiniu; listener.onSuccess gets the uploaded key. Callbacks run on the main thread.
     * Once this screen is destroyed nothing new is started (and the cancel flag its onDestroy set
     * stays on for the transfers still running).
     */
    protected void uploadImg2QiNiu(UploadDetail detail, UploadImgListener listener) {
        if (isDestroyed()) {
            return;
        }
        qiNiuUtils.upload(this, detail, listener);
    }

    /**
     * 上传多张, one after another: onSuccess(key) and onNext(done, total) for each file.
     */
    protected void uploadImg2QiNiu(List<UploadDetail> details, UploadImgListener listener) {
        if (isDestroyed()) {
            return;
        }
        qiNiuUtils.upload(this, details, listener);
    }
}
