/*
 * Row of the picture-selection grid built on SectionMultiEntity: header rows use the (isHeader,
 * header) constructor, picture rows wrap a PictureDetails, and place title rows carry only a
 * location string. Every row also carries the day's date and its city map, stored by reference
 * rather than copied.
 */
package cn.galvavel.ufo.bean;

import com.chad.library.adapter.base.entity.SectionMultiEntity;

import java.util.Map;

/**
 * 选片页的分组列表项: a day header, a place title row (type 1) or a picture cell (type 2).
 * header holds the day number on every row.
 */
public class SectionMultipleItem extends SectionMultiEntity<PictureDetails> {
    private int itemType;
    private int size;
    private long date;
    private String location;
    private Map<String, String> citys;

    /**
     * Header row: itemType and size stay 0, so getItemType returns 0 for it.
     */
    public SectionMultipleItem(boolean isHeader, String header, long date, Map<String, String> citys) {
        super(isHeader, header);
        this.date = date;
        this.citys = citys;
    }

    public SectionMultipleItem(int itemType, PictureDetails details, int size, String header, long date, Map<String, String> citys) {
        super(details);
        this.itemType = itemType;
        this.size = size;
        // Set after super because the entity constructor takes only the item; this keeps the day
        // label on non-header rows too.
        this.header = header;
        this.date = date;
        this.citys = citys;
    }

    public SectionMultipleItem(int itemType, String location, int size, String header, long date, Map<String, String> citys) {
        // A title row has no PictureDetails, so getDetails returns null for it.
        super((PictureDetails) null);
        this.itemType = itemType;
        this.location = location;
        this.size = size;
        this.header = header;
        this.date = date;
        this.citys = citys;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public PictureDetails getDetails() {
        return t;
    }

    /**
     * Grid span of the row.
     */
    public int getSize() {
        return size;
    }

    public long getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

    public Map<String, String> getCitys() {
        return citys;
    }
}
