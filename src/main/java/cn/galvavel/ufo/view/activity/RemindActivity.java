/*
 * Shows how a travel book was split into volumes and passes the result on to ordering. A sticky
 * MyResultBean<RemindBean> from the EventBus fills the adapter with the volume items and several
 * travel and template fields, and writes the page limit into remind_tv. The bean is kept in
 * resultBean and posted sticky again when wc_tv is tapped, just before OrderActivity opens. An
 * EventBean with code 9 closes the screen. The views are built before register runs, so a sticky
 * bean delivered during registration finds the adapter and remind_tv ready.
 */
package cn.galvavel.ufo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.RemindAdapter;
import cn.galvavel.ufo.base.BaseActivity;
import cn.galvavel.ufo.bean.EventBean;
import cn.galvavel.ufo.bean.MyResultBean;
import cn.galvavel.ufo.bean.RemindBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RemindActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private RemindAdapter remindAdapter;
    private MyResultBean<RemindBean> resultBean;
    private TextView remind_tv;
    private TextView wc_tv;
    private ImageView back_im;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);

        initView();
        // Registering here delivers any sticky MyResultBean already posted, so getUploadBean can
        // run inside this call.
        EventBus.getDefault().register(this);
    }

    //初始化view
    private void initView() {
        back_im = findViewById(R.id.back_im);
        back_im.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        remindAdapter = new RemindAdapter(new ArrayList<>(), R.layout.remind_item);
        recyclerView.setAdapter(remindAdapter);
        remind_tv = findViewById(R.id.remind_tv);
        wc_tv = findViewById(R.id.wc_tv);
        wc_tv.setOnClickListener(this);
    }


    /**
     * Sticky, so a bean posted before this activity was created still arrives once onCreate
     * registers.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void getUploadBean(MyResultBean<RemindBean> bean) {
        if (bean != null) {
            resultBean = bean;
            // Both travel and template must be present in bean.result, since fields of each are
            // read before the item list is set.
            remindAdapter.setTemplate_id(bean.result.travel.getTemplate_id());
            remindAdapter.setCanvas_id(bean.result.template.getCanvas_id());
            remindAdapter.setCover(bean.result.travel.getCover());
            remindAdapter.setStart_at(bean.result.travel.getStart_at());
            remindAdapter.setTitle(bean.result.travel.getTitle());
            remindAdapter.setNewData(bean.result.items);
            // The message states that the pages exceed the per-book maximum of maxVolumesLimit
            // pages and that the book was split automatically, with the split shown below.
            remind_tv.setText("鉴于你的页数超过了一本书" + bean.result.maxVolumesLimit + "页的打印最大容量，我们为你进行了智能分册，结果如下：");
        }
    }

    //关闭当前界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finnish(EventBean bean) {
        // Any EventBean code other than 9 is ignored by this screen.
        if (bean != null && bean.getWhate() == 9) {
            finish();
        }
    }

    //EventBus解绑
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_im:
                finish();
                break;
            case R.id.wc_tv:
                // Re-posting the stored result as sticky keeps it available for a subscriber that
                // registers after OrderActivity starts.
                EventBus.getDefault().postSticky(resultBean);
                startActivity(new Intent(this, OrderActivity.class));
                break;
        }
    }
}
