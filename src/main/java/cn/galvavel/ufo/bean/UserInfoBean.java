package cn.galvavel.ufo.bean;

/**
 * 用户信息 (user/view); only used as the type argument of the response, whose fields are read
 * from ResultInfo.
 */
public class UserInfoBean {
}
