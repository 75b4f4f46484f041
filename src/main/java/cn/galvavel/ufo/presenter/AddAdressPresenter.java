/*
 * Address presenter that sends a region lookup and shipping-address create, update and delete
 * calls through the shared CallServer queue, then reports the results to the bound view. Each
 * method builds a NoHttp string request for a path resolved by GlobalConstance.getBaseUrl, adds
 * its parameters, and enqueues it with what code 0 and both the cancel and loading flags true. On
 * success the body is parsed with GsonUtils into a DataResultBean. On failure the request's
 * exception goes to mView.onError, and each finish callback passes its what code to
 * mView.onFinish.
 */
package cn.galvavel.ufo.presenter;

import android.content.Context;

import cn.galvavel.ufo.base.BasePresenter;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.EventBean;
import cn.galvavel.ufo.bean.LocationItem;
import cn.galvavel.ufo.contract.AddAdressContract;
import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.utils.GlobalConstance;

import com.blankj.utilcode.util.GsonUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.greenrobot.eventbus.EventBus;

public class AddAdressPresenter extends BasePresenter<AddAdressContract.View> implements AddAdressContract.Presenter {
    public AddAdressPresenter(AddAdressContract.View mView) {
        super(mView);
    }

    @Override
    public void upDatauserInfo(Context context, int parent_id) {
        // GET basic/locations with parent_id picks the level of regions to list below that parent.
        Request<String> request= NoHttp.createStringRequest(GlobalConstance.getBaseUrl("basic/locations"),
                RequestMethod.GET);
        request.add("parent_id",parent_id);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // The body is decoded with the generic type DataResultBean<LocationItem>, so items
                // holds LocationItem objects rather than untyped Gson maps.
                DataResultBean<LocationItem> bean= GsonUtils.fromJson(response.get().toString(),GsonUtils.getType(DataResultBean.class,LocationItem.class));
                // If the bean or its items list is null, no success callback reaches the view; an
                // empty list is still delivered.
                if(bean != null){
                    if(bean.items != null){
                        mView.upDatauserInfoSucc(bean.items);
                    }

                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // The view receives the exception that the failed response carries.
                mView.onError(response.getException());

            }

            @Override
            public void onFinish(int what) {
                mView.onFinish(what);

            }
        },true,true);

    }

    @Override
    public void createAddress(Context context, int is_default, String mobile, String receiver_name, String province, String city, String district, String subdistrict, String detail) {
        // Creates a new address, sending every field as a form parameter; is_default travels as an
        // int.
        Request<String> request= NoHttp.createStringRequest(GlobalConstance.getBaseUrl("shipment/create"),
                RequestMethod.POST);
        request.add("is_default",is_default);
        request.add("mobile",mobile);
        request.add("receiver_name",receiver_name);
        request.add("province",province);
        request.add("city",city);
        request.add("district",district);
        request.add("subdistrict",subdistrict);
        request.add("detail",detail);

        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                DataResultBean bean=GsonUtils.fromJson(response.get().toString(),DataResultBean.class);
                // Success is reported only when result.affected is above zero. For example,
                // affected 1 calls createSucc, while affected 0 or a missing result leaves the
                // view without a success callback.
                if(bean.result != null && bean.result.affected > 0){
                    mView.createSucc();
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
    public void upAddress(Context context, int is_default, String mobile, String receiver_name, String province, String city, String district, String subdistrict, String detail, int id) {
        // Sends the same fields as createAddress plus the id of the address to change, posted to
        // shipment/update.
        Request<String> request= NoHttp.createStringRequest(GlobalConstance.getBaseUrl("shipment/update"),
                RequestMethod.POST);
        request.add("is_default",is_default);
        request.add("id",id);
        request.add("mobile",mobile);
        request.add("receiver_name",receiver_name);
        request.add("province",province);
        request.add("city",city);
        request.add("district",district);
        request.add("subdistrict",subdistrict);
        request.add("detail",detail);

        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                DataResultBean bean=GsonUtils.fromJson(response.get().toString(),DataResultBean.class);
                if(bean.result != null && bean.result.affected > 0){
                    // Update success reuses createSucc, so the view handles a finished create and
                    // a finished update through one callback.
                    mView.createSucc();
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
    public void deleteAdress(Context context, int id) {
        // Deletes the shipping address with the given id.
        Request<String> request= NoHttp.createStringRequest(GlobalConstance.getBaseUrl("shipment/delete"),
                RequestMethod.POST);
        request.add("id",id);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                DataResultBean bean=GsonUtils.fromJson(response.get().toString(),DataResultBean.class);
                // Unlike create and update, delete counts as successful on any non-null result,
                // whatever its affected count.
                if (bean != null){
                    if (bean.result != null){
                        // Posts an EventBean with code 10 and the deleted id on the default
                        // EventBus before notifying the view, so subscribers outside this screen
                        // learn of the deletion.
                        EventBus.getDefault().post(new EventBean(10,id));
                        mView.createSucc();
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
