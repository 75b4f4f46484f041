/*
 * Holds the appid, openId and unionId strings, set only by the constructor; the class declares no
 * getters or setters.
 */
package cn.galvavel.ufo.bean;

/**
 * 微信登录所需要的加密参数类
 */
public class WeixinEncryptionBean {
    private String appid;
    private String openId;
    private String unionId;

    public WeixinEncryptionBean(String appid, String openId, String unionId) {
        this.appid = appid;
        this.openId = openId;
        this.unionId = unionId;
    }
}
