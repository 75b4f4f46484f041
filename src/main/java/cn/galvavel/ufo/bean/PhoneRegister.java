/*
 * Phone login values: account, code and area code, fixed by the constructor, with no accessors.
 */
package cn.galvavel.ufo.bean;

/**
 * Describe  手机登录所需要的加密参数类
 */

public class PhoneRegister {
    private String account;
    private String scode;
    private String area_code;

    public PhoneRegister(String account, String scode, String area_code) {
        this.account =account;
        this.scode = scode;
        this.area_code = area_code;

    }
}
