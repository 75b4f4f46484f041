/*
 * Holder base that caches the row view tagged click_item.
 */
package cn.galvavel.ufo.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的ViewHolder的基类
 */
public class RecycleBaseHolder extends RecyclerView.ViewHolder {

    protected final View click_item;

    public RecycleBaseHolder(View itemView) {
        super(itemView);
        // Null when no view in the row, itemView included, has this tag.
        click_item = itemView.findViewWithTag("click_item");
    }
}
