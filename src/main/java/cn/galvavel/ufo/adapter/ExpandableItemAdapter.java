/*
 * Binds an editable two-level trip list: expandable day headers with a journey summary, and
 * picture rows beneath them. Tapping a collapsed header first collapses every expanded header,
 * then expands the tapped one at its corrected position. Clicks on the summary prompt, the
 * summary, and a picture's remove, description and image views go to the adapter's item-child
 * click listener. Header tags carry the day and city text to that listener.
 */
package cn.galvavel.ufo.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.Level0Item;
import cn.galvavel.ufo.bean.PictureDetails;
import cn.galvavel.ufo.utils.UshoUtils;
import cn.galvavel.ufo.utils.VideoUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * This is a class about the item which is expandable.
 */

public class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    private static final String TAG = ExpandableItemAdapter.class.getSimpleName();

    public ExpandableItemAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_expandable_lv0);
        addItemType(TYPE_LEVEL_1, R.layout.item_expandable_lv1);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                final Level0Item lv0 = (Level0Item) item;
                // Both summary views forward their clicks; the tag set below carries the day and
                // city text with them.
                helper.addOnClickListener(R.id.summary_of_the_journey);
                helper.addOnClickListener(R.id.input_summary);
                String summary = lv0.getSummary();
                // Without a summary the prompt view shows and the summary view hides; with a
                // summary it is the reverse. A collapsed header hides both.
                if (TextUtils.isEmpty(summary)) {
                    helper.setGone(R.id.input_summary,false);
                    helper.setGone(R.id.summary_of_the_journey,true);
                } else {

                    helper.setText(R.id.summary_day,"Day"+lv0.getDay()+":");
                    helper.setText(R.id.summary_tv,"          "+summary);
                    helper.setGone(R.id.input_summary,true);
                    helper.setGone(R.id.summary_of_the_journey,false);
                }
                if (!lv0.isExpanded()) {
                    helper.setGone(R.id.summary_of_the_journey,false);
                    helper.setGone(R.id.input_summary,false);
                }
                helper.setText(R.id.day_tv, "Day" + lv0.getDay());
                helper.setText(R.id.journey_tv, "添加第" + UshoUtils.toChinese(lv0.getDay() + "") + "天的行程小结");
                helper.setText(R.id.pic_num, lv0.getSubItems().size() + "张照片");
                helper.setText(R.id.city_tv, lv0.getCity() != null && lv0.getCity().size() > 0 ? UshoUtils.removeCity(lv0.getCity().iterator().next()) : "");
                TextView dayTv = helper.getView(R.id.day_tv);
                TextView cityTv = helper.getView(R.id.city_tv);
                // Built from the label texts just set, for example Day3, a space, then the city
                // label, or Day3 with a trailing space when no city is known.
                String dayCityTag = dayTv.getText().toString() + " " + cityTv.getText().toString();
                helper.getView(R.id.summary_of_the_journey).setTag(dayCityTag);
                helper.getView(R.id.input_summary).setTag(dayCityTag);
                helper.setImageResource(R.id.iv, lv0.isExpanded() ? R.drawable.yq_up_jt : R.drawable.yq_down_jt);
                helper.itemView.setContentDescription("Day" + lv0.getDay() + "_" + lv0.getSubItems().size() + "张照片");
                helper.itemView.setTag(cityTv.getText());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = helper.getAdapterPosition();
                        if (lv0.isExpanded()) {
                            collapse(pos);
                        } else {
                            // collapse is called with the position after each expanded header, and
                            // index and num keep the values from the last expanded header found.
                            // 1000000 is above any position, so when nothing was collapsed pos
                            // stays unchanged.
                            int index = 1000000;
                            int num = 0;
                            for (int i = 0; i < mData.size(); i++) {
                              MultiItemEntity  itemEntity = mData.get(i);
                              if (itemEntity.getItemType() == TYPE_LEVEL_0){
                                  Level0Item itemEntity0 = (Level0Item) itemEntity;
                                  if (itemEntity0.isExpanded()){
                                      index = i+1;
                                      num = collapse(index);
                                  }
                              }
                            }
                            // Rows removed above the tapped header shift it up. Example: the
                            // tapped header is at 6 and an expanded header at 0 is collapsed
                            // through index 1, which returns 3. Since 1 is less than 6, pos
                            // becomes 3.
                            pos = index<pos?pos-num:pos;
                            expand(pos);
                        }
                    }
                });
                break;
            case TYPE_LEVEL_1:
                final PictureDetails lv1 = (PictureDetails) item;
                // Remove, description and picture taps go to the item-child click listener.
                helper.addOnClickListener(R.id.remove_im);
                helper.addOnClickListener(R.id.describe_tv);
                helper.addOnClickListener(R.id.pic_im);
                int parentPosition = getParentPosition(item);
                Level0Item level0Item = (Level0Item) mData.get(parentPosition);
                // Child rows copy the header's content description and city tag, so each row of a
                // day reports the same values.
                helper.itemView.setContentDescription("Day" + level0Item.getDay() + "_" + level0Item.getSubItems().size() + "张照片");
                helper.itemView.setTag(level0Item.getCity() != null && level0Item.getCity().size() > 0 ? UshoUtils.removeCity(level0Item.getCity().iterator().next()) : "");
               String  ms = lv1.getItemMs();
                // An empty description shows the prompt text in c7_color; otherwise the
                // description shows in black_6.
                if (TextUtils.isEmpty(ms)) {
                    helper.setText(R.id.describe_tv,"添加照片描述");
                    helper.setTextColor(R.id.describe_tv,mContext.getResources().getColor(R.color.c7_color));
                } else {
                    helper.setText(R.id.describe_tv,ms);
                    helper.setTextColor(R.id.describe_tv,mContext.getResources().getColor(R.color.black_6));
                }
                // The address falls back from feature name to street, area, city and then
                // province, using the first non-empty value; with none, the address row is
                // removed.
                if (!TextUtils.isEmpty(lv1.getFeatureName())){
                    helper.setGone(R.id.adress_ll,true);
                    helper.setText(R.id.adress_tv,lv1.getFeatureName());
                }else if (!TextUtils.isEmpty(lv1.getStree())){
                    helper.setGone(R.id.adress_ll,true);
                    helper.setText(R.id.adress_tv,lv1.getStree());
                }else if (!TextUtils.isEmpty(lv1.getArea())){
                    helper.setGone(R.id.adress_ll,true);
                    helper.setText(R.id.adress_tv,lv1.getArea());
                }else if (!TextUtils.isEmpty(lv1.getCity())){
                    helper.setGone(R.id.adress_ll,true);
                    helper.setText(R.id.adress_tv,lv1.getCity());
                }else if (!TextUtils.isEmpty(lv1.getProvince())){
                    helper.setGone(R.id.adress_ll,true);
                    helper.setText(R.id.adress_tv,lv1.getProvince());
                }



                else {
                    helper.setGone(R.id.adress_ll,false);
                }
                // xj_icon appears only for paths that VideoUtils reports as video; the thumbnail
                // is loaded from the same path either way.
                if (VideoUtils.isVideo(lv1.getPath())) {
                    helper.setGone(R.id.xj_icon, true);
                } else {
                    helper.setGone(R.id.xj_icon, false);
                }
                Glide.with(mContext).asBitmap().load(lv1.getPath()).placeholder(R.drawable.details_goods).error(R.drawable.details_goods).into((ImageView) helper.getView(R.id.pic_im));
                break;
        }
    }
}
