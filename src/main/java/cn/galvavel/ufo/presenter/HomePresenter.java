/*
 * Serves a home screen's book list and per-book actions. getBookList fetches book/list for one
 * user, 20 entries per page. getUserInfo loads a book from book/view and hands it on to the next
 * screen as a sticky EventBus event, and deleteBook posts to book/delete. Each call queues through
 * the shared CallServer with request code 0. Failures go to the view's onError and each listener
 * ends with onFinish. getUserInfo starts an activity itself instead of returning data to the view.
 */
package cn.galvavel.ufo.presenter;

import android.content.Context;
import android.content.Intent;

import cn.galvavel.ufo.base.BasePresenter;
import cn.galvavel.ufo.bean.BookItem;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.ResultInfo;
import cn.galvavel.ufo.bean.UploadBean;
import cn.galvavel.ufo.contract.HomeContract;
import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.utils.GlobalConstance;
import cn.galvavel.ufo.view.activity.SettingCoverActivity;
import cn.galvavel.ufo.view.activity.YqAgainEditActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.greenrobot.eventbus.EventBus;

public class HomePresenter extends BasePresenter<HomeContract.View> implements HomeContract.Presenter{


    public HomePresenter(HomeContract.View mView) {
        super(mView);
    }

    @Override
    public void getBookList(Context context, int page,String user_id, boolean isSpin) {

        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("book/list"), RequestMethod.GET);
        request.add("user_id", user_id);
        // page is taken from the caller unchanged, while per_page is fixed at 20.
        request.add("page",page);
        request.add("per_page",20);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Supplying BookItem as the type argument makes the list parse into typed entries.
                // A body that parses to null sends nothing but onFinish to the view.
                DataResultBean dataResultBean = GsonUtils.fromJson(response.get().toString(), GsonUtils.getType(DataResultBean.class, BookItem.class));
                if(dataResultBean!=null){
                    mView.myBookList(dataResultBean);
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
        },true,isSpin);
    }

    @Override
    public void getUserInfo(Context context, String uuid, int type) {

        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("book/view"), RequestMethod.GET);
        request.add("uuid", uuid);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                DataResultBean dataResultBean = GsonUtils.fromJson(response.get().toString(), DataResultBean.class);
                // A reply without a result skips both the event and the navigation.
                ResultInfo result = dataResultBean.result;
                if(result!=null){
                    // Ten fields of the book are copied into the UploadBean that the next screen
                    // reads.
                    UploadBean uploadBean = new UploadBean(result.extra, result.title, result.start_at, result.end_at, result.description, result.location_img, result.cover, result.items,result.id,result.uuid);
                    // postSticky keeps this latest UploadBean in EventBus, so the activity started
                    // below still receives it when it registers later. That is why the post comes
                    // before startActivity.
                    EventBus.getDefault().postSticky(uploadBean);
                    // type 1 opens the cover screen and type 0 the edit screen. Any other value
                    // posts the event and opens nothing.
                    if (type == 1) {
                        Intent intent = new Intent(context, SettingCoverActivity.class);
                        context.startActivity(intent);
                    } else if (type == 0) {
                        Intent intent = new Intent(context, YqAgainEditActivity.class);
                        context.startActivity(intent);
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

    @Override
    public void deleteBook(Context context, int id) {
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("book/delete"), RequestMethod.POST);
        request.add("id", id);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {

                DataResultBean dataResultBean = GsonUtils.fromJson(response.get().toString(), DataResultBean.class);
                if(dataResultBean!=null){
                    // A zero affected count means the view gets only onFinish. result itself is
                    // not null-checked.
                    if(dataResultBean.result.affected>0){
                        mView.deleteSucc();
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
