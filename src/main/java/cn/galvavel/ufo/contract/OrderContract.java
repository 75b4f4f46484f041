/*
 * Gathers the order screen's requests for SKUs, saved receivers, express options, price quotes,
 * payment and keys. Most of them answer through their own view callback.
 */
package cn.galvavel.ufo.contract;

import android.content.Context;

import cn.galvavel.ufo.base.BaseView;
import cn.galvavel.ufo.bean.ExpressBean;
import cn.galvavel.ufo.bean.ReceiverBean;
import cn.galvavel.ufo.bean.ResultInfo;
import cn.galvavel.ufo.bean.SkuBean;

import com.yanzhenjie.nohttp.rest.OnResponseListener;

import java.util.List;

public interface OrderContract {
    interface Presenter{
        void uploade(Context context);
        /**
         * payment alone also takes an OnResponseListener, so its String response goes to that
         * listener. Positions and ids are ints, while the price and coupon code are Strings.
         */
        void payment(Context context, final int stylePosition, final int bookId, int addPosition, final int productId, int provinceID, int cityID, int counties, String remarkEditTe, String mPayPrice, String couponCode, String payType, String expressId, OnResponseListener<String> listener);
        void getList(Context context);
        void getExpress(Context context);
        void  getActualPrice(Context context,final int travel_id, int sku_id, int coupon_id, int express_id, int num);
        void  getPrice(Context context,final int travel_id, int sku_id);
        void getKeys(Context context, String key);
    }
    interface View extends BaseView{
        /**
         * uploadeSucc is overloaded, and the static type of the argument (List<SkuBean> or raw
         * ResultInfo) picks the method at compile time.
         */
        void uploadeSucc(List<SkuBean> bean);
        void uploadeAdSucc(List<ReceiverBean> bean);
        void expressSucc(List<ExpressBean> bean);
        void uploadeSucc(ResultInfo bean);
        void actualSucc(ResultInfo bean);
        void locked();
        void getkeySucc(String s);
    }
}
