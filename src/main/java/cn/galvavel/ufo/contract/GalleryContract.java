/*
 * Pairs a presenter that submits a CrateBookBean update with a view that is told, with no data,
 * once the update succeeds.
 */
package cn.galvavel.ufo.contract;

import android.content.Context;

import cn.galvavel.ufo.base.BaseView;
import cn.galvavel.ufo.bean.CrateBookBean;

public interface GalleryContract {
    interface Presenter{
        void upDateBook(Context context,CrateBookBean crateBookBean);
    }
    interface View extends BaseView{
        void upDateSucc();
    }
}
