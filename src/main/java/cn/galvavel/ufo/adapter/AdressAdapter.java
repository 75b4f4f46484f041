/*
 * Binds address rows for a picker list in which one row carries the selected mark. The id passed
 * at construction names the chosen address. With -1, nothing is chosen and the default address
 * gets the mark instead. Taps on the edit icon go through the adapter's child-click listener.
 */
package cn.galvavel.ufo.adapter;

import android.widget.ImageView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.ReceiverBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AdressAdapter extends BaseQuickAdapter<ReceiverBean, BaseViewHolder> {

    /**
     * The selected address id; -1 means none is chosen yet.
     */
    private int id=-1;

    public AdressAdapter(List<ReceiverBean> data, int layoutId,int id) {
        super(layoutId, data);
        this.id=id;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReceiverBean item) {
        helper.setText(R.id.name_tv,item.getReceiver_name());
        helper.setText(R.id.phone_tv,item.getMobile());
        helper.addOnClickListener(R.id.edit_im);
        // Province, city, district and subdistrict are joined with spaces, while the detail is
        // appended with no separator.
        helper.setText(R.id.detaile_tv,item.getProvince()+" "+item.getCity()+" "+item.getDistrict()+" "+item.getSubdistrict()+item.getDetail());
        if(1==item.getIs_default()){
            helper.setVisible(R.id.mr_tv,true);
        }else {
            helper.setVisible(R.id.mr_tv,false);
        }
        ImageView im=helper.getView(R.id.isSelect_im);
        // The explicit id wins. For example, with id -1, a row whose is_default is 1 is marked,
        // but with id 7 only the row whose id is 7 is marked.
        if (item.getId()==id){
            im.setImageResource(R.drawable.address_setrue);
        }else if(item.getIs_default() == 1 && id==-1){
            im.setImageResource(R.drawable.address_setrue);
        }else {
            im.setImageResource(R.drawable.address_sefalse);
        }
    }
}
