/*
 * Holds account, verification and third-party profile values plus two flags. They are set once
 * through the constructor and never exposed through accessors.
 */
package cn.galvavel.ufo.bean;

public class IsRegisterEncryption {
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
    private boolean is_rebind;
    private boolean is_unscode;

    /**
     * The argument order differs from the field order: gender comes right after unionId, then
     * country, province, city and avatarUrl, with the two booleans last. Most arguments are
     * Strings, so a positional mix-up still compiles.
     */
    public IsRegisterEncryption(String account, String scode, String area_code, String appid, String nickName, String openId, String unionId, int gender, String country, String province, String city, String avatarUrl, boolean is_rebind, boolean is_unscode) {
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
        this.is_rebind = is_rebind;
        this.is_unscode = is_unscode;

    }
}
