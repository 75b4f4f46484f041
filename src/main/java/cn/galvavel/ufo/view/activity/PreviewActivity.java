/*
 * Shows one image full screen: the "path" string extra from the launching intent is loaded as a
 * bitmap through Glide into the preview view. Leaving by back press or by the back_im button
 * finishes the screen with R.anim.a3 as its exit transition.
 */
package cn.galvavel.ufo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.base.BaseActivity;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.bumptech.glide.Glide;

public class PreviewActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout title;
    private ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_preview);
        title = findViewById(R.id.title);
        // Status bar icons are set for a dark background and the bar takes the white45 colour. The
        // title row then gets a top margin equal to the status bar height, so it starts below the
        // bar instead of under it.
        BarUtils.setStatusBarLightMode(this, false);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.white45));
        BarUtils.addMarginTopEqualStatusBarHeight(title);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_im).setOnClickListener(this);
        preview = findViewById(R.id.preview);
        Intent intent = getIntent();
        if (intent != null) {
            String path = intent.getStringExtra("path");
            Glide.with(this).asBitmap().load(path).into(preview);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.a3);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_im) {
            finish();
            overridePendingTransition(0, R.anim.a3);
        }
    }
}
