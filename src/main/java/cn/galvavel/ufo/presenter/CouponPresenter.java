/*
 * Fetches coupons for the coupon view through the shared CallServer queue: the coupons usable for
 * a given price, and the user's coupon list. Both are GET requests with what code 0. Both parse
 * the body as DataResultBean<CouponBean> and deliver the items through the same getcouponSucc
 * callback, so the view cannot tell the two results apart by callback or by what code.
 */
package cn.galvavel.ufo.presenter;

import android.content.Context;

import cn.galvavel.ufo.base.BasePresenter;
import cn.galvavel.ufo.bean.CouponBean;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.contract.CouponContract;
import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.utils.GlobalConstance;

import com.blankj.utilcode.util.GsonUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class CouponPresenter extends BasePresenter<CouponContract.View> implements CouponContract.Presenter {
    public CouponPresenter(CouponContract.View mView) {
        super(mView);
    }


    @Override
    public void getCoupon(Context context, String price) {
        Request<String> request= NoHttp.createStringRequest(GlobalConstance.getBaseUrl("coupon/usable"),
                RequestMethod.GET);
        // The price is sent as a string parameter to coupon/usable, not as a number.
        request.add("price",price);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                DataResultBean<CouponBean> bean=GsonUtils.fromJson(response.get().toString(),GsonUtils.getType(DataResultBean.class,CouponBean.class));
                if(bean != null){
                    // A null bean or null items skips the callback, but an empty list still
                    // reaches the view.
                    if (bean.items != null){
                        mView.getcouponSucc(bean.items);
                    }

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
        },true,true);

    }

    @Override
    public void getCouponList(Context context) {
        // This request carries no parameters beyond the token and uid headers that CallServer adds
        // when they are saved.
        Request<String> request= NoHttp.createStringRequest(GlobalConstance.getBaseUrl("coupon/user/list"),
                RequestMethod.GET);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                DataResultBean<CouponBean> bean=GsonUtils.fromJson(response.get().toString(),GsonUtils.getType(DataResultBean.class,CouponBean.class));
                if(bean != null){
                    if (bean.items != null){
                        // This is the same callback getCoupon uses, so the view must remember
                        // which call it made to interpret the list.
                        mView.getcouponSucc(bean.items);
                    }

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
        },true,true);

    }
}
