/*
 * Pairs a presenter for version checks, bind lookup by openid and unionid, and key retrieval with
 * a view. searchBind takes a Bundle of the same type that the view's unregistered callback
 * accepts, and getKeys results arrive as a plain String.
 */
package cn.galvavel.ufo.contract;

import android.content.Context;
import android.os.Bundle;

import cn.galvavel.ufo.base.BaseView;
import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.OtherLoginBean;

public interface LoginContract {
   interface Presenter{
       void getVersion(Context context);
       void  searchBind(Context context, String openid, String unionid,Bundle bundle);
       void getKeys(Context context, String key);
   }
   interface View extends BaseView{
       void unregistered(Bundle bundle);
       void loginSucc(DataResultBean<OtherLoginBean> r);
       void isTest(boolean isTest);
       void getkeySucc(String bean);
   }

}
