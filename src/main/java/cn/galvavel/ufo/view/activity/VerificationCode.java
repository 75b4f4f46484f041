/*
 * Sends an SMS code for the area code and phone number passed in, then logs in with the code the
 * user types. Without a "result_bean" extra the phone alone logs in through phoneRegister; with
 * one, register also sends the linked account's profile. The presenter answers through the
 * contract callbacks. sendCodeSucc shows a toast. bindSucc stores the session with keepLogin and
 * opens MainActivity as a fresh task. isUntying asks whether to move the phone to this account
 * and, if the user agrees, repeats the login with isRegister true.
 */
package cn.galvavel.ufo.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.bean.ResultInfo;
import cn.galvavel.ufo.contract.InputPhoneContract;
import cn.galvavel.ufo.presenter.InputPhonePresenter;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

/**
 * 输入验证码界面: 发送验证码, 用手机号登录或绑定微信后登录, 保存登录信息.
 */
public class VerificationCode extends BaseMvpActivity<InputPhonePresenter> implements View.OnClickListener, InputPhoneContract.View {

    /**
     * Area-code prefix, shown before the number and sent with every code and login request.
     */
    private String qh;
    private String phone_num;
    /**
     * 微信资料, 为 null 时只用手机号登录
     */
    private ResultInfo result;
    private TextView phone_tv;
    private TextView resend_tv;
    private EditText code_et;
    private Button login_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        Intent intent = getIntent();
        qh = intent.getStringExtra("qh");
        phone_num = intent.getStringExtra("phone_num");
        result = (ResultInfo) intent.getSerializableExtra("result_bean");
        mPresenter = new InputPhonePresenter(this);
        phone_tv = findViewById(R.id.phone_tv);
        phone_tv.setText(qh + " " + phone_num);
        resend_tv = findViewById(R.id.resend_tv);
        resend_tv.setOnClickListener(this);
        code_et = findViewById(R.id.code_et);
        login_bt = findViewById(R.id.login_bt);
        login_bt.setOnClickListener(this);
        // The code is requested as soon as the screen opens, and resend_tv repeats the same
        // request.
        sendCode();
    }

    private void sendCode() {
        try {
            mPresenter.sendCode(this, phone_num, qh);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("验证码发送失败");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.resend_tv:
                sendCode();
                break;
            case R.id.login_bt:
                String code = code_et.getText().toString();
                // An empty code is rejected before any request is made.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShort("请输入验证码");
                    break;
                }
                // The first attempt never rebinds; only the confirm button in isUntying passes
                // true.
                login(code, false);
                break;
        }
    }

    /**
     * 有微信资料时绑定微信并登录 (isRegister: 把手机号改绑到这个微信), 否则手机号登录
     */
    private void login(String code, boolean isRegister) {
        if (result == null) {
            mPresenter.phoneRegister(this, phone_num, code, qh);
            return;
        }
        // Maps the profile's sex to the gender code sent: "男" or "1" gives 1, "女" or "2" gives 2,
        // and anything else, null included, gives 0.
        int gender = "男".equals(result.sex) || "1".equals(result.sex) ? 1 : "女".equals(result.sex) || "2".equals(result.sex) ? 2 : 0;
        mPresenter.register(this, phone_num, code, qh, isRegister, result.appid, result.nickname, result.openid, result.unionid,
                gender, result.country, result.province, result.city, result.avatar_url);
    }

    /**
     * 保存登录信息, 之后的请求带 token 和 uid 头
     */
    public static void keepLogin(ResultInfo r) {
        SPUtils sp = SPUtils.getInstance();
        sp.put("token", r.token);
        // uid 是十进制的用户 id
        sp.put("uid", !TextUtils.isEmpty(r.user_id) ? r.user_id : r.id);
        sp.put("uuid", r.uuid);
        sp.put("nickname", r.nickname);
        sp.put("avatar_url", r.avatar_url);
        // The "md5" entry is replaced only when the server sends a public_key, so otherwise an
        // earlier value stays.
        if (!TextUtils.isEmpty(r.public_key)) {
            sp.put("md5", r.public_key);
        }
    }

    @Override
    public void sendCodeSucc() {
        ToastUtils.showShort("验证码已发送");
    }

    @Override
    public void bindSucc(ResultInfo r) {
        keepLogin(r);
        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task drops this screen and the screens before it, so Back from MainActivity
        // does not return to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void isUntying() {
        // 1020: 该手机号已绑定其他微信, 用户确认后改绑到当前微信
        new AlertDialog.Builder(this)
                .setMessage("该手机号已绑定其他微信账号")
                .setPositiveButton("改绑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Reads the code field again when the user confirms, so whatever is typed
                        // at that moment is sent.
                        login(code_et.getText().toString(), true);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
