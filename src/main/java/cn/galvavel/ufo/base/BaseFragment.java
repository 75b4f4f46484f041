/*
 * Base fragment that inflates its layout, lets subclasses bind views, and runs initData at most
 * once. initData runs only after the host activity is created and the fragment has been reported
 * visible through setUserVisibleHint. These two events can come in either order, so both
 * onActivityCreated and setUserVisibleHint call lazyLoad, and whichever comes later does the work.
 * It can also post the user's current city to the server.
 */
package cn.galvavel.ufo.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.utils.GlobalConstance;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public abstract class BaseFragment extends Fragment {

    public Context mContext;
    protected boolean isVisible;
    private boolean isPrepared;
    /**
     * Cleared after the first initData, so showing the page again does not reload it.
     */
    private boolean isFirst = true;


    /**
     * 布局资源id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化View
     */
    protected abstract void initView(View view);

    /**
     * 懒加载
     */

    protected void lazyLoad() {
        // Example: a pager calls setUserVisibleHint(true) before onActivityCreated, so isPrepared
        // is still false and this returns; onActivityCreated later finds both flags set and loads.
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }
        initData();
        isFirst = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 不可见
     */
    protected void onInvisible() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        lazyLoad();

    }

    /**
     * 设置当前所在城市
     */
    public void setCity(String city) {

        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("user/setting"),
                RequestMethod.POST);
        request.add("usual_city", city);

        // Sent with request id 0; every callback is empty, so the outcome is ignored. mContext
        // must already be set by onCreate.
        CallServer.getRequestInstance().add(mContext, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onFinish(int what) {
            }
        }, true, false);
    }
}
