/*
 * Couples a presenter for volumes, paged data, book deletion, book refresh and the user's video
 * list with a view that holds one success callback per request. Each presenter call takes a
 * Context and returns nothing, so results come back only through the matching view method.
 */
package cn.galvavel.ufo.contract;

import android.content.Context;

import cn.galvavel.ufo.base.BaseView;
import cn.galvavel.ufo.bean.BookDetaileBean;
import cn.galvavel.ufo.bean.BookDetaoleBean;
import cn.galvavel.ufo.bean.BookListBean;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.MyResultBean;
import cn.galvavel.ufo.bean.RemindBean;
import cn.galvavel.ufo.bean.VideoListBean;

import java.util.List;

public interface FragmentContract {
    interface Presenter{
        void getVolumes(int travelId,Context context);
        /**
         * The page number goes in as a String here, while HomeContract.getBookList takes an int
         * page.
         */
        void getData(String page,Context context);
        /**
         * The book id is an int here but a String in upDateBook, and the two forms do not convert
         * implicitly.
         */
        void deleteBook(Context context,int id);
        void upDateBook(Context context,String id);
        void getuserVideo(Context context);
    }
    interface View extends BaseView{
        void deleteSucc();
        void getVolumesSucce(MyResultBean<RemindBean> bean );
        void getDataListSucce(DataResultBean<BookListBean> bean);
        void upDateSucc(BookDetaileBean<BookDetaoleBean> bean);
        void getVideoList(List<VideoListBean> list);
    }
}
