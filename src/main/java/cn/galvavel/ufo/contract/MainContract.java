/*
 * Pairs a presenter that fetches the user's video list or user info with a view that gets the
 * videos as a list of VideoListBean.
 */
package cn.galvavel.ufo.contract;

import android.content.Context;

import cn.galvavel.ufo.base.BaseView;
import cn.galvavel.ufo.bean.VideoListBean;

import java.util.List;

public interface MainContract {
    interface Presenter{
        /**
         * isDefault is passed per call; FragmentContract.getuserVideo has no such flag.
         */
        void getuserVideo(Context context,boolean isDefault);
        /**
         * User info is requested by String id, and no view callback here carries it back.
         */
        void getUserInfo(Context context,String userId);
    }
    interface View extends BaseView{
        void getVideoList(List<VideoListBean> bean);
    }
}
