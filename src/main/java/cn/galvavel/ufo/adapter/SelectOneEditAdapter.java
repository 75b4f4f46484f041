/*
 * Binds each year group to a row that holds the year label and a nested grid of that year's
 * pictures. On every bind it sets each picture to span 2 and item type 2, then builds a new inner
 * adapter over the same list on a four-column grid, so two pictures fit in each grid row. Tapping
 * a picture marks it selected, posts it as a sticky event and opens SelectiveProductionActivity.
 */
package cn.galvavel.ufo.adapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.OutLayerBean;
import cn.galvavel.ufo.bean.PictureBean;
import cn.galvavel.ufo.view.activity.SelectiveProductionActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectOneEditAdapter extends BaseQuickAdapter<OutLayerBean, BaseViewHolder> {


    public SelectOneEditAdapter(int layoutResId, List<OutLayerBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OutLayerBean item) {
        helper.setText(R.id.year_tv, item.getYear() + "");//updateview


        RecyclerView my_recycle_view = helper.getView(R.id.out_recycleView);
        ArrayList<PictureBean> list = item.getList();
        // Changes the beans held by the group itself, so span and type stay set after this row is
        // unbound.
        for (int i = 0; i < list.size(); i++) {
            PictureBean pictureBean = list.get(i);
            pictureBean.setSpanSize(2); //设置宽度
            pictureBean.setItemType(2);
        }
        MultipleItemQuickAdapter pictureAdapter = new MultipleItemQuickAdapter(list);
        my_recycle_view.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Reads from the same list handed to the inner adapter, so positions line up; span 2 of 4
        // columns makes each picture half the row width.
        pictureAdapter.setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return list.get(position).getSpanSize();
            }
        });

        pictureAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PictureBean pictureBean = (PictureBean) adapter.getData().get(position);
                pictureBean.setWhate(0);
                pictureBean.setSelect(true);
                // Sticky, so the activity started next can still receive the picture when it
                // subscribes after the post.
                EventBus.getDefault().postSticky(pictureBean);
                Intent intent = new Intent(mContext, SelectiveProductionActivity.class);
                mContext.startActivity(intent);
            }
        });
        my_recycle_view.setAdapter(pictureAdapter);

    }
}
