// Stand-in for BaseRecyclerViewAdapterHelper 2.x SectionMultiEntity (com.chad.library.adapter.base.entity).
package com.chad.library.adapter.base.entity;

/**
 * A section header or an item; items also carry a row type (getItemType).
 */
public abstract class SectionMultiEntity<T> implements MultiItemEntity {

    public boolean isHeader;
    public T t;
    public String header;

    public SectionMultiEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionMultiEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
