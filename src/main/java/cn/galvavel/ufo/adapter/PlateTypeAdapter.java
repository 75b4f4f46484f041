/*
 * Binds selectable cover options, each showing a description, a check mark when isSelecelt() is
 * true, and a preview image.
 */
package cn.galvavel.ufo.adapter;

import android.widget.ImageView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.CoverSetting;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PlateTypeAdapter extends BaseQuickAdapter<CoverSetting, BaseViewHolder> {

    public PlateTypeAdapter(List<CoverSetting> data, int layoutResId) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CoverSetting item) {
        helper.setText(R.id.name_tv, item.getDescribe());
        if (item.isSelecelt()){
            helper.setVisible(R.id.select_im,true);
        }else {
            helper.setVisible(R.id.select_im,false);
        }
        // DiskCacheStrategy.NONE means Glide neither writes these previews to nor reads them from
        // its disk cache. Placeholder and error both fall back to details_goods.
        Glide.with(mContext)
                .asBitmap()
                .load(item.getPath())
                .placeholder(R.drawable.details_goods)
                .error(R.drawable.details_goods)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into((ImageView) helper.getView(R.id.image_view));

    }
}
