/*
 * A picture-book update body. The constructor sets all nine fields and there are no accessors, so
 * they are read only by reflection.
 */
package cn.galvavel.ufo.bean;

import java.util.List;

/**
 * 修改绘本的请求体 (travel_book/update): the create body plus the book id.
 */
public class EditBookBean {
    /**
     * The id of the book to update. Every other field mirrors CrateBookBean, with distance as a
     * whole number and city as a joined string.
     */
    private int id;
    private int template_id;
    private String title;
    private String cover;
    private String author;
    private int distance;
    private String description;
    private String city;
    private List<ItemsBean> items;

    public EditBookBean(int id, int template_id, String title, String cover, String author,
                        int distance, String description, String city, List<ItemsBean> items) {
        this.id = id;
        this.template_id = template_id;
        this.title = title;
        this.cover = cover;
        this.author = author;
        this.distance = distance;
        this.description = description;
        this.city = city;
        this.items = items;
    }
}
