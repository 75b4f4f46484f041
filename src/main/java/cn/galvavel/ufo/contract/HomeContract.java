/*
 * Pairs a presenter that loads user info, loads a page of books for a user or deletes a book with
 * a view that gets the paged book list or a deletion notice.
 */
package cn.galvavel.ufo.contract;

import android.content.Context;

import cn.galvavel.ufo.base.BaseView;
import cn.galvavel.ufo.bean.BookItem;
import cn.galvavel.ufo.bean.DataResultBean;

public interface HomeContract {
    interface Presenter{
        void getUserInfo(Context context,String id,int type);
        void getBookList(Context context, int page,String user_id,boolean isShowSpotDialog);
        void deleteBook(Context context,int id);
    }

    interface View extends BaseView{
        void myBookList(DataResultBean<BookItem> dataResultBean);
        void deleteSucc();
    }
}
