/*
 * A read-only shelf entry for a picture book with getters only. Nothing in the class sets or
 * changes its fields after they are filled.
 */
package cn.galvavel.ufo.bean;

/**
 * 绘本书架列表项 (items of travel_book/list)
 */
public class BookListBean {
    private int id;
    private String uuid;
    private String title;
    private String author;
    private String cover;
    private int user_id;
    /**
     * Kept as the raw string, with no date parsing.
     */
    private String start_at;
    /**
     * The int template_id stays readable on its own, whether or not the nested Template below is
     * filled.
     */
    private int template_id;
    private Template template;

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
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

    public int getUser_id() {
        return user_id;
    }

    public String getStart_at() {
        return start_at;
    }

    public int getTemplate_id() {
        return template_id;
    }

    public Template getTemplate() {
        return template;
    }
}
