package cn.galvavel.ufo.contract;

import android.content.Context;

import cn.galvavel.ufo.base.BaseView;
import cn.galvavel.ufo.bean.ResultInfo;

public interface InputPhoneContract {
    interface Presenter{
        /**
         * Declared to throw Exception, so every caller must catch or rethrow it.
         */
        void sendCode(Context context,String phoneNumber,String ol) throws Exception;
        void phoneRegister(Context context,String code,String phone,String pwd);
        /**
         * Fourteen positional parameters, mostly Strings; argument order is checked only by type.
         */
        void register(Context context, String phone, String password, String smsToken,
                      boolean deviceLogin, String avatar, String avatarMd5, String name,
                      String system, int gender, String openId, String internalDeviceCode,
                      String externalDeviceCode, String bindType);
    }

    interface View extends BaseView{
        void sendCodeSucc();
        void bindSucc(ResultInfo r);
        void isUntying();
    }
}
