/*
 * Read-only, Serializable book summary with no constructor or setters, so its fields are filled by
 * reflection; cover is a plain string, start_at an unparsed date string and template_id an int.
 */
package cn.galvavel.ufo.bean;

import java.io.Serializable;

/**
 * 书的基本信息 (result.travel of travel_book/volumes)
 */
public class Travel implements Serializable {
    private int id;
    private String title;
    private String author;
    private String cover;
    private String start_at;
    private int template_id;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public String getStart_at() {
        return start_at;
    }

    public int getTemplate_id() {
        return template_id;
    }
}
