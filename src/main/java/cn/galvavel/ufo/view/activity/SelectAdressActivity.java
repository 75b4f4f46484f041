/*
 * Lists the user's saved receiver addresses so one can be picked. The presenter's getList loads
 * the list and returns it through uploadeSucc, which fills AdressAdapter and switches between the
 * list and empty_tv. Tapping a row posts that ReceiverBean on the EventBus and closes the screen.
 * Tapping a child view of a row opens EditAddAdressActivity with each field of the address as an
 * extra, and add_btn opens NewAddAdressActivity. Both editors are started with request code 100,
 * and a result code of 10000 from either reloads the list.
 */
package cn.galvavel.ufo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.AdressAdapter;
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.bean.ReceiverBean;
import cn.galvavel.ufo.contract.SelectAddressContract;
import cn.galvavel.ufo.presenter.SelectAddRessPresenter;

import com.blankj.utilcode.util.BarUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择地址
 */
public class SelectAdressActivity extends BaseMvpActivity<SelectAddRessPresenter> implements View.OnClickListener, SelectAddressContract.View {

    private TextView add_btn;
    private ImageView back_im;
    private RecyclerView recyclerView;
    private AdressAdapter adapter;
    private TextView empty_tv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_adress);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.input_bg));
        // top_ll gets a top margin equal to the status bar height so its contents start below the
        // status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.top_ll));

        initView();
        initData();
    }

    // 获取地址列表
    private void initData() {
        mPresenter.getList(this);
    }

    // 初始化view
    private void initView() {
        // The presenter must exist before initData runs in onCreate, because initData calls
        // mPresenter.getList.
        mPresenter = new SelectAddRessPresenter(this);
        // The "id" extra defaults to -1 when absent and is handed unchanged to AdressAdapter.
        int id = getIntent().getIntExtra("id", -1);
        empty_tv = findViewById(R.id.empty_tv);
        add_btn = findViewById(R.id.add_btn);
        add_btn.setOnClickListener(this);
        back_im = findViewById(R.id.back_im);
        back_im.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdressAdapter(new ArrayList<ReceiverBean>(), R.layout.select_adress_item, id);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the tapped address by position in the adapter's current data list.
                ReceiverBean receiverBean = SelectAdressActivity.this.adapter.getData().get(position);
                Intent intent = new Intent(SelectAdressActivity.this, EditAddAdressActivity.class);
                intent.putExtra("id", receiverBean.getId());
                intent.putExtra("phone_num", receiverBean.getMobile());
                intent.putExtra("name", receiverBean.getReceiver_name());
                intent.putExtra("province", receiverBean.getProvince());
                intent.putExtra("city", receiverBean.getCity());
                intent.putExtra("district", receiverBean.getDistrict());
                intent.putExtra("subdistrict", receiverBean.getSubdistrict());
                intent.putExtra("detail", receiverBean.getDetail());
                intent.putExtra("is_default", receiverBean.getIs_default());
                // Request code 100 is shared with add_btn, so onActivityResult treats an edited
                // address and a new one alike.
                startActivityForResult(intent, 100);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReceiverBean receiverBean = SelectAdressActivity.this.adapter.getData().get(position);
                //发送选中的地址
                EventBus.getDefault().post(receiverBean);
                finish();
            }
        });


        recyclerView.setAdapter(adapter);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_im:
                finish();
                break;
            case R.id.add_btn:
                startActivityForResult(new Intent(this, NewAddAdressActivity.class), 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with result code 10000 reloads the list; any other result, such as a
        // back press in the editor, leaves the list as it is.
        if (requestCode == 100 && resultCode == 10000) {
            initData();
        }
    }

    @Override
    public void uploadeSucc(List<ReceiverBean> list) {
        // The list is set on the adapter before the check, so a null or empty list still replaces
        // any rows shown before.
        adapter.setNewData(list);
        // A null list and an empty list both show empty_tv and hide the RecyclerView.
        if (list != null && list.size() > 0) {
            empty_tv.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            empty_tv.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
