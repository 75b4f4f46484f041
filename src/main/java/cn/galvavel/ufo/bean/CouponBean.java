/*
 * Coupon record with an embedded coupon definition in DetailBean and an isHeader flag that
 * defaults to false. Most amounts are strings, so callers must parse them before doing arithmetic;
 * only discount is a double and max_deduction_price an int. is_closed and is_locked are int flags,
 * while is_usable is a boolean. use_time and deleted_at are typed Object, so their getters return
 * whatever the parser produced. Getters and setters read and write the fields directly, with no
 * checks.
 */
package cn.galvavel.ufo.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 优惠券bean
 */
public class CouponBean {

    private int id;
    private int user_id;
    private int coupon_id;
    /**
     * Object accepts any parsed value, including null; callers must check its runtime type before
     * use.
     */
    private Object use_time;
    private int is_closed;
    /**
     * Typed Object in the same way as use_time.
     */
    private Object deleted_at;
    private boolean is_usable;
    private DetailBean detail;
    /**
     * Amount as a string; parse it before any comparison or arithmetic.
     */
    private String coupon_price;
    private String created_at;
    private String updated_at;
    private String fail_message;
    /**
     * Start and end validity times are strings; nothing here parses or compares them.
     */
    private String start_valid_time;
    private String end_valid_time;
    private String start_price;
    /**
     * An int flag like is_closed, not a boolean.
     */
    private int is_locked;
    /**
     * Defaults to false and is changed through setHeader.
     */
    private boolean isHeader = false;

    public int getIs_locked() {
        return is_locked;
    }

    public void setIs_locked(int is_locked) {
        this.is_locked = is_locked;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getFail_message() {
        return fail_message;
    }

    public void setFail_message(String fail_message) {
        this.fail_message = fail_message;
    }

    public String getStart_valid_time() {
        return start_valid_time;
    }

    public void setStart_valid_time(String start_valid_time) {
        this.start_valid_time = start_valid_time;
    }

    public String getEnd_valid_time() {
        return end_valid_time;
    }

    public void setEnd_valid_time(String end_valid_time) {
        this.end_valid_time = end_valid_time;
    }

    public String getStart_price() {
        return start_price;
    }

    public void setStart_price(String start_price) {
        this.start_price = start_price;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public Object getUse_time() {
        return use_time;
    }

    public void setUse_time(Object use_time) {
        this.use_time = use_time;
    }

    public int getIs_closed() {
        return is_closed;
    }

    public void setIs_closed(int is_closed) {
        this.is_closed = is_closed;
    }

    public Object getDeleted_at() {
        return deleted_at;
    }

    public void setDeleted_at(Object deleted_at) {
        this.deleted_at = deleted_at;
    }

    public boolean isIs_usable() {
        return is_usable;
    }

    public void setIs_usable(boolean is_usable) {
        this.is_usable = is_usable;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    /**
     * Nested definition with title, remark, type, style and price figures: deduction_price and
     * quota_price are strings, discount is a double and max_deduction_price is an int.
     */
    public static class DetailBean {

        private int id;
        private String remark;
        private String title;
        /**
         * An int code; its values are not interpreted here.
         */
        private int type;
        /**
         * Null unless it is assigned or parsed from input; check it before calling
         * getBackgroundcolor.
         */
        private StyleBean style;
        private String deduction_price;
        /**
         * A double, so decimal values such as 0.1 are held only approximately; compare them with a
         * tolerance.
         */
        private double discount;
        /**
         * Holds whole numbers only, unlike the string prices beside it.
         */
        private int max_deduction_price;
        private String quota_price;

        public String getQuota_price() {
            return quota_price;
        }

        public void setQuota_price(String quota_price) {
            this.quota_price = quota_price;
        }

        public String getDeduction_price() {
            return deduction_price;
        }

        public void setDeduction_price(String deduction_price) {
            this.deduction_price = deduction_price;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public int getMax_deduction_price() {
            return max_deduction_price;
        }

        public void setMax_deduction_price(int max_deduction_price) {
            this.max_deduction_price = max_deduction_price;
        }

        public StyleBean getStyle() {
            return style;
        }

        public void setStyle(StyleBean style) {
            this.style = style;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Style block for the coupon's display.
         */
        public static class StyleBean {
            /**
             * The JSON key contains a hyphen, which no Java identifier may contain, so Gson maps
             * background-color onto this field.
             */
            @SerializedName("background-color")
            private String backgroundcolor;

            public String getBackgroundcolor() {
                return backgroundcolor;
            }

            public void setBackgroundcolor(String backgroundcolor) {
                this.backgroundcolor = backgroundcolor;
            }
        }
    }
}
