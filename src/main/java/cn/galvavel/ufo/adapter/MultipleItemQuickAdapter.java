/*
 * Shows picture groups in two layouts chosen by item type, each with the item count, main city,
 * start day and a cover picture.
 */
package cn.galvavel.ufo.adapter;

import android.widget.ImageView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.PictureBean;
import cn.galvavel.ufo.utils.UshoUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<PictureBean, BaseViewHolder> {
    SimpleDateFormat formatter = new SimpleDateFormat("M月d日");
    /**
     * Parses the incoming start date, while formatter builds the displayed text.
     */
    SimpleDateFormat now = new SimpleDateFormat("yyyy-MM-dd");

    public MultipleItemQuickAdapter(List data) {
        // Types 1 and 2 map to the two layouts. convert does not branch on type, so both layouts
        // need every view it sets.
        super(data);
        addItemType(1, R.layout.item_multone);
        addItemType(2, R.layout.item_multtwo);
    }

    @Override
    protected void convert(BaseViewHolder helper, PictureBean item) {
        // Unlike the home rows, no video count is subtracted here.
        helper.setText(R.id.p_num, "" + item.getList().size());
        helper.setText(R.id.adress_tv, UshoUtils.getMaxCity(item.getMap()));

        // The start date is parsed as yyyy-MM-dd and shown without leading zeros, e.g. month 03
        // day 07 gives "3月7日". Unparsable input leaves the day text empty.
        Date date = TimeUtils.string2Date(item.getSatrtDate(), now);
        if (date != null) {
            helper.setText(R.id.day_tv, TimeUtils.date2String(date, formatter));
        } else {
            helper.setText(R.id.day_tv, "");
        }

        Glide.with(mContext).asBitmap().load(item.getPath()).into((ImageView) helper.getView(R.id.pic_im));
    }

}
