/*
 * Runs the order confirmation screen for a printed travel book: it shows the receiving address,
 * binding, cover previews, quantity, coupon and price breakdown, then submits a payment order
 * through Alipay or WeChat. A sticky MyResultBean<RemindBean> event starts the flow by firing
 * presenter requests for SKUs, express options and addresses. Their callbacks fill skuID,
 * expressId and id, which the price and payment requests need. Every quantity, coupon, SKU or
 * express change goes through getActualPrice, and actualSucc caches the returned amounts as
 * strings that the payment request sends back unchanged. The payment response comes back to this
 * activity's own OnResponseListener methods, which decrypt the result and either jump straight on
 * for a zero-amount order, send a WeChat request, or start an Alipay task.
 */
package cn.galvavel.ufo.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.base.BaseApplicationLike;
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.bean.CouponBean;
import cn.galvavel.ufo.bean.EventBean;
import cn.galvavel.ufo.bean.ExpressBean;
import cn.galvavel.ufo.bean.MyResultBean;
import cn.galvavel.ufo.bean.PayResult;
import cn.galvavel.ufo.bean.ReceiverBean;
import cn.galvavel.ufo.bean.RemindBean;
import cn.galvavel.ufo.bean.ResultInfo;
import cn.galvavel.ufo.bean.SkuBean;
import cn.galvavel.ufo.contract.OrderContract;
import cn.galvavel.ufo.presenter.OrderPresenter;
import cn.galvavel.ufo.utils.GlobalConstance;
import cn.galvavel.ufo.utils.DisplayImageUtils;
import cn.galvavel.ufo.utils.SecurityUtils;
import cn.galvavel.ufo.utils.ToastUtils;
import cn.galvavel.ufo.view.customview.CustomTipDialog;
import cn.galvavel.ufo.view.customview.LoadingDialogApi;
import cn.galvavel.ufo.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the MVP view for OrderPresenter, the click handler for every tappable view, the
 * AndroidAutoSize CustomAdapt for this screen, and the network listener for the payment request,
 * since it passes itself as the last argument of mPresenter.payment.
 */
public class OrderActivity extends BaseMvpActivity<OrderPresenter>
        implements View.OnClickListener, CustomAdapt, OrderContract.View
        , OnResponseListener<String> {

    //返回
    private ImageView back_im;
    //我的地址
    private TextView add_adress;

    private CardView select_adress;

    /**
     * Becomes visible, with add_adress hidden, once an address is set. onClick and uploadeAdSucc
     * treat add_adress's visibility as the "no address yet" flag, so the two views must always be
     * toggled as a pair.
     */
    private LinearLayout adress_ll;

    private TextView name_tv;

    private TextView phone_tv;

    private TextView adress_tv;

    private LinearLayout coupon_ll;
    //提交
    private TextView submission_tv;

    private TextView binding_tv;

    private TextView specification_tv;

    private TextView title_tv;

    private TextView count_tv;

    private ImageView image_view1;

    private ImageView image_view2;

    private ImageView image_view3;

    private TextView total_page_tv;

    private TextView price_tv;

    private TextView express_name;

    private TextView yhq_tv;

    private TextView bottom_price_tv;

    private TextView coupon_price_tv;

    private TextView express_price_tv;

    private TextView actual_price_tv;

    private ImageView reduce_im;

    private ImageView add_im;

    private TextView num_tv;

    private LinearLayout zfb_ll;

    private LinearLayout wx_ll;

    private ImageView  zfb_im;

    private ImageView wx_im;

    //tip
    private ImageView tip_im;

    /**
     * Created only in uploadeSucc(ResultInfo), so it stays null until the price data arrives, and
     * tip_im taps before then do nothing.
     */
    private CustomTipDialog customDialog;

    /**
     * Receiver address id, where -1 means none is chosen. That blocks submission and sends
     * select_adress taps to the new-address screen.
     */
    private int id = -1;

    /**
     * Selected coupon id, or -1 for none. getCoupon sets it and locked resets it.
     */
    private int couponId = -1;

    /**
     * Stays -1 until expressSucc takes the first returned entry. An automatic price request waits
     * until both this and skuID are known.
     */
    private int expressId = -1;

    /**
     * Stays -1 until uploadeSucc(List) takes the first returned SKU.
     */
    private int skuID = -1;

    /**
     * Number of copies. setnum never lets it drop below 1.
     */
    private int num = 1;

    /**
     * Payment channel: 1 sends "alipay_app" and 2 sends "weixin_app". In onSucceed, 2 routes the
     * response to paySucc.
     */
    private int payment = 1;

    /**
     * Comes from the travel data. A value of 1 selects Chinese month names on the poster, and 1 or
     * 2 selects the Chinese author prefix.
     */
    private int template_id;

    /**
     * Holds the amounts from the last actualSucc as strings, passed unchanged to payment. The
     * price is also handed to CouponActivity, and it is empty before the first price response.
     */
    private String  price = "";

    private String  coupon_price = "";

    private String express_price = "";

    private String actual_price = "";

    /**
     * Travel id, sent with the getPrice, getActualPrice and payment requests.
     */
    private int travel_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        BarUtils.setStatusBarColor(this , getResources().getColor(R.color.input_bg));
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.top_ll));
        initView();
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only unregisters when registered, so a failure before registration in onCreate does not
        // make unregister complain.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAddress(ReceiverBean bean) {
        if (bean != null) {
            id = bean.getId();
            add_adress.setVisibility(View.GONE);
            adress_ll.setVisibility(View.VISIBLE);
            name_tv.setText(bean.getReceiver_name());
            phone_tv.setText(bean.getMobile());
            adress_tv.setText(
                            bean.getProvince() +
                            " " + bean.getCity() + " " +
                            bean.getDistrict() + " " +
                            bean.getSubdistrict() +
                            bean.getDetail()
            );
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCoupon(CouponBean bean){
        if (bean != null) {
            yhq_tv.setVisibility(View.VISIBLE);
            yhq_tv.setText(bean.getDetail().getTitle());
            couponId = bean.getId();
            getActualPrice();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finnish(EventBean eventBean) {

        // An event with whate 9 closes the screen. An event with whate 10 whose id matches the
        // address on display resets the card to its empty state, so submission stays blocked until
        // another address is set.
        if ( eventBean != null && eventBean.getWhate() == 9) {
            finish();
        } else if (eventBean != null && eventBean.getWhate() == 10) {
            if (eventBean.getId() == id) {
                id = -1;
                add_adress.setVisibility(View.VISIBLE);
                adress_ll.setVisibility(View.GONE);
                name_tv.setText("");
                phone_tv.setText("");
                adress_tv.setText("");
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getUploadBean(MyResultBean<RemindBean> result) {
        if (result != null) {
            mPresenter.uploade(this);
            mPresenter.getExpress(this);
            mPresenter.getList(this);
            title_tv.setText("《" + result.result.travel.getTitle() + "》");
            count_tv.setText("共" + result.result.items.size() + "册");
            String start_at = result.result.travel.getStart_at();
            template_id = result.result.travel.getTemplate_id();
            String author = result.result.travel.getAuthor();
            travel_id = result.result.travel.getId();
            // The year is the first four characters of start_at and the month is characters 5–7.
            // For a value shaped yyyy-MM-dd with month "03", template 1 gets "三月" and other
            // templates get "MAR". Template 1 or 2 prefixes the author with "作者 |" and others use
            // "by. ". Title, cover, month and author go through Uri.encode, while the year and
            // canvas id are inserted raw.
            String url = "https://canvas.example/poster/canvas?id=" +
                          result.result.template.getCanvas_id() + "&pic=" +
                          Uri.encode(result.result.travel.getCover() + "?imagesim") +
                          "&book_title=" +
                          Uri.encode(result.result.travel.getTitle()) +
                         "&year=" +
                         start_at.substring(0, 4) +
                "&month=" + Uri.encode(template_id == 1 ?
                        getMonth(start_at.substring(5, 7)) :
                        getMonthEng(start_at.substring(5, 7))) +
                "&book_author=" +
                Uri.encode(( template_id == 1 || template_id == 2 ? 
                        "作者 |" : "by. " ) + author) + "&_scale=600&_ratio=1";

            //单册
            if (result.result.items.size() == 1) {
                // One item shows only the middle cover and two items show the middle and right
                // covers. Any other count, zero included, falls to the last branch and shows all
                // three. Every slot loads the same poster URL.
                DisplayImageUtils.bitmapTransformImageAsBitmap(this, url,
                        image_view2, R.drawable.piceholder_icon);
                image_view1.setVisibility(View.GONE);
                image_view3.setVisibility(View.GONE);
                //两册
            } else if (result.result.items.size() == 2) {
                DisplayImageUtils.bitmapTransformImageAsBitmap(this, url,
                        image_view2, R.drawable.piceholder_icon);
                DisplayImageUtils.bitmapTransformImageAsBitmap(this, url,
                        image_view3, R.drawable.piceholder_icon);
                image_view1.setVisibility(View.GONE);
              //三册
            } else {
                DisplayImageUtils.bitmapTransformImageAsBitmap(this, url,
                        image_view1, R.drawable.piceholder_icon);
                DisplayImageUtils.bitmapTransformImageAsBitmap(this, url,
                        image_view2, R.drawable.piceholder_icon);
                DisplayImageUtils.bitmapTransformImageAsBitmap(this, url,
                        image_view3, R.drawable.piceholder_icon);
            }
        }
    }

    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    private void initView() {
        // The presenter is created here, so every later callback and click can use mPresenter.
        mPresenter = new OrderPresenter(this);
        back_im = findViewById(R.id.back_im);
        back_im.setOnClickListener(this);
        add_adress = findViewById(R.id.add_adress);
        select_adress = findViewById(R.id.select_adress);
        select_adress.setOnClickListener(this);
        adress_ll = findViewById(R.id.adress_ll);
        name_tv = findViewById(R.id.name_tv);
        phone_tv = findViewById(R.id.phone_tv);
        adress_tv = findViewById(R.id.adress_tv);
        coupon_ll = findViewById(R.id.coupon_ll);
        coupon_ll.setOnClickListener(this);
        submission_tv = findViewById(R.id.submission_tv);
        submission_tv.setOnClickListener(this);
        binding_tv = findViewById(R.id.binding_tv);
        specification_tv = findViewById(R.id.specification_tv);
        title_tv = findViewById(R.id.title_tv);
        count_tv = findViewById(R.id.count_tv);
        image_view1 = findViewById(R.id.image_view1);
        image_view2 = findViewById(R.id.image_view2);
        image_view3 = findViewById(R.id.image_view3);
        total_page_tv = findViewById(R.id.total_page_tv);
        price_tv = findViewById(R.id.price_tv);
        express_name = findViewById(R.id.express_name);
        yhq_tv = findViewById(R.id.yhq_tv);
        bottom_price_tv = findViewById(R.id.bottom_price_tv);
        coupon_price_tv = findViewById(R.id.coupon_price_tv);
        express_price_tv = findViewById(R.id.express_price_tv);
        actual_price_tv = findViewById(R.id.actual_price_tv);
        actual_price_tv.setOnClickListener(this);
        reduce_im = findViewById(R.id.reduce_im);
        reduce_im.setOnClickListener(this);
        // Starts disabled because num starts at 1. setnum re-enables it once num exceeds 1.
        reduce_im.setEnabled(false);
        add_im = findViewById(R.id.add_im);
        add_im.setOnClickListener(this);
        num_tv = findViewById(R.id.num_tv);
        zfb_ll = findViewById(R.id.zfb_ll);
        zfb_ll.setOnClickListener(this);
        wx_ll = findViewById(R.id.wx_ll);
        wx_ll.setOnClickListener(this);
        zfb_im = findViewById(R.id.zfb_im);
        wx_im = findViewById(R.id.wx_im);
        tip_im = findViewById(R.id.tip_im);
        tip_im.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_im:
                this.finish();
                break;
            case R.id.select_adress:
                // With no address on display, the new-address screen opens with request code 100,
                // which onActivityResult watches. Otherwise the selection screen opens with the
                // current id.
                if (add_adress.getVisibility() == View.VISIBLE) {
                    startActivityForResult(new Intent(this, NewAddAdressActivity.class), 100);
                } else {
                    Intent intent = new Intent(this, SelectAdressActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
                break;
            case R.id.coupon_ll:
                // Passes the current price string and coupon id. Both may still be empty or -1 if
                // no price response or coupon has arrived yet.
                Intent intent = new Intent(this, CouponActivity.class);
                intent.putExtra("price", price);
                intent.putExtra("id", couponId);
                startActivity(intent);
                break;
            case R.id.submission_tv:
                // Submission needs an address. If the memory cache has no "cache_key" entry,
                // getKey runs first and getkeySucc then repeats this same payment call. onSucceed
                // later decrypts with that cached entry.
                if (id == -1){
                    ToastUtils.showToast("请添加收货地址");
                    return;
                }
                if (TextUtils.isEmpty((String) CacheMemoryUtils.getInstance().get("cache_key"))) {
                    getKey();
                } else {
                    mPresenter.payment(this,travel_id, template_id, num, skuID, couponId, expressId, id,
                            price, coupon_price, express_price,
                            actual_price, payment == 1 ? "alipay_app" : "weixin_app", this);
                }
                break;
            case R.id.reduce_im:
                setnum(false);
                break;
            case R.id.add_im:
                setnum(true);
                break;
            case R.id.zfb_ll:
                payment = 1;
                selectzf(payment);
                break;
            case R.id.wx_ll:
                payment = 2;
                selectzf(payment);
                break;
            case R.id.tip_im:
                // The dialog is shown before setData is called on it.
                if (customDialog != null) {
                    customDialog.show();
                    customDialog.setData();
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10000 from the new-address screen reloads the address list.
        // uploadeAdSucc then picks the entry to display.
        if (requestCode == 100 && resultCode == 10000) {
            mPresenter.getList(this);
        }
    }

    /**
     * Reads the "md5" preference, Base64-decodes it into key bytes, and RSA-encrypts the bytes of
     * GlobalConstance.RSA_PUBLIC_KEY with a 1024-bit key and PKCS1 padding. It then sends the
     * unwrapped Base64 text to mPresenter.getKeys, whose success arrives in getkeySucc.
     */
    public void getKey() {
        String md5 = SPUtils.getInstance().getString("md5");
        byte[] bytes1 = EncodeUtils.base64Decode(md5.getBytes());
        String str = GlobalConstance.RSA_PUBLIC_KEY;
        byte[] bytes = str.getBytes();
        byte[] encryptRSA = EncryptUtils.encryptRSA(bytes, bytes1, 1024, "RSA/ECB/PKCS1Padding");
        String encodeToString = Base64.encodeToString(encryptRSA, Base64.NO_WRAP);
        mPresenter.getKeys(this, encodeToString);
    }

    private void selectzf(int indext) {
        // Marks Alipay for 1. Any other value marks WeChat, so callers must set payment to the
        // same value first.
        if (indext == 1) {
            zfb_im.setImageResource(R.drawable.address_setrue);
            wx_im.setImageResource(R.drawable.address_sefalse);
        } else {
            zfb_im.setImageResource(R.drawable.address_sefalse);
            wx_im.setImageResource(R.drawable.address_setrue);
        }
    }

    /**
     * For example, num 2 reduced gives 1 and disables reduce_im, and reducing again leaves it at
     * 1. Adding from 1 gives 2 and re-enables reduce_im. Each call, even a no-op reduce, requests
     * a new price.
     */
    private void setnum(boolean isjia){
        if (isjia) {
            num ++;
        } else {
            if (num > 1) {
                num --;
            }
        }
        if (num > 1) {
            reduce_im.setEnabled(true);
        } else {
            reduce_im.setEnabled(false);
        }
        num_tv.setText("" + num);
        getActualPrice();
    }

    @Override
    public void uploadeSucc(List<SkuBean> result) {
        if (result.size() > 0) {
            SkuBean bean = result.get(0);
            binding_tv.setText(bean.getBinding());
            specification_tv.setText(bean.getSpecification());
            skuID = bean.getId();
            if (expressId != -1) {
             getActualPrice();
            }
            mPresenter.getPrice(this, travel_id, bean.getId());

        }
    }

    @Override
    public void expressSucc(List<ExpressBean> result) {
        if (result.size() > 0) {
            ExpressBean bean = result.get(0);
            express_name.setText(bean.getName());
            expressId = bean.getId();
            if (skuID != -1) {
                getActualPrice();
            }
        }
    }

    /**
     * Sends the current travel, SKU, coupon, express and quantity values. The answer comes back in
     * actualSucc.
     */
    public void getActualPrice () {
        mPresenter.getActualPrice(this,travel_id, skuID, couponId, expressId, num);
    }


    @Override
    public void uploadeSucc(ResultInfo result) {
        total_page_tv.setText(""  + result.total_page);
        price_tv.setText("¥" + result.price);
        customDialog = new CustomTipDialog(this,
                R.style.Translucent_NoTitle,
                result.price,
                result.sku.getStarting_price(),
                result.sku.getPer_page_price(),
                result.sku.getCombo_pages(),
                result.over_page,
                result.over_price);
    }

    @Override
    public void actualSucc(ResultInfo result) {
        price = String.valueOf(result.price);
        coupon_price = String.valueOf(result.coupon_price);
        express_price = String.valueOf(result.express_price);
        actual_price = String.valueOf(result.actual_price);
         bottom_price_tv.setText("¥" + result.price);
         coupon_price_tv.setText("-¥" + result.coupon_price);
         express_price_tv.setText("¥" + result.express_price);
         actual_price_tv.setText("¥" + result.actual_price);
    }

    @Override
    public void uploadeAdSucc(List<ReceiverBean> result) {
        if (result != null && result.size() > 0) {
            for (int a = 0; a < result.size(); a++) {
                ReceiverBean bean = result.get(a);
                if (bean.getIs_default() == 1) {
                    getAddress(bean);
                    break;
                }
            }
            if (add_adress.getVisibility() == View.VISIBLE)
            getAddress(result.get(0));
        }
    }

    @Override
    public void getkeySucc(String str) {
        mPresenter.payment(this, travel_id, template_id, num, skuID, couponId, expressId, id,
                price, coupon_price, express_price,
                actual_price, payment == 1 ? "alipay_app" : "weixin_app", this);
    }

    @Override
    public void locked() {
        yhq_tv.setVisibility(View.GONE);
        yhq_tv.setText("");
        couponId = -1;
        getActualPrice();
    }

    /**
     * Each getString throws JSONException if a field is missing. onSucceed's catch turns that into
     * the generic parse-error toast. Without WeChat installed, only a toast is shown and no
     * request is sent.
     */
    public void paySucc(final JSONObject result) throws JSONException {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
            if (!msgApi.isWXAppInstalled()) {
                ToastUtils.showToast("你没有安装微信");
            } else {
                PayReq request = new PayReq();
                request.appId = result.getString("appid");
                request.partnerId = result.getString("partnerid");
                request.prepayId= result.getString("prepayid");
                request.nonceStr= result.getString("noncestr");
                request.timeStamp= result.getString("timestamp");
                request.packageValue= result.getString("packageValue");
                request.sign= result.getString("sign");
                msgApi.registerApp("YOUR_WECHAT_APP_ID");
                msgApi.sendReq(request);
            }
    }

    /**
     * Turns "01"–"12" into three-letter English abbreviations. Any other input, such as "3"
     * without a leading zero, is returned unchanged.
     */
    private String getMonthEng(String month) {
        String monthNew = "";
        switch (month) {
            case "01":
                monthNew = "JAN";
                break;
            case "02":
                monthNew = "FEB";
                break;
            case "03":
                monthNew = "MAR";
                break;
            case "04":
                monthNew = "APR";
                break;
            case "05":
                monthNew = "MAY";
                break;
            case "06":
                monthNew = "JUN";
                break;
            case "07":
                monthNew = "JUL";
                break;
            case "08":
                monthNew = "AUG";
                break;
            case "09":
                monthNew = "SEP";
                break;
            case "10":
                monthNew = "OCT";
                break;
            case "11":
                monthNew = "NOV";
                break;
            case "12":
                monthNew = "DEC";
                break;
            default:
                monthNew = month;
                break;
        }
        return monthNew;
    }

    /**
     * Chinese counterpart of getMonthEng, with the same pass-through for unmatched input.
     */
    private String getMonth(String month) {
        String monthNew = "";
        switch (month) {
            case "01":
                monthNew = "一月";
                break;
            case "02":
                monthNew = "二月";
                break;
            case "03":
                monthNew = "三月";
                break;
            case "04":
                monthNew = "四月";
                break;
            case "05":
                monthNew = "五月";
                break;
            case "06":
                monthNew = "六月";
                break;
            case "07":
                monthNew = "七月";
                break;
            case "08":
                monthNew = "八月";
                break;
            case "09":
                monthNew = "九月";
                break;
            case "10":
                monthNew = "十月";
                break;
            case "11":
                monthNew = "十一月";
                break;
            case "12":
                monthNew = "十二月";
                break;
            default:
                monthNew = month;
                break;
        }
        return monthNew;
    }

    @Override
    public void onStart(int what) {
        LoadingDialogApi.getInstance().showDialog(this, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        LoadingDialogApi.getInstance().hideLoadingDialoge();
        try {
            JSONObject jsonObject = new JSONObject(response.get());
            int anInt = jsonObject.getInt("errno");
            if (anInt == 0) {
                JSONObject result = new JSONObject(SecurityUtils.decrypt(jsonObject.getString("result"),
                        (String) CacheMemoryUtils.getInstance().get("cache_key")));
                boolean zero_pay = result.optBoolean("zero_pay",false);
                String order_no = result.getString("order_no");
                // The order number is stored on the application object before branching, so it is
                // set on every success path, including the zero-pay jump.
                BaseApplicationLike.getInstance().order_no = order_no;
                // When zero_pay is true, no payment SDK is called and the screen goes straight to
                // WXPayEntryActivity. A missing flag counts as false.
                if (zero_pay) {
                    //成功跳转回去
                    startActivity(new Intent(this, WXPayEntryActivity.class));
                } else {
                    if (payment == 2) {
                        paySucc(result);
                    } else {
                        final String params = result.getString("params");
                        if (!TextUtils.isEmpty(params)) {
                            // payV2 blocks until the Alipay flow returns, so it runs on a new
                            // thread and its result map is observed on the main thread, where
                            // toasts and navigation happen.
                            Observable<Map<String, String>> observable = Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
                                @Override
                                public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Exception {
                                    PayTask alipay = new PayTask(OrderActivity.this);
                                    Map<String, String> result = alipay.payV2(params,true);
                                    //发射支付宝返回的支付结果
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            }).subscribeOn(Schedulers.newThread());
                            observable.observeOn(AndroidSchedulers.mainThread()).
                                    subscribe(new Observer<Map<String, String>>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            // Keeps the subscription handle in disposable.
                                            disposable = d;
                                        }

                                        @Override
                                        public void onNext(Map<String, String> result) {
                                            PayResult payResult = new PayResult(result);
                                            String resultStatus = payResult.getResultStatus();
                                            // Status 9000 shows success and opens
                                            // WXPayEntryActivity. Statuses 6001, 6002 and 4000
                                            // show cancel, network and failure toasts, and any
                                            // other status shows nothing.
                                            if (TextUtils.equals(resultStatus, "9000")) {
                                                //成功跳转回去
                                                ToastUtils.showToast(OrderActivity.this,
                                                        getString(R.string.pay_success_text));
                                                Intent intent = new Intent(OrderActivity.this, WXPayEntryActivity.class);
                                                OrderActivity.this.startActivity(intent);
                                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                                ToastUtils.showToast(OrderActivity.this,getString(R.string.is_pay_canceled_text));
                                            } else if (TextUtils.equals(resultStatus, "6002")) {
                                                ToastUtils.showToast(OrderActivity.this,getString(R.string.internet_is_disable_for_pay_text));
                                            } else if (TextUtils.equals(resultStatus, "4000")) {
                                                ToastUtils.showToast(OrderActivity.this,
                                                        "支付失败");
                                            }
                                        }
                                        @Override
                                        public void onError(Throwable e) {
                                        }
                                        @Override
                                        public void onComplete() {
                                        }
                                    });
                        }
                    }
                }
            } else {
                JSONObject result = jsonObject.getJSONObject("result");
                if (result.has("message")) {
                    ToastUtils.showToast(result.getString("message"));
                }
            }
        } catch (Exception e) {
            // Every parse, decrypt or JSON error in this method, including those thrown from
            // paySucc, ends here with one generic toast.
            com.blankj.utilcode.util.ToastUtils.showShort("数据解析错误");
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // A failed request only hides the loading dialog and shows no message.
        LoadingDialogApi.getInstance().hideLoadingDialoge();
    }
}
