/*
 * Fetches the signed-in user's profile and video list for the main screen via CallServer and
 * forwards failures and completion to the MainContract view. getUserInfo does not pass the profile
 * to the view. Instead it saves the user's usual city name under "residence" in SharedPreferences
 * and adds that city with its coordinates to the "city_map" map kept by UshoUtils. getuserVideo
 * hands the parsed video items to the view.
 */
package cn.galvavel.ufo.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.galvavel.ufo.base.BasePresenter;
import cn.galvavel.ufo.bean.CityDetail;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.RecordBean;
import cn.galvavel.ufo.bean.VideoListBean;
import cn.galvavel.ufo.contract.MainContract;
import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.utils.GlobalConstance;
import cn.galvavel.ufo.utils.UshoUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.Map;

public class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {

    public MainPresenter(MainContract.View mView) {
        super(mView);
    }

    @Override
    public void getUserInfo(Context context, String uuid) {
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("user/view"), RequestMethod.GET);
        request.add("uuid", uuid);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                DataResultBean data = GsonUtils.fromJson(response.get().toString(), DataResultBean.class);
                // Nothing is stored unless the reply carries both a result and a user.
                if (null != data.result && null != data.result.user) {
                    CityDetail detail = data.result.user.getUsual_city_detail();
                    String name = detail.getName();
                    String lat = detail.getLat();
                    String lng = detail.getLng();
                    // All three values must be non-empty. A city with a name but no coordinates is
                    // skipped entirely, including the "residence" preference.
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                        SPUtils.getInstance().put("residence", name);
                        Map<String, RecordBean> map = UshoUtils.getMap("city_map");
                        // Existing entries win. If "city_map" already holds the name, only
                        // "residence" is updated and the stored record keeps its earlier values.
                        if (!map.containsKey(name)) {
                            // lat and lng are parsed with Double.parseDouble, so non-numeric text
                            // throws NumberFormatException here.
                            map.put(name, new RecordBean(0, Double.parseDouble(lat), Double.parseDouble(lng)));
                            // The whole map is written back after the single insertion.
                            UshoUtils.setMap("city_map", map);
                        }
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
        }, true, false);
    }

    @Override
    public void getuserVideo(Context context, boolean isDefault) {
        Request<String> mRequest = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("user/video"), RequestMethod.GET);
        // The boolean is sent as the "is_default" query parameter.
        mRequest.add("is_default", isDefault);
        CallServer.getRequestInstance().add(context, 0, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // GsonUtils.getType builds the parameterized type DataResultBean<VideoListBean>,
                // so items deserialize as VideoListBean objects.
                DataResultBean<VideoListBean> obj = GsonUtils.fromJson(response.get().toString(), GsonUtils.getType(DataResultBean.class, VideoListBean.class));
                // A null body or missing items list means getVideoList is not called.
                if (null != obj && null != obj.items) {
                    mView.getVideoList(obj.items);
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
        }, true, false);
    }
}
