/*
 * A read-only template entry: numeric id, title and cover string, with getters and no setters.
 */
package cn.galvavel.ufo.bean;

/**
 * 封面模板 (items of book/template)
 */
public class MbBean {
    private int id;
    private String title;
    private String cover;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
