/*
 * Pages through a media list handed over as a sticky EventBean with code 6, starting at the
 * "indext" extra and titling each page "position/total". onCreate finds both views and adds the
 * page listener before registering with EventBus, because registration delivers the sticky event
 * at once and getBean needs both views. getBean sets the adapter, the title and the starting page,
 * and from then on the listener keeps the title in step as the user swipes.
 */
package cn.galvavel.ufo.view.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.SimpleFragmentAdapter;
import cn.galvavel.ufo.base.BaseActivity;
import cn.galvavel.ufo.bean.EventBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片预览: sticky EventBean 6 带来的 PictureDetails 列表, 从 extra "indext" 开始翻页.
 */
public class PicturePreviewActivity extends BaseActivity {

    private TextView picture_title;
    private ViewPager preview_pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);
        picture_title = findViewById(R.id.picture_title);
        preview_pager = findViewById(R.id.preview_pager);
        preview_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Pages are zero-based, so page 3 of a 10-item list reads "4/10".
                picture_title.setText((i + 1) + "/" + preview_pager.getAdapter().getCount());
            }
        });
        // 注册时立即收到 sticky 事件, 所以放在找到控件之后
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps a destroyed screen from receiving later EventBeans.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getBean(EventBean eventBean) {
        // Events with other codes are ignored, so a sticky event meant for another screen does not
        // refill this pager.
        if (eventBean != null && eventBean.getWhate() == 6) {
            int indext = getIntent().getIntExtra("indext", 0);
            // PictureDetails 列表
            List list = eventBean.getList();
            // The title is set here as well as in the listener: when indext is 0 the pager is
            // already on page 0, so no page-selected callback fires.
            picture_title.setText((indext + 1) + "/" + list.size());
            preview_pager.setAdapter(new SimpleFragmentAdapter(getSupportFragmentManager(), list));
            preview_pager.setCurrentItem(indext);
        }
    }
}
