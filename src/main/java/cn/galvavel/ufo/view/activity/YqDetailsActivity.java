/*
 * Shows one book: it reads a uuid from the launching intent, asks the presenter for that book, and
 * uploadeSucc fills the header, groups the returned items into day sections for the list and keeps
 * an UploadBean snapshot in `bean`. The toolbar buttons do nothing until that snapshot exists.
 * Making a book hands the snapshot on through a sticky EventBus post. Sharing opens a dialog whose
 * cover can be swapped through CoverActivity and whose buttons send a web link to a share
 * platform. A scroll listener keeps a pinned bar showing the day, picture count and city of the
 * top row, and tapping a picture posts every list href to a preview screen.
 */
package cn.galvavel.ufo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.DetailsAdapter;
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.bean.CoverBean;
import cn.galvavel.ufo.bean.DaysBean;
import cn.galvavel.ufo.bean.Details0Item;
import cn.galvavel.ufo.bean.EventBean;
import cn.galvavel.ufo.bean.ResultInfo;
import cn.galvavel.ufo.bean.UploadBean;
import cn.galvavel.ufo.bean.UploadItemsBean;
import cn.galvavel.ufo.contract.DetailsBookContract;
import cn.galvavel.ufo.presenter.DetailsBookPresenter;
import cn.galvavel.ufo.utils.DisplayImageUtils;
import cn.galvavel.ufo.view.customview.ShareDialogApi;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click listener for both its own buttons and the views of the share dialog, as the
 * adapter's child-click listener, and as the contract's view side through uploadeSucc.
 */
public class YqDetailsActivity extends BaseMvpActivity<DetailsBookPresenter> implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, DetailsBookContract.View, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * The cover image inside the most recent share dialog; it stays null until share() runs, and
     * both onActivityResult and shareWeiBo read it.
     */
    private ImageView dialog_cover;
    private TextView topedit, nick_name, travel_tv;
    /**
     * Cover URL shown in the share dialog; uploadeSucc sets it from the server result, and a cover
     * picked in CoverActivity replaces it.
     */
    private String cover = "";
    private ImageView mapview, close_btn, share_btn, make_book;
    private TextView day_tv, city_tv, pic_num;
    private LinearLayout contain_et, ceiling_view;
    private DetailsAdapter adapter;
    /**
     * Book title from the result, reused as the dialog title and as the start of the share title.
     */
    private String address;
    /**
     * Null until uploadeSucc builds it, so make-book and share clicks are ignored while the book
     * is still loading.
     */
    private UploadBean bean;
    /**
     * Comes from the "type" extra; when true, the share dialog opens on its own as soon as the
     * book has loaded.
     */
    private boolean isFirst;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // initView must run first because it creates mPresenter and finds nick_name, which
        // initdata uses.
        initView();
        initdata();
    }

    private void initdata() {
        Intent intent = getIntent();
        String uuid = intent.getStringExtra("id");
        // Missing extra means false, so no automatic share.
        isFirst = intent.getBooleanExtra("type", false);
        nick_name.setText("作者 | " + SPUtils.getInstance().getString("nickname"));
        // The uuid comes from the "id" extra and may be null if the caller omitted it.
        mPresenter.getBookInfo(this, uuid);
    }

    private void initView() {
        mPresenter = new DetailsBookPresenter(this);
        // The header and footer are inflated without a parent because the adapter attaches them
        // itself.
        View headerView = LayoutInflater.from(this).inflate(R.layout.recycleview_detailsheader, null);
        View fotterView = LayoutInflater.from(this).inflate(R.layout.end_fotter, null);
        contain_et = headerView.findViewById(R.id.contain_et);
        topedit = headerView.findViewById(R.id.topedit);
        mapview = headerView.findViewById(R.id.mapview);
        nick_name = headerView.findViewById(R.id.nick_name);
        travel_tv = headerView.findViewById(R.id.travel_tv);
        // These controls live in the activity layout, not in the header, so they stay fixed while
        // the list scrolls.
        close_btn = findViewById(R.id.close_btn);
        close_btn.setOnClickListener(this);
        share_btn = findViewById(R.id.share_btn);
        share_btn.setOnClickListener(this);
        make_book = findViewById(R.id.make_book);
        make_book.setOnClickListener(this);
        ceiling_view = findViewById(R.id.ceiling_view);
        day_tv=findViewById(R.id.day_tv);
        city_tv=findViewById(R.id.city_tv);
        pic_num = findViewById(R.id.pic_num);
        recyclerView = findViewById(R.id.recyclerView);
        // Drives the pinned day bar.
        recyclerView.addOnScrollListener(onScrollListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty and is filled later by setNewData in uploadeSucc.
        adapter = new DetailsAdapter(new ArrayList<MultiItemEntity>());
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.addHeaderView(headerView);
        adapter.addFooterView(fotterView);
        recyclerView.setAdapter(adapter);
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
    public void onClick(View v) {

        // The ids come both from this layout and from the share dialog built in share(), since
        // each is wired to this listener.
        switch (v.getId()){
            case R.id.close_btn:this.finish();
                break;
            case R.id.make_book:
                if (bean != null) {
                    // Sticky so that SettingCoverActivity, which subscribes only after it starts,
                    // still receives the snapshot.
                    EventBus.getDefault().postSticky(bean);
                    startActivity(new Intent(this, SettingCoverActivity.class));
                }
                break;
            case R.id.share_btn:
                if (bean != null) {
                    share();
                }
                break;
            case R.id.replace_btn:
                // Type 0 carries the candidate cover images for CoverActivity.
                EventBus.getDefault().postSticky(new EventBean(0,getList()));
                // Request code 100 is the one onActivityResult accepts.
                startActivityForResult(new Intent(YqDetailsActivity.this, CoverActivity.class),100);
                break;
            case R.id.share_ll:
                MobclickAgent.onEvent(this,"circle_of_friends");
                // bean is non-null here, because these buttons exist only in the dialog that
                // share() opens after the null check.
                shareWeiBo(bean.getUuid(),SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_weixin:
                MobclickAgent.onEvent(this,"share");
                shareWeiBo(bean.getUuid(),SHARE_MEDIA.WEIXIN);
                break;
            case R.id.dialog_close:
                MobclickAgent.onEvent(this,"cancel_sharing");
                ShareDialogApi.getInstance().hideLoadingDialoge();
                break;
        }
    }

    /**
     * Walks the adapter data and, for entries of item type 0 cast to Details0Item, wraps each
     * sub-item href not ending in ".mp4" as a CoverBean with the flag false. For example, hrefs
     * a.jpg, b.mp4, c.jpg give two beans.
     */
    private List<CoverBean> getList() {
        List<MultiItemEntity> list = adapter.getData();
        List<CoverBean> beanList = new ArrayList<>();
        for (MultiItemEntity entity : list) {
            if (entity.getItemType() == 0) {
                List<UploadItemsBean> subItems = ((Details0Item) entity).getSubItems();
                for (UploadItemsBean bean : subItems) {
                    String path = bean.getHref();
                    if (!path.endsWith(".mp4"))
                        beanList.add(new CoverBean(bean.getHref(), false));
                }
            }
        }
        return beanList;
    }

    //分享弹框
    private void share() {
        // Builds a fresh dialog view on each call, so the replace and share buttons are bound to
        // this listener again each time.
        View view = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
        // Kept in a field so a cover chosen later can be drawn into this same dialog and used as
        // the share thumbnail.
        dialog_cover = view.findViewById(R.id.dialog_cover);
        DisplayImageUtils.displayImage50p(this, cover, dialog_cover);
        ImageView head_iv = view.findViewById(R.id.profile_image);
        DisplayImageUtils.displayImageAsBitmap(this, SPUtils.getInstance().getString("avatar_url"), head_iv, R.drawable.avatar_placeholder);
        ((TextView) view.findViewById(R.id.nick_name)).setText(SPUtils.getInstance().getString("nickname"));
        view.findViewById(R.id.replace_btn).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title)).setText(address);
        LinearLayout contain_et = view.findViewById(R.id.contain_et);
        TextView topedit = view.findViewById(R.id.topedit);
        // Reads the header's text view (the field, not the local of the same name), which
        // uploadeSucc filled; empty text hides the description block.
        String description = this.topedit.getText().toString();
        if (TextUtils.isEmpty(description)) {
            contain_et.setVisibility(View.GONE);
        } else {
            contain_et.setVisibility(View.VISIBLE);
            topedit.setText(description);
        }
        view.findViewById(R.id.share_ll).setOnClickListener(this);
        view.findViewById(R.id.share_weixin).setOnClickListener(this);
        view.findViewById(R.id.dialog_close).setOnClickListener(this);
        ShareDialogApi.getInstance().showDialog(this, true, view);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a CoverActivity result with code 10000 is handled; any other result leaves the
        // cover unchanged.
        if (resultCode == 10000 && requestCode == 100) {
            if (data != null) {
                String url = data.getStringExtra("path");
                // Updates the open dialog at once, while editBook stores the new cover for the
                // book's id.
                Glide.with(this).load(url).into(dialog_cover);
                cover = url;
                mPresenter.editBook(YqDetailsActivity.this,bean.getId(),url);
            }
        }
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int w = ScreenUtils.getScreenWidth();
            // Probes the point 30dp in from the right edge at y = 0, which is the row touching the
            // top of the list. On a 1080px-wide screen at density 3 this is x = 990.
            View view = recyclerView.findChildViewUnder(w - ConvertUtils.dp2px(30), 0);
            if (view != null && !TextUtils.isEmpty(view.getContentDescription())){
                String s = String.valueOf(view.getContentDescription());
                // The content description carries day and picture count joined by an underscore:
                // "3_12" shows "3" in day_tv and "12" in pic_num.
                String[] ss = s.split("_");
                if (ss!=null && ss.length>1){
                    day_tv.setText(ss[0]);
                    pic_num.setText(ss[1]);
                    ceiling_view.setVisibility(View.VISIBLE);
                    // The tag is cast to String; an empty city leaves the previous city text in
                    // place.
                    String city = (String) view.getTag();
                    if (!TextUtils.isEmpty(city)){
                        city_tv.setText(city);
                    }
                }
            }else if (view== null || view.getContentDescription() == null){
                ceiling_view.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void uploadeSucc(ResultInfo<Integer> result) {
        if(result != null){
            // INVISIBLE keeps the button's space; it shows only when the stored uid equals the
            // book's user_id.
            if (!SPUtils.getInstance().getString("uid").equals(result.user_id)){
                make_book.setVisibility(View.INVISIBLE);
            }else {
                make_book.setVisibility(View.VISIBLE);
            }
            address = result.title;
            travel_tv.setText(address);
            if (TextUtils.isEmpty(result.description)) {
                contain_et.setVisibility(View.GONE);
            } else {
                contain_et.setVisibility(View.VISIBLE);
                topedit.setText(result.description);
            }
            cover = result.cover;
            // Day descriptions are matched to groups by position, not by calendar day.
            List<DaysBean> extras = result.extra.getDays();
            DisplayImageUtils.displayImageAsBitmap(this,result.location_img, mapview, R.drawable.map_holder);
            if (result.items != null) {
                // Parses item dates at day granularity so items can be grouped by day.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                //遍历所有item,按日期分组，日期不同的分两组
                List<UploadItemsBean> items = result.items;
                List<MultiItemEntity> beans = new ArrayList<>();
                // Items are grouped in list order, so same-date items join a group only when they
                // are adjacent. For example, dates d, d, d+2 give group day 1 with two items and
                // group day 3 with one.
                for (int i = 0; i < items.size(); i++) {
                    UploadItemsBean bean = items.get(i);
                    if (i == 0){
                        Details0Item item = new Details0Item(1, bean.getDate());
                        item.addSubItem(bean);
                        item.setCity(bean.getCity());
                        // beans.size() before the add is the index of the new group, so the k-th
                        // group takes the k-th day description.
                        if (extras != null && extras.size()>beans.size()){
                            item.setSummary(extras.get(beans.size()).getDescription());
                        }
                        beans.add(item);
                    }else {
                        // Index 0 always adds a group, so this only skips if that first pass did
                        // not run.
                        if (beans.size() <= 0 )
                            continue;
                        Details0Item lastItem = (Details0Item) beans.get(beans.size()-1);
                        // The span runs from the last group's date to this item's date. A positive
                        // value starts a new group numbered lastItem.getDay() plus that gap, so
                        // numbers follow calendar gaps rather than counting up by one.
                        int days = (int)TimeUtils.getTimeSpan(bean.getDate(),
                                lastItem.getStrDate(),simpleDateFormat,TimeConstants.DAY);
                        if (days > 0){
                            Details0Item item = new Details0Item(lastItem.getDay()+days, bean.getDate());
                            item.addSubItem(bean);
                            item.setCity(bean.getCity());
                            if (extras != null && extras.size()>beans.size()){
                                item.setSummary(extras.get(beans.size()).getDescription());
                            }
                            beans.add(item);
                        }else {
                            // The group's city is overwritten by each added item, so it ends up
                            // showing its last item's city.
                            lastItem.setCity(bean.getCity());
                            lastItem.addSubItem(bean);
                        }
                    }
                }
                adapter.setNewData(beans);
                // Adapter position 1 is the first entry after the single header, so the first
                // day's items start expanded.
                adapter.expand(1,false);
            }
            recyclerView.setVisibility(View.VISIBLE);
            // Setting bean is what enables the make-book and share buttons.
            bean = new UploadBean(address, result.start_at, result.end_at, result.description,
                    result.location_img, result.cover, result.items, result.id, result.uuid);
            // Must come after bean is set, or the share click would be ignored.
            if (isFirst){
                share_btn.performClick();
            }
        }
    }


    private void shareWeiBo(String uuid, SHARE_MEDIA type) {
        UMWeb web = new UMWeb("http://www.travelbook.example/share.html?uuid="+uuid);
        web.setTitle(address + "-游否");//标题
        // The thumbnail is taken from dialog_cover's current bitmap scaled to 300×300, so the
        // dialog must have been built first.
        web.setThumb(new UMImage(this, ImageUtils.scale(ImageUtils.view2Bitmap(dialog_cover),300,300)));  //缩略图
        // Uses the header description, not the dialog copy.
        web.setDescription(topedit.getText().toString());//描述

        new ShareAction(this).withMedia(web).setPlatform(type)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        // Closes the share dialog as soon as the platform starts sharing.
                        ShareDialogApi.getInstance().hideLoadingDialoge();
                    }
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                    }
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Log.i("TAGTAG","错误"+throwable.getMessage());
                    }
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtils.showShort("取消分享");
                    }
                }).share();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()){
            case R.id.pic_im:
                List<MultiItemEntity> data = this.adapter.getData();
                // Assumes the tapped row is a picture sub-item at this data position.
                UploadItemsBean itemsBean = (UploadItemsBean) data.get(position);
                String href = itemsBean.getHref();
                List<String> hrefs = new ArrayList<>();
                int index = 1;
                for (int i = 0;i < data.size();i++){
                    MultiItemEntity entity = data.get(i);
                    if (entity.getItemType() == 0){
                        List<UploadItemsBean> subItems = ((Details0Item) entity).getSubItems();
                        for (UploadItemsBean bean : subItems){
                            // index takes the list size before the add, which is the match's
                            // position in hrefs. With a, b, c and a tap on b it becomes 1; with
                            // duplicate hrefs, the last match wins.
                            if ( href .equals(bean.getHref())){
                                index = hrefs.size();
                            }
                            hrefs.add(bean.getHref());
                        }
                    }
                }
                // Sticky type-6 event so the preview screen can pick up the list after it starts;
                // the start index goes in the "indext" extra.
                EventBus.getDefault().postSticky(new EventBean(6,hrefs));
                Intent intent = new Intent(this,DePicturePreviewActivity.class);
                intent.putExtra("indext",index);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

}
