package cn.galvavel.ufo.contract;

import android.content.Context;

import cn.galvavel.ufo.base.BaseView;
import cn.galvavel.ufo.bean.CouponBean;

import java.util.List;

/**
 * Presenter and View pair for coupons; getCoupon takes the order price as a String.
 */
public interface CouponContract {
    interface Presenter{
        void getCouponList(Context context);
        void  getCoupon(Context context,String price);
    }
    interface View extends BaseView{
        void getcouponSucc(List<CouponBean> bean);
    }
}
