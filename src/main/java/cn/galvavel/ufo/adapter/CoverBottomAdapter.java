/*
 * Binds a strip of cover thumbnails whose frame colour marks the selected one. A selected item
 * gets a white frame and the others get white45. Images load through Glide with details_goods as
 * placeholder and error image.
 */
package cn.galvavel.ufo.adapter;

import android.widget.ImageView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.CoverBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CoverBottomAdapter extends BaseQuickAdapter<CoverBean, BaseViewHolder> {

    public CoverBottomAdapter(List<CoverBean> data, int layoutId) {
        super(layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CoverBean item) {
        // The frame colour is set on every bind, so a recycled row never keeps the previous item's
        // selection colour.
        if (item.isSelecelt()) {
            helper.setBackgroundColor(R.id.stroke_shape, mContext.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundColor(R.id.stroke_shape, mContext.getResources().getColor(R.color.white45));
        }
        ImageView imageView = helper.getView(R.id.bottom_pic);
        Glide.with(mContext).asBitmap().load(item.getPath()).placeholder(R.drawable.details_goods).error(R.drawable.details_goods).into(imageView);
    }
}
