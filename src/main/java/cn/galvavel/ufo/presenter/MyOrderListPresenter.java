/*
 * Loads the order list with a GET to travel_book_order/list and passes the parsed items, errors
 * and completion to the MyOrderContract view.
 */
package cn.galvavel.ufo.presenter;

import android.content.Context;

import cn.galvavel.ufo.base.BasePresenter;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.OrderItemBean;
import cn.galvavel.ufo.contract.MyOrderContract;
import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.utils.GlobalConstance;

import com.blankj.utilcode.util.GsonUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class MyOrderListPresenter extends BasePresenter<MyOrderContract.View> implements MyOrderContract.Presenter {

    public MyOrderListPresenter(MyOrderContract.View mView) {
        super(mView);
    }

    /**
     * Loads the order list. Items are delivered through getOrderListSucc.
     */
    @Override
    public void getOrderList(Context context) {
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("travel_book_order/list"), RequestMethod.GET);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // The parameterized type DataResultBean<OrderItemBean> makes Gson build typed
                // order items instead of generic maps.
                DataResultBean<OrderItemBean> obj = GsonUtils.fromJson(response.get().toString(), GsonUtils.getType(DataResultBean.class, OrderItemBean.class));
                // If the reply lacks an items list, getOrderListSucc is not called.
                if (null != obj && null != obj.items) {
                    mView.getOrderListSucc(obj.items);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mView.onError(response.getException());
            }

            @Override
            public void onFinish(int what) {
                mView.onFinish(what);
            }
        }, true, true);
    }


}
