/*
 * Edits an existing shipping address whose fields arrive as intent extras. initData fills the form
 * and keeps a copy of the four shown values, and the back button compares against that copy to
 * decide whether to ask before discarding changes. Every text change and every region pick calls
 * isEnable, which turns the save button on only when the form is complete. Saving checks the
 * input, splits the region label back into province, city, district and subdistrict, and sends
 * everything to the presenter's upAddress. Deleting asks for confirmation first and then calls
 * deleteAdress. When the presenter calls createSucc, the screen returns result 10000 and closes.
 */
package cn.galvavel.ufo.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.bean.LocationItem;
import cn.galvavel.ufo.contract.AddAdressContract;
import cn.galvavel.ufo.presenter.AddAdressPresenter;
import cn.galvavel.ufo.utils.ToastUtils;
import cn.galvavel.ufo.utils.UshoUtils;
import cn.galvavel.ufo.view.customview.AddRessseDialog;

import java.util.List;

public class EditAddAdressActivity extends BaseMvpActivity<AddAdressPresenter> implements View.OnClickListener, AddAdressContract.View, Switch.OnCheckedChangeListener, TextWatcher {
    private ImageView back_im;
    private TextView delete_tv;
    private EditText recervei_et;
    private EditText phone_num_et;
    private LinearLayout select_ll;
    private TextView adress_tv;
    private Switch check_box;
    private EditText detaile_et;
    private TextView wc_tv;
    /**
     * This is -1 when no "id" extra was passed, and it is sent unchanged with both the delete and
     * the save requests.
     */
    private int id;
    //判断用户是否是修改地址
    private String checkreceiver_name="",checkphone_num_et ="",checkadress="",checkdetaile = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_add_adress);
        initView();
        initData();
        // isEnable runs after the form is filled, so the save button starts in the state that
        // matches the prefilled values.
        isEnable();
    }

    private void initData() {
        Intent intent = getIntent();
        id = intent.getIntExtra("id",-1);
        String phone_num = intent.getStringExtra("phone_num");
        String name = intent.getStringExtra("name");
        String province = intent.getStringExtra("province");
        String city = intent.getStringExtra("city");
        String district = intent.getStringExtra("district");
        String subdistrict = intent.getStringExtra("subdistrict");
        String detail = intent.getStringExtra("detail");
        int is_default = intent.getIntExtra("is_default",0);
        recervei_et.setText(name);
        phone_num_et.setText(phone_num);
        // The region label joins the four parts with single spaces, and the save handler splits on
        // those spaces. A missing extra is concatenated as the text "null".
        adress_tv.setText(province+" "+city+" "+district+" "+subdistrict);
        adress_tv.setTextColor(getResources().getColor(R.color.text_main_black));
        detaile_et.setText(detail);
        if (is_default==1){
            check_box.setChecked(true);
        }else {
            check_box.setChecked(false);
        }
        // The copy is taken after setText, so it holds exactly what the fields show. The default
        // switch is not part of the copy.
        checkreceiver_name = recervei_et.getText().toString();
        checkphone_num_et = phone_num_et.getText().toString();
        checkadress =adress_tv.getText().toString();
        checkdetaile = detaile_et.getText().toString();
    }

    private void initView() {
        // The presenter is created here, before any click can reach it, because every action below
        // calls mPresenter.
        mPresenter = new AddAdressPresenter(EditAddAdressActivity.this);
        back_im = findViewById(R.id.back_im);
        back_im.setOnClickListener(this);
        select_ll = findViewById(R.id.select_ll);
        select_ll.setOnClickListener(this);
        adress_tv = findViewById(R.id.adress_tv);
        wc_tv = findViewById(R.id.wc_tv);
        wc_tv.setOnClickListener(this);
        check_box = findViewById(R.id.check_box);
        check_box.setOnCheckedChangeListener(this);
        recervei_et = findViewById(R.id.recervei_et);
        recervei_et.addTextChangedListener(this);

        phone_num_et = findViewById(R.id.phone_num_et);
        phone_num_et.addTextChangedListener(this);
        detaile_et = findViewById(R.id.detaile_et);
        detaile_et.addTextChangedListener(this);
        delete_tv = findViewById(R.id.delete_tv);
        delete_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_im:
                //校验内容是否被修改
                String receiver_name = recervei_et.getText().toString();
                String phone_num_et1 = phone_num_et.getText().toString();
                String detaile = detaile_et.getText().toString();
                String adress = adress_tv.getText().toString();
                // Only the four text values are compared, so changing just the default switch
                // closes the screen without asking.
                if (checkreceiver_name.equals(receiver_name)&&checkphone_num_et.equals(phone_num_et1)&&checkadress.equals(adress)&&checkdetaile.equals(detaile)){
                    finish();
                }else {
                    UshoUtils.showSimpleDialog(this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            },
                            "确定要放弃已经修改的内容吗?", null);
                }
                break;
            case R.id.delete_tv:
                // The delete request is sent only from the dialog's confirm listener. The result
                // comes back through the presenter, not here.
                UshoUtils.showSimpleDialog(this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPresenter.deleteAdress(EditAddAdressActivity.this,id);
                            }
                        },
                        "是否删除该地址?", null);
                break;
            case R.id.select_ll:
                // The presenter fetches the region list and hands it to upDatauserInfoSucc, which
                // opens the region picker.
                mPresenter.upDatauserInfo(this,1);
                break;
            case R.id.wc_tv:
                String receiver = recervei_et.getText().toString();
                String phone_num = phone_num_et.getText().toString();
                String detaile2 = detaile_et.getText().toString();
                String adress2 = adress_tv.getText().toString();
                if (TextUtils.isEmpty(receiver)){
                    ToastUtils.showToast("请填写收货人");
                    return;
                }
                if (TextUtils.isEmpty(phone_num)){
                    ToastUtils.showToast("请输入手机号");
                    return;
                }
                // Only the length is checked: the number must be exactly 11 characters.
                if (phone_num.length()!=11){
                    ToastUtils.showToast("请正确输入手机号");
                    return;
                }
                // This label text means no region has been chosen yet. isEnable checks the same
                // text.
                if (adress2.equals("所在地区")){
                    ToastUtils.showToast("请选择地址");
                    return;
                }
                if (TextUtils.isEmpty(detaile2)){
                    ToastUtils.showToast("请输入详细地址");
                    return;
                }
                // The detailed address must be at least five characters long.
                if (detaile2.length()<5){
                    ToastUtils.showToast("详细地址最少五个字");
                    return;
                }
                // split drops trailing empty strings, so a label ending in an empty subdistrict,
                // such as "A B C ", gives three parts, and subdistrict stays "". An empty part in
                // the middle keeps its place, and any parts after the fourth are ignored.
                String[] split = adress2.split(" ");
                String province = "";
                String city = "";
                String district = "";
                String subdistrict = "";
                for (int i = 0; i <split.length ; i++) {
                    switch (i){
                        case 0:
                            province = split[i];
                            break;
                        case 1:
                            city = split[i];
                            break;
                        case 2:
                            district = split[i];
                            break;
                        case 3:
                            subdistrict = split[i];
                            break;
                    }
                }
                // The default switch is sent as 1 or 0, and the id tells the presenter which
                // address to update.
                mPresenter.upAddress(this,check_box.isChecked()?1:0,phone_num,receiver,province,city,district,subdistrict,detaile2,id);
                break;
        }
    }

    @Override
    public void upDatauserInfoSucc(List<LocationItem> data) {

        // Picking a region writes the label in the same space-joined form that the save handler
        // splits. It switches the text to the normal color and checks the save button again.
        AddRessseDialog dialog = new AddRessseDialog(this, R.style.ActionSheetDialogStyle, data);
        dialog.setOnItemClickListener(new AddRessseDialog.OnItemClickListener() {
            @Override
            public void onItemClick(String address) {
                adress_tv.setText(address);
                adress_tv.setTextColor(getResources().getColor(R.color.text_main_black));
                isEnable();
            }
        });
    }

    @Override
    public void createSucc() {
        // Result 10000 lets the calling screen know that the address changed.
        setResult(10000);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        isEnable();
    }

    /**
     * The button's background alpha is 255 when it is enabled and 40 when it is disabled. The
     * phone length and the five-character minimum are not checked here, only at save.
     */
    private void isEnable() {
        String receiver = recervei_et.getText().toString();
        String phone_num = phone_num_et.getText().toString();
        String detaile2 = detaile_et.getText().toString();
        String adress2 = adress_tv.getText().toString();
        if (!TextUtils.isEmpty(receiver)&&!TextUtils.isEmpty(phone_num)&&!TextUtils.isEmpty(detaile2)&&!adress2.equals("所在地区")){
            wc_tv.setEnabled(true);
            wc_tv.getBackground().setAlpha(255);
        }else {
            wc_tv.setEnabled(false);
            wc_tv.getBackground().setAlpha(40);
        }
    }

}
