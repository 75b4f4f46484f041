package cn.galvavel.ufo.bean;

/**
 * 修改结果 (user/setting); only used as the type argument of the response, whose affected count
 * is read from ResultInfo.
 */
public class AffectedBean {
}
