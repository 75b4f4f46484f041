/*
 * Lists the user's orders with a fixed footer below them. initView creates the presenter, attaches
 * the adapter with the footer and requests the orders once. getOrderListSucc then replaces the
 * adapter's data with whatever list the presenter delivers.
 */
package cn.galvavel.ufo.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.MyOrderAdapter;
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.bean.OrderItemBean;
import cn.galvavel.ufo.contract.MyOrderContract;
import cn.galvavel.ufo.presenter.MyOrderListPresenter;

import com.blankj.utilcode.util.BarUtils;

import java.util.ArrayList;
import java.util.List;

public class MyorderActivity extends BaseMvpActivity<MyOrderListPresenter> implements View.OnClickListener, MyOrderContract.View {

    private ImageView back_im;
    private RecyclerView recyclerView;
    private MyOrderAdapter orderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        BarUtils.setStatusBarColor(this,getResources().getColor(R.color.input_bg));
        // Pushes the top bar down by the status bar height so it is not drawn under it.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.top_ll));
        initView();
    }

    private void initView() {
        mPresenter = new MyOrderListPresenter(this);
        // Inflated without a parent because the adapter attaches it as a footer, and the lint
        // warning about that is suppressed.
        @SuppressLint("InflateParams") View footer = LayoutInflater.from(this).inflate(R.layout.order_list_bottom,null);
        back_im = findViewById(R.id.back_im);
        back_im.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = new MyOrderAdapter(new ArrayList(),R.layout.myorder_item);
        // The footer is added once here, not on each load.
        orderAdapter.addFooterView(footer);
        recyclerView.setAdapter(orderAdapter);

        // Loads once on creation. Results arrive through getOrderListSucc.
        mPresenter.getOrderList(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.back_im){
            finish();
        }
    }

    @Override
    public void getOrderListSucc(List<OrderItemBean> data) {
        // Replaces any previous rows with the returned list.
        orderAdapter.setNewData(data);
    }
}
