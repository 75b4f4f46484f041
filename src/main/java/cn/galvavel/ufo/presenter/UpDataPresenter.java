/*
 * Sends one user-profile field to "user/setting" as a POST and tells the view when the server
 * reports a change. The caller chooses the field with a numeric type code, and the request is
 * queued on CallServer with request code 0. On success, the reply's affected count decides whether
 * the view is notified. Failure and finish are forwarded to mView directly.
 */
package cn.galvavel.ufo.presenter;

import android.content.Context;

import cn.galvavel.ufo.base.BasePresenter;
import cn.galvavel.ufo.bean.AffectedBean;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.contract.UpDataInfoContract;
import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.utils.GlobalConstance;

import com.blankj.utilcode.util.GsonUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class UpDataPresenter extends BasePresenter<UpDataInfoContract.View> implements UpDataInfoContract.Presenter {

    public UpDataPresenter(UpDataInfoContract.View pView) {
        super(pView);
    }


    @Override
    public void upDatauserInfo(Context context, int type, String info) {
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("user/setting"), RequestMethod.POST);
        // Type 1 sets nickname, 2 sets avatar_url and 3 sets usual_city, each from info. Any other
        // value adds no parameter, yet the POST is still sent.
        if(type==1)
        {
            request.add("nickname",info);
        }else if(type==2)
        {
            request.add("avatar_url",info);
        }else if(type==3)
        {
            request.add("usual_city",info);
        }

        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                DataResultBean<AffectedBean> affectedBean = GsonUtils.fromJson(response.get().toString(),DataResultBean.class);
                // Success needs a non-null result whose affected count is above zero. A reply with
                // affected equal to 0 means no upDatauserInfoSucc call, and the view hears nothing
                // except onFinish.
                if(affectedBean.result!=null&&affectedBean.result.affected>0) {
                    mView.upDatauserInfoSucc();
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
