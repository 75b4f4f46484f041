/*
 * Accumulates one travel group for the trip list: the constructor seeds it from the first
 * picture's place, dates and country code, and setMapCity and setVideo add further pictures' city
 * counts, country codes and video count. The remaining int and boolean fields are per-row state
 * read and written through plain accessors, with getItemType returning the stored itemType.
 * Collections are created with the bean and returned by reference, so callers change them in
 * place.
 */
package cn.galvavel.ufo.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 一次旅行: 一组按时间相邻的照片
 * date1 is the newest item of the group and date2 the start. map counts pictures per city in
 * the order the cities first appear; code collects the country codes, null included.
 */
public class PictureBean implements MultiItemEntity {

    private String path;
    private String province;
    private String city;
    private String area;
    private String stree;
    /**
     * Only the end side has setters (setEntDate, setDate1); satrtDate and date2 are fixed by the
     * constructor.
     */
    private String satrtDate;
    private String entDate;
    private long date1;
    private long date2;
    private String country;
    private String countryCode;
    /**
     * Starts empty: the constructor takes the first picture's path but adds nothing to this list.
     */
    private List<PictureDetails> list = new ArrayList<>();
    private Map<String, Integer> map = new LinkedHashMap<>();
    /**
     * A HashSet, so repeated codes collapse and its size is the number of distinct codes, a null
     * code counting as one.
     */
    private Set<String> code = new HashSet<>();
    /**
     * Number of videos in the group.
     */
    private int video;
    /**
     * Routes the sticky bean: 0 goes to SelectiveProductionActivity, 1 to YqEditActivity.
     */
    private int whate;
    private int type;
    private int spanSize;
    private int itemType;
    private boolean select;
    private boolean yj;
    private String feeling;

    /**
     * Counts the first picture's city and code straight away, so a fresh bean already reports one
     * picture for a non-empty city.
     */
    public PictureBean(String path, String province, String city, String area, String stree,
                       String satrtDate, String entDate, long date1, long date2, String country,
                       String countryCode) {
        this.path = path;
        this.province = province;
        this.city = city;
        this.area = area;
        this.stree = stree;
        this.satrtDate = satrtDate;
        this.entDate = entDate;
        this.date1 = date1;
        this.date2 = date2;
        this.country = country;
        this.countryCode = countryCode;
        // An empty city (the home-city placeholder) leaves the map empty.
        addCity(city);
        code.add(countryCode);
    }

    /**
     * Null or empty names are skipped through TextUtils.isEmpty; any other name has its count
     * raised by one.
     */
    private void addCity(String city) {
        if (TextUtils.isEmpty(city)) {
            return;
        }
        Integer count = map.get(city);
        // The first sight of a city stores 1, later ones add 1: constructor city "X", then
        // setMapCity(..., "X") and setMapCity(..., "Y"), leaves {X=2, Y=1} in first-seen order.
        map.put(city, count == null ? 1 : count + 1);
    }

    /**
     * Counts one more picture in city and records its country code.
     */
    public void setMapCity(String country, String countryCode, String city) {
        addCity(city);
        // Unlike the city, the code is added even when the city is empty, so a picture without a
        // city still contributes its country.
        code.add(countryCode);
    }

    @Override
    public int getItemType() {
        // Returns whatever setItemType stored, 0 by default; a multi-type adapter picks the row
        // layout from this value.
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getStree() {
        return stree;
    }

    public String getSatrtDate() {
        return satrtDate;
    }

    public String getEntDate() {
        return entDate;
    }

    public void setEntDate(String entDate) {
        this.entDate = entDate;
    }

    public long getDate1() {
        return date1;
    }

    public void setDate1(long date1) {
        this.date1 = date1;
    }

    public long getDate2() {
        return date2;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public List<PictureDetails> getList() {
        return list;
    }

    public void setList(List<PictureDetails> list) {
        this.list = list;
    }

    public Map<String, Integer> getMap() {
        return map;
    }

    /**
     * Replaces the map rather than copying it; it must not be null, because addCity calls map.get
     * on it.
     */
    public void setMap(Map<String, Integer> map) {
        this.map = map;
    }

    public Set<String> getCode() {
        return code;
    }

    public int getVideo() {
        return video;
    }

    /**
     * Counts one more video.
     */
    public void setVideo() {
        // The count only rises by one per call; there is no reset and no way to set it to a value.
        video++;
    }

    public int getWhate() {
        return whate;
    }

    public void setWhate(int whate) {
        this.whate = whate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isYj() {
        return yj;
    }

    public void setYj(boolean yj) {
        this.yj = yj;
    }

    public String getFeeling() {
        return feeling;
    }

    public void setFeeling(String feeling) {
        this.feeling = feeling;
    }
}
