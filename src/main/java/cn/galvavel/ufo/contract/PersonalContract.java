/*
 * Pairs a presenter that fetches user info, with a dialog flag, and all locations for a user with
 * a view that gets each result.
 */
package cn.galvavel.ufo.contract;

import android.content.Context;

import cn.galvavel.ufo.base.BaseView;
import cn.galvavel.ufo.bean.AllLocationItem;
import cn.galvavel.ufo.bean.ResultInfo;

import java.util.List;

public interface PersonalContract {
    interface Presenter{
        void getUserInfo(Context context,String userId,boolean isShowDialog);
        void  getAlllocation(Context context,String userID);
    }
    interface View extends BaseView{
      void getUserInfoSucc(ResultInfo bean);
      void getALLLocationSucc(List<AllLocationItem> bean);
    }
}
