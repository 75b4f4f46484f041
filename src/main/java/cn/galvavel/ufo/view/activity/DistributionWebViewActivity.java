/*
 * Hosts a WebView that opens the URL passed as the "web_url" extra and exposes a JavaScript bridge
 * named "myObj" to the pages it shows. The host of that first URL is kept in allowedHost, and the
 * WebViewClient records the current page in pageUrl on every page start and finish. Each bridge
 * method first calls isAllowedPage, so it does its work only while the current page's host matches
 * the first one. The bridge can hand back the stored uid and token, or download an image with
 * Glide on an RxJava worker and save it to external storage. The back button and the back key step
 * through the web history before they close the screen.
 */
package cn.galvavel.ufo.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.base.BaseActivity;
import cn.galvavel.ufo.utils.ToastUtils;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class DistributionWebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView web_view;
    private RelativeLayout title_rl;

    private TextView toptitle;
    private ImageView back_im;
    private ProgressBar mProgressBar;
    /**
     * This stays null when no "web_url" extra was passed, and every bridge call is then refused.
     */
    private String allowedHost;
    private volatile String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.distribution_activity);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.input_bg));
        initView();
        BarUtils.addMarginTopEqualStatusBarHeight(title_rl);
        Intent intent = getIntent();
        String web_url = intent.getStringExtra("web_url");
        // Only the host is kept, so the scheme, port and path of later pages do not affect the
        // bridge check.
        allowedHost = web_url != null ? Uri.parse(web_url).getHost() : null;
        web_view.loadUrl(web_url);
    }

    /**
     * The check fails while no page has started and when no start URL was given. Hosts that differ
     * only in letter case match, but a subdomain of the start host does not match, because the
     * whole host must be equal.
     */
    private boolean isAllowedPage() {
        String url = pageUrl;
        if (url == null || allowedHost == null) {
            return false;
        }
        return allowedHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }


    private void initView() {
        web_view = findViewById(R.id.web_view);
        toptitle = findViewById(R.id.title);
        title_rl = findViewById(R.id.title_rl);
        back_im = findViewById(R.id.back_im);
        back_im.setOnClickListener(this);
        mProgressBar = findViewById(R.id.m_progress_bar);
        WebSettings settings = web_view.getSettings();
        // The initial scale is 110 percent. Wide viewport and overview mode let pages fit the
        // screen width, and zoom works by gesture only because the on-screen zoom buttons are
        // hidden.
        web_view.setInitialScale(110);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        // 是否启用JavaScript
        settings.setJavaScriptEnabled(true);
        // 缩放设置
        settings.setBuiltInZoomControls(true);
        // 缩放设置,api使用
        settings.setDisplayZoomControls(false);
        // 当网页内容超过你的设置时，启用概览模式
        settings.setLoadWithOverviewMode(true);
        /* 设置编码格式 */
        settings.setDefaultTextEncodingName("UTF-8");
        /* 设置缓存 WebSettings.LOAD_CACHE_ELSE_NETWORK：只要本地有，无论是否过期，或者no-cache都使用缓存中的数据；WebSettings.LOAD_CACHE_ONLY：不使用网络，只读取本地缓存数据；WebSettings.LOAD_DEFAULT：根据cache-control决定是否从网络上取数据*/
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        /* 设置布局算法 */
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Pages reach the bridge below as window.myObj. The object's methods run on WebView's
        // background thread, not on the UI thread.
        web_view.addJavascriptInterface(new MyInfoInterface(), "myObj");
        web_view.setWebViewClient(webViewClient);
        web_view.setWebChromeClient(webChromeClient);
    }

    final class MyInfoInterface {
        @JavascriptInterface
        public String fun1FromAndroid() {
            if (!isAllowedPage()) {
                return "";
            }
            String token = SPUtils.getInstance().getString("token");
            String uid = SPUtils.getInstance().getString("uid");
            return uid+" "+token;
        }

        @JavascriptInterface
        public void saveImg(String url) {
            if (!isAllowedPage()) {
                return;
            }
            Log.i("TAGTAG","url--"+url);
            Observable
                    .create(new ObservableOnSubscribe<Bitmap>() {
                        @Override
                        public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                            Bitmap bitmap;
                            // submit().get() blocks until Glide has the bitmap, which is why this
                            // runs on Schedulers.io. A failed load throws here, and
                            // Observable.create turns that into onError.
                            bitmap = Glide.with(DistributionWebViewActivity.this)
                                    .asBitmap()
                                    .load(url)
                                    .submit().get();
                            //发送数据
                            emitter.onNext(bitmap);
                            emitter.onComplete();
                        }
                    })
                    .subscribeOn(Schedulers.io())  //将主线程的任务放到子线程上面去执行
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Observer<Bitmap>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(Bitmap bitmap) {
                            if (null != bitmap) {
                                File dir = new File(Environment.getExternalStorageDirectory() + "/save/");
                                // The file name is fixed, so each save replaces the previous
                                // qrcode.jpg in the "save" folder.
                                File desFile = new File(dir, "qrcode" + ".jpg");
                                // When ImageUtils.save returns false, no broadcast is sent and no
                                // toast is shown.
                                boolean result = ImageUtils.save(bitmap, desFile, Bitmap.CompressFormat.JPEG);
                                if (result) {
                                    // The media scanner broadcast makes the saved file show up in
                                    // gallery apps.
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri uri = Uri.fromFile(desFile);
                                    intent.setData(uri);
                                    sendBroadcast(intent);//这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了！，记得要传你更新的file哦
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showToast("保存成功");
                                        }
                                    });
                                }
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast("保存失败");
                                }
                            });
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != webChromeClient) {
            webChromeClient = null;
        }

        if (null != web_view) {
            web_view.clearCache(true);
            web_view.clearHistory();
            web_view.destroy();
        }

        if (null != webViewClient) {
            webViewClient = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_im:
                // This mirrors the back key: it goes back one page in the web history, and it
                // closes the screen only when there is no history left.
                if (web_view.canGoBack()) {
                    web_view.goBack();
                } else {
                    finish();
                }
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When there is no history left, finish() is called and the event still reaches
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (web_view.canGoBack()) {
                web_view.goBack();
                return true;
            } else {
                finish();
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    private WebViewClient webViewClient = new WebViewClient() {


        // Every link is loaded in this same WebView, and returning true tells WebView the app has
        // handled it. Each new page then updates pageUrl, so bridge access follows the host the
        // user has navigated to.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // This is set at start as well as at finish, so the bridge check applies to a page
            // from the moment it begins loading.
            pageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageUrl = url;
            super.onPageFinished(view, url);
        }


    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            toptitle.setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // The bar is hidden only at 100. Any lower value shows it again, so a later navigation
            // brings it back.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                mProgressBar.setProgress(newProgress);//设置进度值
            }
        }


    };


}
