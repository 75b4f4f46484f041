/*
 * Lists location names and shows the user_iv_address_dialog view only on items whose checked flag
 * is set.
 */
package cn.galvavel.ufo.adapter;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.LocationItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class JdSelectorAdapter extends BaseQuickAdapter<LocationItem, BaseViewHolder> {

    public JdSelectorAdapter(List<LocationItem> datas, int layoutResId) {
        super(layoutResId, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocationItem item) {
        helper.setText(R.id.adress_tv, item.getName());

        // Both branches set visibility so a recycled row never keeps another item's mark.
        if (item.isChecked()) {
            helper.setVisible(R.id.user_iv_address_dialog, true);
        } else {
            helper.setVisible(R.id.user_iv_address_dialog, false);
        }
    }
}
