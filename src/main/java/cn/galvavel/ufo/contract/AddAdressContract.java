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
        void  createAddress(Context context,int is_default,String mobile,String receiver_name,String province,String city,String district,String subdistrict,String detail);
        void  upDatauserInfo(Context context,int parent_id);
        void  deleteAdress(Context context,int addressId);
        /**
         * Same fields in the same order as createAddress, plus the id of the address to change;
         * swapped Strings still compile.
         */
        void  upAddress(Context context,int is_default,String mobile,String receiver_name,String province,String city,String district,String subdistrict,String detail,int id);
    }
    interface View extends BaseView{
        void  createSucc();
        void  upDatauserInfoSucc(List<LocationItem> bean);
    }
}
