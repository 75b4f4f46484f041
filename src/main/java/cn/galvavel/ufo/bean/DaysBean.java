/*
 * A serializable day summary set once by the constructor. Only description has a getter, so date
 * is read by reflection.
 */
package cn.galvavel.ufo.bean;

import java.io.Serializable;

/**
 * 游记每天的小结
 */
public class DaysBean implements Serializable {
    private String date;
    private String description;

    public DaysBean(String date, String description) {
        this.date = date;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
