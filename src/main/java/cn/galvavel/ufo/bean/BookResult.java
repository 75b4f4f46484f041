/*
 * Generic picture-book detail. The day list is public and typed by the caller's T, while the
 * scalar fields sit behind accessors.
 */
package cn.galvavel.ufo.bean;

import java.util.List;

/**
 * 绘本详情 (result of travel_book/view); items are the days, typed by T.
 */
public class BookResult<T> {
    /**
     * Public with no accessor, so callers read and replace the day list directly. Its element type
     * is only as reliable as the T the result was parsed with.
     */
    public List<T> items;
    private int id;
    private int template_id;
    private String title;
    private String cover;
    private String author;
    private String description;
    private String start_at;

    public int getId() {
        return id;
    }

    public int getTemplate_id() {
        return template_id;
    }

    /**
     * Setters exist only for template_id, title, cover and author. id, description and start_at
     * have getters only and stay as received.
     */
    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public String getStart_at() {
        return start_at;
    }
}
