/*
 * Pairs a presenter that uploads an UploadBean with a view told of success through the ResultInfo
 * that comes back.
 */
package cn.galvavel.ufo.contract;

import android.content.Context;

import cn.galvavel.ufo.base.BaseView;
import cn.galvavel.ufo.bean.ResultInfo;
import cn.galvavel.ufo.bean.UploadBean;

public interface CreateBookContract {
    interface Presenter{
        void uploade(Context context, UploadBean bean);
    }
    interface View extends BaseView{
        void uploadeSucc(ResultInfo bean);
    }
}
