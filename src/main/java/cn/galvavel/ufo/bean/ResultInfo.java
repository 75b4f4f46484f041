/*
 * Serializable result payload with many optional fields; a given response fills only some, and the
 * rest stay null, 0 or false. T types only the days field.
 */
package cn.galvavel.ufo.bean;

import java.io.Serializable;
import java.util.List;

public class ResultInfo<T> implements Serializable {
    public String uuid;
    public String unionid;
    public String token;
    public String name;
    public String cover;
    public String md5;
    public String appid;
    public String nickname;
    public String sex;
    public String mobile;
    public String title;
    public String order;
    public String  sign;
    public String timestamp;
    public String end_at;
    public String public_key;
    public String avatar_url;
    public String country;
    public String packageValue;
    public String partnerid;
    public String qiniu_token;
    public String prepayid;
    public String id;
    public String user_id;
    public String usual_city;
    public String noncestr;
    public String city;
    public String start_at;
    public SkuBean sku;
    public String description;
    public String description_num;
    public String photo_num;
    public int expires;
    public int affected;
    public String domain;
    public  T days;
    public String message;
    public String over_price;
    /**
     * Prices mix types: over_price is a String while the other amounts are doubles, so only the
     * doubles can be used in arithmetic directly.
     */
    public int over_page;
    public  double express_price;
    public double price;
    public double actual_price;
    public double coupon_price;
    public String openid;
    public String province;
    public String location_img;
    public String area_code;
    public String author;
    public int location_count;
    public int item_count;
    public int total_page;
    public int hours;
    /**
     * Java serialization works only if the user, version, sku, extra and items values present are
     * themselves serializable.
     */
    public User user;
    public Version version;
    public List<UploadItemsBean> items;
    public YqExtraBean extra;
}
