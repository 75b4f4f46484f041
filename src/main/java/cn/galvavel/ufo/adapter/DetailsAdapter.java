/*
 * Shows a two-level trip list: day headers that expand and collapse, each followed by rows for its
 * uploaded photos and videos. convert picks the binding by view type. Header rows toggle their
 * children on click. Child rows look up their header through getParentPosition and copy its day,
 * count and city onto themselves. Taps on a child's picture go to the adapter's item-child click
 * listener.
 */
package cn.galvavel.ufo.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.Details0Item;
import cn.galvavel.ufo.bean.UploadItemsBean;
import cn.galvavel.ufo.utils.UshoUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class DetailsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>{
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    private static final String TAG = ExpandableItemAdapter.class.getSimpleName();

    /**
     * Registers one layout per view type, so each item's getItemType must return one of the two
     * constants.
     */
    public DetailsAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_expandable_lv0);
        addItemType(TYPE_LEVEL_1, R.layout.yq_details_item);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                final Details0Item lv0 = (Details0Item) item;
                String summary = lv0.getSummary();
                // The summary block shows only when a summary exists and the header is expanded;
                // the check below hides it again for collapsed headers.
                if (TextUtils.isEmpty(summary)) {
                    helper.setGone(R.id.input_summary,false);
                } else {

                    helper.setText(R.id.summary_day,"Day"+lv0.getDay());
                    helper.setText(R.id.summary_tv,"          "+summary);
                    helper.setGone(R.id.input_summary,true);
                }
                if (!lv0.isExpanded()) {
                    helper.setGone(R.id.input_summary,false);
                }
                helper.setText(R.id.day_tv, "Day" + lv0.getDay());
                helper.setText(R.id.journey_tv, "添加第" + UshoUtils.toChinese(lv0.getDay() + "") + "天的行程小结");
                helper.setText(R.id.pic_num, lv0.getSubItems().size() + "张照片");
                // The city label is the first element the header's city collection yields, passed
                // through removeCity, or empty when there is none; the same string becomes the row
                // tag.
                helper.setText(R.id.city_tv, lv0.getCity() != null && lv0.getCity().size() > 0 ? UshoUtils.removeCity(lv0.getCity().iterator().next()) : "");
                helper.setImageResource(R.id.iv, lv0.isExpanded() ? R.drawable.yq_up_jt : R.drawable.yq_down_jt);
                // Takes the form DayN_M张照片, for example Day2_5张照片 for day 2 with five children.
                helper.itemView.setContentDescription("Day" + lv0.getDay() + "_" + lv0.getSubItems().size() + "张照片");
                helper.itemView.setTag(lv0.getCity() != null && lv0.getCity().size() > 0 ? UshoUtils.removeCity(lv0.getCity().iterator().next()) : "");
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time rather than at bind time, because
                        // expanding or collapsing other headers shifts the rows.
                        int pos = helper.getAdapterPosition();
                        if (lv0.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case TYPE_LEVEL_1:
                final UploadItemsBean lv1 = (UploadItemsBean) item;
                // Child rows repeat their header's content description and tag, so every row of a
                // day carries the same day, count and city.
                int parentPosition = getParentPosition(item);
                helper.addOnClickListener(R.id.pic_im);
                Details0Item level0Item = (Details0Item) mData.get(parentPosition);
                helper.itemView.setContentDescription("Day" + level0Item.getDay() + "_" + level0Item.getSubItems().size() + "张照片");
                helper.itemView.setTag(level0Item.getCity() != null && level0Item.getCity().size() > 0 ? UshoUtils.removeCity(level0Item.getCity().iterator().next()) : "");
                String ms = lv1.getDescription();
                if (TextUtils.isEmpty(ms)) {
                    helper.setGone(R.id.item_dis,false);
                } else {
                    helper.setGone(R.id.item_dis,true);
                    helper.setText(R.id.item_dis,ms);
                }
                // Location text takes precedence over city; when neither is set, the address row
                // is removed from the layout.
                if (!TextUtils.isEmpty(lv1.getLocation())){
                    helper.setGone(R.id.adress_ll,true);
                    helper.setText(R.id.adress_tv,lv1.getLocation());
                }else if (!TextUtils.isEmpty(lv1.getCity())){
                    helper.setGone(R.id.adress_ll,true);
                    helper.setText(R.id.adress_tv,lv1.getCity());
                }else {
                    helper.setGone(R.id.adress_ll,false);
                }
                Glide.with(mContext).asBitmap().load(lv1.getHref()).placeholder(R.drawable.details_goods).error(R.drawable.details_goods).into((ImageView) helper.getView(R.id.pic_im));
                if (lv1.getType() == 1) {
                    // setVisible switches only between visible and invisible, so the duration
                    // badge keeps its space on pictures. Type 1 shows the video's length in
                    // seconds.
                    helper.setVisible(R.id.video_ll, true);
                    helper.setText(R.id.video_date, lv1.getDuration() + "s");
                }else {
                    helper.setVisible(R.id.video_ll, false);
                }
                break;
        }
    }
}
