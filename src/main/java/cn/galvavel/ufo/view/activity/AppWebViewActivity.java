/*
 * Shows one web page inside the app, taken from the "web_url" extra of the launching intent, under
 * a title bar with a back button and a load progress bar. onCreate inflates the layout and styles
 * the status bar. It then wires the views and WebView settings in initView and loads the URL. The
 * chrome client copies each page title into the title bar and drives the progress bar. onDestroy
 * wipes the WebView's cache and history and destroys it.
 */
package cn.galvavel.ufo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;

public class AppWebViewActivity extends BaseActivity implements View.OnClickListener {


    private ProgressBar mProgressBar;
    private WebView web_view;
    private ImageView back_im;
    private TextView toptitle;
    private RelativeLayout title_rl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_web_view);
        BarUtils.setStatusBarLightMode(this,false);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.white45));
        initView();
        // Runs after initView because title_rl is only assigned there; the margin pushes the title
        // bar down below the status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(title_rl);
        Intent intent = getIntent();
        // The key must match the extra name used by callers that start this activity.
        String web_url = intent.getStringExtra("web_url");
        web_view.loadUrl(web_url);
    }


    private void initView() {
        web_view = findViewById(R.id.web_view);
        toptitle = findViewById(R.id.title);
        title_rl = findViewById(R.id.title_rl);
        back_im = findViewById(R.id.back_im);
        back_im.setOnClickListener(this);
        mProgressBar = findViewById(R.id.m_progress_bar);
        WebSettings webSettings = web_view.getSettings();
        // 缩放操作
        web_view.setInitialScale(110);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);// 关键点
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // 设置出现缩放工具 是否使用webview内置的缩放组件，由浮动在窗口上的缩放控制和手势缩放控制组成，默认false
        webSettings.setBuiltInZoomControls(true);
        // 是否显示缩放按钮，默认false
        webSettings.setDisplayZoomControls(false);
        //设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        //不使用缓存，只从网络获取数据
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // webChromeClient is set by a field initializer, so it is already non-null when initView
        // runs from onCreate.
        web_view.setWebChromeClient(webChromeClient);
        // Links and redirects load in this WebView, not in an outside browser.
        web_view.setWebViewClient(new WebViewClient());
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title_name) {
            super.onReceivedTitle(view, title_name);
            toptitle.setText(title_name);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar hides; any lower value shows it again, so a new navigation brings it
            // back.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webChromeClient != null) {
            webChromeClient = null;
        }
        //清除缓存用：
        if (web_view != null) {
            // Passing true also deletes the cached files on disk, not only those in memory.
            web_view.clearCache(true);
            web_view.clearHistory();
            // destroy comes last; the WebView must not be used after this call.
            web_view.destroy();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back image closes the page outright rather than stepping back through the
            // WebView history.
            case R.id.back_im:
                finish();
                break;
        }
    }
}
