/*
 * Binds a grid of background pictures. Each row shows its image through Glide, with details_goods
 * as placeholder and error image. A selection marker is made visible only when the item reports
 * isSelect.
 */
package cn.galvavel.ufo.adapter;

import android.widget.ImageView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.PictureDetails;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BackgroundImageAdapter extends BaseQuickAdapter<PictureDetails, BaseViewHolder> {

    public BackgroundImageAdapter(int layoutResId, List<PictureDetails> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PictureDetails item) {

        ImageView imageView = helper.getView(R.id.bottom_pic);
        if (item.isSelect()) {
            // setVisible keeps the marker's space in the layout even when it is hidden, so every
            // tile keeps the same size.
            helper.setVisible(R.id.select_im, true);
        } else {
            helper.setVisible(R.id.select_im, false);
        }
        Glide.with(mContext).asBitmap().load(item.getPath()).placeholder(R.drawable.details_goods).error(R.drawable.details_goods).into(imageView);
    }
}
