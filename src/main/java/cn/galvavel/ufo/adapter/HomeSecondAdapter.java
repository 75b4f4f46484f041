/*
 * Binds one row per group of pictures: the start day and Chinese month name, the main city, photo
 * and video counts, the number of days covered and up to three thumbnails. The thumbnails are
 * chosen by matching each item's city against the city text just set on the row, so the city must
 * be bound before the thumbnail loop reads it back. All thumbnail slots and video icons are reset
 * before filling because rows are recycled.
 */
package cn.galvavel.ufo.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.PictureBean;
import cn.galvavel.ufo.bean.PictureDetails;
import cn.galvavel.ufo.utils.UshoUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Date;
import java.util.List;

public class HomeSecondAdapter extends BaseQuickAdapter<PictureBean, BaseViewHolder> {

    public HomeSecondAdapter(int layoutResId, List<PictureBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PictureBean item) {
        String startDate = item.getSatrtDate();
        // The start date is read by position in a yyyy-MM-dd string: characters 8 onward are the
        // day and characters 5 and 6 the month, so "03" becomes 三月. A non-empty string shorter
        // than 8 characters throws.
        if (!TextUtils.isEmpty(startDate)) {
            helper.setText(R.id.dayofmonth_tv, startDate.substring(8));
            helper.setText(R.id.month_tv, getMonth(startDate.substring(5, 7)));
        } else {
            helper.setText(R.id.dayofmonth_tv, "");
            helper.setText(R.id.month_tv, "");
        }

        helper.setText(R.id.city_tv, UshoUtils.getHomeMaxCity(item.getMap()));
        // Photos are the items that are not videos: a list of 10 with 3 videos shows "7 照片".
        helper.setText(R.id.num_tv, (item.getList().size() - item.getVideo()) + " 照片");
        helper.setText(R.id.video_tv, item.getVideo() + " 视频");

        // In BaseViewHolder, setGone(id, true) makes the view visible, so the video count and its
        // separator show only when the group has at least one video.
        if (item.getVideo() > 0) {
            helper.setGone(R.id.video_tv, true);
            helper.setGone(R.id.sview, true);
        } else {
            helper.setGone(R.id.video_tv, false);
            helper.setGone(R.id.sview, false);
        }

        // One is added to the difference that UshoUtils.differentDays reports between date2 and
        // date1.
        helper.setText(R.id.day_tv, (UshoUtils.differentDays(new Date(item.getDate2()), new Date(item.getDate1())) + 1) + " 天");

        List<PictureDetails> datas = item.getList();
        // Reading the text back gives the same string that getHomeMaxCity returned above.
        String city = ((TextView) helper.getView(R.id.city_tv)).getText().toString();
        // A recycled row still holds the previous group's thumbnails and video markers, so every
        // slot starts empty.
        for (int id : new int[]{R.id.first_im, R.id.second_im, R.id.third_im}) {
            ImageView slot = helper.getView(id);
            Glide.with(mContext).clear(slot);
            slot.setImageDrawable(null);
        }
        helper.setGone(R.id.first_xj_icon, false).setGone(R.id.second_xj_icon, false).setGone(R.id.third_xj_icon, false);
        if (datas != null) {
            // Thumbnails are filled only for groups of three or more items. The first three items
            // whose city contains the shown city go to the first, second and third slots in list
            // order. Slots with no match stay empty.
            if (datas.size() >= 3) {
                int index = 0;
                for (int i = 0; i < datas.size(); i++) {
                    // After three matches the loop keeps running but loads nothing more.
                    if (index <= 2) {
                        PictureDetails details = datas.get(i);
                        String path = details.getPath();
                        String itemCity = details.getCity();
                        // Items with no city are skipped and take no slot.
                        if (itemCity != null) {
                            if (itemCity.contains(city)) {
                                if (index == 0) {
                                    Glide.with(mContext).asBitmap().load(path).placeholder(R.drawable.details_goods).error(R.drawable.details_goods).into((ImageView) helper.getView(R.id.first_im));
                                    // A path ending in .mp4 counts as a video and shows the icon
                                    // over that slot.
                                    if (path.endsWith(".mp4")) {
                                        helper.setGone(R.id.first_xj_icon, true);
                                    } else {
                                        helper.setGone(R.id.first_xj_icon, false);
                                    }
                                } else if (index == 1) {
                                    Glide.with(mContext).asBitmap().load(path).placeholder(R.drawable.details_goods).error(R.drawable.details_goods).into((ImageView) helper.getView(R.id.second_im));

                                    if (path.endsWith(".mp4")) {
                                        helper.setGone(R.id.second_xj_icon, true);
                                    } else {
                                        helper.setGone(R.id.second_xj_icon, false);
                                    }
                                } else if (index == 2) {
                                    Glide.with(mContext).asBitmap().load(path).placeholder(R.drawable.details_goods).error(R.drawable.details_goods).into((ImageView) helper.getView(R.id.third_im));

                                    if (path.endsWith(".mp4")) {
                                        helper.setGone(R.id.third_xj_icon, true);
                                    } else {
                                        helper.setGone(R.id.third_xj_icon, false);
                                    }
                                }

                                index++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a two-digit month such as "03" into its Chinese name. Any other string, such as "3",
     * is returned unchanged.
     */
    private String getMonth(String month) {
        switch (month) {
            case "01":
                return "一月";
            case "02":
                return "二月";
            case "03":
                return "三月";
            case "04":
                return "四月";
            case "05":
                return "五月";
            case "06":
                return "六月";
            case "07":
                return "七月";
            case "08":
                return "八月";
            case "09":
                return "九月";
            case "10":
                return "十月";
            case "11":
                return "十一月";
            case "12":
                return "十二月";
            default:
                return month;
        }
    }
}
