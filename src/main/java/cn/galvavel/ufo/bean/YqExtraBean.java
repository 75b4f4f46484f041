/*
 * Wraps the list of DaysBean summaries, stored and returned by reference and null until set.
 */
package cn.galvavel.ufo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 游记附加信息: the summaries of the days
 */
public class YqExtraBean implements Serializable {
    private List<DaysBean> days;

    public List<DaysBean> getDays() {
        return days;
    }

    public void setDays(List<DaysBean> days) {
        this.days = days;
    }
}
