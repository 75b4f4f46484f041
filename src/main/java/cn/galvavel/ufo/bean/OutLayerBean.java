/*
 * Groups a year's PictureBean list with a set of names. The set can be merged into, but only the
 * constructors ever assign it.
 */
package cn.galvavel.ufo.bean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 相册的外层bean
 */
public class OutLayerBean {

    private int year;
    private Set<String> set = new HashSet<>();//国家名
    private ArrayList<PictureBean> list;

    public OutLayerBean(int year, ArrayList<PictureBean> list) {
        this.year = year;
        this.list = list;
    }

    /**
     * Keeps the caller's set itself, not a copy; a null set here makes setCountryCode throw.
     */
    public OutLayerBean(int year, ArrayList<PictureBean> list, Set<String> set) {
        this.year = year;
        this.list = list;
        this.set = set;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public ArrayList<PictureBean> getList() {
        return list;
    }

    public void setList(ArrayList<PictureBean> list) {
        this.list = list;
    }

    public Set<String> getSet() {
        return set;
    }

    /**
     * Merges rather than replaces: the set {A} plus {A, B} gives {A, B}.
     */
    public void setCountryCode(Set<String> set) {
        this.set.addAll(set);
    }
}
