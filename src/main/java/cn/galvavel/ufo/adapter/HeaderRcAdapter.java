/*
 * Lists place names as plain text rows.
 */
package cn.galvavel.ufo.adapter;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.utils.UshoUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HeaderRcAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public HeaderRcAdapter(List<String> datas, int layoutResId) {
        super(layoutResId, datas);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {

        // A name ending in 市 is shown without that last character. Any other name goes through
        // UshoUtils.replaceName.
        if (item.endsWith("市")) {
            helper.setText(R.id.adress_tv, item.substring(0, item.length() - 1));
        } else {
            helper.setText(R.id.adress_tv, UshoUtils.replaceName(item));
        }

    }
}
