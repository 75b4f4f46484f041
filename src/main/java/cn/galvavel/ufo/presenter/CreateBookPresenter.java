/*
 * Posts a new book to the book/create endpoint as a JSON body and reports the outcome to the view.
 * uploade copies the fields of an UploadBean into a CreateBookBean, serializes it with Gson and
 * queues it through the shared CallServer instance under request code 0. From the extra data it
 * carries over only the day count, in a fresh ExtraBean. The anonymous listener parses the reply
 * as a DataResultBean and hands its result to uploadeSucc, or passes the failure exception to
 * onError. It then calls onFinish in either case.
 */
package cn.galvavel.ufo.presenter;

import android.content.Context;

import cn.galvavel.ufo.base.BasePresenter;
import cn.galvavel.ufo.bean.CreateBookBean;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.UploadBean;
import cn.galvavel.ufo.contract.CreateBookContract;
import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.utils.GlobalConstance;

import com.blankj.utilcode.util.GsonUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class CreateBookPresenter extends BasePresenter<CreateBookContract.View> implements CreateBookContract.Presenter {


    public CreateBookPresenter(CreateBookContract.View mView) {
        super(mView);
    }

    @Override
    public void uploade(Context context, UploadBean uploadBean) {
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("book/create"), RequestMethod.POST);

        // Only getDays() of the upload's extra object is carried over, so getExtra() must return
        // non-null or this throws before any request is queued.
        CreateBookBean createBookBean = new CreateBookBean(uploadBean.getTitle(),
                uploadBean.getCover(),
                uploadBean.getStart_at(),
                uploadBean.getEnd_at(),
                uploadBean.getDescription(),
                uploadBean.getLocation_img(),
                new CreateBookBean.ExtraBean(uploadBean.getExtra().getDays()),
                uploadBean.getItems()
        );
        // The JSON becomes the whole request body, which is why no form parameters are added with
        // request.add here.
        request.setDefineRequestBodyForJson(GsonUtils.toJson(createBookBean));

        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // toString() needs a non-null body, and result is forwarded without a check, so a
                // reply with no result gives uploadeSucc null.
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
}
