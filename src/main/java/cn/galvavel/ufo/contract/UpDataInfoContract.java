package cn.galvavel.ufo.contract;

import android.content.Context;

import cn.galvavel.ufo.base.BaseView;

public interface UpDataInfoContract {
    interface Presenter{
        /**
         * userId is an int here, while PersonalContract passes it as a String.
         */
        void  upDatauserInfo(Context context,int userId,String nickName);
    }
    interface View extends BaseView{
        void    upDatauserInfoSucc();
    }
}
