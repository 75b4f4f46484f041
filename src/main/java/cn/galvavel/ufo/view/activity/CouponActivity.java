/*
 * Shows the coupons that CouponPresenter returns for a given price, with usable ones first and
 * unusable ones grayed after them. A tapped usable coupon is handed back through EventBus and the
 * screen closes. The price and the "id" of the currently chosen coupon come from the starting
 * intent, and the presenter delivers its result to getcouponSucc.
 */
package cn.galvavel.ufo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.CouponAdapter;
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.bean.CouponBean;
import cn.galvavel.ufo.contract.CouponContract;
import cn.galvavel.ufo.presenter.CouponPresenter;

import com.blankj.utilcode.util.BarUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CouponActivity extends BaseMvpActivity<CouponPresenter> implements View.OnClickListener, CouponContract.View, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private ImageView back_im;
    private CouponAdapter couponAdapter;
    /**
     * -1 is the default when the intent has no "id" extra; the value is given to CouponAdapter.
     */
    private int couponId = -1;
    private String price = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        BarUtils.setStatusBarColor(this,getResources().getColor(R.color.input_bg));
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.top_ll));
        // initView must run before initData, since it creates mPresenter and reads price from the
        // intent.
        initView();
        initData();
    }

    private void initData() {
        mPresenter.getCoupon(this,price);
    }

    private void initView() {
        Intent intent = getIntent();
        couponId = intent.getIntExtra("id",-1);
        price = intent.getStringExtra("price");
        mPresenter = new CouponPresenter(this);
        back_im = findViewById(R.id.back_im);
        back_im.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        couponAdapter = new CouponAdapter(new ArrayList<>(), R.layout.coupon_item,couponId);
        couponAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(couponAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_im:
                finish();
                break;
        }
    }

    @Override
    public void getcouponSucc(List<CouponBean> couponBean) {
        // Splits the coupons into two lists, each kept in its original order, then appends the
        // unusable ones: U1, X1, U2, X2 becomes U1, U2, X1, X2. Unusable coupons get a gray
        // background. The first of them is marked with setHeader(true); with no unusable coupons,
        // no item is marked.
        List<CouponBean> usable = new ArrayList<>();
        List<CouponBean> unUsable = new ArrayList<>();
        for (int i=0;i<couponBean.size();i++) {
            CouponBean c = couponBean.get(i);
            if (c.isIs_usable()) {
                usable.add(c);
            } else {
                c.getDetail().getStyle().setBackgroundcolor("#DDDDDD");
                unUsable.add(c);
            }
        }
        if (unUsable.size()>0){
            unUsable.get(0).setHeader(true);
        }
        usable.addAll(unUsable);
        couponAdapter.setNewData(usable);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CouponBean couponBean = couponAdapter.getData().get(position);
        // Taps on unusable coupons are ignored. A usable one is posted to EventBus subscribers as
        // the CouponBean itself, and the screen closes.
        if (couponBean.isIs_usable()) {
            EventBus.getDefault().post(couponBean);
            finish();
        }
    }
}
