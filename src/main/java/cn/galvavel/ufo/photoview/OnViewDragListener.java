package cn.galvavel.ufo.photoview;

/**
 * dx and dy are changes since the previous drag event, not running totals.
 */
public interface OnViewDragListener {

    /**
     * Callback for when the Photo is dragged.
     *
     * @param dx The change in x coordinate
     * @param dy The change in y coordinate
     */
    void onDrag(float dx, float dy);
}
