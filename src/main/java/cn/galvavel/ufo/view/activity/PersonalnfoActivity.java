/*
 * Shows the user's profile: counts loaded through PersonalPresenter, avatar and nickname read from
 * preferences, and a map with one marker per location the presenter returns. initView creates the
 * presenter and sets up the AMap view before initData sends both requests, and the results come
 * back through getUserInfoSucc and getALLLocationSucc. The map view's lifecycle is forwarded from
 * onCreate, onResume, onPause and onDestroy. Pull to refresh repeats only the user-info request,
 * and onFinish closes the refresh indicator. Touches on the map suspend refresh and the scroll
 * view's interception until the finger lifts.
 */
package cn.galvavel.ufo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.bean.AllLocationItem;
import cn.galvavel.ufo.bean.ResultInfo;
import cn.galvavel.ufo.contract.PersonalContract;
import cn.galvavel.ufo.presenter.PersonalPresenter;
import cn.galvavel.ufo.utils.DisplayImageUtils;
import cn.galvavel.ufo.utils.UshoUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.blankj.utilcode.util.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PersonalnfoActivity extends BaseMvpActivity<PersonalPresenter> implements View.OnClickListener, PersonalContract.View {

    private TextView hours_tv;
    private TextView city_count;
    private TextView item_count;
    private ImageView profile_image;
    private ImageView back_im;
    private TextureMapView textureMapView;
    private AMap aMap;
    private UiSettings mUiSettings;

    private TextView nickname_tv;
    private ImageView setting_im;
    private SmartRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private ProgressBar progress_bar;
    private NestedScrollView nest_scllview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalnfo);
        initView(savedInstanceState);
        initData();
    }

    private void initData() {
        // The first load passes true, and the refresh listener passes false for the same call.
        // User info is looked up by the "uuid" preference, while locations use "uid".
        mPresenter.getUserInfo(this, SPUtils.getInstance().getString("uuid"), true);

        mPresenter.getAlllocation(this, SPUtils.getInstance().getString("uid"));

    }

    private void initView(Bundle savedInstanceState) {

        mPresenter = new PersonalPresenter(this);
        progress_bar = findViewById(R.id.progress_bar);
        hours_tv = findViewById(R.id.hours_tv);
        city_count = findViewById(R.id.city_count);
        item_count = findViewById(R.id.item_count);
        profile_image = findViewById(R.id.profile_image);
        back_im = findViewById(R.id.back_im);
        back_im.setOnClickListener(this);
        nickname_tv = findViewById(R.id.nickname_tv);
        setting_im = findViewById(R.id.setting_im);
        setting_im.setOnClickListener(this);
        textureMapView = findViewById(R.id.mapview);
        swipeLayout = findViewById(R.id.swipeLayout);
        // Only pull-down refresh is used, and the content ignores touches while a refresh runs.
        swipeLayout.setEnableLoadMore(false);
        swipeLayout.setDisableContentWhenRefresh(true);
        nest_scllview = findViewById(R.id.nest_scllview);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        textureMapView.onCreate(savedInstanceState);
        // Map settings are applied once: zoom buttons hidden, logo margin moved, custom style
        // loaded, and the camera set to zoom level 3 for a wide view.
        if (aMap == null) {
            aMap = textureMapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            mUiSettings.setLogoBottomMargin(-100);
            UshoUtils.setMapCustomStyleFile(PersonalnfoActivity.this, aMap);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(3));

        }


        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Any touch action other than lifting the finger disables refresh and stops the
                // scroll view from taking the gesture, so dragging pans the map instead of
                // scrolling or refreshing. Lifting the finger restores both.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    swipeLayout.setEnableRefresh(true);
                    nest_scllview.requestDisallowInterceptTouchEvent(false);
                } else {
                    swipeLayout.setEnableRefresh(false);
                    nest_scllview.requestDisallowInterceptTouchEvent(true);
                }

            }
        });

        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh reloads only the user info; the markers are not requested again.
                mPresenter.getUserInfo(PersonalnfoActivity.this, SPUtils.getInstance().getString("uuid"), false);
            }
        });


    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_im:
                finish();
                break;
            case R.id.setting_im:
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        textureMapView.onResume();
        // Avatar and nickname are read again on every resume, so values changed while another
        // screen was in front show up on return. The drawable given here serves as the image
        // placeholder.
        DisplayImageUtils.displayImageAsBitmap(this, SPUtils.getInstance().getString("avatar_url"), profile_image, R.drawable.avatar_placeholder);
        nickname_tv.setText(SPUtils.getInstance().getString("nickname"));
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        textureMapView.onPause();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        textureMapView.onDestroy();

    }

    @Override
    public void getUserInfoSucc(ResultInfo userInfo) {
        // Appending "" turns each value into text, so setText never receives a bare int, which it
        // would read as a resource id.
        hours_tv.setText(userInfo.hours + "");
        city_count.setText(userInfo.location_count + "");
        item_count.setText(userInfo.item_count + "");

    }

    @Override
    public void getALLLocationSucc(final List<AllLocationItem> itemList) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // The marker list is built on a new thread. With a null or empty list it stays
                // empty, and the progress bar is still hidden afterwards.
                ArrayList<MarkerOptions> list = new ArrayList<>();
                if (itemList != null && itemList.size() > 0) {
                    for (int i = 0; i < itemList.size(); i++) {
                        AllLocationItem item = itemList.get(i);
                        // Coordinates arrive as strings and are parsed here. An entry with either
                        // value equal to 0 gets no marker; for example, latitude 31.2 with
                        // longitude 0 is skipped.
                        double lat = Double.parseDouble(item.getLatitude());
                        double lon = Double.parseDouble(item.getLongtitude());
                        if (lat != 0 && lon != 0) {
                            // Each point is converted from GPS coordinates to the map's own
                            // coordinate system before it is placed.
                            LatLng latLng = getGaodeLocation(lat, lon);
                            MarkerOptions markerOption = new MarkerOptions()
                                    .position(latLng)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
                            list.add(markerOption);
                        }
                    }
                }
                // All markers are added in a single call, and false leaves the camera where it is.
                aMap.addMarkers(list, false);
                // The emitted object carries no data. It only triggers the main-thread consumer,
                // which hides the progress bar.
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        progress_bar.setVisibility(View.GONE);

                    }
                });


    }

    @Override
    public void onFinish(int statue) {
        super.onFinish(statue);
        // Ends the refresh animation on every call, whatever the status.
        swipeLayout.finishRefresh();
    }

    private LatLng getGaodeLocation(double latitude, double longitude) {
        // A new converter is made on each call. It is told the source is GPS and returns the
        // converted point.
        CoordinateConverter converter = new CoordinateConverter(this);
        converter.from(CoordinateConverter.CoordType.GPS);
        LatLng sourceLatLng = new LatLng(latitude, longitude);
        converter.coord(sourceLatLng);
        return converter.convert();
    }


}
