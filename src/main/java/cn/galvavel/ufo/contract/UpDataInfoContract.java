package cn.galvavel.ufo.contract;

import android.content.Context;

import cn.galvavel.ufo.base.BaseView;

public interface UpDataInfoContract {
    interface Presenter{
        /**
         * type picks the setting that info changes: 1 nickname, 2 avatar_url, 3 usual_city.
         */
        void  upDatauserInfo(Context context,int type,String info);
    }
    interface View extends BaseView{
        void    upDatauserInfoSucc();
    }
}
