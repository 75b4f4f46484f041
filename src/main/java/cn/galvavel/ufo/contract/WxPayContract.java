/*
 * Pairs a presenter that looks up one order by id with a view that gets it back as an
 * OrderItemBean.
 */
package cn.galvavel.ufo.contract;

import android.content.Context;

import cn.galvavel.ufo.base.BaseView;
import cn.galvavel.ufo.bean.OrderItemBean;

public interface WxPayContract {
    interface Presenter{
        void  getCoupon(Context context, String orderId);
    }
    interface View extends BaseView{
        void getcouponSucc(OrderItemBean bean);
    }
}
