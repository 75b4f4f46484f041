/*
 * Runs two requests for a book details screen. getBookInfo fetches one book by uuid with a GET to
 * book/view, and editBook posts a new cover for a book id to book/update. Both queue through the
 * shared CallServer with request code 0, send failures to the view's onError and send completion
 * to onFinish. Only getBookInfo hands parsed data back, through uploadeSucc.
 */
package cn.galvavel.ufo.presenter;

import android.content.Context;

import cn.galvavel.ufo.base.BasePresenter;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.contract.DetailsBookContract;
import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.utils.GlobalConstance;

import com.blankj.utilcode.util.GsonUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class DetailsBookPresenter extends BasePresenter<DetailsBookContract.View> implements DetailsBookContract.Presenter {
    public DetailsBookPresenter(DetailsBookContract.View mView) {
        super(mView);
    }

    @Override
    public void getBookInfo(Context context, String uuid) {
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("book/view"), RequestMethod.GET);
        // The uuid travels as a query parameter, because the request method is GET.
        request.add("uuid", uuid);

        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Parsed with no generic item type, so only the single result object is read. A
                // reply without result passes null to the view.
                DataResultBean dataResultBean = GsonUtils.fromJson(response.get().toString(), DataResultBean.class);
                mView.uploadeSucc(dataResultBean.result);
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
    public void editBook(Context context, String id, String cover) {
        // id and cover go as POST form fields, and the cover string is sent exactly as the caller
        // gives it.
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("book/update"), RequestMethod.POST);
        request.add("id", id);
        request.add("cover", cover);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed update reaches the view as onError, and onFinish always follows.
                mView.onError(response.getException());
            }

            @Override
            public void onFinish(int what) {
                mView.onFinish(what);
            }
        }, true, true);


    }
}
