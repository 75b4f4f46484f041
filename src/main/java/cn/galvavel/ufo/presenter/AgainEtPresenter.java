/*
 * Updates a book by copying fields from an UploadBean into an AgainEditBookBean, posting it as
 * JSON to book/update through the shared CallServer queue, and telling the UpDateBookContract view
 * about success, failure and finish.
 */
package cn.galvavel.ufo.presenter;

import android.content.Context;

import cn.galvavel.ufo.base.BasePresenter;
import cn.galvavel.ufo.bean.AgainEditBookBean;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.UploadBean;
import cn.galvavel.ufo.contract.UpDateBookContract;
import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.utils.GlobalConstance;

import com.blankj.utilcode.util.GsonUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class AgainEtPresenter extends BasePresenter<UpDateBookContract.View> implements UpDateBookContract.Presenter {
    public AgainEtPresenter(UpDateBookContract.View mView) {
        super(mView);
    }

    @Override
    public void upDateBook(Context context, UploadBean detailBean) {
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("book/update"),
                RequestMethod.POST);
        // Only the id, title, cover, start and end dates, description, location image, extra days
        // and items are copied. Because extra is rebuilt from getExtra().getDays(), getExtra()
        // must not be null.
        request.setDefineRequestBodyForJson(GsonUtils.toJson(new AgainEditBookBean(detailBean.getId(),
                detailBean.getTitle(), detailBean.getCover(),
                detailBean.getStart_at(), detailBean.getEnd_at(), detailBean.getDescription(),
                detailBean.getLocation_img(), new AgainEditBookBean.ExtraBean(detailBean.getExtra().getDays()),
                detailBean.getItems())));
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                DataResultBean bean = GsonUtils.fromJson(response.get().toString(), DataResultBean.class);
                // All three checks must pass: a parsed bean, a non-null result, and affected above
                // zero. For example, affected 1 calls upDateSucc, while 0 leaves the view without
                // a success callback.
                if (bean != null && bean.result != null && bean.result.affected > 0) {
                    mView.upDateSucc();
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
