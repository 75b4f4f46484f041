/*
 * Binds each book in a list to a row: it builds a poster image query from the book's template,
 * cover, title, start date and author, loads that image into the cover view, and shows the sample
 * label only for books whose owner differs from the signed-in user. The user id is read from
 * shared preferences once, when the adapter is created. The two month helpers turn the two-digit
 * month of start_at into the Chinese or English name that the query needs, chosen by template_id.
 */
package cn.galvavel.ufo.adapter;

import android.annotation.SuppressLint;
import android.net.Uri;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.BookListBean;
import cn.galvavel.ufo.utils.DisplayImageUtils;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PullToRefreshAdapter extends BaseQuickAdapter<BookListBean, BaseViewHolder> {

    /**
     * Read once per adapter instance, so a user id saved after construction is not seen until a
     * new adapter is built.
     */
    String userId = SPUtils.getInstance().getString("uid");

    public PullToRefreshAdapter(int layoutResId, List<BookListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookListBean item) {
        // start_at needs at least a seven-character yyyy-MM prefix: characters 0-3 give the year
        // and 5-6 the month, so "2019-03-15" yields year 2019 and month 三月 for template 1, or MAR
        // for any other template. Templates 1 and 2 put 作者 | before the author, and the others put
        // by. before it. The cover has ?imagesim appended before it is URL-encoded, and the title
        // and author are URL-encoded too.
        String topAddress = "https://app-server.example/poster/canvas?id=" + item.getTemplate().getCanvas_id()
                + "&pic=" + Uri.encode(item.getCover() + "?imagesim") + "&book_title=" + Uri.encode(item.getTitle())
                + "&year=" + item.getStart_at().substring(0, 4) + "&month=" + (item.getTemplate_id() == 1 ? getMonth(item.getStart_at().substring(5, 7)) : getMonthEng(item.getStart_at().substring(5, 7)))
                + "&book_author=" + Uri.encode(((item.getTemplate_id() == 1 || item.getTemplate_id() == 2) ? "作者 |" : "by. ") + item.getAuthor()) +
                "&_scale=600&_ratio=1";

        //cover_im
        DisplayImageUtils.displayImageAsBitmap(mContext,
                topAddress,
                helper.getView(R.id.cover_im),
                R.drawable.details_goods);


        // sample_tv 只在不是当前用户的书时显示
        if (userId.equals(item.getUser_id() + "")) {
            // Reached when the stored id equals user_id turned into a string by the empty-string
            // concatenation; false makes the label GONE, and true in the other branch makes it
            // VISIBLE.
            helper.setGone(R.id.sample_tv,false);
        } else {
            helper.setGone(R.id.sample_tv,true);
        }


    }

    /**
     * 获取英文月份
     *
     * @return 英文月份，未知时返回原值
     */
    @SuppressLint("NewApi")
    private String getMonthEng(String monthKey) {
        String month = "";
        // Keys must be zero-padded two-digit strings such as "03"; a key like "3" falls to the
        // default and is returned unchanged.
        switch (monthKey) {
            case "01":
                month = "JAN";
                break;
            case "02":
                month = "FEB";
                break;
            case "03":
                month = "MAR";
                break;
            case "04":
                month = "APR";
                break;
            case "05":
                month = "MAY";
                break;
            case "06":
                month = "JUN";
                break;
            case "07":
                month = "JUL";
                break;
            case "08":
                month = "AUG";
                break;
            case "09":
                month = "SEP";
                break;
            case "10":
                month = "OCT";
                break;
            case "11":
                month = "NOV";
                break;
            case "12":
                month = "DEC";
                break;
            default:
                month = monthKey;
                break;
        }
        return month;
    }

    /**
     * 获取月份
     *
     * @return 中文月份，未知时返回原值
     */
    @SuppressLint("NewApi")
    private String getMonth(String monthKey) {
        String month = "";
        // Same key rules as getMonthEng; convert calls this only for template 1.
        switch (monthKey) {
            case "01":
                month = "一月";
                break;
            case "02":
                month = "二月";
                break;
            case "03":
                month = "三月";
                break;
            case "04":
                month = "四月";
                break;
            case "05":
                month = "五月";
                break;
            case "06":
                month = "六月";
                break;
            case "07":
                month = "七月";
                break;
            case "08":
                month = "八月";
                break;
            case "09":
                month = "九月";
                break;
            case "10":
                month = "十月";
                break;
            case "11":
                month = "十一月";
                break;
            case "12":
                month = "十二月";
                break;
            default:
                month = monthKey;
                break;
        }
        return month;
    }

}
