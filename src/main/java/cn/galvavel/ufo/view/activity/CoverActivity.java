/*
 * Lets the user pick a cover picture and returns the choice to the caller. There are two lists:
 * eight preset pictures in a horizontal row, and a grid of pictures received as a sticky EventBus
 * event. The row lives in a header view attached to the grid's adapter once the event arrives, so
 * both scroll as one list. Selection is shared: a tap in either list clears every flag in both and
 * sets one, records which list in type and records its position in index. The finish button turns
 * type and index into "type" and "path" result extras.
 */
package cn.galvavel.ufo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.CoverBottomAdapter;
import cn.galvavel.ufo.adapter.CoverTopAdapter;
import cn.galvavel.ufo.base.BaseActivity;
import cn.galvavel.ufo.bean.CoverBean;
import cn.galvavel.ufo.bean.Covertop;
import cn.galvavel.ufo.bean.EventBean;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoverActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recycle_pic;
    private CoverTopAdapter topadapter;
    private List<Covertop> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private RelativeLayout title;
    private TextView wc_tv;
    private CoverBottomAdapter bottomAdapter;
    /**
     * Inflated in initView and holds the horizontal preset list; it is added to the grid adapter
     * only in getList.
     */
    private View header;
    /**
     * "top" or "bottom" after a tap, and null until then; together with index it names the
     * selected item.
     */
    private String type;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover);
        title = findViewById(R.id.title);
        BarUtils.setStatusBarLightMode(this, false);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.white45));
        BarUtils.addMarginTopEqualStatusBarHeight(title);
        // Eight fixed covers, each with a picture URL, a label, and a selection flag that starts
        // false.
        list.add(new Covertop("http://pic.example/201911221603167980.png", "海滩", false));
        list.add(new Covertop("http://pic.example/201911221603166587.png", "徕卡", false));
        list.add(new Covertop("http://pic.example/201911221603161134.png", "灯塔", false));
        list.add(new Covertop("http://pic.example/201911221603163166.png", "自然", false));
        list.add(new Covertop("http://pic.example/201911221603171910.png", "雪山", false));
        list.add(new Covertop("http://pic.example/201911221603167729.png", "都市", false));
        list.add(new Covertop("http://pic.example/201911221603174682.png", "海岛", false));
        list.add(new Covertop("http://pic.example/201911221603179552.png", "丛林", false));
        initView();
        // Registered after initView because a sticky event that was already posted is delivered
        // during register, and getList needs header and recycle_pic to exist.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        header = LayoutInflater.from(this).inflate(R.layout.cover_header, null);
        ImageView back_im = findViewById(R.id.back_im);
        back_im.setOnClickListener(this);
        wc_tv = findViewById(R.id.wc_tv);
        wc_tv.setOnClickListener(this);
        recyclerView = header.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        topadapter = new CoverTopAdapter(list, R.layout.cover_top_item);
        recyclerView.setAdapter(topadapter);
        recycle_pic = findViewById(R.id.recycle_pic);
        recycle_pic.setHasFixedSize(true);
        // Four-column grid; its adapter is set only in getList.
        recycle_pic.setLayoutManager(new GridLayoutManager(this, 4));
        topadapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears every flag in both lists before setting the tapped one, so at most one
                // cover is selected across them. Both adapters are then refreshed so the change is
                // redrawn.
                List<Covertop> data = adapter.getData();
                List<CoverBean> data1 = bottomAdapter.getData();
                for (Covertop covertop : data) {
                    covertop.setSelecelt(false);
                }
                for (CoverBean coverBean : data1) {
                    coverBean.setSelecelt(false);
                }
                data.get(position).setSelecelt(true);
                adapter.notifyDataSetChanged();
                bottomAdapter.notifyDataSetChanged();
                type = "top";
                index = position;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getList(EventBean eventBean) {
        // Only code 0 with a non-null list builds the grid. Each such event replaces the adapter
        // and attaches the header to the new one.
        if (eventBean != null && eventBean.getList() != null && eventBean.getWhate() == 0) {
            bottomAdapter = new CoverBottomAdapter(eventBean.getList(), R.layout.cover_bottom_item);
            bottomAdapter.setHasStableIds(true);
            bottomAdapter.addHeaderView(header);
            recycle_pic.setAdapter(bottomAdapter);
            bottomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Same single-selection rule as the top row, with the roles of the two
                    // adapters swapped.
                    List<CoverBean> data = adapter.getData();
                    List<Covertop> data1 = topadapter.getData();
                    for (Covertop covertop : data1) {
                        covertop.setSelecelt(false);
                    }
                    for (CoverBean coverBean : data) {
                        coverBean.setSelecelt(false);
                    }
                    data.get(position).setSelecelt(true);
                    bottomAdapter.notifyDataSetChanged();
                    topadapter.notifyDataSetChanged();
                    type = "bottom";
                    index = position;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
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
                // With no selection, type is empty and the button does nothing.
                if (!TextUtils.isEmpty(type)) {
                    Intent intent = new Intent();
                    intent.putExtra("type", type);
                    // The path is read from the list that type names, at index. The result goes
                    // back with code 10000 rather than RESULT_OK, so the caller has to check for
                    // that code.
                    if (type.equals("top")) {
                        List<Covertop> data1 = topadapter.getData();
                        Covertop covertop = data1.get(index);
                        intent.putExtra("path", covertop.getPath());
                    } else if (type.equals("bottom")) {
                        List<CoverBean> data = bottomAdapter.getData();
                        CoverBean coverBean = data.get(index);
                        intent.putExtra("path", coverBean.getPath());
                    }
                    setResult(10000, intent);
                    finish();
                }
                break;
        }
    }

}
