/*
 * Fetches the available cover templates from "book/template" and gives them to the view. A single
 * GET with no parameters is queued on CallServer with request code 0. On success, the body is
 * parsed into DataResultBean<MbBean> through a parameterized type and its items go to uploadeSucc.
 * Failure and finish are forwarded to mView without a null check, so a view must be attached when
 * callbacks run.
 */
package cn.galvavel.ufo.presenter;

import android.content.Context;

import cn.galvavel.ufo.base.BasePresenter;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.MbBean;
import cn.galvavel.ufo.contract.SettingCoverContract;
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

public class SettingCoverPresenter extends BasePresenter<SettingCoverContract.View> implements SettingCoverContract.Presenter {



    public SettingCoverPresenter(SettingCoverContract.View pView) {
        super(pView);
    }

    @Override
    public void uploade(Context context) {
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("book/template"), RequestMethod.GET);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Type listType = GsonUtils.getType(DataResultBean.class, MbBean.class);
                // items reaches uploadeSucc unchecked and may be null if the reply lacks it.
                DataResultBean<MbBean> mbBeandata = GsonUtils.fromJson(response.get().toString(),listType);
                mView.uploadeSucc(mbBeandata.items);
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
