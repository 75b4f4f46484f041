/*
 * Pairs a presenter that loads the order list with a view that gets it as OrderItemBean items.
 */
package cn.galvavel.ufo.contract;

import android.content.Context;

import cn.galvavel.ufo.base.BaseView;
import cn.galvavel.ufo.bean.OrderItemBean;

import java.util.List;

public interface MyOrderContract {
    interface Presenter{
        void getOrderList(Context context);
    }
    interface View extends BaseView{
        void getOrderListSucc(List<OrderItemBean> bean);
    }
}
