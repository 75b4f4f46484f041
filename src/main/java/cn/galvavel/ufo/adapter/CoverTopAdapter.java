/*
 * Binds a strip of cover templates, each with a name and a picture, and marks the selected one
 * with a white frame and white text. Unselected items use white45 and white50f. A spacer on the
 * right appears only after the final item. Pictures skip Glide's disk cache.
 */
package cn.galvavel.ufo.adapter;

import android.widget.ImageView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.Covertop;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CoverTopAdapter extends BaseQuickAdapter<Covertop, BaseViewHolder> {

    public CoverTopAdapter(List<Covertop> data, int layoutId) {
        super(layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Covertop item) {
        if (item.isSelecelt()) {
            helper.setBackgroundColor(R.id.stroke_shape, mContext.getResources().getColor(R.color.white));
            helper.setTextColor(R.id.name_tv,mContext.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundColor(R.id.stroke_shape, mContext.getResources().getColor(R.color.white45));
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.white50f));
        }


        // Only the last row shows right_view. The check compares the layout position with the data
        // size, so for a list of 4 only position 3 shows it.
        if(helper.getLayoutPosition()==getData().size()-1){
            helper.setGone(R.id.right_view,true);
        }else {
            helper.setGone(R.id.right_view,false);
        }
        helper.setText(R.id.name_tv, item.getDescribe());
        ImageView imageView = helper.getView(R.id.pic);
        // DiskCacheStrategy.NONE keeps these images out of Glide's disk cache, so each load goes
        // back to the source unless the memory cache still holds it.
        Glide.with(mContext).asBitmap().load(item.getPath()).placeholder(R.drawable.details_goods).error(R.drawable.details_goods)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);

    }
}
