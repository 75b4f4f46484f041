/*
 * Pairs a presenter that fetches a book by String id or edits its cover with a view that gets an
 * Integer ResultInfo on success.
 */
package cn.galvavel.ufo.contract;

import android.content.Context;

import cn.galvavel.ufo.base.BaseView;
import cn.galvavel.ufo.bean.ResultInfo;

public interface DetailsBookContract {
    interface Presenter{
        void getBookInfo(Context context,String id);
        void editBook(Context context,String id,String cover);
    }
    interface View extends BaseView{
        void uploadeSucc(ResultInfo<Integer> bean);
    }
}
