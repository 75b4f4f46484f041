/*
 * A read-only travel-note list entry. It has no constructor or setters, so fields are filled by
 * reflection and exposed through getters.
 */
package cn.galvavel.ufo.bean;

/**
 * 游记列表项 (items of book/list)
 */
public class BookItem {
    private int id;
    private String uuid;
    private String title;
    private String cover;
    /**
     * Kept as the raw string; no date parsing happens here.
     */
    private String created_at;
    private int user_id;
    /**
     * Nested author object, held alongside the separate user_id.
     */
    private User user;

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getUser_id() {
        return user_id;
    }

    public User getUser() {
        return user;
    }
}
