package cn.galvavel.ufo.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.HashSet;
import java.util.Set;

/**
 * 游记详情/再编辑的一天(可展开的第一层), its children are the day's UploadItemsBean.
 */
public class Details0Item extends AbstractExpandableItem<UploadItemsBean> implements MultiItemEntity {
    private int day;
    private String strDate;
    private String summary;
    private Set<String> city = new HashSet<>();

    public Details0Item(int day, String strDate) {
        this.day = day;
        this.strDate = strDate;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    public int getDay() {
        return day;
    }

    public String getStrDate() {
        return strDate;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Set<String> getCity() {
        return city;
    }

    /**
     * Replaces the day's city, so the day ends up with the city of its latest item. A null city
     * leaves the set empty.
     */
    public void setCity(String city) {
        this.city.clear();
        if (city != null) {
            this.city.add(city);
        }
    }
}
