/*
 * Read-only, Serializable volume record with no constructor or setters, so its fields are filled
 * by reflection; start_at and end_at stay unparsed strings and pages is a plain int.
 */
package cn.galvavel.ufo.bean;

import java.io.Serializable;

/**
 * 分册信息: one printable volume (items of travel_book/volumes)
 */
public class RemindBean implements Serializable {
    private String title;
    private String author;
    private int pages;
    private String start_at;
    private String end_at;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public int getPages() {
        return pages;
    }

    public String getStart_at() {
        return start_at;
    }

    public String getEnd_at() {
        return end_at;
    }
}
