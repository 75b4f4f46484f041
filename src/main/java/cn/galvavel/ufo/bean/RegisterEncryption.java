/*
 * Registration values for an account, a code and a third-party profile, fixed by the constructor
 * and without accessors.
 */
package cn.galvavel.ufo.bean;

/**
 * Describe  手机登录所需要的加密参数类
 */

public class RegisterEncryption {
    private String account;
    private String scode;
    private String area_code;
    private String appid;
    private String nickName;
    private String openId;
    private String unionId;
    private String country;
    private String province;
    private String city;
    private String avatarUrl;
    private int gender;

    /**
     * As in IsRegisterEncryption, gender is the eighth argument, before country, even though it is
     * declared last. Most arguments are Strings, so a swapped order still compiles.
     */
    public RegisterEncryption(String account, String scode, String area_code, String appid, String nickName, String openId, String unionId, int gender, String country, String province, String city, String avatarUrl) {
        this.account =account;
        this.scode = scode;
        this.area_code = area_code;
        this.appid = appid;
        this.nickName = nickName;
        this.openId = openId;
        this.unionId = unionId;
        this.gender = gender;
        this.country = country;
        this.province = province;
        this.city = city;
        this.avatarUrl = avatarUrl;


    }
}
