/*
 * Shows the result of a WeChat payment and, on success, a summary of the paid book order with
 * poster images and a share button. onCreate builds the layout, creates WxPayPresenter in initview
 * and passes the launching intent to the WeChat SDK, which calls back onResp; onNewIntent does the
 * same for later intents. The issuu flag starts true and gates the work: while it holds, each
 * onResume posts EventBean 9 and asks the presenter for the order saved in the application
 * instance, and getcouponSucc fills the views. A failed payment or the first successful fill
 * clears the flag, so the views are filled at most once.
 */
package cn.galvavel.ufo.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.base.BaseApplicationLike;
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.bean.EventBean;
import cn.galvavel.ufo.bean.OrderItemBean;
import cn.galvavel.ufo.contract.WxPayContract;
import cn.galvavel.ufo.presenter.WxPayPresenter;
import cn.galvavel.ufo.utils.DisplayImageUtils;
import cn.galvavel.ufo.utils.ToastUtils;
import cn.galvavel.ufo.view.activity.MyorderActivity;
import cn.galvavel.ufo.view.customview.ShareDialogApi;

import com.blankj.utilcode.util.BarUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseMvpActivity<WxPayPresenter> implements IWXAPIEventHandler, View.OnClickListener, WxPayContract.View {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    private TextView orderlist_tv;
    private ImageView back_im;
    private LinearLayout count_ll;
    private TextView money_tv;
    private TextView title_tv;
    private TextView num_ce;
    private TextView count_ye;
    private TextView binding_tv;
    private TextView specification_tv;
    private TextView price_tv;
    /**
     * Order number copied from the application instance on each gated onResume, just before it is
     * requested.
     */
    private String order_no = "";
    private ImageView image_view1;
    private ImageView image_view2;
    private ImageView image_view3;
    private ImageView share_btn;
    /**
     * True until the payment fails or the order has been shown; once it is false, onResume and
     * getcouponSucc do nothing.
     */
    private boolean issuu = true;
    /**
     * share, title, author and cover are set by getcouponSucc and read by shareWeiBo; until then
     * share, title and author are empty and cover is null.
     */
    private String share = "";
    private String title = "";
    private String cover;
    private String author = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successful);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.input_bg));
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.count_ll));
        initview();
        // The SDK handle is created with the app id string and given the launching intent at once,
        // so that onResp can report the payment result.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    private void initview() {
        mPresenter = new WxPayPresenter(this);
        this.back_im = findViewById(R.id.back_im);
        this.back_im.setOnClickListener(this);
        this.count_ll = findViewById(R.id.count_ll);
        this.money_tv = findViewById(R.id.money_tv);
        this.title_tv = findViewById(R.id.title_tv);
        this.num_ce = findViewById(R.id.num_ce);
        this.count_ye = findViewById(R.id.count_ye);
        this.binding_tv = findViewById(R.id.binding_tv);
        this.specification_tv = findViewById(R.id.specification_tv);
        this.price_tv = findViewById(R.id.price_tv);
        this.orderlist_tv = findViewById(R.id.orderlist_tv);
        this.orderlist_tv.setOnClickListener(this);
        this.image_view1 = findViewById(R.id.image_view1);
        this.image_view2 = findViewById(R.id.image_view2);
        this.image_view3 = findViewById(R.id.image_view3);
        this.share_btn = findViewById(R.id.share_btn);
        this.share_btn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (issuu) {
            // Posts an EventBean with code 9 for any EventBus subscriber before the order is
            // fetched.
            EventBus.getDefault().post(new EventBean(9));
            order_no = BaseApplicationLike.getInstance().order_no;
            mPresenter.getCoupon(this, order_no);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent current before the new delivery is passed to
        // the SDK.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are handled; an errCode of 0 shows success and leaves issuu set, so
        // onResume fetches the order.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                ToastUtils.showToast(this, getString(R.string.pay_success_text));
            } else {
                // 取消和错误都会回调这个提示
                issuu = false;
                ToastUtils.showToast(this, "支付失败");
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_im:
                finish();
                break;
            case R.id.orderlist_tv:
                startActivity(new Intent(this, MyorderActivity.class));
                break;
            case R.id.share_btn:
                shareWeiBo(SHARE_MEDIA.WEIXIN);
                break;
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void getcouponSucc(OrderItemBean orderItemBean) {
        if (issuu) {
            // A status of 0 is shown as failure and closes the screen without filling the views.
            if (orderItemBean.getStatus() == 0) {
                ToastUtils.showToast("支付失败");
                finish();
                return;
            }
            // Cleared before the views are filled, so later resumes and responses leave the screen
            // as it is.
            issuu = false;
            this.count_ll.setVisibility(View.VISIBLE);
            // Only the first order item is shown; the copies line uses its num and the volumes
            // line its volume count.
            this.money_tv.setText("¥" + orderItemBean.getActual_amount());
            this.title_tv.setText("《" + orderItemBean.getItems().get(0).getTitle() + "》");
            this.num_ce.setText("共" + orderItemBean.getItems().get(0).getVolumes().size() + "册");
            this.binding_tv.setText(orderItemBean.getItems().get(0).getSku().getBinding());
            this.specification_tv.setText(orderItemBean.getItems().get(0).getSku().getSpecification());
            this.count_ye.setText("" + orderItemBean.getItems().get(0).getPages());
            this.price_tv.setText(orderItemBean.getItems().get(0).getNum() + "份");

            OrderItemBean.ItemsBean itemsBean = orderItemBean.getItems().get(0);
            title = itemsBean.getTitle();
            String time = itemsBean.getStart_date();
            int template_id = itemsBean.getTemplate_id();
            author = itemsBean.getAuthor();
            cover = itemsBean.getCover();
            // The share link carries the order number as its uuid parameter.
            share = "http://share.example/bookdemo/bookdemo/share.html?test=0&uuid=" + orderItemBean.getOrder_no() + "&source=order";
            // The year is the first four characters of start_date, and the month comes from
            // characters 5 and 6, so "07" becomes 七月 for template 1 and JUL otherwise. The author
            // reads "作者 |" plus the name for templates 1 and 2 and "by. " plus the name for all
            // others. The cover gets ?imagesim appended before it is encoded.
            String url = "https://poster.example/poster/canvas?id=" + itemsBean.getTemplate().getCanvas_id()
                    + "&pic=" + Uri.encode(itemsBean.getCover() + "?imagesim") + "&book_title="
                    + Uri.encode(itemsBean.getTitle()) + "&year=" + time.substring(0, 4) +
                    "&month=" + Uri.encode(template_id == 1 ? getMonth(time.substring(5, 7)) : getMonthEng(time.substring(5, 7)))
                    + "&book_author=" + Uri.encode(template_id == 1 || template_id == 2 ? "作者 |" + author : "by. " + author) + "&_scale=600&_ratio=1";

            // One volume uses only the middle image and two use the middle and right; any other
            // count, including zero, fills all three views with the same poster.
            int size = itemsBean.getVolumes().size();
            if (size == 1) {
                DisplayImageUtils.bitmapTransformImageAsBitmap(this, url, image_view2, R.drawable.piceholder_icon);
                image_view1.setVisibility(View.GONE);
                image_view3.setVisibility(View.GONE);
            } else if (size == 2) {
                DisplayImageUtils.bitmapTransformImageAsBitmap(this, url, image_view2, R.drawable.piceholder_icon);
                DisplayImageUtils.bitmapTransformImageAsBitmap(this, url, image_view3, R.drawable.piceholder_icon);
                image_view1.setVisibility(View.GONE);
            } else {
                DisplayImageUtils.bitmapTransformImageAsBitmap(this, url, image_view1, R.drawable.piceholder_icon);
                DisplayImageUtils.bitmapTransformImageAsBitmap(this, url, image_view2, R.drawable.piceholder_icon);
                DisplayImageUtils.bitmapTransformImageAsBitmap(this, url, image_view3, R.drawable.piceholder_icon);
            }
        }
    }

    /**
     * Builds a web share of the share link, titled 《title》,作者：author, with the cover as thumbnail
     * and a fixed description, and sends it through Umeng to the given platform.
     */
    private void shareWeiBo(SHARE_MEDIA media) {
        //创建网页分享对象
        UMWeb web = new UMWeb(share);
        web.setTitle("《" + title + "》" + ",作者：" + author);//标题
        UMImage thumb = new UMImage(this, cover);
        web.setThumb(thumb);//缩略图
        web.setDescription("来自游否");//描述
        new ShareAction(this)
                .withMedia(web)
                .setPlatform(media)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA shareMedia) {
                        // The loading dialog is hidden as soon as sharing starts; a successful
                        // result does nothing further.
                        ShareDialogApi.getInstance().hideLoadingDialoge();
                    }

                    @Override
                    public void onResult(SHARE_MEDIA shareMedia) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                        // Errors are only logged, while a cancel shows a short toast.
                        Log.i("TAGTAG", "错误" + throwable.getMessage());

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA shareMedia) {
                        com.blankj.utilcode.util.ToastUtils.showShort("取消分享");
                    }
                }).share();
    }

    /**
     * Maps a two-digit month from "01" to "12" to its Chinese name; any other string comes back
     * unchanged.
     */
    private String getMonth(String month) {
        switch (month) {
            case "01":
                return "一月";
            case "02":
                return "二月";
            case "03":
                return "三月";
            case "04":
                return "四月";
            case "05":
                return "五月";
            case "06":
                return "六月";
            case "07":
                return "七月";
            case "08":
                return "八月";
            case "09":
                return "九月";
            case "10":
                return "十月";
            case "11":
                return "十一月";
            case "12":
                return "十二月";
        }
        return month;
    }

    /**
     * Maps the same two-digit months to three-letter upper-case English names, used for templates
     * other than 1; unknown input is returned as given.
     */
    private String getMonthEng(String month) {
        switch (month) {
            case "01":
                return "JAN";
            case "02":
                return "FEB";
            case "03":
                return "MAR";
            case "04":
                return "APR";
            case "05":
                return "MAY";
            case "06":
                return "JUN";
            case "07":
                return "JUL";
            case "08":
                return "AUG";
            case "09":
                return "SEP";
            case "10":
                return "OCT";
            case "11":
                return "NOV";
            case "12":
                return "DEC";
        }
        return month;
    }
}
