/*
 * Shows the user's coupons, with usable ones first and unusable ones after a header. onCreate
 * tints the status bar, pushes the top bar below it, builds the list, then asks the presenter for
 * the coupons. The presenter answers through getcouponSucc, which classifies each coupon, marks
 * the unusable ones and replaces the adapter's data in one call.
 */
package cn.galvavel.ufo.view.activity;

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
import com.blankj.utilcode.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseMvpActivity<CouponPresenter> implements View.OnClickListener, CouponContract.View {

    private ImageView back_im;
    private RecyclerView recyclerView;
    private CouponAdapter couponAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        BarUtils.setStatusBarColor(this,getResources().getColor(R.color.input_bg));
        // Shifts the top bar down by the status bar height so it is not drawn underneath it.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.top_ll));
        // initView creates mPresenter, which initData needs, so this order matters.
        initView();
        initData();
    }

    private void initData() {
        mPresenter.getCouponList(this);
    }

    private void initView() {
        mPresenter = new CouponPresenter(this);
        back_im = findViewById(R.id.back_im);
        back_im.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        couponAdapter = new CouponAdapter(new ArrayList(),R.layout.coupon_item, -2);
        recyclerView.setAdapter(couponAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.back_im){
            finish();
        }
    }

    @Override
    public void getcouponSucc(List<CouponBean> data) {
        List<CouponBean> usable=new ArrayList<>();
        List<CouponBean> unUsable=new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            CouponBean bean = data.get(i);
            long end_time = TimeUtils.string2Millis(bean.getEnd_valid_time());

            if (bean.getUse_time() == null && bean.getIs_locked() == 0 && end_time > System.currentTimeMillis()) {
                bean.setIs_usable(true);
                usable.add(bean);
            } else {
                // Only the first matching reason is recorded, checked in the order used, locked,
                // expired.
                if (bean.getUse_time() != null) {
                    bean.setFail_message("已使用");
                }else if (bean.getIs_locked() != 0){
                    bean.setFail_message("已锁定");
                }else if (end_time<System.currentTimeMillis()){
                    bean.setFail_message("已过期");
                }
                bean.setIs_usable(false);
                // Unusable coupons are drawn with a grey background in place of their own color.
                bean.getDetail().getStyle().setBackgroundcolor("#DDDDDD");
                unUsable.add(bean);
            }
        }
        // Only the first unusable coupon gets the header, so the divider appears once, and not at
        // all when every coupon is usable.
        if (unUsable.size()>0){
            unUsable.get(0).setHeader(true);
        }
        usable.addAll(unUsable);
        couponAdapter.setNewData(usable);
    }
}
