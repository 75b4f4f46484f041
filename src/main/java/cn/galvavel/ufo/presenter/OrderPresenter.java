/*
 * Backs the order screen: it loads SKUs, couriers and recipients, quotes base and actual prices,
 * exchanges keys and submits the order. Most methods GET a travel_book_order endpoint and pass the
 * parsed result, errors and finish events to the OrderContract view. In getActualPrice and
 * payment, a coupon_id of -1 means no coupon is sent. payment differs from the rest: it goes
 * through specialAdd with a listener supplied by the caller, so the presenter never sees its
 * response. getKeys repeats the decryption used at login and overwrites "cache_key".
 */
package cn.galvavel.ufo.presenter;

import android.content.Context;
import android.util.Base64;

import cn.galvavel.ufo.base.BasePresenter;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.ExpressBean;
import cn.galvavel.ufo.bean.ReceiverBean;
import cn.galvavel.ufo.bean.SkuBean;
import cn.galvavel.ufo.contract.OrderContract;
import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.utils.GlobalConstance;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class OrderPresenter extends BasePresenter<OrderContract.View> implements OrderContract.Presenter {

    public OrderPresenter(OrderContract.View mView) {
        super(mView);
    }

    /**
     * 获取规格
     */
    @Override
    public void uploade(Context context) {
        // GET with no parameters; the reply's items are SkuBean entries delivered to uploadeSucc.
        Request<String> mRequest = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("travel_book_order/sku"), RequestMethod.GET);
        CallServer.getRequestInstance().add(context, 0, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Typed parse into DataResultBean<SkuBean>; a missing items list means the view is
                // not called.
                DataResultBean<SkuBean> obj = GsonUtils.fromJson(response.get().toString(), GsonUtils.getType(DataResultBean.class, SkuBean.class));
                if (null != obj && null != obj.items) {
                    mView.uploadeSucc(obj.items);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mView.onError(response.getException());
            }

            @Override
            public void onFinish(int what) {
                mView.onFinish(what);
            }
        }, true, true);
    }

    /**
     * 获取快递列表
     */
    @Override
    public void getExpress(Context context) {
        // Fetches the courier options, delivered as ExpressBean items to expressSucc.
        Request<String> mRequest = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("travel_book_order/express"), RequestMethod.GET);
        CallServer.getRequestInstance().add(context, 0, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                DataResultBean<ExpressBean> obj = GsonUtils.fromJson(response.get().toString(), GsonUtils.getType(DataResultBean.class, ExpressBean.class));
                if (null != obj && null != obj.items) {
                    mView.expressSucc(obj.items);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mView.onError(response.getException());
            }

            @Override
            public void onFinish(int what) {
                mView.onFinish(what);
            }
        }, true, true);
    }

    /**
     * 获取价格
     */
    @Override
    public void getPrice(Context context, int travel_id, int sku_id) {
        // Quotes a price for one travel and SKU pair, both sent as query parameters.
        Request<String> mRequest = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("travel_book_order/price"), RequestMethod.GET);
        mRequest.add("travel_id", travel_id);
        mRequest.add("sku_id", sku_id);
        CallServer.getRequestInstance().add(context, 0, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // data.result goes to uploadeSucc, the same view method name that uploade uses for
                // its list.
                DataResultBean data = GsonUtils.fromJson(response.get().toString(), DataResultBean.class);
                if (null != data && null != data.result) {
                    mView.uploadeSucc(data.result);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mView.onError(response.getException());
            }

            @Override
            public void onFinish(int what) {
                mView.onFinish(what);
            }
        }, true, true);
    }


    /**
     * 实时价格
     */
    @Override
    public void getActualPrice(Context context, int travel_id, int sku_id, int coupon_id, int express_id, int num) {
        Request<String> mRequest = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("travel_book_order/actual_price"), RequestMethod.GET);
        mRequest.add("travel_id", travel_id);
        mRequest.add("sku_id", sku_id);
        // -1 marks "no coupon", and the parameter is then omitted. Example: coupon_id -1,
        // express_id 3, num 2 sends travel_id, sku_id, express_id=3 and num=2 only.
        if (coupon_id != -1)
            mRequest.add("coupon_id", coupon_id);
        mRequest.add("express_id", express_id);
        mRequest.add("num", num);
        CallServer.getRequestInstance().add(context, 0, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                final DataResultBean data = GsonUtils.fromJson(response.get().toString(), DataResultBean.class);
                if (null != data && null != data.result) {
                    mView.actualSucc(data.result);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // 1401: order locked
                if (what == 1401) {
                    mView.locked();
                } else
                    mView.onError(response.getException());
            }

            @Override
            public void onFinish(int what) {
                mView.onFinish(what);
            }
        }, true, true);
    }

    /**
     * 提交订单
     */
    @Override
    public void payment(Context context, int temp_id, int templd, int num, int sku_id, int coupon_id, int express_id, int userid, String insureText, String amount, String viptext, String actualText, String enum_str, OnResponseListener<String> obj) {
        // POST that creates the order; the parameter names differ from the argument names, as
        // mapped below.
        Request<String> mRequest = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("travel_book_order/create"), RequestMethod.POST);
        // temp_id is sent as travel_id and templd as template_id.
        mRequest.add("travel_id", temp_id);
        mRequest.add("template_id", templd);
        mRequest.add("num", num);
        mRequest.add("sku_id", sku_id);
        // The coupon id and its price are sent together, and only when a coupon is chosen;
        // otherwise amount is ignored.
        if (coupon_id != -1) {
            mRequest.add("coupon_id", coupon_id);
            mRequest.add("coupon_price", amount);
        }
        mRequest.add("express_id", express_id);
        // userid is sent as shipment_id.
        mRequest.add("shipment_id", userid);
        // insureText goes as price, viptext as express_price, actualText as actual_price and
        // enum_str as channel.
        mRequest.add("price", insureText);
        mRequest.add("express_price", viptext);
        mRequest.add("actual_price", actualText);
        mRequest.add("channel", enum_str);
        // specialAdd hands the reply to the caller's listener. No view callback fires from here,
        // including onError and onFinish.
        CallServer.getRequestInstance().specialAdd(context, 0, mRequest, obj);
    }


    /**
     * 密钥交换
     */
    @Override
    public void getKeys(Context context, String publicKey) {
        // Same exchange as LoginPresenter.getKeys, but failures and completion are also forwarded
        // to the view.
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("basic/keys"), RequestMethod.POST);
        request.add("public_key", publicKey);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                byte[] b = Base64.decode(GsonUtils.fromJson(response.get().toString(), DataResultBean.class).result.md5, Base64.NO_WRAP);
                // RSA decryption with a 1024-bit key and PKCS#1 padding, using GlobalConstance's
                // Base64-decoded private key.
                byte[] c = EncryptUtils.decryptRSA(b, EncodeUtils.base64Decode(GlobalConstance.RSA_PRIVATE_KEY.getBytes()), 1024, "RSA/ECB/PKCS1Padding");
                String decryptStr = new String(c);
                // This replaces any key already cached under "cache_key", so later reads see the
                // newest exchange.
                CacheMemoryUtils.getInstance().put("cache_key", decryptStr);
                mView.getkeySucc(decryptStr);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mView.onError(response.getException());
            }

            @Override
            public void onFinish(int what) {
                mView.onFinish(what);
            }
        }, true, true);
    }


    /**
     * 获取收件人列表
     */
    @Override
    public void getList(Context context) {
        Request<String> mRequest = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("shipment/list"), RequestMethod.GET);
        // A single request for page 1 with 100 per page, so at most 100 recipients are fetched.
        mRequest.add("page", 1);
        mRequest.add("per_page", 100);
        CallServer.getRequestInstance().add(context, 0, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                DataResultBean<ReceiverBean> data = GsonUtils.fromJson(response.get().toString(), GsonUtils.getType(DataResultBean.class, ReceiverBean.class));
                // The parsed items are handed straight to uploadeAdSucc.
                mView.uploadeAdSucc(data.items);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mView.onError(response.getException());
            }

            @Override
            public void onFinish(int what) {
                mView.onFinish(what);
            }
        }, true, true);
    }

}
