/*
 * Runs the login screen's network calls (a key exchange, a version check and a WeChat bind lookup)
 * through CallServer's request queue and reports results to the LoginContract view. getKeys
 * decrypts a key sent by the server and stores it in the in-memory cache under "cache_key".
 * searchBind reads that same entry as its encryption key, so it depends on getKeys having stored
 * one first. getVersion saves the server's public key in SharedPreferences under "md5" and tells
 * the view whether to treat the installed build as a test build.
 */
package cn.galvavel.ufo.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import cn.galvavel.ufo.base.BasePresenter;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.WeixinEncryptionBean;
import cn.galvavel.ufo.contract.LoginContract;
import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.utils.GlobalConstance;
import cn.galvavel.ufo.utils.SecurityUtils;
import cn.galvavel.ufo.utils.UshoUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {

    public LoginPresenter(LoginContract.View mView) {
        super(mView);
    }

    /**
     * 微信模块检查绑定信息
     */
    @Override
    public void searchBind(Context context, String openid, String unionid, Bundle bundle) {
        // Any exception while building or encrypting the request is printed and passed to the
        // view's onError; no request is sent.
        try {
            // The app id, openid and unionid are serialized to JSON, encrypted with the session
            // key that getKeys cached, and sent as the single "param" form field.
            String param = SecurityUtils.encrypt(GsonUtils.toJson(new WeixinEncryptionBean("YOUR_WECHAT_APP_ID", openid, unionid)),
                    (String) CacheMemoryUtils.getInstance().get("cache_key"));
            Request<String> mRequest = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("account/wx_login"), RequestMethod.POST);
            mRequest.add("param", param);
            CallServer.getRequestInstance().add(context, 0, mRequest, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    // The reply is parsed and delivered only while mView is non-null.
                    if (null != mView) {
                        // The parsed bean goes to loginSucc without any check of its fields.
                        DataResultBean data = GsonUtils.fromJson(response.get(), DataResultBean.class);
                        mView.loginSucc(data);
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    if (null != mView) {
                        // 1010: account not yet bound
                        if (what == 1010) {
                            // The caller's bundle is handed back unchanged, so whatever it carried
                            // reaches the unregistered path.
                            mView.unregistered(bundle);
                        } else
                            mView.onError(response.getException());
                    }
                }

                @Override
                public void onFinish(int what) {
                }
            }, true, false);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures while encrypting or building the request follow the same onError path as
            // network failures.
            if (null != mView)
                mView.onError(e);
        }


    }

    /**
     * 密钥交换
     */
    @Override
    public void getKeys(Context context, String publicKey) {
        // Posts this client's public key; the reply's result.md5 field carries a Base64 value
        // encrypted for this client.
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("basic/keys"), RequestMethod.POST);
        request.add("public_key", publicKey);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Decoding chain: response text to DataResultBean, then result.md5, then Base64
                // with NO_WRAP (no line breaks expected), then raw cipher bytes.
                byte[] b = Base64.decode(GsonUtils.fromJson(response.get().toString(), DataResultBean.class).result.md5, Base64.NO_WRAP);
                // RSA decryption with a 1024-bit key and PKCS#1 padding, using the private key
                // held in GlobalConstance after Base64-decoding it.
                byte[] c = EncryptUtils.decryptRSA(b, EncodeUtils.base64Decode(GlobalConstance.RSA_PRIVATE_KEY.getBytes()), 1024, "RSA/ECB/PKCS1Padding");
                String decryptStr = new String(c);
                // The key lives only in process memory, so it is gone after a restart and getKeys
                // has to run again before searchBind.
                CacheMemoryUtils.getInstance().put("cache_key", decryptStr);
                if (null != mView)
                    mView.getkeySucc(decryptStr);
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        }, true, false);
    }

    /**
     * 检查版本
     */
    @Override
    public void getVersion(Context context) {
        // Plain GET with no parameters; only a reply with a non-null result is acted on.
        Request<String> mRequest = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("basic/version"), RequestMethod.GET);
        CallServer.getRequestInstance().add(context, 0, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                DataResultBean data = GsonUtils.fromJson(response.get().toString(), DataResultBean.class);
                if (null != data.result) {
                    // The server's public_key is persisted under the preference key "md5".
                    SPUtils.getInstance().put("md5", data.result.public_key);
                    String str = data.result.version.getAndroid();
                    if (null != mView) {
                        // isTest(true) is sent when the server gives no Android version, or when
                        // compareVersion(installed, server) returns 1. For example, an empty
                        // version string yields true without any comparison being made.
                        if (TextUtils.isEmpty(str))
                            mView.isTest(true);
                        else if (UshoUtils.compareVersion(AppUtils.getAppVersionName(), str) == 1)
                            mView.isTest(true);
                        else
                            mView.isTest(false);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        }, true, false);
    }
}
