/*
 * Shows a set of photos and videos as book pages and turns them into a book request. A ViewPager
 * and a horizontal gallery strip stay in step with each other. A sticky EventBean supplies the
 * media. getList lays them out as a page at position 0, a preface at position 1, then a day header
 * before each day's items, and starts uploadInAdvance. Photos are resized, rotated and compressed
 * on a worker thread and uploaded, and videos then go one by one through upVideo and upQiNiuVideo.
 * inAdvance counts finished items against size, and isInAdvance decides whether createBook(String)
 * builds the request or first waits behind a dialog.
 */
package cn.galvavel.ufo.view.activity;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.CustomPagerAdapter;
import cn.galvavel.ufo.adapter.GalleryAdapter;
import cn.galvavel.ufo.base.BaseApplicationLike;
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.bean.CrateBookBean;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.EventBean;
import cn.galvavel.ufo.bean.ItemsBean;
import cn.galvavel.ufo.bean.MediaBean;
import cn.galvavel.ufo.bean.PhotosBean;
import cn.galvavel.ufo.bean.PictureDetails;
import cn.galvavel.ufo.bean.ResultInfo;
import cn.galvavel.ufo.bean.UploadDetail;
import cn.galvavel.ufo.bean.greendao.DaoSession;
import cn.galvavel.ufo.bean.greendao.MediaBeanDao;
import cn.galvavel.ufo.contract.GalleryContract;
import cn.galvavel.ufo.listener.UploadImgListener;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.presenter.GalleryPresenter;
import cn.galvavel.ufo.utils.BitmapUtils;
import cn.galvavel.ufo.utils.GlobalConstance;
import cn.galvavel.ufo.utils.QiNiuUtils;
import cn.galvavel.ufo.utils.UshoUtils;
import cn.galvavel.ufo.utils.VideoUtils;
import cn.galvavel.ufo.view.customview.GalleryDialogApi;
import cn.galvavel.ufo.view.customview.MyInputFilter;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.nohttp.rest.Response;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for its own views and for the waiting dialog's cancel_im. It also
 * listens to pager page changes and to pager touches for swipe-back. Through CustomAdapt it
 * supplies the screen-adaptation size.
 */
public class GalleryActivity
        extends BaseMvpActivity<GalleryPresenter>
        implements View.OnClickListener, ViewPager.OnPageChangeListener, CustomAdapt, GalleryContract.View, View.OnTouchListener {


    private ImageView back_im;
    private TextView index_tv;
    private RecyclerView main_recycle1;
    private GalleryAdapter demoAdapter1;
    private ViewPager viewpager;
    private CustomPagerAdapter adapter;
    private TextView wc_tv;
    private LinearLayout gallery_ll;
    private TextView add_ms_tv;
    private LinearLayout add_ms_ll;
    private LinearLayout cz_ms_ll;
    private TextView delete_page;
    private ImageView delete_im;
    private TextView ms_tv;
    private TextView gallery_tv;
    private LinearLayout ar_ll;
    /**
     * Number of media items already uploaded, or found as uploaded earlier, in this session;
     * compared with size to decide when everything is done.
     */
    private int inAdvance = 0;
    /**
     * Total number of media items handed to uploadInAdvance, photos and videos together.
     */
    private int size = 0;
    private String title;
    private String author;
    /**
     * Read from the launching intent in uploadInAdvance, defaulting to 0, and passed unchanged
     * into CrateBookBean.
     */
    private int template_id;
    /**
     * Either a full URL beginning with http, given when the cover is edited, or an upload key of
     * the form uid_number.png that createBook(String) prefixes with the domain.
     */
    private String cover;
    /**
     * Position in videoList of the next video to crop or upload; reset to 0 before the first video
     * and advanced in upQiNiuVideo.
     */
    private int index = 0;
    /**
     * Created lazily by the worker loop and filled only with video items, which are uploaded after
     * all photos have been emitted.
     */
    private List<PictureDetails> videoList;
    private TextView ms_tv_title;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Subscription to the photo worker, kept so onDestroy can dispose it.
     */
    private Disposable editdis;
    /**
     * Becomes true when inAdvance reaches size, or at once when the cover is an existing URL;
     * until then createBook(String) only shows the waiting dialog.
     */
    private boolean isInAdvance = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.input_bg));
        // Pushes top_ll down by the status bar height so its content is not drawn under the
        // coloured status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.top_ll));
        initView();


        // Registration comes after initView because the handler is sticky: a stored event can be
        // delivered during register, and getList needs demoAdapter1 and viewpager to exist by
        // then.
        EventBus.getDefault().register(this);
    }

    /**
     * 接收 数据
     *
     * @param eventBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getList(EventBean eventBean) {
        // Only events whose getWhate is 8 are handled, and only while the adapter exists, so
        // nothing is laid out after onDestroy has cleared it.
        if (eventBean != null && eventBean.getWhate() == 8 && demoAdapter1!=null) {
            List<PictureDetails> list = new ArrayList<>();

            // Positions 0 and 1 are fixed pages; the preface page starts with the syc_phone text
            // held by BaseApplicationLike.
            list.add(new PictureDetails(0));
            PictureDetails pictureDetails = new PictureDetails(1);
            pictureDetails.setItemMs(BaseApplicationLike.getInstance().syc_phone);
            list.add(pictureDetails);

            List<PictureDetails> dataL = eventBean.getList();
            // dataL must hold at least one item; the first item always opens day 1, so a header
            // for day 1 is added before the loop using that item's time.
            list.add(new PictureDetails(2, 1,dataL.get(0).getTime()));
            for (int i = 0; i < dataL.size(); i++) {
                PictureDetails pictureDetails1 = dataL.get(i);
                if (i == 0) {
                    pictureDetails1.setDay(1);
                } else {
                    // At this point the last entry in list is always the previous media item,
                    // because each header is followed at once by its item. The gap is therefore
                    // measured between neighbouring items.
                    PictureDetails pictureDetails2 = list.get(list.size() - 1);
                    int diffDays = UshoUtils.differentDays(new Date(pictureDetails2.getDate()), new Date(pictureDetails1.getDate()));
                    // A positive gap opens a new header whose number skips the empty days. Three
                    // items where the first two share a day and the third is two days later give
                    // header 1, item 1, item 1, header 3, item 3. A gap of zero or less keeps the
                    // previous day number.
                    if (diffDays > 0) {
                        list.add(new PictureDetails(2, (pictureDetails2.getDay() + diffDays),pictureDetails1.getTime()));
                        pictureDetails1.setDay(pictureDetails2.getDay() + diffDays);
                    } else {
                        pictureDetails1.setDay(pictureDetails2.getDay());
                    }
                }
                list.add(pictureDetails1);
            }

            //viewpager
            adapter = new CustomPagerAdapter(list);
            viewpager.setAdapter(adapter);

            //recycleview
            demoAdapter1.setNewData(list);

            //提前上传
            uploadInAdvance(dataL);


        }
    }

    private void initView() {
        // The presenter is created here rather than in onCreate, so initView must run before any
        // call that uses mPresenter.
        mPresenter = new GalleryPresenter(this);
        wc_tv = findViewById(R.id.wc_tv);
        wc_tv.setOnClickListener(this);
        add_ms_tv = findViewById(R.id.add_ms_tv);
        ms_tv_title = findViewById(R.id.ms_tv_title);
        delete_page = findViewById(R.id.delete_page);
        delete_page.setOnClickListener(this);
        delete_im = findViewById(R.id.delete_im);
        delete_im.setOnClickListener(this);
        add_ms_ll = findViewById(R.id.add_ms_ll);
        add_ms_ll.setOnClickListener(this);
        cz_ms_ll = findViewById(R.id.cz_ms_ll);
        cz_ms_ll.setOnClickListener(this);
        ar_ll = findViewById(R.id.ar_ll);
        gallery_ll = findViewById(R.id.gallery_ll);
        gallery_ll.setOnClickListener(this);
        gallery_tv = findViewById(R.id.gallery_tv);
        ms_tv = findViewById(R.id.ms_tv);
        back_im = findViewById(R.id.back_im);
        back_im.setOnClickListener(this);
        index_tv = findViewById(R.id.index_tv);

        main_recycle1 = findViewById(R.id.main_recycle1);
        viewpager = findViewById(R.id.viewpager);
        // The touch listener only watches for a rightward swipe on the first page, which closes
        // the screen; see onTouch.
        viewpager.setOnTouchListener(this);
        viewpager.addOnPageChangeListener(this);
        GalleryLayoutManager galleryLayoutManager = new GalleryLayoutManager(GalleryLayoutManager.HORIZONTAL);
        // Attaching at position 0 makes the first page the initial selection, which also runs the
        // selection callback below for that page.
        galleryLayoutManager.attach(main_recycle1, 0);
        galleryLayoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {

                // Selecting a strip item moves the pager, and the rest of this callback sets the
                // bottom controls for that page's kind.
                viewpager.setCurrentItem(position, true);

                //根据选择 切换  UI
                PictureDetails pictureDetails = demoAdapter1.getData().get(position);
                // ar_ll is shown only when the item has a path and that path is a video.
                if (!TextUtils.isEmpty(pictureDetails.getPath())&&VideoUtils.isVideo(pictureDetails.getPath())) {
                    ar_ll.setVisibility(View.VISIBLE);
                } else {
                    ar_ll.setVisibility(View.GONE);
                }


                // The page at position 0 has no place label, description or delete control.
                if (position == 0) {//扉页
                    index_tv.setText("扉页 / " + demoAdapter1.getData().size());

                    gallery_ll.setVisibility(View.GONE);
                    add_ms_ll.setVisibility(View.GONE);
                    cz_ms_ll.setVisibility(View.GONE);
                    delete_page.setVisibility(View.GONE);


                } else if (position == 1) {//序言
                    // The preface reuses the description controls with its own wording but never
                    // offers delete; existing text shows the edit row, no text shows the add row.
                    add_ms_tv.setText("添加序言");
                    ms_tv_title.setText("序言");
                    index_tv.setText("序言 / " + demoAdapter1.getData().size());
                    gallery_ll.setVisibility(View.GONE);
                    delete_page.setVisibility(View.GONE);
                    String itemMs = demoAdapter1.getData().get(position).getItemMs();
                    if (!TextUtils.isEmpty(itemMs)) {
                        add_ms_ll.setVisibility(View.GONE);
                        cz_ms_ll.setVisibility(View.VISIBLE);
                        ms_tv.setText(itemMs);
                    } else {
                        add_ms_ll.setVisibility(View.VISIBLE);
                        cz_ms_ll.setVisibility(View.GONE);
                    }

                } else {//日期  和  图片信息

                    // Header entries carry type 2 and only show the page counter, so they cannot
                    // be described, located or deleted directly.
                    if (demoAdapter1.getData().get(position).getType() == 2) {//日期
                        index_tv.setText((position + 1) + " / " + demoAdapter1.getData().size());
                        gallery_ll.setVisibility(View.GONE);
                        add_ms_ll.setVisibility(View.GONE);
                        cz_ms_ll.setVisibility(View.GONE);
                        delete_page.setVisibility(View.GONE);

                    } else {//图片信息
                        add_ms_tv.setText("添加描述");
                        ms_tv_title.setText("描述");
                        delete_page.setVisibility(View.VISIBLE);
                        index_tv.setText((position + 1) + " / " + demoAdapter1.getData().size());


                        // A place chosen in the location screen (selectName) takes priority over
                        // the detected featureName; when both are empty the place row is hidden.
                        String featureName = demoAdapter1.getData().get(position).getFeatureName();
                        String selectName = demoAdapter1.getData().get(position).getSelectName();
                        String itemMs = demoAdapter1.getData().get(position).getItemMs();
                        if (TextUtils.isEmpty(selectName)) {
                            if (!TextUtils.isEmpty(featureName)) {
                                gallery_tv.setText(featureName);
                                gallery_ll.setVisibility(View.VISIBLE);

                            } else {
                                gallery_ll.setVisibility(View.GONE);
                            }
                        } else {
                            gallery_tv.setText(selectName);
                            gallery_ll.setVisibility(View.VISIBLE);
                        }

                        if (!TextUtils.isEmpty(itemMs)) {
                            add_ms_ll.setVisibility(View.GONE);
                            cz_ms_ll.setVisibility(View.VISIBLE);
                            ms_tv.setText(itemMs);
                        } else {
                            add_ms_ll.setVisibility(View.VISIBLE);
                            cz_ms_ll.setVisibility(View.GONE);
                        }

                    }


                }
            }
        });


        demoAdapter1 = new GalleryAdapter(R.layout.item_recycle_demo, new ArrayList<>());//放入适配器
        demoAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a strip item only scrolls the strip; the selection callback then moves
                // the pager and updates the controls.
                main_recycle1.smoothScrollToPosition(position);
            }
        });
        main_recycle1.setAdapter(demoAdapter1);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_im:
                GalleryDialogApi.getInstance().hideLoadingDialoge();
                break;
            case R.id.wc_tv:
                // A cover that starts with http comes from the edit path in uploadInAdvance. In
                // that case the request is built from the stored paths with no upload step;
                // otherwise the domain is looked up first.
                if (cover.startsWith("http")) {
                    createBook();
                } else {
                    createBookWithDomain();
                }


                break;
            case R.id.gallery_ll:
                // The pager's current index is used to read the strip's data, which holds because
                // both views were filled from the same list.
                int currentItem = viewpager.getCurrentItem();
                PictureDetails pictureDetails = demoAdapter1.getData().get(currentItem);
                Intent intent = new Intent(GalleryActivity.this, LocationSelectionActivity.class);
                intent.putExtra("latitude", pictureDetails.getLatitude());
                intent.putExtra("longitude", pictureDetails.getLongitude());
                intent.putExtra("featureName", pictureDetails.getFeatureName());
                intent.putExtra("city", pictureDetails.getCity());
                intent.putExtra("selectstr", gallery_tv.getText().toString());
                // Request code 100 is matched in onActivityResult, which writes the chosen place
                // back onto this same item.
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.in, R.anim.out);
                break;

            case R.id.back_im:
                finish();
                break;

            case R.id.add_ms_ll:
            case R.id.cz_ms_ll:
                showBottomDialog();
                break;

            case R.id.delete_im:
                add_ms_ll.setVisibility(View.VISIBLE);
                cz_ms_ll.setVisibility(View.GONE);
                ms_tv.setText("");
                // Storing an empty string clears the description, so it is sent as empty when the
                // book is built.
                refresh("");

                break;

            case R.id.delete_page:
                int currentItem1 = viewpager.getCurrentItem();
                List<PictureDetails> data = demoAdapter1.getData();
                int pictureCount = 0;
                // Only items with a non-video path are counted, so videos, headers and the fixed
                // pages do not help meet the at-least-one-photo rule.
                for (int i = 0; i < data.size(); i++) {
                    PictureDetails pictureDetails1 = data.get(i);
                    //只统计照片, 不含视频
                    if (!TextUtils.isEmpty(pictureDetails1.getPath()) && !VideoUtils.isVideo(pictureDetails1.getPath())) {
                        pictureCount++;
                    }
                }

                if (pictureCount <= 1) {
                    ToastUtils.showShort("请至少保留一张照片");
                } else {
                    UshoUtils.showSimpleDialog(this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Delete is only shown on media pages, which sit at position 3 or
                            // later behind at least one header. The entries before and after can
                            // therefore be read, except after the last page, which is handled
                            // first.
                            PictureDetails pictureDetails1 = data.get(currentItem1);
                            //判断前面有没有是标题
                            PictureDetails pictureDetails2 = data.get(currentItem1 - 1);

                            // On the last page, a header in front means this item is its day's
                            // only entry. Both are removed by deleting position currentItem1 - 1
                            // twice, since the list shifts left after the first removal.
                            if (currentItem1 == data.size() - 1) {//删除最后一个
                                if (pictureDetails2.getType() == 2) {//如果有标题
                                    demoAdapter1.remove(currentItem1 - 1);//删除日期
                                    demoAdapter1.remove(currentItem1 - 1);//删除照片
                                    // The pager adapter is given a page index only around
                                    // notifyDataSetChanged and is reset to -10 afterwards; the
                                    // same sequence is used in refresh.
                                    adapter.setCurrentPage(currentItem1);
                                    adapter.notifyDataSetChanged();
                                    adapter.setCurrentPage(-10);
                                } else {
                                    demoAdapter1.remove(currentItem1);
                                    adapter.setCurrentPage(currentItem1);
                                    adapter.notifyDataSetChanged();
                                    adapter.setCurrentPage(-10);
                                }
                            } else {

                                PictureDetails pictureDetails3 = data.get(currentItem1 + 1);

                                // A header in front and a different day behind mean the item is
                                // alone in its day, so its header goes too. If the next entry
                                // shares the day, only the item is removed and the header stays
                                // for the remaining items.
                                if (pictureDetails2.getType() == 2 && pictureDetails1.getDay() != pictureDetails3.getDay()) {//判断前面是不是标题  并且 不是同一天
                                    int day = pictureDetails1.getDay();
                                    demoAdapter1.remove(currentItem1 - 1);//删除前面日期
                                    demoAdapter1.remove(currentItem1 - 1);//删除当前图片
                                    // When all of day 1 is removed, position 2 now holds the next
                                    // header. Every entry from position 2 on is shifted down so
                                    // numbering restarts at 1: if the next header was day 3, days
                                    // is 2, so day 3 becomes 1 and day 5 becomes 3.
                                    if (day == 1) {//当被删除的是第一天  重新计算后面的天数
                                        List<PictureDetails> data1 = demoAdapter1.getData();
                                        PictureDetails pictureDetails4 = data1.get(2);
                                        int days=pictureDetails4.getDay()-1;
                                        for (int i=0;i<data1.size();i++){
                                            if (i>1){
                                                PictureDetails pictureDetails5 = data1.get(i);
                                                pictureDetails5.setDay(pictureDetails5.getDay()-days);
                                            }
                                        }

                                    }

                                    // This path passes -100 instead of the current index before
                                    // the redraw, unlike the other removal paths.
                                    adapter.setCurrentPage(-100);
                                    adapter.notifyDataSetChanged();
                                    adapter.setCurrentPage(-10);
                                } else {
                                    demoAdapter1.remove(currentItem1);//删除当前
                                    adapter.setCurrentPage(currentItem1);
                                    adapter.notifyDataSetChanged();
                                    adapter.setCurrentPage(-10);
                                }
                            }
                        }
                    }, "确定要删除这张照片吗?", null);

                }
                break;
            default:
                break;
        }

    }

    private void createBookWithDomain() {
        // The image domain is cached on disk. On a cache miss it is fetched with an upload token
        // before building. A failed request says 上传失败, and no book is built.
        String qiniu = CacheDiskUtils.getInstance().getString("qiniu_pic_domain");
        if (TextUtils.isEmpty(qiniu)) {
            qiNiuUtils.getQiNiuInfo(GalleryActivity.this, "pics",
                    new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            String bodyStr = response.get().toString();
                            // A response whose result is null does nothing: no toast, no cache
                            // write and no book.
                            ResultInfo result = GsonUtils.fromJson(bodyStr, DataResultBean.class).result;

                            if (result != null) {
                                String domain = result.domain;
                                String qiniu_token = result.qiniu_token;
                                // result.expires is divided by 1000 and used as the token's cache
                                // lifetime, which this cache put takes in seconds.
                                int expires = result.expires / 1000;
                                CacheDiskUtils.getInstance().put("qiniu_pic_domain", domain);
                                CacheDiskUtils.getInstance().put("qiniu_pic_token", qiniu_token, expires);

                                createBook(domain);

                            }
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            ToastUtils.showShort("上传失败");
                        }

                        @Override
                        public void onFinish(int what) {

                        }
                    }
            );
        } else {


            createBook(qiniu);
        }
    }


    private void createBook(String domain) {
        // The book can only be built after every item has been uploaded. Until then the waiting
        // dialog is shown with this activity as its click listener. The last upload callback
        // closes the dialog and clicks wc_tv again; a failed upload closes it with 上传失败.
        if (!isInAdvance){
            GalleryDialogApi.getInstance().showDialog(this, false, this);
            return;
        }

        // uid must match the userId used when naming uploads, because each photo's URL is rebuilt
        // here as domain/uid_date.png rather than read from the upload response.
        String uid = SPUtils.getInstance().getString("uid");
        //封装 数据
        List<PictureDetails> data1 = demoAdapter1.getData();
        float countdbook = UshoUtils.getCountdbook(data1, this);
        List<ItemsBean> itemsBeanList1 = new ArrayList<>();
        Map<String, String> currentCity = new HashMap<>();
        // Each header starts one ItemsBean; entries that are not headers only add their city to
        // the whole-book city map further down.
        for (int i = 0; i < data1.size(); i++) {

            PictureDetails pictureDetails0 = data1.get(i);
            if (pictureDetails0.getType() == 2) {
                int day = pictureDetails0.getDay();
                List<PhotosBean> photosBeanList = new ArrayList<>();
                Set<String> citys = new HashSet<>();
                // The inner scan starts at the header itself and stops at the first entry with a
                // later day, so it collects the header's day group. The header adds no photo
                // because it has no path.
                for (int j = i; j < data1.size(); j++) {
                    PictureDetails pictureDetails = data1.get(j);

                    if (pictureDetails.getDay() > day) {
                        break;
                    }

                    if (pictureDetails.getDay() == day) {

                        String city = pictureDetails.getCity();
                        if (!TextUtils.isEmpty(city)) {
                            citys.add(city);
                        }

                        if (!TextUtils.isEmpty(pictureDetails.getPath())) {
                            // The reported size is scaled so the shorter side is 1600: a 4000x3000
                            // photo is reported as 2133x1600. With a quarter turn (90 or 270) width
                            // and height are swapped, because the uploaded bitmap was rotated upright.
                            double scaleFactor = getsfbl(pictureDetails.getWidth(), pictureDetails.getHeight());
                            int orientation = pictureDetails.getOrientation();
                            if (!VideoUtils.isVideo(pictureDetails.getPath())) {

                                String path = domain + "/" + uid + "_" + pictureDetails.getDate() + ".png";
                                PhotosBean photosBean;
                                if (orientation == 90 || orientation == 270) {
                                    // The position sent is the list index minus one; the day group
                                    // below uses the same offset for its header index.
                                    photosBean = new PhotosBean(j - 1,
                                            path,
                                            pictureDetails.getTime(),
                                            pictureDetails.getItemMs(),
                                            zhStr(pictureDetails.getCountry()),
                                            zhStr(pictureDetails.getProvince()),
                                            zhStr(pictureDetails.getCity()),
                                            String.format("%.8f", pictureDetails.getLatitude()),
                                            String.format("%.8f", pictureDetails.getLongitude()),
                                            zhStr(TextUtils.isEmpty(pictureDetails.getSelectName()) ? pictureDetails.getFeatureName() : pictureDetails.getSelectName()),
                                            new PhotosBean.ExtraBean(String.valueOf((int) (pictureDetails.getHeight() * scaleFactor)), String.valueOf((int) (pictureDetails.getWidth() * scaleFactor))),
                                            0, 0L);
                                } else {
                                    photosBean = new PhotosBean(j - 1,
                                            path,
                                            pictureDetails.getTime(),
                                            pictureDetails.getItemMs(),
                                            zhStr(pictureDetails.getCountry()),
                                            zhStr(pictureDetails.getProvince()),
                                            zhStr(pictureDetails.getCity()),
                                            String.format("%.8f", pictureDetails.getLatitude()),
                                            String.format("%.8f", pictureDetails.getLongitude()),
                                            zhStr(TextUtils.isEmpty(pictureDetails.getSelectName()) ? pictureDetails.getFeatureName() : pictureDetails.getSelectName()),
                                            new PhotosBean.ExtraBean(String.valueOf((int) (pictureDetails.getWidth() * scaleFactor)), String.valueOf((int) (pictureDetails.getHeight() * scaleFactor))),
                                            0, 0L);
                                }

                                photosBeanList.add(photosBean);
                            } else {
                                // Videos keep their original pixel size, swapped only for a
                                // quarter turn, and are sent with type flag 1 and their duration.
                                // Photos use 0 and 0L.
                                String path = domain + "/" + uid + "_" + pictureDetails.getDate() + ".mp4";
                                PhotosBean photosBean;

                                if (orientation == 90 || orientation == 270) {
                                    photosBean = new PhotosBean(j - 1,
                                            path,
                                            pictureDetails.getTime(),
                                            pictureDetails.getItemMs(),
                                            zhStr(pictureDetails.getCountry()),
                                            zhStr(pictureDetails.getProvince()),
                                            zhStr(pictureDetails.getCity()),
                                            String.format("%.8f", pictureDetails.getLatitude()),
                                            String.format("%.8f", pictureDetails.getLongitude()),
                                            zhStr(TextUtils.isEmpty(pictureDetails.getSelectName()) ? pictureDetails.getFeatureName() : pictureDetails.getSelectName()),
                                            new PhotosBean.ExtraBean(String.valueOf(pictureDetails.getHeight()), String.valueOf(pictureDetails.getWidth())),
                                            1, pictureDetails.getDuration());
                                } else {
                                    photosBean = new PhotosBean(j - 1,
                                            path,
                                            pictureDetails.getTime(),
                                            pictureDetails.getItemMs(),
                                            zhStr(pictureDetails.getCountry()),
                                            zhStr(pictureDetails.getProvince()),
                                            zhStr(pictureDetails.getCity()),
                                            String.format("%.8f", pictureDetails.getLatitude()),
                                            String.format("%.8f", pictureDetails.getLongitude()),
                                            zhStr(TextUtils.isEmpty(pictureDetails.getSelectName()) ? pictureDetails.getFeatureName() : pictureDetails.getSelectName()),
                                            new PhotosBean.ExtraBean(String.valueOf(pictureDetails.getWidth()), String.valueOf(pictureDetails.getHeight())),
                                            1, pictureDetails.getDuration());
                                }
                                photosBeanList.add(photosBean);
                            }

                        }
                    }
                }
                // The weather field is always the fixed text 晴, and the group's cities come from
                // the set gathered while scanning its day.
                ItemsBean itemsBean = new ItemsBean(i - 1, UshoUtils.getCitys(citys), pictureDetails0.getTime(),"晴", photosBeanList);
                itemsBeanList1.add(itemsBean);
            }

            String city = pictureDetails0.getCity();

            if (!TextUtils.isEmpty(city)) {
                currentCity.put(city, "");
            }
        }
        // The map keys collect each distinct non-empty city from every entry in the book; their
        // values are unused placeholders.
        String trainCity = UshoUtils.getTravelCity(currentCity);
        // The preface text is always read from position 1, and the cover key is joined to the
        // domain with a slash.
        CrateBookBean cratebook = new CrateBookBean(template_id, title, domain + "/" + cover, author, (int) countdbook, data1.get(1).getItemMs(), trainCity, itemsBeanList1);
        mPresenter.upDateBook(this, cratebook);
    }


    /**
     * Used when the cover is already a URL. It sends each item's stored path and the cover as they
     * are and does not check isInAdvance; otherwise it builds the same day groups as
     * createBook(String).
     */
    private void createBook() {

        //封装 数据
        List<PictureDetails> data1 = demoAdapter1.getData();
        float countdbook = UshoUtils.getCountdbook(data1, this);
        List<ItemsBean> itemsBeanList1 = new ArrayList<>();
        Map<String, String> currentCity = new HashMap<>();
        for (int i = 0; i < data1.size(); i++) {

            PictureDetails pictureDetails0 = data1.get(i);
            if (pictureDetails0.getType() == 2) {
                int day = pictureDetails0.getDay();
                List<PhotosBean> photosBeanList = new ArrayList<>();
                Set<String> citys = new HashSet<>();
                for (int j = i; j < data1.size(); j++) {
                    PictureDetails pictureDetails = data1.get(j);

                    if (pictureDetails.getDay() > day) {
                        break;
                    }

                    if (pictureDetails.getDay() == day) {

                        String city = pictureDetails.getCity();
                        if (!TextUtils.isEmpty(city)) {
                            citys.add(city);
                        }

                        if (!TextUtils.isEmpty(pictureDetails.getPath())) {
                            double scaleFactor = getsfbl(pictureDetails.getWidth(), pictureDetails.getHeight());
                            int orientation = pictureDetails.getOrientation();
                            if (!VideoUtils.isVideo(pictureDetails.getPath())) {
                                PhotosBean photosBean = new PhotosBean(j - 1,
                                        pictureDetails.getPath(),
                                        pictureDetails.getTime(),
                                        pictureDetails.getItemMs(),
                                        zhStr(pictureDetails.getCountry()),
                                        zhStr(pictureDetails.getProvince()),
                                        zhStr(pictureDetails.getCity()),
                                        String.format("%.8f", pictureDetails.getLatitude()),
                                        String.format("%.8f", pictureDetails.getLongitude()),
                                        zhStr(TextUtils.isEmpty(pictureDetails.getSelectName()) ? pictureDetails.getFeatureName() : pictureDetails.getSelectName()),
                                        orientation == 90 || orientation == 270 ? new PhotosBean.ExtraBean(String.valueOf((int) (pictureDetails.getHeight() * scaleFactor)), String.valueOf((int) (pictureDetails.getWidth() * scaleFactor)))
                                                : new PhotosBean.ExtraBean(String.valueOf((int) (pictureDetails.getWidth() * scaleFactor)), String.valueOf((int) (pictureDetails.getHeight() * scaleFactor))),
                                        0, 0L);

                                photosBeanList.add(photosBean);
                            } else {
                                PhotosBean photosBean = new PhotosBean(j - 1,
                                        pictureDetails.getPath(),
                                        pictureDetails.getTime(),
                                        pictureDetails.getItemMs(),
                                        zhStr(pictureDetails.getCountry()),
                                        zhStr(pictureDetails.getProvince()),
                                        zhStr(pictureDetails.getCity()),
                                        String.format("%.8f", pictureDetails.getLatitude()),
                                        String.format("%.8f", pictureDetails.getLongitude()),
                                        zhStr(TextUtils.isEmpty(pictureDetails.getSelectName()) ? pictureDetails.getFeatureName() : pictureDetails.getSelectName()),
                                        orientation == 90 || orientation == 270 ? new PhotosBean.ExtraBean(String.valueOf(pictureDetails.getHeight()), String.valueOf(pictureDetails.getWidth()))
                                                : new PhotosBean.ExtraBean(String.valueOf(pictureDetails.getWidth()), String.valueOf(pictureDetails.getHeight())),
                                        1, pictureDetails.getDuration());
                                photosBeanList.add(photosBean);
                            }

                        }
                    }
                }
                ItemsBean itemsBean = new ItemsBean(i - 1, UshoUtils.getCitys(citys), pictureDetails0.getTime(),"晴", photosBeanList);
                itemsBeanList1.add(itemsBean);
            }

            String city = pictureDetails0.getCity();

            if (!TextUtils.isEmpty(city)) {
                currentCity.put(city, "");
            }
        }
        String trainCity = UshoUtils.getTravelCity(currentCity);
        CrateBookBean cratebook = new CrateBookBean(template_id, title, cover, author, (int) countdbook, data1.get(1).getItemMs(), trainCity, itemsBeanList1);
        mPresenter.upDateBook(this, cratebook);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10000 for request 100 is handled, and data must then carry featureName.
        if (resultCode == 10000 && requestCode == 100) {
            String featureName = data.getStringExtra("featureName");
            int currentItem = viewpager.getCurrentItem();
            PictureDetails pictureDetails = demoAdapter1.getData().get(currentItem);
            // Stored as selectName so it wins over featureName both in the place row and when the
            // book is built.
            pictureDetails.setSelectName(featureName);
            gallery_tv.setText(featureName);
        }
    }

    private void showBottomDialog() {
        // A new dialog is built on every call and replaces the field, so the buttons always close
        // the dialog they belong to.
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_goods_sku_layout, null);

        TextView cancle_tv = dialogView.findViewById(R.id.dialog_cancle);
        TextView wc_tv = dialogView.findViewById(R.id.dialog_wc_tv);
        EditText ms_edit = dialogView.findViewById(R.id.ms_edit);
        // MyInputFilter runs together with a limit of 100 characters on the description.
        ms_edit.setFilters(new InputFilter[]{new MyInputFilter(), new InputFilter.LengthFilter(100)});
        ms_edit.setFocusable(true);
        ms_edit.setFocusableInTouchMode(true);
        ms_edit.requestFocus();
        KeyboardUtils.toggleSoftInput();


        cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(ms_edit);
                bottomSheetDialog.dismiss();
            }
        });

        wc_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is used exactly as typed; empty input is refused with a toast and the
                // dialog stays open.
                String trim = ms_edit.getText().toString();
                if (!TextUtils.isEmpty(trim)) {
                    add_ms_ll.setVisibility(View.GONE);
                    cz_ms_ll.setVisibility(View.VISIBLE);
                    ms_tv.setText(trim);
                    refresh(trim);
                    KeyboardUtils.hideSoftInput(ms_edit);
                    bottomSheetDialog.dismiss();
                } else {
                    ToastUtils.showShort("请添加描述");
                }

            }
        });


        bottomSheetDialog.setContentView(dialogView);
        // The dialog cannot be dismissed by back or by touching outside, so only cancel or confirm
        // closes it.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();
    }

    /**
     * Writes the text onto the current page's item and redraws the pager. The strip is also
     * refreshed for the preface at position 1, which keeps its text in the strip's data too.
     */
    private void refresh(String data) {
        int currentItem = viewpager.getCurrentItem();
        PictureDetails pictureDetails = demoAdapter1.getData().get(currentItem);
        pictureDetails.setItemMs(data);
        adapter.setCurrentPage(currentItem);
        adapter.notifyDataSetChanged();
        adapter.setCurrentPage(-10);
        //序言更新
        if (currentItem == 1) {
            demoAdapter1.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Cropped videos in VIDEOPATH are removed here. demoAdapter1 is set to null at the end;
        // the upload loop and upQiNiuVideo check it to stop work after the activity is gone.
        QiNiuUtils.get().setCancelled(true);
        FileUtils.deleteAllInDir(GlobalConstance.VIDEOPATH);
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The waiting dialog is closed here too, because upload callbacks that would close it may
        // no longer arrive.
        GalleryDialogApi.getInstance().hideLoadingDialoge();
        // Disposing stops the worker's subscription so no further photos are handed to the
        // observer.
        if (editdis != null && !editdis.isDisposed()) {
            editdis.dispose();
            editdis = null;
        }

        if(demoAdapter1!=null){
            demoAdapter1.getData().clear();
            demoAdapter1=null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the strip on the pager's page; the strip's selection callback then updates the
        // bottom controls.
        main_recycle1.smoothScrollToPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth false, AutoSize scales this screen so the height matches a 667dp
        // design.
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    /**
     * 提前上传工程
     *
     * @param data
     */
    private void uploadInAdvance(List<PictureDetails> data) {
        DaoSession daoSession = BaseApplicationLike.getInstance().getDaoSession();
        String userId = SPUtils.getInstance().getString("uid");

        //判断是添加 还是修改封面  或 开始上传图片
        Intent intent = getIntent();
        // The book's title, author, template and cover are read here, when the sticky event
        // arrives, so they are unset if no event has been handled.
        title = intent.getStringExtra("title");
        author = intent.getStringExtra("author");
        template_id = intent.getIntExtra("template_id", 0);
        long cover1 = intent.getLongExtra("cover", 0);
        String coverpath = intent.getStringExtra("coverpath");//修改封面用的
        // coverpath must be present. An http value means an existing cover: nothing is uploaded
        // and the book may be built at once.
        if (coverpath.startsWith("http")) {//修改封面用的
            cover = coverpath;
            //标记 是否提前上传完成
            isInAdvance = true;
        } else {
            // The cover key has the same uid_number.png form as uploaded photos;
            // createBook(String) later prefixes it with the domain.
            cover = userId + "_" + cover1 + ".png";


            Observable.create(new ObservableOnSubscribe<UploadDetail>() {
                @Override
                public void subscribe(ObservableEmitter<UploadDetail> observableEmitter) throws Exception {
                    // The counters are reset on the worker thread before any item is checked, so
                    // size also counts videos, which finish later through upQiNiuVideo.
                    inAdvance = 0;
                    size = data.size();

                    for (int i = 0; i < data.size(); i++) {
                        Log.i("TAGTAG", "---i---" + i);
                        PictureDetails pictureDetails = data.get(i);
                        String path = pictureDetails.getPath();
                        int orientation = pictureDetails.getOrientation();
                        // MediaBean rows are matched by path, and a reserve equal to this user id
                        // marks the item as uploaded earlier by this user. It is counted and
                        // skipped.
                        MediaBean media = daoSession.queryBuilder(MediaBean.class).where(MediaBeanDao.Properties.Path.eq(path)).unique();
                        if (media != null && !TextUtils.isEmpty(media.getReserve())) {
                            if (userId.equals(media.getReserve())) {
                                Log.i("TAGTAG", i + "此照片上传过");
                                inAdvance++;
                                // When every item was already uploaded, the book is ready before
                                // anything is emitted.
                                if (inAdvance == size) {
                                    isInAdvance = true;
                                }
                                continue;
                            }
                        }

                        // A null adapter means the screen was destroyed; returning here ends the
                        // loop without onComplete, so no videos are started.
                        if (demoAdapter1 == null) {
                            return;
                        }

                        int width = pictureDetails.getWidth();
                        int height = pictureDetails.getHeight();

                        if (!VideoUtils.isVideo(path)) {//照片

                            Bitmap bitmap0;
                            // Only images with both sides at 1600 or more are resized. Over 5000
                            // on either side, the image is loaded capped at 3000x3000. Otherwise
                            // it is scaled so the shorter side is 1600, so 4000x3000 becomes
                            // 2133x1600. A 1200x2000 image is loaded at full size.
                            if (width >= 1600 && height >= 1600) {
                                if (width > 5000 || height > 5000) {
                                    bitmap0 = ImageUtils.getBitmap(path, 3000, 3000);
                                } else {
                                    bitmap0 = ImageUtils.getBitmap(path);
                                    double scaleFactor = getsfbl(width, height);
                                    bitmap0 = ImageUtils.compressByScale(bitmap0, (int) (width * scaleFactor), (int) (height * scaleFactor));
                                }
                            } else {
                                bitmap0 = ImageUtils.getBitmap(path);
                            }

                            // Pixels are rotated so the uploaded image is upright; createBook
                            // swaps the reported size for a quarter turn for the same reason.
                            if (orientation > 0) {
                                bitmap0 = BitmapUtils.rotaingImageView(orientation, bitmap0);
                            }
                            //图片压缩
                            byte[] bytes = BitmapUtils.compress(bitmap0, 86, false);
                            String name = userId + "_" + pictureDetails.getDate() + ".png";
                            observableEmitter.onNext(new UploadDetail(bytes, name));

                        } else {
                            // Videos are not uploaded here; they are queued and handled after the
                            // photo stream completes.
                            if (videoList == null) {
                                videoList = new ArrayList<>();
                            }
                            videoList.add(pictureDetails);
                        }
                    }
                    observableEmitter.onComplete();
                }
            }).subscribeOn(Schedulers.newThread()).subscribe(new Observer<UploadDetail>() {

                @Override
                public void onSubscribe(Disposable d) {
                    editdis = d;
                }

                @Override
                public void onNext(UploadDetail value) {
                    if (value != null) {
                        uploadImg2QiNiu(value, new UploadImgListener() {
                            @Override
                            public void onSuccess(String path) {
                                Log.i("TAGTAG", "onSuccess path--" + path);
                                // The key is the text between the first underscore and the last
                                // dot, so uid_12345.png gives 12345. It is matched against the
                                // stored Date field.
                                String substring0 = path.substring(path.indexOf("_") + 1, path.lastIndexOf("."));
                                Log.i("TAGTAG", "key--" + substring0);

                                // Every row with that date gets this user id in reserve, which
                                // lets a later session skip the item at the reserve check in the
                                // worker loop.
                                List<MediaBean> list = daoSession.queryBuilder(MediaBean.class).where(MediaBeanDao.Properties.Date.eq(substring0)).list();
                                Log.i("TAGTAG", "list--" + list.size());
                                if (list != null) {
                                    for (int i = 0; i < list.size(); i++) {
                                        MediaBean mediaBean = list.get(i);
                                        mediaBean.setReserve(userId);
                                        daoSession.update(mediaBean);
                                    }
                                }

                                inAdvance++;

                                // A visible dialog means wc_tv was tapped before uploads finished;
                                // after the last one the dialog is closed and wc_tv is clicked
                                // again to build the book.
                                boolean show = GalleryDialogApi.getInstance().isShow();

                                if (inAdvance == size) {
                                    Log.i("TAGTAG", "提前上传完成");
                                    isInAdvance = true;
                                    if (show) {
                                        GalleryDialogApi.getInstance().hideLoadingDialoge();
                                        wc_tv.performClick();
                                    }
                                }

                            }

                            @Override
                            public void onNext(int progress, int totalSize) {
                                Log.i("TAGTAG", "UploadImgListener onNext");
                            }

                            @Override
                            public void onError() {
                                // A failed upload does not advance inAdvance, so isInAdvance stays
                                // false and a later tap on wc_tv shows the waiting dialog again.
                                Log.i("TAGTAG", "UploadImgListener onError");
                                ToastUtils.showShort("上传失败");
                                GalleryDialogApi.getInstance().hideLoadingDialoge();
                            }
                        });
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Log.i("TAGTAG", "rx报错");
                    ToastUtils.showShort("上传失败");
                    GalleryDialogApi.getInstance().hideLoadingDialoge();
                }

                @Override
                public void onComplete() {

                    // Videos start only after every photo has been emitted, from the first queued
                    // video, with VIDEOPATH created for cropped output.
                    if (videoList != null && videoList.size() > 0) {
                        boolean orExistsDir = FileUtils.createOrExistsDir(GlobalConstance.VIDEOPATH);
                        Log.i("TAGTAG", "orExistsDir--" + orExistsDir);
                        index = 0;
                        String uid = SPUtils.getInstance().getString("uid");
                        upVideo(uid);
                    }
                }
            });
        }
    }

    public void upQiNiuVideo(UploadDetail uploadDetail, String userId) {
        // Stops the chain once onDestroy has cleared the adapter.
        if (demoAdapter1 == null) {
            return;
        }
        // The next video is started before this one is uploaded. Crops therefore run one after
        // another, while uploads of consecutive videos can overlap. A video that needs no crop
        // starts the next one at once through this method.
        index++;
        upVideo(userId);
        uploadImg2QiNiu(uploadDetail, new UploadImgListener() {
            @Override
            public void onSuccess(String path) {
                DaoSession daoSession = BaseApplicationLike.getInstance().getDaoSession();
                Log.i("TAGTAG", "onSuccess path--" + path);
                String substring0 = path.substring(path.indexOf("_") + 1, path.lastIndexOf("."));
                Log.i("TAGTAG", "key--" + substring0);

                List<MediaBean> list = daoSession.queryBuilder(MediaBean.class).where(MediaBeanDao.Properties.Date.eq(substring0)).list();
                Log.i("TAGTAG", "list--" + list.size());
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        MediaBean mediaBean = list.get(i);
                        mediaBean.setReserve(userId);
                        daoSession.update(mediaBean);
                    }
                }

                inAdvance++;
                boolean show = GalleryDialogApi.getInstance().isShow();
                // Videos share the counter with photos, so whichever upload finishes last, photo
                // or video, sets isInAdvance and resumes a pending wc_tv tap.
                if (inAdvance == size) {
                    Log.i("TAGTAG", "提前上传完成222");
                    isInAdvance = true;
                    if (show) {
                        GalleryDialogApi.getInstance().hideLoadingDialoge();
                        wc_tv.performClick();
                    }
                }
            }

            @Override
            public void onNext(int progress, int totalSize) {
                Log.i("TAGTAG", "UploadImgListener onNext");
            }

            @Override
            public void onError() {
                Log.i("TAGTAG", "UploadImgListener onError");
                // As with photos, a failed video upload leaves inAdvance short of size and only
                // closes the dialog.
                ToastUtils.showShort("上传失败");
                GalleryDialogApi.getInstance().hideLoadingDialoge();
            }
        });
    }

    private void upVideo(String userId) {
        // videoList is non-empty on the first call, because upVideo is only reached through
        // onComplete or upQiNiuVideo after videos were queued.
        if (index >= videoList.size()) {
            Log.i("TAGTAG", "视频上传完毕");
            return;
        }
        PictureDetails pictureDetails = videoList.get(index);
        int orientation = pictureDetails.getOrientation();
        String path = pictureDetails.getPath();
        int width = pictureDetails.getWidth();
        int height = pictureDetails.getHeight();

        // Videos wider or taller than 4:3 are cropped to 4:3 into VIDEOPATH before upload; others
        // are uploaded from the original path. A quarter turn (90 or 270) selects the branches that
        // pass the crop sizes in swapped order.
        if (orientation == 90 || orientation == 270) {//竖着
            if (width > height) {//横向 且比例大于
                if ((float) width / (float) height > 1.3333334F) {//1.333   转换 mp4 切片
                    EpVideo video = new EpVideo(path);
                    // For a rotated landscape video of 1920x1080, the ratio 1.78 is above 4:3, so
                    // crop receives 1080, 1440, 0 and 240: the middle 1440 of the width, listed in
                    // swapped order.
                    video.crop(height, height * 1.3333334F, 0, (width - height * 1.3333334F) / 2f);
                    String outPath = GlobalConstance.VIDEOPATH + pictureDetails.getDate() + ".mp4";
                    EpEditor.exec(video, new EpEditor.OutputOption(outPath), new OnEditorListener() {

                        @Override
                        public void onSuccess() {
                            Log.i("TAGTAG", "0000onSuccess");
                            // The upload name uid_date.mp4 matches the video URL built in
                            // createBook(String), whether the cropped copy or the original is
                            // sent.
                            String name = userId + "_" + pictureDetails.getDate() + ".mp4";
                            UploadDetail uploadDetail = new UploadDetail(outPath, name);
                            upQiNiuVideo(uploadDetail, userId);
                        }

                        // A failed crop only logs. upQiNiuVideo is not reached, so index does not
                        // advance and no later video is started.
                        @Override
                        public void onFailure() {
                            Log.i("TAGTAG", "0000onFailure");
                        }

                        @Override
                        public void onProgress(float v) {
                            Log.i("TAGTAG", "000onProgress" + v);
                        }
                    });
                } else {//直接 上传
                    String name = userId + "_" + pictureDetails.getDate() + ".mp4";
                    UploadDetail uploadDetail = new UploadDetail(path, name);
                    upQiNiuVideo(uploadDetail, userId);
                }
            } else {//竖向
                // For a rotated portrait video of 1080x1920, crop receives 1440, 1080, 240 and 0.
                if ((float) height / (float) width > 1.3333334F) {
                    EpVideo video = new EpVideo(path);
                    video.crop(width * 1.3333334F, width, (height - width * 1.3333334F) / 2f, 0);
                    String outPath = GlobalConstance.VIDEOPATH + pictureDetails.getDate() + ".mp4";
                    EpEditor.exec(video, new EpEditor.OutputOption(outPath), new OnEditorListener() {

                        @Override
                        public void onSuccess() {
                            Log.i("TAGTAG", "111onSuccess");
                            String name = userId + "_" + pictureDetails.getDate() + ".mp4";
                            UploadDetail uploadDetail = new UploadDetail(outPath, name);
                            upQiNiuVideo(uploadDetail, userId);
                        }

                        @Override
                        public void onFailure() {
                            Log.i("TAGTAG", "1111onFailure");
                        }

                        @Override
                        public void onProgress(float v) {
                            Log.i("TAGTAG", "1111onProgress" + v);
                        }
                    });
                } else {

                    String name = userId + "_" + pictureDetails.getDate() + ".mp4";
                    UploadDetail uploadDetail = new UploadDetail(path, name);
                    upQiNiuVideo(uploadDetail, userId);
                }
            }
        } else {//横着
            if (width > height) {//裁剪去中间   横向
                if ((float) width / (float) height > 1.3333334F) {//1.333   转换 mp4 切片
                    EpVideo video = new EpVideo(path);
                    // An unrotated 1920x1080 video has ratio 1.78, above 4:3, so crop receives
                    // 1440, 1080, 240 and 0, keeping the middle 1440 of the width. Exactly 4:3 or
                    // narrower uploads the original file.
                    video.crop(height * 1.3333334F, height, (width - height * 1.3333334F) / 2f, 0);
                    String outPath = GlobalConstance.VIDEOPATH + pictureDetails.getDate() + ".mp4";
                    EpEditor.exec(video, new EpEditor.OutputOption(outPath), new OnEditorListener() {

                        @Override
                        public void onSuccess() {
                            Log.i("TAGTAG", "33333onSuccess");
                            String name = userId + "_" + pictureDetails.getDate() + ".mp4";
                            UploadDetail value = new UploadDetail(outPath, name);
                            upQiNiuVideo(value, userId);
                        }

                        @Override
                        public void onFailure() {
                            Log.i("TAGTAG", "333333onFailure");
                        }

                        @Override
                        public void onProgress(float v) {
                            Log.i("TAGTAG", "33333333onProgress" + v);
                        }
                    });
                } else {//直接 上传
                    String name = userId + "_" + pictureDetails.getDate() + ".mp4";
                    UploadDetail value = new UploadDetail(path, name);
                    upQiNiuVideo(value, userId);
                }
            } else {//竖向
                if ((float) height / (float) width > 1.3333334F) {
                    EpVideo video = new EpVideo(path);

                    // An unrotated 1080x1920 video gives crop 1080, 1440, 0 and 240, keeping the
                    // middle 1440 of the height.
                    video.crop(width, width * 1.3333334F, 0, (height - width * 1.3333334F) / 2f);
                    String outPath = GlobalConstance.VIDEOPATH + pictureDetails.getDate() + ".mp4";
                    EpEditor.exec(video, new EpEditor.OutputOption(outPath), new OnEditorListener() {

                        @Override
                        public void onSuccess() {
                            Log.i("TAGTAG", "4444444onSuccess");
                            String name = userId + "_" + pictureDetails.getDate() + ".mp4";
                            UploadDetail value = new UploadDetail(outPath, name);
                            upQiNiuVideo(value, userId);
                        }

                        @Override
                        public void onFailure() {
                            Log.i("TAGTAG", "4444onFailure");
                        }

                        @Override
                        public void onProgress(float v) {
                            Log.i("TAGTAG", "444444onProgress" + v);
                        }
                    });
                } else {
                    String name = userId + "_" + pictureDetails.getDate() + ".mp4";
                    UploadDetail uploadDetail = new UploadDetail(path, name);
                    upQiNiuVideo(uploadDetail, userId);
                }
            }
        }
    }

    @Override
    public void upDateSucc() {
        //关闭
        EventBus.getDefault().post(new EventBean(1));
        // Posts EventBean(1) before finishing, so subscribers learn the book was updated as this
        // screen closes.
        finish();
    }

    /**
     * Null or empty values become an empty string, so place fields in PhotosBean are never null.
     */
    private String zhStr(String data) {
        if (!TextUtils.isEmpty(data)) {
            return data;
        } else {
            return "";
        }


    }

    /**
     * Touch positions used only by onTouch to detect a rightward swipe on the pager.
     */
    float mPosX;
    float mPosY;
    float mCurPosX;
    float mCurPosY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true only when the screen is finishing, so the pager handles every other touch
        // as usual.
        boolean isFinished=false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPosX = event.getX();
                mPosY = event.getY();
                // Resetting the current x on press means a tap with no movement never counts as a
                // swipe.
                mCurPosX = mPosX;
                break;
            case MotionEvent.ACTION_MOVE:
                mCurPosX = event.getX();
                mCurPosY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                //向右滑动
                if (mCurPosX - mPosX > 0
                        && (Math.abs(mCurPosX - mPosX) > 70)) {
                    int currentItem = viewpager.getCurrentItem();
                    if(currentItem==0){
                        isFinished=true;
                        finish();
                    }
                }
                break;
        }

        return isFinished;
    }

    /**
     * Returns 1600 divided by the shorter side: 4000x3000 gives about 0.533. It is above 1 when
     * that side is under 1600, so 1200x900 gives about 1.78. A zero side gives an infinite factor.
     */
    private double getsfbl(int width, int height) {
        double target = 1600;
        double max;
        double scaleFactor;
        if (width > height) {
            max = height;
        } else {
            max = width;
        }

        scaleFactor = target / max;
        return scaleFactor;
    }
}
