/*
 * Binds the reminder entries of one book to rows, each showing the book's poster and title plus
 * the entry's title, author, page count and the range of days it covers. Book-level values (start
 * date, cover, title, canvas id and template id) are not in the entries: they live in adapter
 * fields filled by the setters, and convert draws nothing until start_at is non-empty. The poster
 * query and month names are built the same way as in the book list adapter, and the day range is
 * counted from the book's start date.
 */
package cn.galvavel.ufo.adapter;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.RemindBean;
import cn.galvavel.ufo.utils.DisplayImageUtils;
import cn.galvavel.ufo.utils.UshoUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class RemindAdapter extends BaseQuickAdapter<RemindBean, BaseViewHolder> {

    /**
     * Shared by every row and read on each bind, so set them before the rows are bound.
     */
    private String start_at, cover, title;
    private int canvas_id, template_id;

    /**
     * The book's date and each entry's dates are parsed with this pattern, so they must follow
     * yyyy-MM-dd, the same layout that the substring calls assume.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");


    public RemindAdapter(List<RemindBean> datas, int layoutResId) {
        super(layoutResId, datas);
    }

    /**
     * For the day range, both ends are offsets of the entry's start_at and end_at from the book's
     * start_at, each raised by one. An offset of 0 prints as Day 1, and offsets 0 and 2 print Day
     * 1-3.
     */
    @Override
    protected void convert(BaseViewHolder helper, RemindBean item) {
        // With start_at null or empty the row stays as inflated, and the substring calls are never
        // reached on a missing date.
        if (!TextUtils.isEmpty(start_at)) {

            // The year comes from characters 0-3 of start_at and the month from 5-6. Template 1
            // gets a Chinese month and the 作者 | prefix, template 2 an English month with the same
            // prefix, and other templates an English month with by. before the author. The author
            // here is the entry's, not a book-level field.
            String topAddress = "https://app-server.example/poster/canvas?id=" + canvas_id + "&pic=" + Uri.encode(cover + "?imagesim") + "&book_title=" + Uri.encode(title)
                    + "&year=" + start_at.substring(0, 4) + "&month=" + (template_id == 1 ? getMonth(start_at.substring(5, 7)) : getMonthEng(start_at.substring(5, 7)))
                    + "&book_author=" + Uri.encode(((template_id == 1 || template_id == 2) ? "作者 |" : "by. ") + item.getAuthor()) +
                    "&_scale=600&_ratio=1";

            //cover_im
            DisplayImageUtils.displayImageAsBitmap(mContext,
                    topAddress,
                    helper.getView(R.id.cover_im),
                    R.drawable.piceholder_icon);

            //title_tv
            helper.setText(R.id.title_tv, "《" + title + "》");

            //remind_tv
            helper.setText(R.id.remind_tv, item.getTitle());

            //name_tv
            helper.setText(R.id.name_tv, item.getAuthor());

            //num_ye
            helper.setText(R.id.num_ye, item.getPages() + " 页");

            //day_tv
            helper.setText(R.id.day_tv, "Day " + (UshoUtils.differentDays(TimeUtils.string2Date(start_at, simpleDateFormat), TimeUtils.string2Date(item.getStart_at(), simpleDateFormat)) + 1) + "-" + (UshoUtils.differentDays(TimeUtils.string2Date(start_at, simpleDateFormat), TimeUtils.string2Date(item.getEnd_at(), simpleDateFormat)) + 1));
        }

    }

    public int getTemplate_id() {
        return template_id;
    }

    /**
     * 1 selects Chinese month names, and both 1 and 2 select the 作者 | author prefix.
     */
    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }

    public int getCanvas_id() {
        return canvas_id;
    }

    public void setCanvas_id(int canvas_id) {
        this.canvas_id = canvas_id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getStart_at() {
        return start_at;
    }

    /**
     * A non-empty value turns on drawing in convert; rows bound before this call stay blank until
     * they are bound again.
     */
    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取英文月份
     *
     * @return 英文月份，未知时返回原值
     */
    @SuppressLint("NewApi")
    private String getMonthEng(String monthKey) {
        String month = "";
        // Keys must be two-digit and zero-padded; anything else is returned as given.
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
        // Called only when template_id is 1.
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
