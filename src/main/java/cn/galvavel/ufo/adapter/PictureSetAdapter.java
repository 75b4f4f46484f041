/*
 * Binds photo-set cards showing the cities, the date range, the total entry count, a photo and
 * video breakdown, and a cover image loaded from getPath.
 */
package cn.galvavel.ufo.adapter;

import android.widget.ImageView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.PictureBean;
import cn.galvavel.ufo.utils.UshoUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PictureSetAdapter extends BaseQuickAdapter<PictureBean, BaseViewHolder> {
    public PictureSetAdapter(int layoutResId, List<PictureBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PictureBean item) {
        helper.setText(R.id.address, UshoUtils.getAllCity(item.getMap()));
        helper.setText(R.id.time_tv, UshoUtils.getStarEnd(item.getSatrtDate(), item.getEntDate()));
        // p_num shows every entry in the list, videos included.
        helper.setText(R.id.p_num, "" + item.getList().size());
        // Photos are counted as list size minus getVideo(). For example, 10 entries with 3 videos
        // show 共7张照片 | 3段视频, and with 0 videos only the photo part appears.
        if (item.getVideo() != 0) {
            helper.setText(R.id.num_pic, "共" + (item.getList().size() - item.getVideo()) + "张照片 | " + item.getVideo() + "段视频");
        } else {
            helper.setText(R.id.num_pic, "共" + (item.getList().size() - item.getVideo()) + "张照片");
        }
        Glide.with(mContext)
                .asBitmap()
                .load(item.getPath())
                .into((ImageView) helper.getView(R.id.pic_im));
    }
}
