/*
 * Binds coupon rows for a list in which one coupon may be checked. Each row takes its background
 * colour from the coupon's style and shows the days remaining. It shows the amount as a deduction
 * (type 1) or a discount (any other type), and greys out unusable coupons with their failure
 * message. couponId from the constructor picks the checked row, and -2 hides the check box on
 * every row.
 */
package cn.galvavel.ufo.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.CouponBean;
import cn.galvavel.ufo.utils.UshoUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Date;
import java.util.List;

public class CouponAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {

    /**
     * This is the id of the checked coupon; -2 is special and hides every check box.
     */
    private int couponId=-1;



    public CouponAdapter(  List<CouponBean> data, int layoutResId,int couponId) {
        super( layoutResId, data);
        this.couponId=couponId;
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponBean item) {
        int type=item.getDetail().getType();
        String backgroundcolor=item.getDetail().getStyle().getBackgroundcolor();
        // Only a 7-character string containing "#", such as "#FF8800", is used as the colour.
        // Anything else, including null or "#FFF", falls back to "#333333".
        if(!TextUtils.isEmpty(backgroundcolor)&& backgroundcolor.contains("#")&& backgroundcolor.length()==7){
            helper.setBackgroundColor(R.id.background_ll,Color.parseColor(backgroundcolor));
            helper.setBackgroundColor(R.id.jc_ll,Color.parseColor(backgroundcolor));
        }else {
            helper.setBackgroundColor(R.id.background_ll,Color.parseColor("#333333"));
            helper.setBackgroundColor(R.id.jc_ll,Color.parseColor("#333333"));
        }
        helper.setText(R.id.title_tv,item.getDetail().getTitle());
        helper.setText(R.id.remark_tv,item.getDetail().getRemark());
        String sy_sj=item.getEnd_valid_time();
        // The count shown is UshoUtils.differentDays between now and the end time parsed by
        // TimeUtils.string2Date, plus one.
        int days=UshoUtils.differentDays(new Date(),TimeUtils.string2Date(sy_sj))+1;

        helper.setText(R.id.sy_sj_tv,"还剩"+days+"天过期");

        // Type 1 shows the currency mark and the threshold text beside the deduction price; other
        // types show z_tv and the discount value instead.
        if(type==1){
            helper.setGone(R.id.rmb_tv,true);
            helper.setGone(R.id.z_tv,false);
            helper.setGone(R.id.describe_tv,true);
            helper.setText(R.id.price_tv,item.getDetail().getDeduction_price());

            String quota_price=item.getDetail().getQuota_price();
            // quota_price must be non-null here. A quota of "0" shows "立减"; a quota of "100" shows
            // "满100元使用".
            if(quota_price.equals("0")){
                helper.setText(R.id.describe_tv,"立减");
            }else {
                helper.setText(R.id.describe_tv,"满"+quota_price+"元使用");
            }

        }else {
            helper.setGone(R.id.rmb_tv,false);
            helper.setGone(R.id.describe_tv,false);
            helper.setGone(R.id.z_tv,true);
            helper.setText(R.id.price_tv,item.getDetail().getDiscount()+"");
        }
        // Usable rows hide the header and the failure text. Unusable rows show the failure message
        // and a grey title, and show the header only when isHeader is set.
        if(item.isIs_usable()){
            helper.setGone(R.id.header,false);
            helper.setGone(R.id.check_box,true);
            helper.setGone(R.id.fail_tv,false);
            helper.setTextColor(R.id.title_tv,mContext.getResources().getColor(R.color.text_main_black));
        }else {
            if(item.isHeader()){
                helper.setGone(R.id.header,true);
            }else {
                helper.setGone(R.id.header,false);
            }
            helper.setGone(R.id.check_box,false);
            helper.setGone(R.id.fail_tv,true);
            helper.setText(R.id.fail_tv,item.getFail_message());
            helper.setTextColor(R.id.title_tv,mContext.getResources().getColor(R.color.text_main_hint_gray));
        }
        if(item.getId()==couponId){
            helper.setImageResource(R.id.check_box,R.drawable.address_setrue);
        }else {
            helper.setImageResource(R.id.check_box,R.drawable.address_sefalse);
        }
        // This check runs after the usability branch, so -2 overrides it and hides the check box
        // even on usable rows.
        if(couponId==-2){
            helper.setGone(R.id.check_box,false);

        }
    }
}
