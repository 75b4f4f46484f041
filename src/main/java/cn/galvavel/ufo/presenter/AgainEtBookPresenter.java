/*
 * Travel book editing presenter that loads one book's detail by uuid, fetches book templates, and
 * posts an edited book as a JSON body. All three calls go through the shared CallServer queue with
 * what code 0. Responses are parsed with GsonUtils and passed to the UpDateTBookContract view, and
 * failures forward the request's exception to mView.onError.
 */
package cn.galvavel.ufo.presenter;

import android.content.Context;

import cn.galvavel.ufo.base.BasePresenter;
import cn.galvavel.ufo.bean.BookDetaileBean;
import cn.galvavel.ufo.bean.BookDetaoleBean;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.EditBookBean;
import cn.galvavel.ufo.bean.MbBean;
import cn.galvavel.ufo.contract.UpDateTBookContract;
import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.utils.GlobalConstance;

import com.blankj.utilcode.util.GsonUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class AgainEtBookPresenter extends BasePresenter<UpDateTBookContract.View> implements UpDateTBookContract.Presenter {
    public AgainEtBookPresenter(UpDateTBookContract.View mView) {
        super(mView);
    }

    @Override
    public void upDateBook(Context context, String id) {
        // GET travel_book/view, with the book identified by the uuid parameter.
        Request<String> request= NoHttp.createStringRequest(GlobalConstance.getBaseUrl("travel_book/view"),
                RequestMethod.GET);
        request.add("uuid",id);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // response.get() already yields the String body, so passing it without toString()
                // matches the other handlers. It is decoded as BookDetaileBean<BookDetaoleBean> so
                // that result is typed.
                BookDetaileBean<BookDetaoleBean> bean= GsonUtils.fromJson(response.get(),GsonUtils.getType(BookDetaileBean.class,BookDetaoleBean.class));
                if(bean != null){
                    if(bean.result != null){
                        // The whole bean is passed to the view, not just its result, and only when
                        // that result is non-null.
                        mView.upDateSucc(bean);
                    }

                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mView.onError(response.getException());

            }

            @Override
            public void onFinish(int what) {
                if (mView!=null){
                    mView.onFinish(what);
                }

            }
        },true,true);

    }

    @Override
    public void uploade(Context context) {
        // GET book/template with no parameters, listing the available templates.
        Request<String> request= NoHttp.createStringRequest(GlobalConstance.getBaseUrl("book/template"),
                RequestMethod.GET);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                DataResultBean<MbBean> bean = GsonUtils.fromJson(response.get().toString(), GsonUtils.getType(DataResultBean.class, MbBean.class));

                // Unlike the other handlers, the items are forwarded with no check on the bean or
                // the items.
                mView.uploadeSucc(bean.items);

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

    @Override
    public void editBook(Context context, EditBookBean bean) {
        Request<String> request= NoHttp.createStringRequest(GlobalConstance.getBaseUrl("travel_book/update"),
                RequestMethod.POST);
        // The whole EditBookBean is serialized by GsonUtils into a JSON request body instead of
        // being sent as form parameters.
        request.setDefineRequestBodyForJson(GsonUtils.toJson(bean));
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // This local bean shadows the method's EditBookBean parameter, so inside this
                // handler bean refers to the parsed response.
                DataResultBean bean=GsonUtils.fromJson(response.get().toString(),DataResultBean.class);
                if (bean != null){
                    // editSucc fires only when the server reports affected above zero; affected 0
                    // produces no success callback.
                    if (bean.result != null && bean.result.affected > 0){
                        mView.editSucc();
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
