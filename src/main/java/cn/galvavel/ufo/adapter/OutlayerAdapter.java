/*
 * Binds a flat grid of pictures using the same logic as the type-2 rows of NewSelectEditAdapter: a
 * thumbnail loaded with Glide, a selection mark, and a video badge for .mp4 paths. Selection mode
 * is fixed by the constructor argument, and no setter is shown.
 */
package cn.galvavel.ufo.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.PictureDetails;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OutlayerAdapter extends BaseQuickAdapter<PictureDetails, BaseViewHolder> {


    private boolean isSelect = false;

    private boolean isYj = true;


    public OutlayerAdapter(int layoutResId, List<PictureDetails> data, boolean isSelect, boolean isYj) {
        super(layoutResId, data);
        this.isSelect = isSelect;
        this.isYj = isYj;

    }

    @Override
    protected void convert(BaseViewHolder helper, PictureDetails item) {
        ImageView imageView = helper.getView(R.id.bottom_pic);
        ImageView vSelect = helper.getView(R.id.select_im);
        if (item.isSelect()) {
            vSelect.setImageResource(R.drawable.select_true);
        } else {
            vSelect.setImageResource(R.drawable.select_false);
        }
        if (isSelect) {
            vSelect.setVisibility(View.VISIBLE);
        } else {
            // Outside selection mode each bound picture's selected flag is cleared, so the model
            // loses its selection as rows are drawn.
            item.setSelect(false);
            vSelect.setVisibility(View.INVISIBLE);
        }
        Glide.with(mContext)
                .asBitmap()
                .load(item.getPath())
                .placeholder(R.drawable.details_goods)
                .error(R.drawable.details_goods)
                .into(imageView);
        // The badge is visible only for paths ending in .mp4; otherwise it is gone and takes no
        // layout space.
        if (item.getPath().endsWith(".mp4")) {
            helper.setGone(R.id.xj_icon, true);
        } else {
            helper.setGone(R.id.xj_icon, false);
        }
    }

}
