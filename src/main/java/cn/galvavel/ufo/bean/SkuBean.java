/*
 * Read-only, Serializable print specification with no constructor or setters, so its fields are
 * filled by reflection. Prices are doubles, so sums built from starting_price and per_page_price
 * carry binary rounding and need formatting before display.
 */
package cn.galvavel.ufo.bean;

import java.io.Serializable;

/**
 * 印刷规格 (items of travel_book_order/sku, result.sku of travel_book_order/price)
 */
public class SkuBean implements Serializable {
    private int id;
    private String binding;
    private String specification;
    private double starting_price;
    private double per_page_price;
    private int combo_pages;

    public int getId() {
        return id;
    }

    public String getBinding() {
        return binding;
    }

    public String getSpecification() {
        return specification;
    }

    public double getStarting_price() {
        return starting_price;
    }

    public double getPer_page_price() {
        return per_page_price;
    }

    public int getCombo_pages() {
        return combo_pages;
    }
}
