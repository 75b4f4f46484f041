/*
 * Fetches a user's profile and that user's list of location items from two GET endpoints and hands
 * the parsed results to the view. Each method builds a NoHttp string request against a path
 * resolved by GlobalConstance.getBaseUrl and queues it on the shared CallServer instance with
 * request code 0. An anonymous HttpListener then routes success, failure and finish back to mView.
 * Every callback here checks mView for null first, so a response that arrives while no view is
 * attached is dropped.
 */
package cn.galvavel.ufo.presenter;

import android.content.Context;

import cn.galvavel.ufo.base.BasePresenter;
import cn.galvavel.ufo.bean.AllLocationItem;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.UserInfoBean;
import cn.galvavel.ufo.contract.PersonalContract;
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

public  class PersonalPresenter extends BasePresenter<PersonalContract.View> implements PersonalContract.Presenter {


    public PersonalPresenter(PersonalContract.View pView) {
        super(pView);
    }

    @Override
    public void getUserInfo(Context context, String userid, final boolean isShowDialog) {

        // The user is identified by the query parameter uuid, while getAlllocation sends its id as
        // user_id.
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("user/view"), RequestMethod.GET);
        request.add("uuid",userid);
        // isShowDialog is passed through unchanged as the dispatcher's last flag; this method gives
        // it no other meaning.
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // The body is parsed with the raw DataResultBean class, and the view is told of
                // success only when result is non-null, so a reply without result produces no
                // getUserInfoSucc call.
                DataResultBean<UserInfoBean> userInfoBean = GsonUtils.fromJson(response.get().toString(),DataResultBean.class);
                if(userInfoBean.result!=null&&null!=mView)
                {
                    mView.getUserInfoSucc(userInfoBean.result);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                if(null!=mView) {
                    // The failure carries NoHttp's exception from the response straight to the
                    // view; nothing is retried here.
                    mView.onError(response.getException());
                }
            }

            @Override
            public void onFinish(int what) {
                if(null!=mView) {
                    // The request code, always 0 in this class, is forwarded so the view can end
                    // any progress state it started.
                    mView.onFinish(what);
                }
            }
        }, true, isShowDialog);
    }

    @Override
    public void getAlllocation(Context context, String userid) {
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("book/location"), RequestMethod.GET);
        request.add("user_id",userid);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // GsonUtils.getType builds the parameterized type DataResultBean<AllLocationItem>,
                // which lets Gson bind each element of items as an AllLocationItem.
                Type listType = GsonUtils.getType(DataResultBean.class,AllLocationItem.class);
                DataResultBean<AllLocationItem> alllocationBean = GsonUtils.fromJson(response.get(),listType);
                // A reply whose items is null gives no success callback; an empty list is still
                // passed on.
                if(alllocationBean.items!=null&&null!=mView)
                {
                    mView.getALLLocationSucc(alllocationBean.items);
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                if(null!=mView) {
                    mView.onError(response.getException());
                }

            }

            @Override
            public void onFinish(int what) {
                if(null!=mView) {
                    mView.onFinish(what);
                }

            }
        }, true, false);
    }


}
