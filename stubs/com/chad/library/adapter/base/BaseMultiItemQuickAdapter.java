// Stand-in for BaseRecyclerViewAdapterHelper 2.x BaseMultiItemQuickAdapter (com.chad.library.adapter.base).
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Each row's view type is its item's getItemType(); addItemType gives the layout for a type.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private static final int DEFAULT_VIEW_TYPE = -0xff;

    private SparseIntArray layouts;

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? item.getItemType() : DEFAULT_VIEW_TYPE;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, layouts.get(viewType));
    }

    /**
     * Also drops the row from its group's sub items, and a shown group takes its shown children
     * with it.
     */
    @Override
    public void remove(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        T entity = mData.get(position);
        if (entity instanceof IExpandable && ((IExpandable) entity).isExpanded()) {
            int removed = removeShownChildren((IExpandable) entity, position);
            if (removed > 0) {
                notifyItemRangeRemoved(position + 1 + getHeaderLayoutCount(), removed);
            }
        }
        int parentPosition = getParentPosition(entity);
        if (parentPosition >= 0 && parentPosition != position) {
            List subItems = ((IExpandable) mData.get(parentPosition)).getSubItems();
            if (subItems != null) {
                for (int i = 0; i < subItems.size(); i++) {
                    if (subItems.get(i) == entity) {
                        subItems.remove(i);
                        break;
                    }
                }
            }
        }
        super.remove(position);
    }

    /**
     * For the row at this data position, the data position of its group: the nearest expandable
     * row above it (with a lower level when the row is itself expandable), or -1.
     */
    public int getParentPositionInAll(int position) {
        T item = getItem(position);
        if (item == null) {
            return -1;
        }
        int level = item instanceof IExpandable ? ((IExpandable) item).getLevel() : Integer.MAX_VALUE;
        for (int i = position - 1; i >= 0; i--) {
            T entity = mData.get(i);
            if (entity instanceof IExpandable && ((IExpandable) entity).getLevel() < level) {
                return i;
            }
        }
        return -1;
    }
}
