/*
 * A read-only order record. The top-level fields describe the order as a whole, and items holds
 * one nested ItemsBean per book. Every field has a getter and none has a setter or constructor, so
 * values are only set by reflection.
 */
package cn.galvavel.ufo.bean;

import java.util.List;

/**
 * 订单 (items of travel_book_order/list, result of travel_book_order/view)
 * status 0 is an unpaid or failed payment, 1 in production, anything else handed to the carrier.
 */
public class OrderItemBean {
    private String order_no;
    private int status;
    /**
     * Kept as a string; convert it before any arithmetic.
     */
    private String actual_amount;
    private String express;
    private String express_no;
    /**
     * This list uses the nested OrderItemBean.ItemsBean, which shadows the package's top-level
     * ItemsBean inside this class.
     */
    private List<ItemsBean> items;

    public String getOrder_no() {
        return order_no;
    }

    public int getStatus() {
        return status;
    }

    public String getActual_amount() {
        return actual_amount;
    }

    public String getExpress() {
        return express;
    }

    public String getExpress_no() {
        return express_no;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * 订单里的一本书
     */
    public static class ItemsBean {
        private String title;
        private String author;
        private String cover;
        /**
         * Named start_date here, unlike start_at in the other book beans.
         */
        private String start_date;
        private int template_id;
        /**
         * The nested Template is kept next to template_id, so the id stays readable on its own.
         */
        private Template template;
        /**
         * Only the number of volumes is used.
         */
        private List<Object> volumes;
        private SkuBean sku;
        /**
         * Plain ints, so a value that is never set reads as 0.
         */
        private int pages;
        private int num;

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getCover() {
            return cover;
        }

        public String getStart_date() {
            return start_date;
        }

        public int getTemplate_id() {
            return template_id;
        }

        public Template getTemplate() {
            return template;
        }

        public List<Object> getVolumes() {
            return volumes;
        }

        public SkuBean getSku() {
            return sku;
        }

        public int getPages() {
            return pages;
        }

        public int getNum() {
            return num;
        }
    }
}
