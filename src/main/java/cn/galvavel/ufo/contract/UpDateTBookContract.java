/*
 * Pairs a presenter that loads one book by String id, loads MbBean items and saves an EditBookBean
 * with a view that holds the three matching callbacks.
 */
package cn.galvavel.ufo.contract;

import android.content.Context;

import cn.galvavel.ufo.base.BaseView;
import cn.galvavel.ufo.bean.BookDetaileBean;
import cn.galvavel.ufo.bean.BookDetaoleBean;
import cn.galvavel.ufo.bean.EditBookBean;
import cn.galvavel.ufo.bean.MbBean;

import java.util.List;

public interface UpDateTBookContract {
    interface Presenter{
        void upDateBook(Context context,String bookId);
        void uploade(Context context);
        /**
         * Edits go in as a whole EditBookBean, while loading takes only the id, and success
         * returns no data.
         */
        void editBook(Context context, EditBookBean bookBean);
    }
    interface View extends BaseView{
        void upDateSucc(BookDetaileBean<BookDetaoleBean> bean);
        void  uploadeSucc(List<MbBean> bean);
        void editSucc();
    }
}
