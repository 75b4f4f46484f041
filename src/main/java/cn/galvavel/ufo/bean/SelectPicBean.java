package cn.galvavel.ufo.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选片页的一天: the pictures of one day, starting with the one that opened the day.
 */
public class SelectPicBean {
    private int day;
    private long date;
    private List<PictureDetails> list = new ArrayList<>();
    /**
     * City names as keys (values are the same names), as getTravelCity expects.
     */
    private Map<String, String> citys = new LinkedHashMap<>();

    public SelectPicBean(int day, PictureDetails first, long date) {
        this.day = day;
        this.date = date;
        list.add(first);
    }

    public int getDay() {
        return day;
    }

    public long getDate() {
        return date;
    }

    public List<PictureDetails> getList() {
        return list;
    }

    public Map<String, String> getCitys() {
        return citys;
    }

    /**
     * The day's city is replaced by the given one; a null city leaves the day without city.
     */
    public void setCitys(String city) {
        citys.clear();
        if (city != null) {
            citys.put(city, city);
        }
    }
}
