/*
 * A courier entry with getters only: numeric id and display name as received.
 */
package cn.galvavel.ufo.bean;

/**
 * 快递公司 (items of travel_book_order/express)
 */
public class ExpressBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
