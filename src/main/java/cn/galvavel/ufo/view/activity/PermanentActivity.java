/*
 * Lets the user pick a home city, either from the cities saved under the "city_map" key or from
 * the current location reported by LocationService, and returns it to the caller. initView must
 * run before initData, because initData fills the adapter and pre-marks the city saved as
 * "residence". The choice lives in singCity, which starts from the saved preference and is
 * overwritten by list taps and by the location row. Confirming adds the city to the map if it is
 * new and returns it as the "city" extra with RESULT_OK. The service is bound in onCreate and
 * unbound in onDestroy.
 */
package cn.galvavel.ufo.view.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.PermanentAdapter;
import cn.galvavel.ufo.base.BaseActivity;
import cn.galvavel.ufo.bean.LocationBean;
import cn.galvavel.ufo.bean.RecordBean;
import cn.galvavel.ufo.service.LocationService;
import cn.galvavel.ufo.utils.LocationUtils;
import cn.galvavel.ufo.utils.UshoUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermanentActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Coordinates of the last located city. They stay 0 until the service reports a non-empty city
     * name.
     */
    private double latitude = 0;
    private double longitude = 0;
    private RecyclerView recyclerView;
    private PermanentAdapter adapter;
    private TextView location_tv;
    private ImageView close_im, select_im;
    private TextView wc_tv;
    /**
     * The current choice and the value wc_tv returns. It starts as the saved residence, which may
     * be empty.
     */
    private String singCity;
    private LinearLayout location_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permanent);
        initView();
        initData();
        // BIND_AUTO_CREATE starts the service if it is not running; the matching unbind is in
        // onDestroy.
        bindService(new Intent(this, LocationService.class), conn, BIND_AUTO_CREATE);
    }



    private void initData() {
        Map<String, RecordBean> city_map = UshoUtils.getMap("city_map");
        singCity = SPUtils.getInstance().getString("residence");
        List<LocationBean> locationBeans = new ArrayList<>();
        // Builds one row per saved city, in the map's key order. Only the key equal to the saved
        // residence is marked, so no row is marked when that city is absent from the map.
        for (String city : city_map.keySet()
                ) {
            if (city.equals(singCity)) {
                locationBeans.add(new LocationBean(city, true));
            } else {
                locationBeans.add(new LocationBean(city, false));
            }
        }
        if (adapter != null) {
            adapter.setNewData(locationBeans);
        }


    }

    private void initView() {
        location_tv = findViewById(R.id.location_tv);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PermanentAdapter(R.layout.item_permanent, new ArrayList<LocationBean>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        close_im = findViewById(R.id.close_im);
        close_im.setOnClickListener(this);
        wc_tv = findViewById(R.id.wc_tv);
        wc_tv.setOnClickListener(this);
        select_im = findViewById(R.id.select_im);
        location_ll = findViewById(R.id.location_ll);
        location_ll.setOnClickListener(this);
        // The current-location row shows only when both GPS and location services are on.
        // INVISIBLE keeps its space in the layout.
        if (LocationUtils.isGpsEnabled() && LocationUtils.isLocationEnabled()) {
            location_ll.setVisibility(View.VISIBLE);
        } else {
            location_ll.setVisibility(View.INVISIBLE);

        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {

        // Picking a list city hides the location row's check mark, so only one choice appears
        // selected.
        select_im.setVisibility(View.INVISIBLE);
        List<LocationBean> data = this.adapter.getData();
        for (int j = 0; j < data.size(); j++) {
            data.get(j).setSelect(false);
        }
        // Clears every flag and then sets only the tapped row. Passing the same list to setNewData
        // redraws the rows.
        data.get(i).setSelect(true);
        singCity = data.get(i).getCity();
        this.adapter.setNewData(data);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(conn);
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationService.MyBinder binder = (LocationService.MyBinder) service;

            LocationService locationService = binder.getService();
            locationService.setmOnGetLocationListener(new LocationService.OnGetLocationListener() {
                @Override
                public void getLocation(String city, Location location) {
                    // Each fix with a non-empty city updates the label and the stored coordinates;
                    // fixes with an empty city are ignored.
                    if (!TextUtils.isEmpty(city)) {
                        location_tv.setText(city);
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }

                }
            });
        }


        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_im:
                finish();
                break;
            case R.id.location_ll:
                // While the label still reads "..." no city has arrived yet, so a toast says
                // location is in progress instead of selecting anything.
                if (!location_tv.getText().toString().equals("...")) {
                    singCity = location_tv.getText().toString();
                    List<LocationBean> data = adapter.getData();
                    // Deselects every list row and shows the location row's check mark instead.
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setSelect(false);
                    }


                    adapter.setNewData(data);
                    select_im.setVisibility(View.VISIBLE);


                } else {
                    ToastUtils.showShort("定位中");

                }

                break;
            case R.id.wc_tv:

                // Nothing is returned while singCity is empty, for example when no residence was
                // saved and nothing was tapped.
                if (!TextUtils.isEmpty(singCity)) {
                    Map<String, RecordBean> city_map = UshoUtils.getMap("city_map");
                    // Only a city missing from the map is added. It gets the last reported
                    // coordinates, or 0, 0 if no fix arrived; an existing entry is left unchanged.
                    if (!city_map.containsKey(singCity)) {
                        city_map.put(singCity, new RecordBean(0, latitude, longitude));
                        UshoUtils.setMap("city_map", city_map);

                    }

                    Intent intent = new Intent();
                    intent.putExtra("city", singCity);
                    setResult(RESULT_OK, intent);

                    finish();
                } else {

                    ToastUtils.showShort("请选择常驻地");

                }
                break;
        }
    }
}
