/*
 * Lets the user pick a place name and returns it to the caller under featureName with result code
 * 10000. A header offers three fixed choices, each marked by its own check image, above a paged
 * list of nearby places from Baidu's PoiSearch. Tapping the search row slides in a second panel
 * with its own adapter and page counter, which searches by the typed keyword. loadDate and
 * onGetPoiResult both pick the main list or the search list by whether that panel is visible, so
 * requests and results stay paired only while that visibility holds. The PoiSearch instance is
 * created in initData and destroyed in onDestroy.
 */
package cn.galvavel.ufo.view.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.LocationSelectionAdapter;
import cn.galvavel.ufo.base.BaseActivity;
import cn.galvavel.ufo.utils.ToastUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class LocationSelectionActivity extends BaseActivity implements View.OnClickListener,
        OnGetPoiSearchResultListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, TextWatcher {
    private TextView dialog_cancle, cancel_tv, header_city, dialog_wc_tv, featureName_tv, gone_tv;
    private LocationSelectionAdapter adapter;
    private RecyclerView recyclerView, search_rv;
    private PoiSearch mPoiSearch = null;
    /**
     * Name chosen so far. It stays empty until a header row or list item is tapped, and Done
     * refuses to return while it is empty.
     */
    private String selectStr = "";
    private double latitude, longitude;
    /**
     * Zero-based page numbers for the main list and the search list. Each load-more request
     * increments one; page 0 replaces that list's data, while later pages append to it.
     */
    private int page = 0,inputpage=0;
    /**
     * Name passed in by the caller. It decides which header check is shown at start, but it is
     * never copied into selectStr.
     */
    private String currentSelectStr = "";
    private LinearLayout second_ll, input_search;
    private ImageView image_view1, image_view2, image_view3, delete_im;
    private LinearLayout featureName_ll;
    private EditText search_et;
    private LocationSelectionAdapter inputadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_selection);
        BarUtils.setStatusBarColor(this,getResources().getColor(R.color.input_bg));
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.top_ll));
        initView();
        initData();

    }

    private void initData() {
        Intent intent = getIntent();
        String city = intent.getStringExtra("city");

        String featureName = intent.getStringExtra("featureName");
        currentSelectStr = intent.getStringExtra("selectstr");
        // Missing coordinates default to 0, which is then used as the search centre.
        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);

        header_city.setText(city);
        featureName_tv.setText(currentSelectStr);
        // selectstr must be present because equals is called on it. There are three cases. The
        // fixed literal shows the first check and hides the current-place row. A value equal to
        // the city shows the second check and also hides that row. Anything else shows the third
        // check and leaves the row showing the passed name.
        if (currentSelectStr.equals("不显示地点")) {
            image_view1.setVisibility(View.VISIBLE);
            featureName_ll.setVisibility(View.GONE);
        } else {
            if (currentSelectStr.equals(city)) {
                image_view2.setVisibility(View.VISIBLE);
                featureName_ll.setVisibility(View.GONE);
            } else {
                image_view3.setVisibility(View.VISIBLE);
            }
        }
        // The listener is registered before the first query so that the page-0 result reaches
        // onGetPoiResult.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        loadDate();
    }

    private void loadDate() {
        // With the search panel hidden, the main list is queried with a fixed keyword and page.
        // With the panel shown, the typed text and inputpage are used instead. Both search 1000 m
        // around the given point, 20 results per page, scope 1.
        if(second_ll.getVisibility()!=View.VISIBLE) {
            mPoiSearch.searchNearby((new PoiNearbySearchOption())
                    .location(new LatLng(latitude, longitude))
                    .radius(1000).keyword("景点")
                    .pageCapacity(20).scope(1).pageNum(page));
        }else{
            mPoiSearch.searchNearby((new PoiNearbySearchOption())
                    .location(new LatLng(latitude, longitude))
                    .radius(1000).keyword(search_et.getText().toString())
                    .pageCapacity(20).scope(1).pageNum(inputpage));
        }
    }

    private void initView() {
        // The header is inflated without a parent and attached later with addHeaderView, so its
        // views are looked up on view and not on the activity.
        View view = LayoutInflater.from(this).inflate(R.layout.locationse_header, null);
        image_view1 = view.findViewById(R.id.image_view1);
        image_view2 = view.findViewById(R.id.image_view2);
        image_view3 = view.findViewById(R.id.image_view3);
        gone_tv = view.findViewById(R.id.gone_tv);
        gone_tv.setOnClickListener(this);
        header_city = view.findViewById(R.id.header_city);
        header_city.setOnClickListener(this);
        featureName_ll = view.findViewById(R.id.featureName_ll);
        featureName_tv = view.findViewById(R.id.featureName);
        featureName_tv.setOnClickListener(this);
        dialog_cancle = findViewById(R.id.dialog_cancle);
        dialog_cancle.setOnClickListener(this);
        dialog_wc_tv = findViewById(R.id.dialog_wc_tv);
        dialog_wc_tv.setOnClickListener(this);
        search_et = findViewById(R.id.search_et);
        search_et.addTextChangedListener(this);
        delete_im = findViewById(R.id.delete_im);
        delete_im.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        /*
        搜索的结果
         */
        search_rv = findViewById(R.id.search_rv);
        search_rv.setLayoutManager(new LinearLayoutManager(this));
        inputadapter = new LocationSelectionAdapter(R.layout.location_item, new ArrayList<PoiInfo>());
        // Set once here; unlike the main adapter's index, this one is never changed afterwards.
        inputadapter.setIndex(-10);
        inputadapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A search hit returns at once with result code 10000 and the same exit animation,
                // bypassing Done and the header checks.
                PoiInfo poiInfo=inputadapter.getData().get(position);
                selectStr=poiInfo.getName();
                Intent intent=new Intent();
                intent.putExtra("featureName",selectStr);
                setResult(10000,intent);
                finish();
                overridePendingTransition(R.anim.out, R.anim.locationout);
            }
        });
        inputadapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances only the search page. loadDate sends it because the panel is visible
                // while this list is shown.
                inputpage++;
                loadDate();
            }
        });
        search_rv.setAdapter(inputadapter);
        input_search = view.findViewById(R.id.input_search);
        input_search.setOnClickListener(this);
        second_ll = findViewById(R.id.second_ll);
        second_ll.setOnClickListener(this);
        cancel_tv = findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(this);
        /*
         *列表
         */
        adapter = new LocationSelectionAdapter(R.layout.location_item, new ArrayList<PoiInfo>());
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this);
        // The header goes into the main list only, so it scrolls together with the nearby results.
        adapter.addHeaderView(view);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_city:
                // Each header tap marks one check and stores that row's text as the selection; the
                // city row shows the city extra.
                selectHeader(2);
                selectStr = header_city.getText().toString();
                break;
            case R.id.cancel_tv:
                // Both cancel buttons close without calling setResult, so the caller gets no
                // featureName.
                finish();
                overridePendingTransition(R.anim.out, R.anim.locationout);
                break;
            case R.id.dialog_cancle:
                finish();
                overridePendingTransition(R.anim.out, R.anim.locationout);
                break;
            case R.id.gone_tv:
                selectHeader(1);
                selectStr = gone_tv.getText().toString();
                break;
            case R.id.featureName:
                selectHeader(3);
                selectStr = featureName_tv.getText().toString();
                break;
            case R.id.input_search:
                second_ll.setVisibility(View.VISIBLE);
                // The panel slides up from 44 dp below its resting place to 0 over 300 ms. It
                // stays visible afterwards, which switches loadDate and onGetPoiResult to the
                // search list.
                ObjectAnimator translationY = ObjectAnimator.ofFloat(second_ll, "translationY", new float[]{ConvertUtils.dp2px(44), 0F});
                translationY.setDuration(300);
                translationY.start();
                // Focus is requested before the keyboard is toggled so that typing lands in
                // search_et.
                search_et.setFocusable(true);
                search_et.setFocusableInTouchMode(true);
                search_et.requestFocus();
                KeyboardUtils.toggleSoftInput();
                break;
            case R.id.dialog_wc_tv:
                if (!TextUtils.isEmpty(selectStr)) {
                    Intent intent = new Intent();
                    intent.putExtra("featureName", selectStr);
                    setResult(10000, intent);
                    finish();
                    overridePendingTransition(R.anim.out, R.anim.locationout);
                } else {
                    ToastUtils.showToast("请选择一个地点");
                }
                break;
            case R.id.delete_im:
                // Clearing the text triggers afterTextChanged, but an empty string starts no
                // search, so the previous hits stay listed.
                search_et.setText("");
                break;
        }
    }

    private void selectHeader(int header_item_position) {
        setgone();
        // The list adapter's index is reset to -1 and the list redrawn before a header check is
        // shown; onItemClick does the reverse, hiding all header checks and setting the index to
        // the tapped position.
        adapter.setIndex(-1);
        adapter.notifyDataSetChanged();
        // Values outside 1 to 3 leave all three checks hidden.
        switch (header_item_position) {
            case 1:
                image_view1.setVisibility(View.VISIBLE);
                break;
            case 2:
                image_view2.setVisibility(View.VISIBLE);
                break;
            case 3:
                image_view3.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setgone() {
        // INVISIBLE rather than GONE keeps the space of the check images, so the header rows keep
        // their layout.
        image_view1.setVisibility(View.INVISIBLE);
        image_view2.setVisibility(View.INVISIBLE);
        image_view3.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard that the search row may have opened once the screen leaves the
        // foreground.
        KeyboardUtils.hideSoftInput(search_et);
    }

    @Override
    protected void onDestroy() {
        // Releases the PoiSearch before the superclass tears down the activity.
        mPoiSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Routes by the current panel visibility, not by which list made the request.
        if(second_ll.getVisibility()!=View.VISIBLE) {
            // A null, not-found or failed result ends load-more when it comes for a later page.
            // When it comes for page 0, a toast is shown instead.
            if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
                if (page > 0) {
                    adapter.loadMoreEnd(false);
                }
                if (page == 0) {
                    Toast.makeText(LocationSelectionActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
                }
                return;
            }
            List<PoiInfo> data = poiResult.getAllPoi();
            // Page 0 replaces the list and later pages append. loadMoreComplete lets the adapter
            // request the next page.
            if (page == 0) {
                adapter.setNewData(data);
            } else {
                adapter.addData(data);
            }
            adapter.loadMoreComplete();
        }else{
            // Same handling for the search list, keyed on inputpage and inputadapter.
            if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
                if (inputpage > 0) {
                    inputadapter.loadMoreEnd(false);
                }
                if (inputpage == 0) {
                    Toast.makeText(LocationSelectionActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
                }
                return;
            }
            List<PoiInfo> data = poiResult.getAllPoi();
            if (inputpage == 0) {
                inputadapter.setNewData(data);
            } else {
                inputadapter.addData(data);
            }
            inputadapter.loadMoreComplete();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        setgone();
        // The parameter named adapter shadows the field, so this.adapter is named explicitly;
        // position indexes its data list.
        selectStr = this.adapter.getData().get(position).getName();
        this.adapter.setIndex(position);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances the main page; loadDate queries the main list only while the search panel is
        // hidden.
        page++;
        loadDate();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String input_et = search_et.getText().toString();
        // Searches only at two or more characters. For example, "a" does nothing and "ab" starts
        // over at page 0, and each later keystroke restarts at page 0 with the new text.
        if (!TextUtils.isEmpty(input_et) && input_et.length() > 1) {
            inputpage = 0;
            loadDate();
        }
    }
}
