/*
 * Renders a two-level expandable list. Day groups (Details0Item, type 0) hold photo or video
 * uploads (UploadItemsBean, type 1) as children. A group row shows its day, its first city, its
 * photo count and a summary area, which depends on whether a summary exists and whether the group
 * is open. Tapping a closed group first collapses every open group, corrects its own position for
 * the removed rows, and then expands. Child rows look up their parent group to copy its day and
 * city into their description and tag. Child-view clicks are registered here and handled by
 * whoever listens on the adapter.
 */
package cn.galvavel.ufo.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.Details0Item;
import cn.galvavel.ufo.bean.UploadItemsBean;
import cn.galvavel.ufo.utils.UshoUtils;
import cn.galvavel.ufo.utils.VideoUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class AgainEtAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private static final String TAG = ExpandableItemAdapter.class.getSimpleName();

    /**
     * convert casts by view type, so level 0 items must be Details0Item and level 1 items must be
     * UploadItemsBean.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;

    public AgainEtAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_expandable_lv0);
        addItemType(TYPE_LEVEL_1, R.layout.item_expandable_lv1);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                final Details0Item lv0 = (Details0Item) item;
                helper.addOnClickListener(R.id.summary_of_the_journey);
                helper.addOnClickListener(R.id.input_summary);
                String summary = lv0.getSummary();
                // With no summary, only the summary_of_the_journey prompt is shown. With a
                // summary, only input_summary is shown, holding the day and the indented text.
                if (TextUtils.isEmpty(summary)) {
                    helper.setGone(R.id.input_summary, false);
                    helper.setGone(R.id.summary_of_the_journey, true);
                } else {
                    helper.setText(R.id.summary_day, "Day" + lv0.getDay());
                    helper.setText(R.id.summary_tv, "          " + summary);
                    helper.setGone(R.id.input_summary, true);
                    helper.setGone(R.id.summary_of_the_journey, false);
                }
                // This must follow the branch above, because a collapsed group hides both summary
                // views whatever the summary is.
                if (!lv0.isExpanded()) {//关闭
                    helper.setGone(R.id.summary_of_the_journey, false);
                    helper.setGone(R.id.input_summary, false);
                }
                helper.setText(R.id.day_tv, "Day" + lv0.getDay());
                // The day number is turned into a string and passed through UshoUtils.toChinese to
                // build the prompt text.
                helper.setText(R.id.journey_tv, "添加第" + UshoUtils.toChinese(String.valueOf(lv0.getDay())) + "天的行程小结");
                // The count is the number of child items under the group, for example "5张照片" for
                // five children.
                helper.setText(R.id.pic_num, lv0.getSubItems().size() + "张照片");
                // The city shown is the first element the city collection's iterator yields,
                // passed through removeCity. It is empty when the collection is null or empty.
                helper.setText(R.id.city_tv, (lv0.getCity() != null && lv0.getCity().size() > 0 ? UshoUtils.removeCity(lv0.getCity().iterator().next()) : ""));
                helper.setImageResource(R.id.iv, lv0.isExpanded() ? R.drawable.yq_up_jt : R.drawable.yq_down_jt);

                // The description combines day and count, for example "Day3_5张照片" for day 3 with
                // five children.
                helper.itemView.setContentDescription("Day" + lv0.getDay()+"_"+lv0.getSubItems().size()+"张照片");
                TextView day_tv = helper.getView(R.id.day_tv);
                TextView city_tv = helper.getView(R.id.city_tv);
                View summary_of_the_journey_view = helper.getView(R.id.summary_of_the_journey);
                // Both tags read day_tv and city_tv after they were set above, so they hold text
                // such as "Day3 <city>". Moving these lines earlier would tag stale text from a
                // recycled view.
                summary_of_the_journey_view.setTag(day_tv.getText().toString()+" "+city_tv.getText().toString());

                View input_summary_view = helper.getView(R.id.input_summary);
                input_summary_view.setTag(day_tv.getText().toString()+" "+city_tv.getText().toString());

                helper.itemView.setTag((lv0.getCity() != null && lv0.getCity().size() > 0 ? UshoUtils.removeCity(lv0.getCity().iterator().next()) : ""));
                // The listener is replaced on every bind, and lv0 is captured so it refers to the
                // group bound this time.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so it reflects earlier expands and
                        // collapses.
                        int pos = helper.getAdapterPosition();
                        if (lv0.isExpanded()) {
                            collapse(pos);
                        } else {
                            // out_num holds the rows removed by the last collapse. num starts huge
                            // so that pos is left alone when no group was open.
                            int out_num=0;
                            int num=1000000;
                            for(int index=0;index<mData.size();index++){
                                MultiItemEntity multiItemEntity=mData.get(index);
                                if(multiItemEntity.getItemType()==AgainEtAdapter.TYPE_LEVEL_0){
                                    Details0Item level0Item=(Details0Item)multiItemEntity;
                                    if(level0Item.isExpanded()){
                                        // collapse is called with index+1, and its return value is
                                        // kept as the number of rows removed.
                                        num=index+1;
                                        out_num=collapse(num);
                                    }
                                }
                            }
                            // The shift applies only when the collapsed group lay before the
                            // tapped one. For example, if index 0 was open with 3 children (num 1,
                            // out_num 3) and pos was 5, then pos becomes 2 before expanding.
                            if(num<pos){
                                pos=pos-out_num;
                            }
                            expand(pos);
                        }
                    }
                });
                break;
            case TYPE_LEVEL_1:
                final UploadItemsBean lv1 = (UploadItemsBean) item;
                helper.addOnClickListener(R.id.remove_im);
                helper.addOnClickListener(R.id.describe_tv);
                helper.addOnClickListener(R.id.pic_im);
                // This relies on the child being present in mData under its group; the parent
                // index is then cast to Details0Item.
                int position=getParentPosition(item);
                Details0Item level0Item=(Details0Item) mData.get(position);
                helper.itemView.setContentDescription("Day"+level0Item.getDay()+"_"+level0Item.getSubItems().size()+"张照片");

                helper.itemView.setTag((level0Item.getCity() != null && level0Item.getCity().size() > 0 ? UshoUtils.removeCity(level0Item.getCity().iterator().next()) : ""));

                // An empty description shows the "添加照片描述" prompt in c7_color. Otherwise the text
                // shows in black_6.
                String description = lv1.getDescription();
                if (TextUtils.isEmpty(description)) {
                    helper.setText(R.id.describe_tv, "添加照片描述");
                    helper.setTextColor(R.id.describe_tv, mContext.getResources().getColor(R.color.c7_color));
                } else {
                    helper.setText(R.id.describe_tv, description);
                    helper.setTextColor(R.id.describe_tv, mContext.getResources().getColor(R.color.black_6));
                }
                // Location is preferred, city is the fallback, and the address row is hidden when
                // both are empty.
                if (!TextUtils.isEmpty(lv1.getLocation())) {
                    helper.setGone(R.id.adress_ll, true);
                    helper.setText(R.id.adress_tv, lv1.getLocation());
                } else {
                    if (!TextUtils.isEmpty(lv1.getCity())) {
                        helper.setGone(R.id.adress_ll, true);
                        helper.setText(R.id.adress_tv, lv1.getCity());
                    } else {
                        helper.setGone(R.id.adress_ll, false);
                    }
                }

                Glide.with(mContext).asBitmap().load(lv1.getHref()).placeholder(R.drawable.details_goods).error(R.drawable.details_goods).into((ImageView) helper.getView(R.id.pic_im));


                // The video marker depends only on whether VideoUtils.isVideo accepts the href.
                if (VideoUtils.isVideo(lv1.getHref())) {
                    helper.setGone(R.id.xj_icon, true);

                } else {
                    helper.setGone(R.id.xj_icon, false);
                }

                break;
        }
    }
}
