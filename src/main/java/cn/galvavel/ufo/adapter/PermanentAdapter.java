/*
 * Binds a list of cities and shows a check mark only on entries whose select flag is set. Both
 * branches set visibility because recycled rows would otherwise keep the previous state.
 */
package cn.galvavel.ufo.adapter;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.LocationBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PermanentAdapter extends BaseQuickAdapter<LocationBean, BaseViewHolder> {
    public PermanentAdapter(int layoutResId, List<LocationBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocationBean item) {
        helper.setText(R.id.city_tv, item.getCity());

        if (item.isSelect()) {
            helper.setVisible(R.id.select_im, true);
        } else {
            helper.setVisible(R.id.select_im, false);
        }
    }
}
