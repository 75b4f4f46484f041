/*
 * Binds one page of a picture book per row: an item with a path becomes a photo page, and an item
 * without one becomes a title, preface or day page picked by its type. For photos, the
 * width-to-height ratio, corrected for orientation, picks one of three image views, so
 * near-square, wide and tall pictures each get their own layout. The other views are hidden
 * because rows are recycled. Text pages hide all three image views and show only their own block.
 */
package cn.galvavel.ufo.adapter;

import android.text.TextUtils;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.PictureDetails;
import cn.galvavel.ufo.utils.DisplayImageUtils;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GalleryAdapter extends BaseQuickAdapter<PictureDetails, BaseViewHolder> {

    public GalleryAdapter(int layoutResId, List<PictureDetails> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PictureDetails item) {
        // A non-empty path marks a photo page. The three text blocks are hidden first so a
        // recycled text row does not show through.
        if (!TextUtils.isEmpty(item.getPath())) {
            helper.setVisible(R.id.title_page, false);
            helper.setVisible(R.id.preface, false);
            helper.setVisible(R.id.day_ll, false);

            int imwidth = item.getWidth();
            int imheight = item.getHeight();
            int orientation = item.getOrientation();
            double ratio;
            // Orientation 90 or 270 swaps the axes. For example, 4000x3000 gives 1.33 with
            // orientation 0 or 180 but 0.75 with 90 or 270. A zero side makes the float
            // division Infinity (wide view) or NaN (falls to the last branch).
            if (orientation == 90 || orientation == 270) {
                ratio = ((float) imheight / (float) imwidth);
            } else {
                ratio = ((float) imwidth / (float) imheight);
            }
            if (ratio > 0.8 && ratio < 1.25) {//比较方正的图片
                helper.setVisible(R.id.image_view2, false);
                helper.setVisible(R.id.image_view3, false);
                helper.setVisible(R.id.image_view, true);
                DisplayImageUtils.displayImageAsBitmap(mContext, item.getPath(), helper.getView(R.id.image_view), R.drawable.ic_photo_loading);
            } else if (ratio >= 1.33) {
                helper.setVisible(R.id.image_view2, true);
                helper.setVisible(R.id.image_view3, false);
                helper.setVisible(R.id.image_view, false);

                DisplayImageUtils.displayImageAsBitmap(mContext, item.getPath(), helper.getView(R.id.image_view2), R.drawable.ic_photo_loading);
            } else if (ratio <= 0.76) {
                helper.setVisible(R.id.image_view2, false);
                helper.setVisible(R.id.image_view3, true);
                helper.setVisible(R.id.image_view, false);

                DisplayImageUtils.displayImageAsBitmap(mContext, item.getPath(), helper.getView(R.id.image_view3), R.drawable.ic_photo_loading);
            } else {
                helper.setVisible(R.id.image_view2, false);
                helper.setVisible(R.id.image_view3, false);
                helper.setVisible(R.id.image_view, true);
                DisplayImageUtils.displayImageAsBitmap(mContext, item.getPath(), helper.getView(R.id.image_view), R.drawable.ic_photo_loading);
            }
        } else {
            // Text pages: type 0 shows the title block, type 1 the preface and type 2 the day
            // block. Each branch hides the three image views and the other two blocks.
            if (item.getType() == 0) {
                helper.setVisible(R.id.image_view2, false);
                helper.setVisible(R.id.image_view3, false);
                helper.setVisible(R.id.image_view, false);
                helper.setVisible(R.id.preface, false);
                helper.setVisible(R.id.day_ll, false);
                helper.setVisible(R.id.title_page, true);

            } else if (item.getType() == 1) {
                helper.setVisible(R.id.image_view2, false);
                helper.setVisible(R.id.image_view3, false);
                helper.setVisible(R.id.image_view, false);
                helper.setVisible(R.id.title_page, false);
                helper.setVisible(R.id.day_ll, false);
                helper.setVisible(R.id.preface, true);

                // The preface text and the author line appear only when the item has a preface.
                // The author line is the nickname stored under "nickname" in SPUtils, after a dash
                // rule.
                String preface = item.getItemMs();
                if (!TextUtils.isEmpty(preface)) {
                    helper.setVisible(R.id.preface_tv, true);
                    helper.setVisible(R.id.nick_name, true);
                    helper.setText(R.id.preface_tv, " " + preface);
                    helper.setText(R.id.nick_name, "———— " + SPUtils.getInstance().getString("nickname"));//昵称
                } else {
                    helper.setVisible(R.id.preface_tv, false);
                    helper.setVisible(R.id.nick_name, false);
                }
            } else if (item.getType() == 2) {
                helper.setVisible(R.id.image_view2, false);
                helper.setVisible(R.id.image_view3, false);
                helper.setVisible(R.id.image_view, false);
                helper.setVisible(R.id.preface, false);
                helper.setVisible(R.id.title_page, false);
                helper.setVisible(R.id.day_ll, true);

            }
        }
    }

}
