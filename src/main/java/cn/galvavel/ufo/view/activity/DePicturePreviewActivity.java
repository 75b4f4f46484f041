/*
 * Shows a swipeable set of pictures in a ViewPager, with a "current/total" title. The pictures
 * arrive as a sticky EventBus event with code 6, and the starting page comes from the intent's
 * "indext" extra.
 */
package cn.galvavel.ufo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.DetalisSimpleFragmentAdapter;
import cn.galvavel.ufo.base.BaseActivity;
import cn.galvavel.ufo.bean.EventBean;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DePicturePreviewActivity extends BaseActivity implements View.OnClickListener {

    private TextView picture_title;
    private ViewPager preview_pager;
    private DetalisSimpleFragmentAdapter adapter;
    private ImageView back_im;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_de_picture_preview);
        RelativeLayout title = findViewById(R.id.title);
        BarUtils.setStatusBarLightMode(this,false);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.white45));
        BarUtils.addMarginTopEqualStatusBarHeight(title);
        initView();
        // Registered after initView so that a sticky event delivered during register finds
        // picture_title and preview_pager ready.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops the adapter reference, which the page listener also checks before use.
        adapter = null;
    }

    private void initView() {
        back_im = findViewById(R.id.back_im);
        back_im.setOnClickListener(this);
        picture_title = findViewById(R.id.picture_title);
        preview_pager = findViewById(R.id.preview_pager);
        preview_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Shows a 1-based page number over the adapter's count. The null check skips
                // updates made before any event has set the adapter.
                if (adapter != null) {
                    picture_title.setText((i + 1) + "/" + adapter.getCount());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getBean(EventBean eventBean){
        if (eventBean != null && eventBean.getWhate() == 6) {
            Intent intent = getIntent();
            // Zero-based start page, 0 when the extra is missing; for indext 2 and five pictures
            // the title reads "3/5".
            int indext = intent.getIntExtra("indext", 0);
            List list = eventBean.getList();
            picture_title.setText((indext + 1) + "/" + list.size());
            adapter = new DetalisSimpleFragmentAdapter(getSupportFragmentManager(), list);
            preview_pager.setAdapter(adapter);
            preview_pager.setCurrentItem(indext);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_im:
                finish();
                break;
        }
    }
}
