/*
 * Collects a new address (receiver, phone, region and detail) and submits it through
 * AddAdressPresenter. The region comes from a dialog built when the presenter's location list
 * arrives in upDatauserInfoSucc. The chosen region string is split into province, city, district
 * and subdistrict before createAddress is called. isEnable runs after every text edit and after
 * each region pick, and keeps the submit control dimmed and disabled until every field holds
 * something. createSucc passes result code 10000 back and closes the screen.
 */
package cn.galvavel.ufo.view.activity;

import android.content.DialogInterface;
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

import com.blankj.utilcode.util.VibrateUtils;

import java.util.List;

public class NewAddAdressActivity extends BaseMvpActivity<AddAdressPresenter> implements View.OnClickListener, AddAdressContract.View, CompoundButton.OnCheckedChangeListener, TextWatcher {

    private ImageView back_im;
    private LinearLayout select_ll;
    private TextView adress_tv;
    private Switch check_box;
    private EditText recervei_et;
    private EditText phone_num_et;
    private EditText detaile_et;
    /**
     * Submit control; isEnable keeps it disabled and faded until all four inputs are filled.
     */
    private TextView wc_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_add_adress);
        initView();
        // Runs once after initView so the submit control starts disabled while every field is
        // still empty.
        isEnable();
    }

    private void initView() {
        // The presenter is created here, before any click can reach onClick, which uses it both
        // for the region list and for creating the address.
        mPresenter = new AddAdressPresenter(this);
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
        // All three inputs share this activity as their TextWatcher, so an edit in any of them
        // reaches afterTextChanged and re-runs isEnable.
        recervei_et.addTextChangedListener(this);
        phone_num_et = findViewById(R.id.phone_num_et);
        phone_num_et.addTextChangedListener(this);
        detaile_et = findViewById(R.id.detaile_et);
        detaile_et.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_im:
                String reserver = recervei_et.getText().toString();
                String phone_num = phone_num_et.getText().toString();
                String deatile = detaile_et.getText().toString();
                String address = adress_tv.getText().toString();
                // The screen closes at once only when nothing was typed and the region label still
                // equals the unselected text compared here. Otherwise a confirmation dialog
                // appears, and only its listener calls finish.
                if (TextUtils.isEmpty(reserver) && TextUtils.isEmpty(phone_num) && TextUtils.isEmpty(deatile) && address.equals("所在地区")) {
                    finish();
                } else {
                    UshoUtils.showSimpleDialog(NewAddAdressActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    }, "确定要放弃已填写的内容吗?", null);
                }
                break;
            case R.id.select_ll:
                // Requests location data from the presenter; the reply arrives in
                // upDatauserInfoSucc, which builds the region dialog from it.
                mPresenter.upDatauserInfo(this, 1);
                break;
            case R.id.wc_tv:
                String reserve = recervei_et.getText().toString();
                String phone = phone_num_et.getText().toString();
                String detaile = detaile_et.getText().toString();
                String addresss = adress_tv.getText().toString();
                // The checks run in a fixed order: receiver, phone present, phone exactly 11
                // characters, region chosen, detail present, detail at least five characters. The
                // first one that fails shows a toast and returns. isEnable only tests for
                // emptiness, so an enabled button can still be rejected here, for example with a
                // 10-digit phone or a 4-character detail.
                if (TextUtils.isEmpty(reserve)) {
                    ToastUtils.showToast("请填写收货人");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast("请输入手机号");

                    return;
                }
                if (phone.length() != 11) {
                    ToastUtils.showToast("请正确输入手机号");

                    return;
                }
                if (addresss.equals("所在地区")) {
                    ToastUtils.showToast("请选择地址");
                    return;
                }
                if (TextUtils.isEmpty(detaile)) {
                    ToastUtils.showToast("请输入详细地址");
                    return;
                }
                if (detaile.length() < 5) {
                    ToastUtils.showToast("详细地址最少五个字");
                    return;
                }
                // Splits the region on single spaces into up to four levels. Parts past the fourth
                // are ignored and missing levels stay "". For example, "A B C" fills province,
                // city and district and leaves subdistrict as "".
                String[] str = addresss.split(" ");
                String province = "";
                String city = "";
                String district = "";
                String subdistrict = "";
                for (int i = 0; i < str.length; i++) {
                    switch (i) {
                        case 0:
                            province = str[i];
                            break;
                        case 1:
                            city = str[i];
                            break;
                        case 2:
                            district = str[i];
                            break;
                        case 3:
                            subdistrict = str[i];
                            break;

                        default:
                            break;
                    }
                }
                // The switch state is sent as 1 when on and 0 when off.
                mPresenter.createAddress(NewAddAdressActivity.this, check_box.isChecked() ? 1 : 0, phone, reserve, province, city, district, subdistrict, detaile);
                break;
        }
    }

    @Override
    public void upDatauserInfoSucc(List<LocationItem> locationItems) {
        AddRessseDialog addRessseDialog = new AddRessseDialog(this, R.style.ActionSheetDialogStyle, locationItems);
        addRessseDialog.setOnItemClickListener(new AddRessseDialog.OnItemClickListener() {
            @Override
            public void onItemClick(String address) {
                // The TextWatcher only watches the three EditTexts, so setting the region label
                // does not trigger it. That is why isEnable is called by hand below.
                adress_tv.setText(address);
                adress_tv.setTextColor(getResources().getColor(R.color.text_main_black));
                isEnable();
            }
        });
    }

    @Override
    public void createSucc() {
        // Passes result code 10000 to the calling screen before closing.
        setResult(10000);
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Every toggle of the switch, whether on or off, triggers a vibration.
        VibrateUtils.vibrate(300);
    }

    private void isEnable() {
        String reserve = recervei_et.getText().toString();
        String phone = phone_num_et.getText().toString();
        String detaile = detaile_et.getText().toString();
        String address = adress_tv.getText().toString();

        // An alpha of 40 out of 255 makes the disabled button look faded, and 255 restores it to
        // fully opaque.
        if (TextUtils.isEmpty(reserve) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(detaile) || address.equals("所在地区")) {
            wc_tv.setEnabled(false);
            wc_tv.getBackground().setAlpha(40);
        } else {
            wc_tv.setEnabled(true);
            wc_tv.getBackground().setAlpha(255);
        }
    }

    private void showBottomDialog() {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Re-checks the submit state after each edit of the receiver, phone or detail field.
        isEnable();
    }

}
