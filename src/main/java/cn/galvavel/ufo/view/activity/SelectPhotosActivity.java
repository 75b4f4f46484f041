/*
 * Shows the device photos grouped for the user's permanent city and lets one group be picked. If
 * the application object reports the system album as loaded, data is read at once; otherwise a
 * loading animation runs and the screen waits on the EventBus for an EventBean with code 3.
 * Reading data needs a city: the "residence" value from SPUtils or, when that is empty, a city
 * computed from the "city_map" records and offered in a dialog whose buttons either save it or
 * open PermanentActivity to choose another. With a city, UshoUtils.initList builds the PictureBean
 * list for the adapter, and a tapped item is posted sticky before SelectiveProductionActivity
 * opens.
 */
package cn.galvavel.ufo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.PictureSetAdapter;
import cn.galvavel.ufo.base.BaseActivity;
import cn.galvavel.ufo.base.BaseApplicationLike;
import cn.galvavel.ufo.bean.EventBean;
import cn.galvavel.ufo.bean.PictureBean;
import cn.galvavel.ufo.bean.RecordBean;
import cn.galvavel.ufo.utils.UshoUtils;
import cn.galvavel.ufo.view.customview.TipDialogApi;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 查看(照片)集合界面
 */

public class SelectPhotosActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private PictureSetAdapter adapter;
    private String singCity = "";
    private LinearLayout bottom_loding;
    private View view;
    private ImageView loding_im;
    private LinearLayout empty_ll;
    private TextView tv_content;
    private TextView ok_tv;
    private LinearLayout mc_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        initView();
        // EventBus registration happens only inside startLoding, so when the album is already
        // loaded this screen never receives EventBean events.
        if (BaseApplicationLike.getInstance().isLoaded) {//系统相册已加载
            initData();
        } else {
            startLoding();
        }
    }

    /**
     * 开启加载动画
     */
    private void startLoding() {
        // Registering before the animation starts lets a code 3 event posted during loading be
        // caught; onDestroy unregisters only when this ran.
        EventBus.getDefault().register(this);
        bottom_loding.setVisibility(View.VISIBLE);
        Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
        // 使用ImageView显示动画
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        loding_im.startAnimation(loadingAnimation);
    }

    /**
     * 停止加载动画
     */
    private void stopLoding() {
        bottom_loding.setVisibility(View.GONE);
        if (null != loding_im) {
            loding_im.clearAnimation();//停止动画
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPicList(EventBean bean) {
        // Other EventBean codes are ignored; code 3 stops the animation and then reads the album.
        if (bean != null && bean.getWhate() == 3) {
            stopLoding();
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 获取相册数据
     */
    private void initData() {
        //获取sp中存储的常驻城市
        singCity = SPUtils.getInstance().getString("residence");
        // With no saved residence, a city is derived from the "city_map" records and the user is
        // asked to confirm it. If that map is null or empty, the empty view shows.
        if (TextUtils.isEmpty(singCity)) {
            Map<String, RecordBean> map = UshoUtils.getMap("city_map");
            if (map != null && !map.isEmpty()) {
                // The computed city is only held in singCity here; it is stored under "residence"
                // later, by the cancel button or in onActivityResult.
                singCity = UshoUtils.getPermanentMaxCity(map);
                //展示对话框显示常驻城市
                tv_content.setText("你的常住地是" + singCity + "吗?");
                //展示弹框
                TipDialogApi.getInstance().showDialog(this, false, view);
            } else {
                empty_ll.setVisibility(View.VISIBLE);
            }
        } else {
            //城市名称存在、则获取该城市下的图片并转换成bean
            initList();
        }
    }

    private void initView() {

        //弹框
        view = LayoutInflater.from(this).inflate(R.layout.tip_dialog, null);
        tv_content = view.findViewById(R.id.tv_content);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        Button btn_confirm = view.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        View header = LayoutInflater.from(this).inflate(R.layout.select_header, null);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL));
        // Tells the RecyclerView that its own size does not depend on the adapter contents, so
        // data changes need not remeasure it.
        recyclerView.setHasFixedSize(true);
        adapter = new PictureSetAdapter(R.layout.select_pic_item, new ArrayList<PictureBean>());
        // The header is added before the adapter is attached, so it shows above the rows from the
        // first layout.
        adapter.addHeaderView(header);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        bottom_loding = findViewById(R.id.bottom_loding);
        mc_ll = findViewById(R.id.mc_ll);
        loding_im = findViewById(R.id.loding_im);
        empty_ll = findViewById(R.id.empty_ll);
        ok_tv = findViewById(R.id.ok_tv);
        ok_tv.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // mc_ll becomes visible once the scroll offset passes 316 and turns INVISIBLE,
                // keeping its space, when scrolled back to 316 or less.
                if (recyclerView.computeVerticalScrollOffset() > 316) {
                    mc_ll.setVisibility(View.VISIBLE);
                } else {
                    mc_ll.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel://保存当前城市为常驻城市
                // singCity still holds the city from initData, so this stores it and later visits
                // skip the dialog because "residence" is no longer empty.
                SPUtils.getInstance().put("residence", singCity);
                TipDialogApi.getInstance().hideLoadingDialoge();
                //查询图片并进行转换
                initList();
                break;
            case R.id.btn_confirm://选择常驻城市
                // Request code 100 matches the check in onActivityResult; the dialog stays open
                // until a city comes back with RESULT_OK.
                startActivityForResult(new Intent(this, PermanentActivity.class), 100);
                break;
        }
    }

    /**
     * 根据城市名查询相册、并把bean转成PictureBean
     */
    private void initList() {
        ArrayList<PictureBean> list = UshoUtils.initList(singCity);
        // A null list is still handed to setNewData, but it does not show empty_ll, because the
        // check below needs a non-null list of size zero.
        adapter.setNewData(list);
        // empty_ll is made visible only here and in initData; no shown path hides it again.
        if (list != null && list.size() == 0) {
            empty_ll.setVisibility(View.VISIBLE);
        }
    }

    // 在弹框界面重新选择常驻城市回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; a cancelled PermanentActivity leaves the dialog showing and
        // singCity unchanged.
        if (resultCode == RESULT_OK && requestCode == 100) {
            //获取重新选择的城市
            singCity = data.getStringExtra("city");
            //存储常驻城市
            SPUtils.getInstance().put("residence", singCity);
            //关闭弹框
            TipDialogApi.getInstance().hideLoadingDialoge();
            //查询并转换图片
            initList();
        }
    }

    // 选中条目回调，把当中图片发送给下一个兄弟界面
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped item is read from the adapter's data and posted as a plain Object.
        Object bean = adapter.getData().get(position);
        // Sticky posting keeps the item so a subscriber that registers after
        // SelectiveProductionActivity starts still receives it.
        EventBus.getDefault().postSticky(bean);
        startActivity(new Intent(SelectPhotosActivity.this, SelectiveProductionActivity.class));
    }
}
