/*
 * Pairs a phone-verification presenter with its view. sendCode declares a checked Exception that
 * every caller must catch or rethrow. register takes the phone, code and area code, then
 * third-party profile fields such as openId, unionId, gender and location.
 */
package cn.galvavel.ufo.contract;

import android.content.Context;

import cn.galvavel.ufo.base.BaseView;
import cn.galvavel.ufo.bean.ResultInfo;

public interface InputPhoneContract {
    interface Presenter{
        void sendCode(Context context,String phone,String areaCode) throws Exception;
        void phoneRegister(Context context,String phone,String code,String areaCode);
        void register(Context context, String phone, String code, String areaCode,
                      boolean isRegister, String appId, String nickName, String openId,
                      String unionId, int gender, String country, String province,
                      String city, String avatarUrl);
    }

    interface View extends BaseView{
        void sendCodeSucc();
        /**
         * bindSucc takes a raw ResultInfo with no type argument, so callers must cast its payload
         * themselves.
         */
        void bindSucc(ResultInfo r);
        void isUntying();
    }
}
