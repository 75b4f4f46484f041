/*
 * Holds the fields of a travel-note update request. The constructor sets all nine fields, and the
 * class has no getters or setters, so the values are only read by reflection.
 */
package cn.galvavel.ufo.bean;

import java.util.List;

/**
 * 修改游记的请求体 (book/update)
 */
public class AgainEditBookBean {
    /**
     * Identifies the note being updated. This is the only field CreateBookBean lacks; the others
     * match it.
     */
    private String id;
    private String title;
    private String cover;
    private String start_at;
    private String end_at;
    private String description;
    private String location_img;
    /**
     * This is the nested AgainEditBookBean.ExtraBean, not the package's photo-size ExtraBean.
     * Inside this class the simple name resolves to the member class.
     */
    private ExtraBean extra;
    private List<UploadItemsBean> items;

    public AgainEditBookBean(String id, String title, String cover, String start_at, String end_at,
                             String description, String location_img, ExtraBean extra,
                             List<UploadItemsBean> items) {
        this.id = id;
        this.title = title;
        this.cover = cover;
        this.start_at = start_at;
        this.end_at = end_at;
        this.description = description;
        this.location_img = location_img;
        this.extra = extra;
        this.items = items;
    }

    /**
     * extra 只带每天的小结
     */
    public static class ExtraBean {
        private List<DaysBean> days;

        public ExtraBean(List<DaysBean> days) {
            this.days = days;
        }
    }
}
