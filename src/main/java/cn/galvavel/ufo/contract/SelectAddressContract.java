/*
 * Pairs a presenter that loads the receiver list with a view that gets it as ReceiverBean items.
 */
package cn.galvavel.ufo.contract;

import android.content.Context;

import cn.galvavel.ufo.base.BaseView;
import cn.galvavel.ufo.bean.ReceiverBean;

import java.util.List;

public interface SelectAddressContract {
    interface Presenter{
        void getList(Context context);
    }
    interface View extends BaseView{
        void  uploadeSucc(List<ReceiverBean> bean);
    }
}
