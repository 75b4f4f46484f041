/*
 * Loads and changes travel-book data for a fragment view. getData passes the presenter itself as
 * its HttpListener, so the class-level onSucceed, onFailed and onFinish handle the book list.
 * Every other method supplies its own anonymous listener and never reaches those three. Each
 * request goes through the shared CallServer with request code 0. Each success parses the reply
 * with GsonUtils into a wrapper whose type argument matches the endpoint: BookListBean for the
 * list, RemindBean for volumes, VideoListBean for videos and BookDetaoleBean for one book.
 */
package cn.galvavel.ufo.presenter;

import android.content.Context;

import cn.galvavel.ufo.base.BasePresenter;
import cn.galvavel.ufo.bean.BookDetaileBean;
import cn.galvavel.ufo.bean.BookDetaoleBean;
import cn.galvavel.ufo.bean.BookListBean;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.MyResultBean;
import cn.galvavel.ufo.bean.RemindBean;
import cn.galvavel.ufo.bean.VideoListBean;
import cn.galvavel.ufo.contract.FragmentContract;
import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.utils.GlobalConstance;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class FragmentPresenter extends BasePresenter<FragmentContract.View> implements FragmentContract.Presenter, HttpListener<String> {

    public FragmentPresenter(FragmentContract.View view) {
        super(view);
    }

    /**
     * The page argument is not used and the endpoint is always travel_book/list. Only page 1 is
     * fetched, with up to 200 entries, for the user id stored under "uid" in SPUtils.
     */
    @Override
    public void getData(String page, Context context) {
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("travel_book/list"), RequestMethod.GET);
        // The chained adds put user_id, per_page and page on the query in one statement. The uid
        // is read from SPUtils at call time, so a changed stored id takes effect on the next load.
        request.add("user_id", SPUtils.getInstance().getString("uid")).add("per_page","200").add("page","1");
        // Passing this routes the reply to the presenter's own onSucceed, onFailed and onFinish
        // further down.
        CallServer.getRequestInstance().add(context, 0, request, this, true, true);

    }

    @Override
    public void getVolumes(int travelId, Context context) {
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("travel_book/volumes"), RequestMethod.GET);
        // travel_id is added as an int query parameter.
        request.add("travel_id", travelId);

        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<Object>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // The reply is read into MyResultBean with RemindBean as its type argument and
                // goes to the view without a null check.
                MyResultBean myResultBean = GsonUtils.fromJson(response.get(), GsonUtils.getType(MyResultBean.class, RemindBean.class));
                mView.getVolumesSucce(myResultBean);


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
    public void getuserVideo(Context context) {


        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("user/video"), RequestMethod.GET);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {

                // DataResultBean parameterized with VideoListBean; its items list is what the view
                // receives.
                DataResultBean dataResultBean = GsonUtils.fromJson(response.get().toString(), GsonUtils.getType(DataResultBean.class, VideoListBean.class));
                // These checks skip the view when the body does not parse or has no items. In that
                // case only onFinish reaches the view.
                if(dataResultBean!=null){
                    if(dataResultBean.items!=null){
                        mView.getVideoList(dataResultBean.items);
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

        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("travel_book/delete"), RequestMethod.POST);
        // The POST form field id selects the book to delete.
        request.add("id", id);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {

                DataResultBean dataResultBean = GsonUtils.fromJson(response.get().toString(), DataResultBean.class);
                if(dataResultBean!=null){
                    // Success is judged by the affected row count, so 0 means the view gets only
                    // onFinish. Only dataResultBean itself is null-checked, so result must be
                    // present.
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

    @Override
    public void upDateBook(Context context, String uuid) {

        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("travel_book/view"), RequestMethod.GET);
        request.add("uuid", uuid);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {

                // Parsed as BookDetaileBean with BookDetaoleBean as its type argument.
                BookDetaileBean bookResultBean = GsonUtils.fromJson(response.get(), GsonUtils.getType(BookDetaileBean.class, BookDetaoleBean.class));

                // upDateSucc fires only when the reply parsed and carries a result. Otherwise the
                // view hears only onFinish.
                if(bookResultBean!=null){
                    if(bookResultBean.result!=null){
                        mView.upDateSucc(bookResultBean);
                    }
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mView.onError(response.getException());
            }

            @Override
            public void onFinish(int what) {
                // Of the listeners in this class, only this one guards onFinish against a null
                // view.
                if (mView != null) {
                    mView.onFinish(what);
                }
            }
        },true,true);

    }

    @Override
    public void onSucceed(int what, Response<String> response) {

        // what is the request code. getData queues its request with 0, so this branch handles the
        // book list reply.
        if (what == 0) {

            // The reply is read as DataResultBean holding BookListBean items and passed to the
            // view unchecked.
            DataResultBean dataResultBean = GsonUtils.fromJson(response.get(), GsonUtils.getType(DataResultBean.class, BookListBean.class));
            mView.getDataListSucce(dataResultBean);
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // On failure the view gets onError, then an empty book detail result, from which the
        // bookshelf screens show their reload button
        mView.onError(response.getException());
        BookDetaileBean<BookDetaoleBean> errorResult = new BookDetaileBean<>();
        mView.upDateSucc(errorResult);
    }

    @Override
    public void onFinish(int what) {
        // Runs after onSucceed or onFailed for the getData request.
        mView.onFinish(what);

    }
}
