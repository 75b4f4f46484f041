/*
 * Holds the area code and account, set only by the constructor; the class declares no accessors.
 */
package cn.galvavel.ufo.bean;

/**
 * 发送验证码所需要的加密参数类
 */
public class EncryptionBean {
    private String area_code;
    private String account;

    public EncryptionBean(String area_code, String account) {
        this.area_code = area_code;
        this.account = account;
    }
}
