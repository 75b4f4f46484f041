/*
 * Account record with openid, unionid and source identifiers, profile fields, an access token and
 * login times. Every field is a string except the booleans is_virtual and is_closed.
 */
package cn.galvavel.ufo.bean;

public class OtherLoginBean {


    public String id;
    public String openid;
    public String unionid;
    public String source;
    public String name;
    public String nickname;
    public String sex;
    public String access_token;
    public String expire_timestamp;
    public String last_visit_at;
    public String last_login_ip;
    public String appid;
    public String last_login_at;
    public String created_at;
    public boolean is_virtual;
    public String mobile;
    public String update_at;
    public String avatar_path;
    public String birthday;
    public String city;
    public String province;
    public boolean is_closed;
}
