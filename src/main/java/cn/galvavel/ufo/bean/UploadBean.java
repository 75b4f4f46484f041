/*
 * Holds a travel note's header fields, the extra day summaries and the list of media items. The
 * first constructor sets everything except key; the other two delegate to it, one passing a null
 * extra and one adding key while leaving id and uuid null. Only extra, title, description and
 * items have setters; dates, cover, location_img, id and uuid are fixed at construction.
 */
package cn.galvavel.ufo.bean;

import java.util.List;

/**
 * 游记: a travel note as shown and edited on the phone, built from book/view or from the editor.
 */
public class UploadBean {
    private YqExtraBean extra;
    private String title;
    private String start_at;
    private String end_at;
    private String description;
    private String location_img;
    private String cover;
    /**
     * Kept by reference, so changes made through getItems() show up in this bean.
     */
    private List<UploadItemsBean> items;
    private String id;
    private String uuid;
    /**
     * Upload key of the map snapshot, set by the editor.
     */
    private String key;

    public UploadBean(YqExtraBean extra, String title, String start_at, String end_at,
                      String description, String location_img, String cover,
                      List<UploadItemsBean> items, String id, String uuid) {
        this.extra = extra;
        this.title = title;
        this.start_at = start_at;
        this.end_at = end_at;
        this.description = description;
        this.location_img = location_img;
        this.cover = cover;
        this.items = items;
        this.id = id;
        this.uuid = uuid;
    }

    public UploadBean(String title, String start_at, String end_at, String description,
                      String location_img, String cover, List<UploadItemsBean> items, String id,
                      String uuid) {
        // Same order as the first constructor minus extra; extra and key stay null.
        this(null, title, start_at, end_at, description, location_img, cover, items, id, uuid);
    }

    public UploadBean(String title, String start_at, String end_at, String description,
                      String location_img, YqExtraBean extra, List<UploadItemsBean> items,
                      String key, String cover) {
        // Argument order differs from the other constructors: extra comes sixth, and key comes
        // before cover, which is last. key is assigned after delegation because the main
        // constructor has no key parameter.
        this(extra, title, start_at, end_at, description, location_img, cover, items, null, null);
        this.key = key;
    }

    public YqExtraBean getExtra() {
        return extra;
    }

    public void setExtra(YqExtraBean extra) {
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart_at() {
        return start_at;
    }

    public String getEnd_at() {
        return end_at;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation_img() {
        return location_img;
    }

    public String getCover() {
        return cover;
    }

    public List<UploadItemsBean> getItems() {
        return items;
    }

    public void setItems(List<UploadItemsBean> items) {
        this.items = items;
    }

    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }
}
