/*
 * Shows one travel book's details and lets the user share it or go on to make a printed book from
 * it. initdata reads the book id and the "type" flag from the launching intent, shows the stored
 * avatar and nickname, and asks the presenter to load the book. The presenter answers through
 * uploadeSucc, which fills the header views and rebuilds the UploadBean kept in `bean`. The share
 * clicks, the make_book click and the reload in onActivityResult all read that bean, so they
 * depend on at least one successful load having happened first.
 */
package cn.galvavel.ufo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.DetailsAdapter;
import cn.galvavel.ufo.adapter.HeaderRcAdapter;
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.bean.ResultInfo;
import cn.galvavel.ufo.bean.UploadBean;
import cn.galvavel.ufo.contract.DetailsBookContract;
import cn.galvavel.ufo.presenter.DetailsBookPresenter;
import cn.galvavel.ufo.utils.DisplayImageUtils;
import cn.galvavel.ufo.utils.UshoUtils;
import cn.galvavel.ufo.view.customview.ShareDialogApi;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DetailsActivity extends BaseMvpActivity<DetailsBookPresenter> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, DetailsBookContract.View {
    private RecyclerView recyclerView;
    private ImageView make_book;
    private LinearLayout suctiontop_ll, suctiontop_right;
    private RelativeLayout edit_rl;
    private TextView name_tv;
    private ImageView profile_image;
    private String address, days;
    private String description;
    private TextView travel_tv, duration_tv;
    private ImageView again_et_btn;
    private ImageView close_btn;
    private TextView make_tv;
    private TextView date_tv;
    /**
     * Both dates stay "" until a load brings a start and an end date together. If a later load
     * lacks either date, the previous pair is kept and shown again.
     */
    boolean isTop = true;
    String replace_start_at = "";
    String replace_end_at = "";
    private LinearLayout contain_et;
    private TextView topedit;
    private ImageView top_im;
    private ImageView mapview;
    private TextView count_pic;
    private TextView count_jl;
    private TextView center_tv;
    private TextView suctiontop_tv;
    private TextView suctiontop_day_tv;
    private UploadBean bean;
    private HeaderRcAdapter headerRcAdapter;
    private List<String> list = new ArrayList<>();
    private DetailsAdapter adapter;
    private String cover;
    private String distance;
    private String photo_num;
    /**
     * Holds the "type" extra. When true, every successful load clicks make_tv by itself, and that
     * includes the reload done in onActivityResult.
     */
    private boolean isFirst;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        BarUtils.setStatusBarVisibility(this, false);
        initView();
        initdata();
    }

    /**
     * The stored profile is shown at once, while the book itself arrives later through the
     * presenter's uploadeSucc callback. Without an "id" extra, null is passed on as the id.
     */
    private void initdata() {
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        isFirst = intent.getBooleanExtra("type",false);
        DisplayImageUtils.displayImageAsBitmap(this, SPUtils.getInstance().getString("avatar_url"), profile_image, R.drawable.avatar_placeholder);
        name_tv.setText(SPUtils.getInstance().getString("nickname"));
        mPresenter.getBookInfo(this, id);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onClick(View v) {
        // The three share-dialog ids each log a MobclickAgent event before they act. The two share
        // targets differ only in the SHARE_MEDIA value they pass to shareWeiBo.
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
            case R.id.make_tv:
                share();
                break;
            case R.id.share_weixin:
                MobclickAgent.onEvent(DetailsActivity.this, "share");
                // bean is assigned only in uploadeSucc, so this and the next share target expect
                // the book to have loaded before the share dialog is used.
                shareWeiBo(bean.getUuid(), SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_ll:
                MobclickAgent.onEvent(DetailsActivity.this, "circle_of_friends");
                shareWeiBo(bean.getUuid(), SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.dialog_close:
                MobclickAgent.onEvent(DetailsActivity.this, "cancel_sharing");
                ShareDialogApi.getInstance().hideLoadingDialoge();
                break;
            case R.id.make_book:
                // The null check stops a click made before the book has loaded. The event is
                // posted as sticky so that SettingCoverActivity can still receive the bean when it
                // subscribes after it starts.
                if (bean != null) {
                    EventBus.getDefault().postSticky(bean);
                    startActivity(new Intent(this, SettingCoverActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload happens only for request code 100 together with result code 10000. The list
        // scrolls to the top before the presenter fetches the book again by the current bean's
        // uuid.
        if (resultCode == 10000 && requestCode == 100) {
            recyclerView.scrollToPosition(0);
            mPresenter.getBookInfo(this, bean.getUuid());
        }
    }

    @Override
    public void uploadeSucc(ResultInfo<Integer> data) {
        if (data != null) {
            // The edit and make-book buttons are shown only when the stored "uid" equals the
            // book's user_id, so a book owned by someone else can be viewed but not edited from
            // here.
            if (!SPUtils.getInstance().getString("uid").equals(data.user_id)) {
                again_et_btn.setVisibility(View.GONE);
                make_book.setVisibility(View.GONE);
            } else {
                again_et_btn.setVisibility(View.VISIBLE);
                make_book.setVisibility(View.VISIBLE);
            }
            address = data.title;
            travel_tv.setText(address);
            // days goes through its string form so that a numeric or a text value parses alike,
            // and the cast then drops any fraction. For example 3.0 becomes "3.0", then 3.0, then
            // 3, and is shown as "3".
            double v = Double.valueOf(String.valueOf(data.days));
            int i = (int) v;
            days = i + "";
            duration_tv.setText(days);
            count_jl.setText(distance);
            if (!TextUtils.isEmpty(data.start_at) && !TextUtils.isEmpty(data.end_at)) {
                // Dashes become dots, so a yyyy-MM-dd value is shown as yyyy.MM.dd inside the
                // range text built by UshoUtils.getStarEnd.
                replace_start_at = data.start_at.replaceAll("-", ".");
                replace_end_at = data.end_at.replaceAll("-", ".");
            }
            date_tv.setText(UshoUtils.getStarEnd(replace_start_at, replace_end_at));
            description = data.description;
            if (TextUtils.isEmpty(data.description)) {
                contain_et.setVisibility(View.GONE);
            } else {
                contain_et.setVisibility(View.VISIBLE);
                topedit.setText(data.description);
            }
            cover = data.cover;
            DisplayImageUtils.displayImageAsBitmap(this, cover, top_im, R.drawable.piceholder_icon);
            DisplayImageUtils.displayImageAsBitmap(this, data.location_img, mapview, R.drawable.map_holder);
            // The photo count is updated only when items is non-null, so otherwise the previous
            // photo_num stays in place for display and for the share text.
            if (data.items != null) {
                photo_num = String.valueOf(data.items.size());
                count_pic.setText(photo_num);
            }
            recyclerView.setVisibility(View.VISIBLE);
            // The bean is rebuilt on each load from the raw start_at and end_at values, not the
            // dotted ones. Later shares, the make_book event and reloads all use this copy.
            bean = new UploadBean(address, data.start_at, data.end_at, data.description,
                    data.location_img, data.cover, data.items, data.id, data.uuid);
            if (isFirst){
                make_tv.performClick();
            }
        }
    }

    private void initView() {

    }

    private void share() {

    }

    /**
     * Builds a web link to the book's share page with the uuid appended, titles it with the trip's
     * title, and uses a 300x300 scaled snapshot of the cover image view as the thumbnail. The
     * description combines days, photo_num and the formatted distance.
     */
    private void shareWeiBo(String uuid, SHARE_MEDIA type) {
        UMWeb web = new UMWeb("http://www.tripshare.example/share.html?uuid=" + uuid);
        web.setTitle(address + "-游否");//标题
        web.setThumb(new UMImage(this, ImageUtils.scale(ImageUtils.view2Bitmap(top_im), 300, 300)));
        // parseDouble throws when distance is null or not numeric. Values above 9999 are passed to
        // UshoUtils.div with 10000 and 1 and given a "万" suffix, while smaller values are
        // truncated, so 8500.7 is shown as 8500.
        double km = Double.parseDouble(distance);
        String kmText = "";
        if (km > 9999) {
            kmText = UshoUtils.div(km, 10000, 1) + "万";
        } else {
            kmText = ((int) km) + "";
        }
        web.setDescription("本次旅行历时" + days + "天，拍摄" + photo_num + "张照片，走过" + kmText + "公里");
        // When sharing starts, the share dialog is hidden. An error is only logged and a cancel
        // shows a toast, while a successful result does nothing.
        new ShareAction(this).withMedia(web).setPlatform(type).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                ShareDialogApi.getInstance().hideLoadingDialoge();
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Log.i("TAGTAG", "错误" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtils.showShort("取消分享");
            }
        }).share();
    }
}
