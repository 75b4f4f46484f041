/*
 * Creates a travel book and then opens it in a web screen. upDateBook serializes the given
 * CrateBookBean to JSON as the body of a POST to travel_book/create. It queues the request through
 * the shared CallServer with request code 0. On success the reply's result fields are copied into
 * an Intent for WebActivity, and that activity is started from the passed Context. Only after that
 * is the view told through upDateSucc. Failures go to onError, and onFinish follows in both cases.
 */
package cn.galvavel.ufo.presenter;

import android.content.Context;
import android.content.Intent;

import cn.galvavel.ufo.base.BasePresenter;
import cn.galvavel.ufo.bean.CrateBookBean;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.contract.GalleryContract;
import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.utils.GlobalConstance;
import cn.galvavel.ufo.view.activity.WebActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class GalleryPresenter extends BasePresenter<GalleryContract.View> implements GalleryContract.Presenter{




    public GalleryPresenter(GalleryContract.View mView) {
        super(mView);
    }

    @Override
    public void upDateBook(Context context, CrateBookBean crateBookBean) {
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("travel_book/create"),RequestMethod.POST);
        request.setDefineRequestBodyForJson(GsonUtils.toJson(crateBookBean));
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                DataResultBean dataResultBean = GsonUtils.fromJson(response.get().toString(), DataResultBean.class);
                // The activity is started before upDateSucc is called, so the view's handler runs
                // with the web screen already launched.
                Intent intent = new Intent(context, WebActivity.class);
                // Six extras are taken from result: uuid, author, title, cover, user_id and id. A
                // reply without result throws here before any of them is set.
                intent.putExtra("uuid", dataResultBean.result.uuid);
                intent.putExtra("author",dataResultBean.result.author);
                intent.putExtra("title",dataResultBean.result.title);
                intent.putExtra("cover",dataResultBean.result.cover);
                intent.putExtra("user_id",dataResultBean.result.user_id);
                intent.putExtra("id",dataResultBean.result.id);
                context.startActivity(intent);
                mView.upDateSucc();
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
