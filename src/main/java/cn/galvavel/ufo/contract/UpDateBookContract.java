/*
 * Pairs a presenter that sends an UploadBean book update with a view that is told, with no data,
 * when it succeeds.
 */
package cn.galvavel.ufo.contract;

import android.content.Context;

import cn.galvavel.ufo.base.BaseView;
import cn.galvavel.ufo.bean.UploadBean;

public interface UpDateBookContract {
    interface Presenter{
        void upDateBook(Context context, UploadBean uploadBean);
    }
    interface View extends BaseView{
       void upDateSucc();
    }
}
