package cn.galvavel.ufo.contract;

import android.content.Context;

import cn.galvavel.ufo.base.BaseView;
import cn.galvavel.ufo.bean.LocationItem;

import java.util.List;

/**
 * Presenter and View pair for user addresses.
 */
public interface AddAdressContract {
    interface Presenter{
        void  createAddress(Context context,int userId,String receiver,String phone,String province,String city,String county,String address,String Postcode);
        void  upDatauserInfo(Context context,int userId);
        void  deleteAdress(Context context,int addressId);
        /**
         * Same String fields in the same order as createAddress, plus addressId and type; swapped
         * Strings still compile.
         */
        void  upAddress(Context context,int addressId,String receiver,String phone,String province,String city,String county,String address,String Postcode,int type);
    }
    interface View extends BaseView{
        void  createSucc();
        void  upDatauserInfoSucc(List<LocationItem> bean);
    }
}
