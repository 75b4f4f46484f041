/*
 * Section row for a grouped picture list: it wraps a PictureDetails or a header title, tagged with
 * a day number and an all-selected marker.
 */
package cn.galvavel.ufo.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MySection extends SectionEntity<PictureDetails> {
    /**
     * Constructor for a content row; the one below takes the header flag and title instead.
     */
    public MySection(PictureDetails details, int day) {
        super(details);
        this.day = day;
    }

    public MySection(boolean isHeader, String header, int day) {
        super(isHeader, header);
        this.day = day;
    }

    private int day;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    private int allSelest = 0; //0表示不是全选,1表示全选

    public int getAllSelest() {
        return allSelest;
    }

    public void setAllSelest(int allSelest) {
        this.allSelest = allSelest;
    }
}
