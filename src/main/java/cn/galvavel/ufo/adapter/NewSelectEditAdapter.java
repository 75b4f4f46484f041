/*
 * Binds a day-grouped media list. Section headers show a day label, a formatted date and the day's
 * travel city; type-1 rows show a location with a select-all button; type-2 rows show a thumbnail
 * with a selection mark and a video badge. Selection mode is a flag set from outside through
 * setSelect and read only inside convert, so rows already on screen keep their old look until they
 * are rebound. Clicks on the select-all button and on a picture's stroke_shape go to the base
 * adapter's child-click listener.
 */
package cn.galvavel.ufo.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.PictureDetails;
import cn.galvavel.ufo.bean.SectionMultipleItem;
import cn.galvavel.ufo.utils.UshoUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class NewSelectEditAdapter extends BaseSectionMultiItemQuickAdapter<SectionMultipleItem, BaseViewHolder> {


    private boolean isSelect = false;

    private boolean isYj = true;


    /**
     * Formats dates as year.month.day with dots, for both the header date text and each row's
     * content description.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd",
            Locale.getDefault());

    public NewSelectEditAdapter(int layoutResId, List<SectionMultipleItem> data) {
        super(layoutResId, data);
        // Type codes 1 and 2 are the ones switched on in convert; items of any other type only get
        // their description and tag set.
        addItemType(1, R.layout.item_text_view);
        addItemType(2, R.layout.out_layer_item);
    }


    @Override
    protected void convertHead(BaseViewHolder helper, SectionMultipleItem item) {
        helper.setText(R.id.day_tv, "Day " + item.header);
        String d = TimeUtils.millis2String(item.getDate(), simpleDateFormat);
        helper.setText(R.id.date_tv, d);
        String city = UshoUtils.getTravelCity(item.getCitys());
        if (TextUtils.isEmpty(city)) {
            helper.setVisible(R.id.header_city, false);
        } else {
            helper.setVisible(R.id.header_city, true);
            helper.setText(R.id.header_city, city);
        }
        // The row view carries the day label and city itself; here the tag becomes an empty string
        // when no city is found, while convert stores getTravelCity's result as returned.
        helper.itemView.setContentDescription("Day " + item.header + "_" + d);
        helper.itemView.setTag(TextUtils.isEmpty(city) ? "" : city);

    }

    @Override
    protected void convert(BaseViewHolder helper, SectionMultipleItem item) {
        helper.itemView.setContentDescription("Day " + item.header + "_" + TimeUtils.millis2String(item.getDate(), simpleDateFormat));
        helper.itemView.setTag(UshoUtils.getTravelCity(item.getCitys()));
        switch (helper.getItemViewType()) {
            case 1:
                String location = item.getLocation();
                if (!TextUtils.isEmpty(location)) {
                    helper.setText(R.id.featureName, location);
                } else {
                    helper.setText(R.id.featureName, "暂无地理信息");
                }
                TextView allSelect = helper.getView(R.id.allselect_btn);
                helper.addOnClickListener(R.id.allselect_btn);
                if (isSelect) {
                    allSelect.setVisibility(View.VISIBLE);
                    allSelect.setText("不全选");
                    // The label starts as 不全选 and switches to 全选 when a scanned type-2 row is
                    // unselected. The scan runs forward from this row's layout position and
                    // returns from convert at the first row whose type is not 2.
                    for (int i = helper.getLayoutPosition(); i < mData.size(); i++) {
                        SectionMultipleItem sectionMultipleItem = mData.get(i);
                        if (sectionMultipleItem.getItemType() != 2){
                            return;
                        }
                        if (sectionMultipleItem.getItemType() == 2 && !sectionMultipleItem.getDetails().isSelect()) {
                            allSelect.setText("全选");
                        }
                    }
                } else {
                    allSelect.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                ImageView imageView = helper.getView(R.id.bottom_pic);
                ImageView vSelect = helper.getView(R.id.select_im);
                helper.addOnClickListener(R.id.stroke_shape);
                PictureDetails detailsBean = item.getDetails();
                boolean isSelected = detailsBean.isSelect();
                if (isSelected) {
                    vSelect.setImageResource(R.drawable.select_true);
                } else {
                    vSelect.setImageResource(R.drawable.select_false);
                }
                if (isSelect) {
                    vSelect.setVisibility(View.VISIBLE);
                } else {
                    // Leaving selection mode clears the picture's own selected flag, so a later
                    // return to selection mode starts those items unselected. The mark image was
                    // already chosen from the old value but is hidden.
                    detailsBean.setSelect(false);
                    vSelect.setVisibility(View.INVISIBLE);
                }

                Glide.with(mContext)
                        .asBitmap()
                        .load(item.getDetails().getPath())
                        .placeholder(R.drawable.details_goods)
                        .error(R.drawable.details_goods)
                        .into(imageView);
                // setGone with true shows the badge and with false removes it from layout, so only
                // paths ending in .mp4 get the video icon.
                if (item.getDetails().getPath().endsWith(".mp4")) {
                    helper.setGone(R.id.xj_icon, true);
                } else {
                    helper.setGone(R.id.xj_icon, false);
                }
                break;
            default:
                break;
        }
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
