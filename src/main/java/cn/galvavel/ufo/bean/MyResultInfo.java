/*
 * Flat Serializable payload with many optional fields, each left at null, 0 or false when not set.
 * Nested Travel, Version, User, ExtraBean and Template objects and a RemindBean list hang off it.
 */
package cn.galvavel.ufo.bean;

import java.io.Serializable;
import java.util.List;

public class MyResultInfo<T> implements Serializable {
    /**
     * Java serialization of an instance succeeds only if every non-null nested object, including
     * the items list and its contents, is itself serializable.
     */
    public Travel travel;
    public Version version;
    public User user;
    public String token;
    public String timestamp;
    public List<RemindBean> items;
    public String mobile;
    public String openid;
    public String unionid;
    public String uuid;
    public String description;
    public String description_num;
    public String start_at;
    public String end_at;

    public String message;
    public String md5;
    public int location_count;
    public int item_count;
    public String location_img;
    public String cover;
    public String name;
    public String photo_num;
    public String area_code;
    public String province;
    public int expires;
    public String author;
    public String domain;
    public String qiniu_token;
    public String order;
    public String user_id;
    public ExtraBean extra;
    public int affected;
    public String public_key;
    public String country;
    public String nickname;
    public String avatar_url;
    public String sex;
    public String city;
    public String title;
    public String id;
    public Template template;
    public String usual_city;
    public int maxVolumesLimit;
    public int hours;


}
