/*
 * Looks up one order by number at "travel_book_order/view" and gives the parsed order to the view.
 * The GET is queued on CallServer with request code 0. The success handler first reads the body
 * with org.json, takes the "result" object, then re-serializes it so Gson can bind it as an
 * OrderItemBean. Failure and finish go to mView without a null check.
 */
package cn.galvavel.ufo.presenter;

import android.content.Context;

import cn.galvavel.ufo.base.BasePresenter;
import cn.galvavel.ufo.bean.OrderItemBean;
import cn.galvavel.ufo.contract.WxPayContract;
import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.utils.GlobalConstance;

import com.blankj.utilcode.util.GsonUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public  class WxPayPresenter extends BasePresenter<WxPayContract.View> implements WxPayContract.Presenter {


    public WxPayPresenter(WxPayContract.View pView) {
        super(pView);
    }


    @Override
    public void getCoupon(Context context, String orderno) {
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("travel_book_order/view"), RequestMethod.GET);
        request.add("order_no",orderno);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {

                try {
                    // The body is parsed twice because only the nested "result" object maps onto
                    // OrderItemBean, not the whole reply.
                    JSONObject jsonObject = new JSONObject(response.get().toString());
                    // If "result" is absent or not an object, getJSONObject throws JSONException.
                    // The catch below only prints it, so the view gets no getcouponSucc call for
                    // that reply.
                    OrderItemBean orderItemBean = GsonUtils.fromJson(jsonObject.getJSONObject("result").toString(),OrderItemBean.class);
                    // A null from Gson, for example from an empty "result" text, is filtered out
                    // here.
                    if(orderItemBean!=null)
                    {
                        mView.getcouponSucc(orderItemBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
