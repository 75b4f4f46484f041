/*
 * Drives phone sign-in: sending a verification code, then logging in or registering. Every call
 * builds a JSON bean, encrypts it with SecurityUtils using the key cached in CacheMemoryUtils
 * under "cache_key", and posts the cipher text as the single form field param. That key must
 * therefore be cached before any method here runs. register and phoneRegister share the
 * account/login_or_register endpoint and the same listener logic. Success passes the parsed result
 * to bindSucc, a failure whose what is 1020 goes to isUntying, and other failures go to onError.
 */
package cn.galvavel.ufo.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.galvavel.ufo.base.BasePresenter;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.EncryptionBean;
import cn.galvavel.ufo.bean.IsRegisterEncryption;
import cn.galvavel.ufo.bean.PhoneRegister;
import cn.galvavel.ufo.bean.RegisterEncryption;
import cn.galvavel.ufo.contract.InputPhoneContract;
import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.utils.GlobalConstance;
import cn.galvavel.ufo.utils.SecurityUtils;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class InputPhonePresenter extends BasePresenter<InputPhoneContract.View> implements InputPhoneContract.Presenter{


    public InputPhonePresenter(InputPhoneContract.View mView) {
        super(mView);
    }

    /**
     * Encryption errors are thrown to the caller here and the request is not sent. register and
     * phoneRegister instead catch such errors and pass them to the view's onError.
     */
    @Override
    public void sendCode(Context context, String phone, String areaCode) throws Exception {
        // EncryptionBean takes the area code first, then the phone. Encryption happens before the
        // request is created, so its failure leaves without queuing anything.
        String encrypt = SecurityUtils.encrypt(GsonUtils.toJson(new EncryptionBean(areaCode, phone))
                ,(String) CacheMemoryUtils.getInstance().get("cache_key"));
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("account/send_scode"), RequestMethod.POST);
        request.add("param",encrypt);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // The reply body is not read; any success counts as the code having been sent.
                mView.sendCodeSucc();
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mView.onError(response.getException());
            }

            @Override
            public void onFinish(int what) {
                mView.onFinish(what);
            }
        },true,true);
    }

    @Override
    public void register(Context context, String phone, String code, String areaCode, boolean isRegister, String appId, String nickName, String openId, String unionId, int gender, String country, String province, String city, String avatarUrl) {

            // An exception while building or queuing the request is printed and passed to the
            // view's onError; nothing is sent and no onFinish follows.
            try {
                // Nicknames over 20 characters are cut to their first 20, so a 25-character name
                // keeps characters 0 to 19. Null or empty names pass through unchanged, and the
                // shortened name is what gets encrypted.
                if (!TextUtils.isEmpty(nickName)) {
                    if(nickName.length()>20){
                        nickName = nickName.substring(0, 20);
                    }
                }

                Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("account/login_or_register"), RequestMethod.POST);
                // isRegister picks the payload. IsRegisterEncryption takes the same twelve fields
                // as RegisterEncryption plus two more arguments, both passed as true.
                if (isRegister) {
                    String encrypt = SecurityUtils.encrypt(GsonUtils.toJson(new IsRegisterEncryption(phone, code, areaCode, appId, nickName, openId, unionId, gender, country, province, city, avatarUrl, true, true))
                            , (String) CacheMemoryUtils.getInstance().get("cache_key"));
                    request.add("param", encrypt);
                } else {
                    String encrypt = SecurityUtils.encrypt(GsonUtils.toJson(new RegisterEncryption(phone, code, areaCode, appId, nickName, openId, unionId, gender, country, province, city, avatarUrl))
                            , (String) CacheMemoryUtils.getInstance().get("cache_key"));
                    request.add("param", encrypt);
                }

            CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    // result is handed to bindSucc without a null check.
                    DataResultBean dataResultBean = GsonUtils.fromJson(response.get().toString(), DataResultBean.class);
                    mView.bindSucc(dataResultBean.result);
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // A what of 1020 sends the view to isUntying with no exception, instead of
                    // onError.
                    if(what==1020){
                        mView.isUntying();
                    }else{
                        mView.onError(response.getException());
                    }

                }

                @Override
                public void onFinish(int what) {
                    mView.onFinish(what);
                }
            }, true, true);
        } catch (Exception e) {
            e.printStackTrace();
            mView.onError(e);
        }

    }

    /**
     * Uses the same endpoint as register but sends only phone, code and area code. If building
     * the request fails, the error is printed and passed to the view's onError, and nothing is sent.
     */
    @Override
    public void phoneRegister(Context context, String phone, String code, String areaCode) {

        try {
            Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("account/login_or_register"), RequestMethod.POST);

            // PhoneRegister holds only phone, code and area code, so no social-account fields are
            // sent on this path.
            String encrypt = SecurityUtils.encrypt(GsonUtils.toJson(new PhoneRegister(phone, code, areaCode))
                    , (String) CacheMemoryUtils.getInstance().get("cache_key"));
            request.add("param", encrypt);

            CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    DataResultBean dataResultBean = GsonUtils.fromJson(response.get().toString(), DataResultBean.class);
                    mView.bindSucc(dataResultBean.result);
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // The 1020 branch mirrors register: isUntying is called instead of onError.
                    if(what==1020){
                        mView.isUntying();
                    }else{
                        mView.onError(response.getException());
                    }

                }

                @Override
                public void onFinish(int what) {
                    mView.onFinish(what);
                }
            }, true, true);
        } catch (Exception e) {
            e.printStackTrace();
            mView.onError(e);
        }
    }
}
