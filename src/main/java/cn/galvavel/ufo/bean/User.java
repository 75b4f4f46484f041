/*
 * Read-only user record filled by reflection, as it has no constructor or setters; is_partner is
 * an int flag and usual_city_detail stays null when absent.
 */
package cn.galvavel.ufo.bean;

import java.io.Serializable;

/**
 * 用户信息 (result.user of user/view)
 */
public class User implements Serializable {
    private String nickname;
    private int is_partner;
    private CityDetail usual_city_detail;

    public String getNickname() {
        return nickname;
    }

    public int getIs_partner() {
        return is_partner;
    }

    public CityDetail getUsual_city_detail() {
        return usual_city_detail;
    }
}
