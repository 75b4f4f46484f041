/*
 * Decides at launch between the home screen and the WeChat or phone login flow. onCreate asks the
 * presenter for the version; its isTest reply shows or hides phone login and then starts the key
 * exchange with publicKeyParam. A WeChat authorization produces a "result_bean" bundle that is
 * checked for a binding at once if the exchange has finished, or held in pendingBundle until
 * getkeySucc. The presenter then calls unregistered, which opens the phone-number screen, or
 * loginSucc, which saves the login and opens MainActivity.
 */
package cn.galvavel.ufo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.OtherLoginBean;
import cn.galvavel.ufo.bean.ResultInfo;
import cn.galvavel.ufo.contract.LoginContract;
import cn.galvavel.ufo.presenter.LoginPresenter;
import cn.galvavel.ufo.utils.GlobalConstance;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 启动页 / 登录界面: 打开时检查版本并交换密钥, 已登录直接进入首页, 否则微信登录.
 */
public class LoginActivity extends BaseMvpActivity<LoginPresenter> implements View.OnClickListener, LoginContract.View {

    /**
     * Assigned only when no saved token is found; on the direct-to-home path it stays null.
     */
    private Button wx_login_bt;
    /**
     * 微信授权早于密钥交换完成时, 等 getkeySucc 再检查绑定
     */
    private Bundle pendingBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The presenter must exist before getVersion, which starts the chain that ends in the key
        // exchange.
        mPresenter = new LoginPresenter(this);
        // Runs even when a saved token sends the user straight to MainActivity.
        mPresenter.getVersion(this);
        // 已保存登录, 直接进入首页
        if (!TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returning skips the button wiring, since the activity is already finishing.
            return;
        }
        wx_login_bt = findViewById(R.id.wx_login_bt);
        wx_login_bt.setOnClickListener(this);
        findViewById(R.id.phone_login_bt).setOnClickListener(this);
    }

    /**
     * 与 OrderActivity.getKey 相同: 用 SP "md5" 里的服务端公钥加密本应用公钥, Base64 NO_WRAP
     */
    public static String publicKeyParam() {
        // Decodes the Base64 server key from SP "md5", then RSA-encrypts this app's public key
        // with it as 1024-bit RSA/ECB/PKCS1Padding.
        byte[] serverKey = EncodeUtils.base64Decode(SPUtils.getInstance().getString("md5").getBytes());
        byte[] encryptRSA = EncryptUtils.encryptRSA(GlobalConstance.RSA_PUBLIC_KEY.getBytes(), serverKey, 1024, "RSA/ECB/PKCS1Padding");
        // NO_WRAP keeps the Base64 text on one line.
        return Base64.encodeToString(encryptRSA, Base64.NO_WRAP);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wx_login_bt:
                // The authorization result arrives in authListener.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.phone_login_bt:
                // 测试模式: 不带微信资料, 只用手机号登录
                startActivity(new Intent(this, InputPhoneNumberActivity.class));
                break;
        }
    }

    /**
     * Copies the WeChat profile fields into a ResultInfo that later travels as "result_bean".
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            // 微信资料随 "result_bean" 带到绑定手机号的界面
            ResultInfo info = new ResultInfo();
            // appid is a fixed string; every other field is read from the platform's result map by
            // key.
            info.appid = "YOUR_WECHAT_APP_ID";
            info.openid = map.get("openid");
            info.unionid = map.get("unionid");
            info.nickname = map.get("name");
            info.avatar_url = map.get("iconurl");
            info.sex = map.get("gender");
            info.country = map.get("country");
            info.province = map.get("province");
            info.city = map.get("city");
            Bundle bundle = new Bundle();
            bundle.putSerializable("result_bean", info);
            // A non-null "cache_key" in the memory cache is taken as the key exchange having
            // finished, so the binding can be checked now.
            if (CacheMemoryUtils.getInstance().get("cache_key") != null) {
                mPresenter.searchBind(LoginActivity.this, info.openid, info.unionid, bundle);
            } else {
                // Only the latest authorization is kept; a second one before getkeySucc replaces
                // the first.
                pendingBundle = bundle;
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            // Only errors are shown; a cancelled authorization does nothing.
            ToastUtils.showShort("微信登录失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
        }
    };

    @Override
    public void unregistered(Bundle bundle) {
        // 1010: 微信未绑定手机号
        Intent intent = new Intent(this, InputPhoneNumberActivity.class);
        // The bundle holds "result_bean", so the phone screen receives the WeChat profile.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void loginSucc(DataResultBean<OtherLoginBean> r) {
        // The login result is saved first, so the token check in onCreate skips this screen on the
        // next launch.
        VerificationCode.keepLogin(r.result);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack.
        finish();
    }

    /**
     * Called from the version reply, so the key exchange below starts only after the server key
     * has been saved.
     */
    @Override
    public void isTest(boolean iSTest) {
        // 安装的版本尚未发布 (测试模式) 时也可以用手机号登录
        findViewById(R.id.phone_login_bt).setVisibility(iSTest ? View.VISIBLE : View.GONE);
        // 版本回复已把服务端公钥存入 SP "md5", 接着交换密钥
        mPresenter.getKeys(this, publicKeyParam());
    }

    @Override
    public void getkeySucc(String bean) {
        // Handles an authorization that arrived before the exchange finished; clearing
        // pendingBundle afterwards makes the check run once.
        if (pendingBundle != null) {
            ResultInfo info = (ResultInfo) pendingBundle.getSerializable("result_bean");
            mPresenter.searchBind(this, info.openid, info.unionid, pendingBundle);
            pendingBundle = null;
        }
    }
}
