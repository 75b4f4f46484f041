/*
 * Lists map search points with their name and optional address, and marks one row as selected
 * through an index the host sets.
 */
package cn.galvavel.ufo.adapter;

import android.text.TextUtils;

import cn.galvavel.ufo.R;

import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LocationSelectionAdapter extends BaseQuickAdapter<PoiInfo, BaseViewHolder> {

    /**
     * -1 selects nothing.
     */
    private int index = -1;

    public LocationSelectionAdapter(int layoutResId, List<PoiInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiInfo item) {
        helper.setText(R.id.name_tv, item.getName());

        String address = item.getAddress();
        if (!TextUtils.isEmpty(address)) {
            helper.setText(R.id.adress_tv, address);
            helper.setGone(R.id.adress_tv,true);
        } else {
            helper.setGone(R.id.adress_tv,false);
        }

        // The index counts from layout position 1, so index 2 marks the row at layout position 3,
        // and position 0 can never be marked.
        if ((helper.getLayoutPosition() - 1) == index) {
            helper.setVisible(R.id.select_im, true);
        } else {
            helper.setVisible(R.id.select_im, false);
        }

    }

    public int getIndex() {
        return index;
    }

    /**
     * Only stores the value. Rows show the change when they are next bound.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
