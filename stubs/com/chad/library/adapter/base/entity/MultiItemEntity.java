// Stand-in for BaseRecyclerViewAdapterHelper 2.x MultiItemEntity (com.chad.library.adapter.base.entity).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    /**
     * The row type; a multi-item adapter picks the layout registered for it.
     */
    int getItemType();
}
