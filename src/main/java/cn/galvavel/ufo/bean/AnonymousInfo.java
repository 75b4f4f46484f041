/*
 * A totals pair: a count and an amount, both kept as strings.
 */
package cn.galvavel.ufo.bean;

public class AnonymousInfo {
    public String total_nums;
    public String total_amount;

}
