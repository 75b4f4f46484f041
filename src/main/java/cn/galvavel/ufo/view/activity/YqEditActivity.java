/*
 * Lets the user edit a travelogue built from a sticky PictureBean before publishing it. getBean
 * groups the pictures into day headers (Level0Item) in an expandable list, places clustered
 * markers on a map that cannot be touched, and starts uploading every photo and video in the
 * background right away. Each finished file is marked in its MediaBean row with the current uid,
 * so later sessions skip it. Tapping make_tv shows the upload dialog. Once isInAdvance is true, it
 * screenshots the map, gets the picture domain, and builds the UploadBean in isDomain. It then
 * uploads the screenshot, and onSuccess passes the bean to the presenter. Child clicks set index
 * and tag before an editor opens, and the editor callbacks read them back.
 */
package cn.galvavel.ufo.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kevin.floatingeditor.DefaultEditorHolder;
import cn.kevin.floatingeditor.EditorCallback;
import cn.kevin.floatingeditor.EditorHolder;
import cn.kevin.floatingeditor.FloatEditorActivity;
import cn.kevin.floatingeditor.FloatEditorPicActivity;
import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.ExpandableItemAdapter;
import cn.galvavel.ufo.base.BaseApplicationLike;
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.DaysBean;
import cn.galvavel.ufo.bean.EventBean;
import cn.galvavel.ufo.bean.ExtraBean;
import cn.galvavel.ufo.bean.Level0Item;
import cn.galvavel.ufo.bean.MediaBean;
import cn.galvavel.ufo.bean.PictureBean;
import cn.galvavel.ufo.bean.PictureDetails;
import cn.galvavel.ufo.bean.ResultInfo;
import cn.galvavel.ufo.bean.UploadBean;
import cn.galvavel.ufo.bean.UploadDetail;
import cn.galvavel.ufo.bean.UploadItemsBean;
import cn.galvavel.ufo.bean.YqExtraBean;
import cn.galvavel.ufo.bean.greendao.DaoSession;
import cn.galvavel.ufo.bean.greendao.MediaBeanDao;
import cn.galvavel.ufo.cluster.ClusterItem;
import cn.galvavel.ufo.cluster.ClusterOverlay;
import cn.galvavel.ufo.cluster.RegionItem;
import cn.galvavel.ufo.contract.CreateBookContract;
import cn.galvavel.ufo.listener.UploadImgListener;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.presenter.CreateBookPresenter;
import cn.galvavel.ufo.utils.BitmapUtils;
import cn.galvavel.ufo.utils.QiNiuUtils;
import cn.galvavel.ufo.utils.UshoUtils;
import cn.galvavel.ufo.utils.VideoUtils;
import cn.galvavel.ufo.view.customview.CustomDialog;
import cn.galvavel.ufo.view.customview.UploadDialogApi;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Describ: 游轨编辑
 */

public class YqEditActivity extends BaseMvpActivity<CreateBookPresenter> implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, AMap.OnMapLoadedListener, UploadImgListener, CreateBookContract.View, EditorCallback {
    /**
     * Holds the header view, the day headers and their pictures. It is set to null in onDestroy,
     * and the background pre-upload loop checks for that null to stop.
     */
    private ExpandableItemAdapter adapter;
    private RecyclerView recyclerView;
    private Dialog dialog;
    private ImageView close_btn;
    private TextView make_tv;
    private LinearLayout edit_ll;
    private TextureMapView textureMapView;
    private AMap aMap;
    private View header;
    /**
     * Map screenshot used as the summary image. onMapLoaded fills it; if it is still null when
     * make_tv runs, a screenshot is taken on demand.
     */
    private Bitmap mapBitmap;
    private LinearLayout ll;
    private TextView travel_tv;
    private TextView pic_num, day_tv, city_tv;
    private LinearLayout ceiling_view;
    private EditText editText;
    private TextView topedit;
    private UiSettings mUiSettings;//定义一个UiSettings对象

    /**
     * Cluster radius in dp. addMarkers converts it to pixels before giving it to ClusterOverlay.
     */
    private int clusterRadius = 100;
    private ClusterOverlay mClusterOverlay;// 聚合图层管理器
    /**
     * Converted marker positions collected by addMarkers. onMapLoaded reads them to fit the
     * camera.
     */
    private List<LatLng> points = new ArrayList<>();
    /**
     * Number of files in the final publish batch, set in isDomain. That batch holds only the map
     * screenshot, so one success completes it.
     */
    private int picLength = 0;
    /**
     * Successful uploads of the publish batch counted by onSuccess. isDomain resets it to 0 before
     * each batch.
     */
    private int count = 0;
    /**
     * Files that are already uploaded for this uid or were uploaded in this session. The
     * background loop and the upload callbacks both change it.
     */
    private final AtomicInteger inAdvance = new AtomicInteger();//提前上传的张数
    /**
     * Data position of the row being edited. onItemChildClick sets it before opening an editor,
     * and the editor callbacks read it.
     */
    private int index;//编辑某一项,必有的标识;
    /**
     * View tag of the clicked day summary. onAttached shows it as the editor title when it is not
     * empty.
     */
    private String tag;//编辑某天必有,时间
    /**
     * Set once inAdvance reaches the picture count. Until then make_tv only shows the dialog and
     * waits.
     */
    private boolean isInAdvance = false;

    /**
     * Type taken from the incoming PictureBean and stored here.
     */
    private int source = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // initView runs before EventBus registration. A sticky PictureBean can be delivered during
        // register, and getBean needs the adapter and the header views to exist already.
        initView(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    private void initView(Bundle savedInstanceState) {
        mPresenter = new CreateBookPresenter(this);
        // The header is added to the adapter as a header view. Data positions therefore sit one
        // below RecyclerView positions, which is why the refresh calls below add 1.
        header = LayoutInflater.from(this).inflate(R.layout.recycleview_header, null);
        topedit = header.findViewById(R.id.topedit);
        topedit.setOnClickListener(this);
        edit_ll = header.findViewById(R.id.edit_ll);
        edit_ll.setOnClickListener(this);
        TextView nick_name = header.findViewById(R.id.nick_name);
        nick_name.setText("作者 | " + SPUtils.getInstance().getString("nickname"));
        ll = header.findViewById(R.id.ll);
        ll.setOnClickListener(this);

        ceiling_view = findViewById(R.id.ceiling_view);
        pic_num = findViewById(R.id.pic_num);
        day_tv = findViewById(R.id.day_tv);
        city_tv = findViewById(R.id.city_tv);
        View footer = LayoutInflater.from(this).inflate(R.layout.end_fotter, null);

        textureMapView = header.findViewById(R.id.mapview);
        //不允许textureMapView点击事件
        textureMapView.onCreate(savedInstanceState);
        textureMapView.setFocusable(false);
        if (aMap == null) {
            aMap = textureMapView.getMap();
            // Caps the zoom, so fitting the camera to nearby points never zooms in past 4.9.
            aMap.setMaxZoomLevel(4.9f);
            aMap.setOnMapLoadedListener(this);
            //实例化UiSettings类对象
            mUiSettings = aMap.getUiSettings();
            //隐藏缩放按钮
            mUiSettings.setZoomControlsEnabled(false);
            // 控制是否允许所有手势
            mUiSettings.setAllGesturesEnabled(false);
            //设置 logo 离地图底部的距离。
            mUiSettings.setLogoBottomMargin(-100);
            //个性化地图
            UshoUtils.setMapCustomStyleFile(this, aMap);
        }

        travel_tv = header.findViewById(R.id.travel_tv);

        close_btn = findViewById(R.id.close_btn);
        close_btn.setOnClickListener(this);
        make_tv = findViewById(R.id.make_tv);
        make_tv.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        //检测滚动
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //吸顶处理
                View underView = recyclerView.findChildViewUnder(ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30f), 0);
                if (underView != null && !TextUtils.isEmpty(underView.getContentDescription())) {
                    String s = String.valueOf(underView.getContentDescription());
                    String[] split = s.split("_");
                    if (split != null && split.length > 1) {
                        day_tv.setText(split[0]);
                        pic_num.setText(split[1]);
                        ceiling_view.setVisibility(View.VISIBLE);
                        //设置城市;今天在第0个元素
                        String city = (String) underView.getTag();
                        if (!TextUtils.isEmpty(city)) {
                            city_tv.setText(city);
                        }
                    }
                } else if (underView == null || underView.getContentDescription() == null) {
                    //今天的全部隐藏
                    ceiling_view.setVisibility(View.GONE);
                }
            }
        });

        // Starts empty; getBean fills it.
        adapter = new ExpandableItemAdapter(new ArrayList<>());
        adapter.addHeaderView(header);
        adapter.addFooterView(footer);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void setTopText(int color, int day, int ct, int pic, int video, String date) {
        // The per-person cost and traveller count are fixed as "--". Only day, city, photo, video
        // and date values vary.
        topedit.setTextColor(color);
        topedit.setText("本次行程共经历 " + day + " 天" + ",途径 " + ct + " 个城市" + ",拍摄了 " + pic + " 张照片和 " + video + " 段视频" + "\n出发日期:" + date + "\n人均花费:--" + "\n出游人数:--");
    }

    /**
     * Sticky, so a bean posted before this activity registered still arrives. Only beans whose
     * getWhate() is 1 are handled.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getBean(PictureBean pictureBean) {
        if (pictureBean != null && pictureBean.getWhate() == 1 && adapter != null) {
            source = pictureBean.getType();
            String allCity = UshoUtils.getEditAllCity(pictureBean.getMap());
            travel_tv.setText(allCity + "之旅");
            List<PictureDetails> details = pictureBean.getList();
            ArrayList<MultiItemEntity> lists = new ArrayList<>();
            Set<String> myCity = new HashSet<>();
            // Counts details with a non-zero duration as videos. The photo count is the total
            // minus these.
            int videoLength = 0;
            // Groups the details in list order. A new day header starts when differentDays from
            // the last header's date is greater than 0. Its day number is the previous day plus
            // the gap, so pictures on day 1 and then three days later get headers 1 and 4. A gap
            // of 0 or less appends to the last header and overwrites its city with this picture's
            // city.
            for (int i = 0; i < details.size(); i++) {
                PictureDetails pictureDetails = details.get(i);
                String city = pictureDetails.getCity();
                if (pictureDetails.getDuration() != 0) videoLength++;
                if (!TextUtils.isEmpty(city)) myCity.add(city);
                if (i == 0) {
                    Level0Item level0Item = new Level0Item(1, pictureDetails.getDate(), pictureDetails.getTime());
                    level0Item.addSubItem(pictureDetails);
                    level0Item.setCity(pictureDetails.getCity());
                    lists.add(level0Item);
                } else if (lists.size() > 0) {
                    Level0Item lastLevel0Item = (Level0Item) lists.get(lists.size() - 1);
                    int daysDis = UshoUtils.differentDays(new Date(lastLevel0Item.getDate()), new Date(pictureDetails.getDate()));
                    if (daysDis > 0) {
                        Level0Item newLeftItem = new Level0Item(lastLevel0Item.getDay() + daysDis, pictureDetails.getDate(), pictureDetails.getTime());
                        newLeftItem.addSubItem(pictureDetails);
                        newLeftItem.setCity(pictureDetails.getCity());
                        lists.add(newLeftItem);
                    } else {
                        lastLevel0Item.setCity(pictureDetails.getCity());
                        lastLevel0Item.addSubItem(pictureDetails);
                    }
                }
            }

            // Needs at least one detail, because it reads the first and last headers. The day
            // count is the last header's number, so gap days are included. Cities are the distinct
            // non-empty ones.
            setTopText(getResources().getColor(R.color.text_main_hint_gray), ((Level0Item) lists.get(lists.size() - 1)).getDay(), myCity.size(), details.size() - videoLength, videoLength, ((Level0Item) lists.get(0)).getStrDate());
            adapter.setNewData(lists);
            adapter.expand(1, false);

            addMarkers(details);
            //提前上传,进入页面就自动上传
            uploadInAdvance(details);
        }
    }

    private void uploadInAdvance(final List<PictureDetails> data) {
        final DaoSession daoSession = BaseApplicationLike.getInstance().getDaoSession();
        final String uid = SPUtils.getInstance().getString("uid");
        Observable.create(new ObservableOnSubscribe<UploadDetail>() {
            @Override
            public void subscribe(ObservableEmitter<UploadDetail> e) throws Exception {
                // The count restarts at 0 for each run.
                inAdvance.set(0);
                //可能大量耗时
                for (int i = 0; i < data.size(); i++) {
                    Log.i("TAGTAG", "---i---" + i);
                    // A null adapter means onDestroy has run, so the loop stops without calling
                    // onComplete.
                    if (adapter == null) {
                        return;
                    }
                    PictureDetails pictureDetails = data.get(i);
                    String path = pictureDetails.getPath();
                    int orientation = pictureDetails.getOrientation();
                    // A MediaBean row whose reserve equals this uid was uploaded before. It is
                    // only counted, not uploaded again.
                    MediaBean mediaBean = daoSession.queryBuilder(MediaBean.class).where(MediaBeanDao.Properties.Path.eq(path)).unique();
                    //都存在，并且是当前用户
                    if (mediaBean != null && (!TextUtils.isEmpty(mediaBean.getReserve()) && uid.equals(mediaBean.getReserve()))) {
                        inAdvance.incrementAndGet();
                        Log.i("TAGTAG", i + "此照片上传过");
                        continue;
                    }
                    if (!VideoUtils.isVideo(path)) {
                        int width = pictureDetails.getWidth();
                        int height = pictureDetails.getHeight();
                        Bitmap sourceBitmap;
                        // Sizing rule for photos. If either side is under 1600, the whole file is
                        // loaded. If either side is over 5000, it is loaded bounded to 3000 by
                        // 3000. Otherwise it is scaled so the shorter side becomes 1600: 4000x3000
                        // gives 1600/3000 ≈ 0.533, which makes 2133x1600. A 6000x1200 photo takes
                        // the first branch, because its height is under 1600.
                        if (width < 1600 || height < 1600) {
                            sourceBitmap = ImageUtils.getBitmap(path);
                        } else if (width > 5000 || height > 5000) {
                            sourceBitmap = ImageUtils.getBitmap(path, 3000, 3000);
                        } else {
                            sourceBitmap = ImageUtils.getBitmap(path);
                            double percent = (double) 1600 / (width > height ? height : width);
                            sourceBitmap = ImageUtils.compressByScale(sourceBitmap, (int) (width * percent), (int) (height * percent));
                        }
                        // Rotates by the stored orientation before compressing, so the uploaded
                        // pixels are upright.
                        if (orientation > 0) {
                            sourceBitmap = BitmapUtils.rotaingImageView(orientation, sourceBitmap);
                        }
                        byte[] bytes = BitmapUtils.compress(sourceBitmap, 86, false);
                        // The key is uid_date plus .png or .mp4. isDomain builds the same keys, so
                        // its hrefs point at these files.
                        String key = uid + "_" + pictureDetails.getDate() + ".png";
                        e.onNext(new UploadDetail(bytes, key));
                    } else {
                        //视频
                        String key = uid + "_" + pictureDetails.getDate() + ".mp4";
                        // Videos go up from their path, with no re-encoding.
                        e.onNext(new UploadDetail(path, key));
                    }
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).subscribe(new Observer<UploadDetail>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroy can dispose this stream and stop further emissions.
                editdis = d;
            }

            @Override
            public void onNext(UploadDetail uploadDetail) {

                if (uploadDetail != null) {
                    uploadImg2QiNiu(uploadDetail, new UploadImgListener() {
                        @Override
                        public void onSuccess(String path) {
                            Log.i("TAGTAG", "onSuccess path--" + path);
                            // Recovers the date as the text between the first underscore and the
                            // last dot. For example, key 42_123456.png gives 123456.
                            String date = path.substring(path.indexOf("_") + 1, path.lastIndexOf("."));
                            Log.i("TAGTAG", "key--" + date);
                            QueryBuilder<MediaBean> queryBuilder = daoSession.queryBuilder(MediaBean.class);
                            // Every MediaBean row with that date gets reserve set to this uid, so
                            // the check above skips it next time.
                            List<MediaBean> list = queryBuilder.where(MediaBeanDao.Properties.Date.eq(date)).list();
                            Log.i("TAGTAG", "list--" + list.size());
                            if (list != null) {
                                for (int i = 0; i < list.size(); i++) {
                                    MediaBean mediaBean = list.get(i);
                                    //上传成功,判空
                                    mediaBean.setReserve(uid);
                                    daoSession.update(mediaBean);
                                }
                            }
                            inAdvance.incrementAndGet();
                            boolean showing = UploadDialogApi.getInstance().isShow();
                            if (showing) {
                                // Progress is done divided by count plus 1. With 3 of 5 done, that
                                // is 3/6 = 0.5, shown as 50.
                                double d = (double) inAdvance.get() / (data.size() + 1);
                                UploadDialogApi.getInstance().setProgress((int) (d * 100));
                            }
                            // When the last file lands while the dialog is open, clicking make_tv
                            // again resumes the publish that was waiting.
                            if (inAdvance.get() == data.size()) {
                                Log.i("TAGTAG", "提前上传完成");
                                isInAdvance = true;
                                if (showing) make_tv.performClick();
                            }
                        }

                        @Override
                        public void onError() {
                            Log.i("TAGTAG", "UploadImgListener onError");
                            // This file is not up, so publishing cannot go on: say so and close the
                            // publish dialog (a closed screen's cancelled uploads end here too).
                            if (!isDestroyed()) {
                                ToastUtils.showShort("上传失败");
                                UploadDialogApi.getInstance().hideLoadingDialoge();
                            }
                        }

                        @Override
                        public void onNext(int current, int total) {
                            Log.i("TAGTAG", "UploadImgListener onNext");
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("TAGTAG", "rx报错");
                ToastUtils.showShort("上传失败");
                UploadDialogApi.getInstance().hideLoadingDialoge();
            }

            @Override
            public void onComplete() {
                // Uploads may still be pending when the loop ends, so this check only succeeds if
                // every file was already marked as uploaded or had finished.
                if (inAdvance.get() == data.size()) {
                    Log.i("TAGTAG", "提前上传完成");
                    isInAdvance = true;
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        textureMapView.onSaveInstanceState(outState);
    }

    public void addMarkers(List<PictureDetails> pictureBean) {
        // Skips any point whose latitude or longitude is exactly 0. The converted positions feed
        // both the clusters and the camera fit.
        List<ClusterItem> items = new ArrayList<>();
        for (PictureDetails pictureDetails : pictureBean) {
            double latitude = pictureDetails.getLatitude();
            double longitude = pictureDetails.getLongitude();
            if (latitude != 0 && longitude != 0) {
                LatLng destPointcity = UshoUtils.getGaodeLocation(latitude, longitude, this);
                points.add(destPointcity);
                items.add(new RegionItem(destPointcity, pictureDetails.getPath()));
            }
        }
        mClusterOverlay = new ClusterOverlay(aMap, items, ConvertUtils.dp2px(clusterRadius), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        textureMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        textureMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: unsubscribe from events, destroy the overlay and map, then null the
        // adapter so the background loop exits. Finally dispose the pre-upload stream, cancel
        // uploads in flight and hide the dialog.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Made only once a picture event has arrived.
        if (mClusterOverlay != null) {
            mClusterOverlay.onDestroy();
        }
        textureMapView.onDestroy();
        if (adapter != null)
        {
            adapter.getData().clear();
            adapter = null;
        }
        if (editdis != null && !editdis.isDisposed())
        {
            editdis.dispose();
            editdis = null;
        }
        QiNiuUtils.get().setCancelled(true);
        UploadDialogApi.getInstance().hideLoadingDialoge();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // complete and cancel come from the title dialog built in alert_edit, which is the
            // only place dialog and editText are set.
            case R.id.complete:
                String title = editText.getText().toString();
                if (!TextUtils.isEmpty(title)) {
                    dialog.dismiss();
                    travel_tv.setText(title);
                } else {
                    ToastUtils.showShort("请输入标题");
                }
                break;
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.close_btn:
                MobclickAgent.onEvent(this, "travels_edit_back");
                finish();
                break;
            case R.id.ll:
                alert_edit();
                break;
            case R.id.edit_ll:
            case R.id.topedit:
                editSummary();
                break;
            case R.id.make_tv:
                // The dialog is shown first in every case. If pre-upload is unfinished, the
                // pre-upload onSuccess clicks this button again once all files are up.
                UploadDialogApi.getInstance().showDialog(YqEditActivity.this, false, this);
                if (isInAdvance) {
                    if (mapBitmap != null) {
                        upLoadPicList();
                    } else {
                        // Used when onMapLoaded's screenshot has not arrived yet. Publishing
                        // continues from inside the screenshot callback.
                        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                            @Override
                            public void onMapScreenShot(Bitmap bitmap) {
                                mapBitmap = bitmap;
                                upLoadPicList();
                            }

                            @Override
                            public void onMapScreenShot(Bitmap bitmap, int i) {
                            }
                        });
                    }
                }
                break;
            case R.id.cancel_tv:
                // Disposes only the isDomain stream. The pre-upload stream in editdis keeps
                // running.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                    disposable = null;
                }
                UploadDialogApi.getInstance().hideLoadingDialoge();
                break;
        }
    }

    private void editSummary() {
        // Switches from the gray that setTopText uses to black, which marks the summary as user
        // text.
        topedit.setTextColor(getResources().getColor(R.color.text_main_black));
        FloatEditorActivity.openEditor(this, new EditorCallback() {
            @Override
            public void onSubmit(String text) {
                topedit.setText(text);
            }

            @Override
            public void onAttached(ViewGroup root) {
                // Pre-fills the editor with the current summary and a fixed title. Submit replaces
                // the text, and cancel leaves it unchanged.
                TextView title = root.findViewById(DefaultEditorHolder.DEFAULT_TITLE);
                EditText etContent = root.findViewById(R.id.et_content);
                title.setText("本次旅行小节");
                etContent.setText(topedit.getText().toString());
            }

            @Override
            public void onCancel() {
            }
        }, new EditorHolder(R.layout.dialog_input, R.id.tv_cancel, R.id.tv_submit, R.id.et_content));
    }

    public void isDomain(final String domain) {
        // Builds the publish payload on a new thread, then uploads the map screenshot with this
        // activity as the listener.
        Observable.create(new ObservableOnSubscribe<List<UploadDetail>>() {
            @Override
            public void subscribe(ObservableEmitter<List<UploadDetail>> e) throws Exception {
                String uid = SPUtils.getInstance().getString("uid");
                String title = travel_tv.getText().toString();
                String summary = topedit.getText().toString();

                // The screenshot's key uses the current time, unlike the picture keys, which use
                // each picture's date.
                String uploadKey = uid + "_" + System.currentTimeMillis() + ".png";
                String thumbnail = domain + "/" + uploadKey;

                List<UploadDetail> upImgs = new ArrayList<>();
                YqExtraBean extra = new YqExtraBean();
                List<DaysBean> trailDays = new ArrayList<>();
                //地图小节图
                byte[] screenShotBt = BitmapUtils.compressByQuality(mapBitmap, 500 * 1024, false);
                upImgs.add(new UploadDetail(screenShotBt, uploadKey));
                List<MultiItemEntity> data = adapter.getData();
                List<UploadItemsBean> items = new ArrayList<>();
                String cover = "";
                for (int i = 0; i < data.size(); i++) {
                    MultiItemEntity multiItemEntity = data.get(i);
                    int type = multiItemEntity.getItemType();
                    // Only day headers, type 0, are read, and their pictures come from
                    // getSubItems. Expanded children that also sit in the flat list are skipped,
                    // so each picture is added once whether its day is open or closed.
                    if (type == 0) {
                        Level0Item item = (Level0Item) multiItemEntity;
                        trailDays.add(new DaysBean(item.getStrDate(), item.getSummary()));
                        List<PictureDetails> sub = item.getSubItems();
                        for (int j = 0; j < sub.size(); j++) {
                            PictureDetails pictureDetails = sub.get(j);
                            String path = pictureDetails.getPath();
                            int orientation = pictureDetails.getOrientation();
                            String md5 = EncryptUtils.encryptMD5ToString(path);
                            String fileKey;
                            if (!VideoUtils.isVideo(path)) {
                                fileKey = uid + "_" + pictureDetails.getDate() + ".png";
                            } else {
                                fileKey = uid + "_" + pictureDetails.getDate() + ".mp4";
                            }
                            String href = domain + "/" + fileKey;
                            // Width and height are swapped whenever orientation is above 0. A
                            // 4000x3000 photo with orientation 90 is sent as "3000" and "4000".
                            ExtraBean dimensional = new ExtraBean(String.valueOf(orientation > 0 ? pictureDetails.getHeight() : pictureDetails.getWidth()), String.valueOf(orientation > 0 ? pictureDetails.getWidth() : pictureDetails.getHeight()));
                            // Duration goes from milliseconds to whole seconds, so 12500 becomes
                            // 12.
                            UploadItemsBean uploadItemsBean = new UploadItemsBean(md5, pictureDetails.getItemMs(), href, href, VideoUtils.isVideo(path) ? 1 : 0, pictureDetails.getTime(), pictureDetails.getLongitude(), pictureDetails.getLatitude(), (int) (pictureDetails.getDuration() / 1000), pictureDetails.getFeatureName(), dimensional, pictureDetails.getCountry(), pictureDetails.getProvince(), pictureDetails.getCity());
                            //如果封面空并且是照片
                            if (TextUtils.isEmpty(cover) && uploadItemsBean.getType() == 0) {
                                cover = uploadItemsBean.getHref();
                            }
                            items.add(uploadItemsBean);
                        }
                    }
                }
                picLength = upImgs.size();
                count = 0;
                extra.setDays(trailDays);
                // The start and end dates come from the first and last items, so at least one
                // picture must remain.
                uploadBean = new UploadBean(title, items.get(0).getDate(), items.get(items.size() - 1).getDate(), summary, thumbnail, extra, items, uploadKey, cover);
                e.onNext(upImgs);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).subscribe(new Observer<List<UploadDetail>>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("TAGTAG", "onSubscribe");
                disposable = d;
            }

            @Override
            public void onNext(List<UploadDetail> uploadImgBeans) {
                Log.i("TAGTAG", "压缩onNext");
                // Each success reaches onSuccess, which finishes the publish.
                uploadImg2QiNiu(uploadImgBeans, YqEditActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                Log.i("TAGTAG", "rx报错");
                ToastUtils.showShort("上传失败");
                UploadDialogApi.getInstance().hideLoadingDialoge();
            }

            @Override
            public void onComplete() {
                Log.i("TAGTAG", "压缩完成");
            }
        });
    }

    private void upLoadPicList() {
        // The picture domain is cached on disk. If it is missing, it is fetched together with a
        // fresh upload token first.
        final String picDomain = CacheDiskUtils.getInstance().getString("qiniu_pic_domain");
        if (TextUtils.isEmpty(picDomain)) {
            qiNiuUtils.getQiNiuInfo(YqEditActivity.this, "pics", new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    DataResultBean<ResultInfo> resultInfoDataResultBean = GsonUtils.fromJson(response.get().toString(), DataResultBean.class);
                    ResultInfo result = resultInfoDataResultBean.result;
                    if (result != null) {
                        String pic_domain = result.domain;
                        String qiniu_pic_token = result.qiniu_token;
                        // Converts expires from milliseconds to seconds for the cache. For
                        // example, 3600000 becomes 3600. The domain itself is stored without
                        // expiry.
                        int expire = result.expires / 1000;
                        CacheDiskUtils.getInstance().put("qiniu_pic_domain", pic_domain);
                        CacheDiskUtils.getInstance().put("qiniu_pic_token", qiniu_pic_token, expire);
                        isDomain(pic_domain);
                    } else {
                        ToastUtils.showShort("上传失败");
                        UploadDialogApi.getInstance().hideLoadingDialoge();
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    ToastUtils.showShort("上传失败");
                    UploadDialogApi.getInstance().hideLoadingDialoge();
                }

                @Override
                public void onFinish(int what) {
                }
            });
        } else {
            isDomain(picDomain);
        }
    }

    public void alert_edit() {
        topedit.clearFocus();
        View view = LayoutInflater.from(this).inflate(R.layout.input_dialog, null);
        editText = view.findViewById(R.id.input_text);
        // Caps the title at a weight of 30, where characters above 0xFF count 2.
        editText.setFilters(new InputFilter[]{lengthFilter});
        //获取焦点光标会出现在文本的最前面
        editText.setText(travel_tv.getText());
        // Moves the cursor to the end of the pre-filled title.
        editText.setSelection(editText.getText().toString().length());
        dialog = new CustomDialog.Builder(this).cancelTouchout(true).addview(view).heightdp(230).widthdp(315).style(R.style.full_screen_dialog).addViewOnclick(R.id.cancel, this).addViewOnclick(R.id.complete, this).build();
        dialog.show();
    }

    InputFilter lengthFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Input that fits is accepted unchanged. A field already at 30 rejects all input. An
            // empty field takes the source whole. Otherwise keep is 15 minus half the existing
            // weight, rounded up, counted in characters. At weight 20, pasting "abcdefghijk" (11)
            // gives 31, which is over 30, so keep = 15 − 10 = 5 and "abcde" is inserted. At weight
            // 21, keep is 4.
            if ((getTextLength(dest.toString()) + getTextLength(source.toString())) > 30) {
                if (getTextLength(dest.toString()) >= 30) {
                    return "";
                }
                if (getTextLength(dest.toString()) == 0) {
                    return source.toString();
                }
                int keep = 0;
                if (getTextLength(dest.toString()) % 2 == 0) {//偶数,直接凑数
                    keep = 30 / 2 - getTextLength(dest.toString()) / 2;
                } else {
                    keep = 30 / 2 - (getTextLength(dest.toString()) / 2 + 1);
                }
                return source.toString().substring(0, keep);
            } else {
                return null;
            }
        }
    };

    public int getTextLength(String value) {
        // Example: "ab中" gives 1 + 1 + 2 = 4.
        int valueLength = 0;
        for (int i = 0; i < value.length(); i++) {
            /* 判断是否为中文字符 */
            if (value.charAt(i) > 0xFF) {
                // 中文字符长度为2
                valueLength += 2;
            } else {
                // 其他字符长度为1
                valueLength += 1;
            }
        }
        return valueLength;
    }

    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
        switch (view.getId()) {
            case R.id.summary_of_the_journey://旅行小节
            case R.id.input_summary:
                // Records the day row and its tag. The activity itself is the editor callback, so
                // onAttached and onSubmit below use these values.
                index = position;
                tag = (String) view.getTag();
                showInputDialog();
                break;
            case R.id.describe_tv://图片内容框
            case R.id.pic_im://加载照片）
                index = position;
                showEditPicDialog();
                break;
            case R.id.remove_im://删除照片
                List<PictureDetails> data = adapter.getData();
                // The size counts every row in the list, day headers included. One day with one
                // photo gives 2, which is refused.
                if (data != null && data.size() > 2) {
                    UshoUtils.showSimpleDialog(this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The parent position is read before removal, while the child still
                            // exists. If the parent has no pictures left, it is removed too.
                            // Otherwise its row, one past its data position because of the header,
                            // is refreshed.
                            int parentPositionInAll = YqEditActivity.this.adapter.getParentPositionInAll(position);
                            adapter.remove(position);
                            if (parentPositionInAll != -1) {
                                IExpandable parent = (IExpandable) adapter.getData().get(parentPositionInAll);
                                //通过位置获取当前条目对应的父条目有多少个子条目数据
                                if (!adapter.hasSubItems(parent)) {
                                    //删除父条目数据的操作
                                    adapter.remove(parentPositionInAll);
                                } else {
                                    adapter.notifyItemChanged(parentPositionInAll + 1);//第一个的Y0要发现变化
                                }
                            }
                        }
                    }, "你将从游记里删除该照片?", null);
                } else {
                    ToastUtils.showShort("该游记仅剩一张照片，无法删除");
                }
                break;
        }
    }

    public void showInputDialog() {
        topedit.clearFocus();
        // Passes this activity as the callback, so the day summary flows into onAttached and
        // onSubmit.
        FloatEditorActivity.openEditor(this, this, new EditorHolder(R.layout.dialog_input, R.id.tv_cancel, R.id.tv_submit, R.id.et_content));
    }

    private Disposable editdis;
    private String itemMs;

    public void showEditPicDialog() {
        topedit.clearFocus();
        // index must point at a PictureDetails row. Its current description is saved in itemMs so
        // the editor opens pre-filled.
        PictureDetails pictureDetails = (PictureDetails) adapter.getData().get(index);
        itemMs = pictureDetails.getItemMs();
        FloatEditorPicActivity.openEditor(this, itemEditorCallback, new EditorHolder(R.layout.fulldialog_input, R.id.tv_cancel, R.id.tv_submit, R.id.et_content, R.id.preview_image, R.id.video_view, R.id.loading), pictureDetails.getPath(), pictureDetails.getOrientation());
    }

    EditorCallback itemEditorCallback = new EditorCallback() {
        @Override
        public void onSubmit(String et_content) {
            //更新
            PictureDetails pictureDetails = (PictureDetails) adapter.getData().get(index);
            pictureDetails.setItemMs(et_content);
            // Adds 1 for the header row to refresh the right view.
            adapter.notifyItemChanged(index + 1);
        }

        @Override
        public void onAttached(ViewGroup root) {
            EditText etContent = root.findViewById(R.id.et_content);
            if (!TextUtils.isEmpty(itemMs)) {
                etContent.setText(itemMs);
            }
        }

        @Override
        public void onCancel() {
        }
    };

    @Override
    public void onMapLoaded() {
        // Fits the camera to every marker position, with 70px padding.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (LatLng latlng : points) {
            boundsBuilder = boundsBuilder.include(latlng);
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), textureMapView.getWidth(), textureMapView.getHeight(), 70);
        aMap.moveCamera(cameraUpdate);
        // Waits 500 ms after moving the camera, so the screenshot shows the adjusted view.
        textureMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //调整完才截图
                aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                    @Override
                    public void onMapScreenShot(Bitmap bitmap) {
                        mapBitmap = bitmap;
                    }

                    @Override
                    public void onMapScreenShot(Bitmap bitmap, int i) {

                    }
                });
            }
        }, 500);
    }

    @Override
    public void onSuccess(String path) {
        // The progress value rises by the running count, not by 1. The publish call runs only
        // while the dialog is still shown, so cancelling the dialog stops it.
        count++;
        int progress = UploadDialogApi.getInstance().getProgress();
        UploadDialogApi.getInstance().setProgress(progress + count);
        if (picLength != 0 && count == picLength && UploadDialogApi.getInstance().isShow()) {
            UploadDialogApi.getInstance().hideLoadingDialoge();
            mPresenter.uploade(YqEditActivity.this, uploadBean);
        }
    }

    @Override
    public void onError() {
        Log.i("TAGTAG", "onError");
    }

    @Override
    public void onNext(int progress, int max) {
        Log.i("TAGTAG", "onNext");
    }

    @Override
    public void uploadeSucc(ResultInfo resultInfo) {
        // Ignores a result without a uuid. On success it posts EventBean(1) to subscribers, opens
        // the details page for the new uuid and closes this editor.
        if (resultInfo != null && !TextUtils.isEmpty(resultInfo.uuid)) {
            EventBus.getDefault().post(new EventBean(1));
            Intent intent = new Intent(this, YqDetailsActivity.class);
            intent.putExtra("id", resultInfo.uuid);
            intent.putExtra("type", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onSubmit(String et_content) {
        //更新summary
        Level0Item level0Item = (Level0Item) adapter.getData().get(index);
        level0Item.setSummary(et_content);
        adapter.notifyItemChanged(index + 1);
    }

    @Override
    public void onAttached(ViewGroup root) {
        TextView title = root.findViewById(DefaultEditorHolder.DEFAULT_TITLE);
        EditText etContent = root.findViewById(R.id.et_content);
        // The title uses the clicked day's tag, and the field is pre-filled with any saved
        // summary.
        if (!TextUtils.isEmpty(tag)) title.setText(tag);
        Level0Item level0Item = (Level0Item) adapter.getData().get(index);
        String summary = level0Item.getSummary();
        if (!TextUtils.isEmpty(summary)) etContent.setText(summary);
    }

    @Override
    public void onCancel() {

    }
}
