// Stand-in for BaseRecyclerViewAdapterHelper 2.x IExpandable (com.chad.library.adapter.base.entity).
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /**
     * 0 for top groups; a child counts as belonging to the nearest group above it with a lower level.
     */
    int getLevel();
}
