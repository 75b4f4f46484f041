/*
 * Pairs a presenter that loads MbBean items with a view that gets them through uploadeSucc,
 * despite the upload naming.
 */
package cn.galvavel.ufo.contract;

import android.content.Context;

import cn.galvavel.ufo.base.BaseView;
import cn.galvavel.ufo.bean.MbBean;

import java.util.List;

public interface SettingCoverContract {
    interface Presenter{
        void uploade(Context context);
    }
    interface View extends BaseView{
        void  uploadeSucc(List<MbBean> bean);
    }
}
