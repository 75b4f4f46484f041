/*
 * Binds each year of travel to a row: a summary of footprint and country counts, a divider hidden
 * at one position, and a vertical nested list of that year's pictures. The year and the summary
 * are also stored on the item view as its content description and tag. Tapping a picture posts it
 * as a sticky event with selection off and opens SelectiveProductionActivity.
 */
package cn.galvavel.ufo.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.OutLayerBean;
import cn.galvavel.ufo.bean.PictureBean;
import cn.galvavel.ufo.view.activity.SelectiveProductionActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class TravelAdapter extends BaseQuickAdapter<OutLayerBean, BaseViewHolder> {


    public TravelAdapter(int layoutResId, List<OutLayerBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OutLayerBean item) {
        helper.setText(R.id.year_tv, item.getYear() + "");//updateview

        RecyclerView my_recycle_view = helper.getView(R.id.out_recycleView);
        ArrayList<PictureBean> arrayList = item.getList();

        Set<String> set = item.getSet();

        TextView desc_tv = helper.getView(R.id.desc_tv);

        // When the set has other entries, a null entry is not counted as a country, so {"a", null}
        // gives 1. The footprint count is the number of pictures, not the number of set entries.
        if (set.size() > 1 && set.contains(null)) {
            desc_tv.setText(arrayList.size() + "处足迹，" + (item.getSet().size()-1) + "个国家");
        } else {
            desc_tv.setText(arrayList.size() + "处足迹，" + item.getSet().size() + "个国家");
        }


        // The divider is hidden only at layout position 1 and shown at every other position.
        if (helper.getLayoutPosition() == 1) {
            helper.setGone(R.id.line_veiw, false);
        } else {
            helper.setGone(R.id.line_veiw, true);
        }


        // Code that holds only the item view can read the year and the summary text from it.
        helper.itemView.setContentDescription(item.getYear() + "");
        helper.itemView.setTag(desc_tv.getText().toString());


        HomeSecondAdapter pictureAdapter = new HomeSecondAdapter(R.layout.homesecond_item, arrayList);
        my_recycle_view.setLayoutManager(new LinearLayoutManager(mContext));


        pictureAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PictureBean pictureBean = (PictureBean) adapter.getData().get(position);
                pictureBean.setWhate(0);
                // Unlike the year-grid adapter, this adapter posts the picture with select set to
                // false.
                pictureBean.setSelect(false);
                EventBus.getDefault().postSticky(pictureBean);
                Intent intent = new Intent(mContext, SelectiveProductionActivity.class);
                mContext.startActivity(intent);

            }
        });
        my_recycle_view.setAdapter(pictureAdapter);

    }
}
