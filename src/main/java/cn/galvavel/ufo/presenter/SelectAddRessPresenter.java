/*
 * Loads the list of receiver records from "shipment/list" and passes them to the view. One GET is
 * queued on CallServer. The listener parses the body into DataResultBean<ReceiverBean> and
 * forwards items, the exception or the request code. These callbacks use mView directly, so a view
 * must be attached when the response arrives.
 */
package cn.galvavel.ufo.presenter;

import android.content.Context;

import cn.galvavel.ufo.base.BasePresenter;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.ReceiverBean;
import cn.galvavel.ufo.contract.SelectAddressContract;
import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.utils.GlobalConstance;

import com.blankj.utilcode.util.GsonUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.lang.reflect.Type;
import java.util.List;

public class SelectAddRessPresenter extends BasePresenter<SelectAddressContract.View> implements SelectAddressContract.Presenter {


    public SelectAddRessPresenter(SelectAddressContract.View pView) {
        super(pView);
    }

    @Override
    public void getList(Context context) {
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("shipment/list"), RequestMethod.GET);
        // Paging is fixed at page 1 with per_page 100, so one call asks for at most the first 100
        // records.
        request.add("page",1);
        request.add("per_page",100);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // The parameterized type makes each element of items deserialize as a
                // ReceiverBean.
                Type listType = GsonUtils.getType(DataResultBean.class, ReceiverBean.class);
                DataResultBean<ReceiverBean> receiverBean = GsonUtils.fromJson(response.get().toString(), listType);

                // items is passed on as parsed, without a null check, so the view must accept null
                // when the reply has no items.
                mView.uploadeSucc(receiverBean.items);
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
