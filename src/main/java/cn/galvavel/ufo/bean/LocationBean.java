/*
 * A candidate city with a mutable select flag; the city name is fixed at construction.
 */
package cn.galvavel.ufo.bean;

/**
 * 常住地候选城市
 */
public class LocationBean {
    private String city;
    /**
     * setSelect changes only this candidate; clearing the others is left to the caller.
     */
    private boolean select;

    public LocationBean(String city, boolean select) {
        this.city = city;
        this.select = select;
    }

    public String getCity() {
        return city;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
