package cn.galvavel.ufo.photoview;

import android.view.View;

/**
 * Unlike OnPhotoTapListener, x and y are in view coordinates, not relative to the drawable.
 */
public interface OnViewTapListener {

    /**
     * A callback for when the user taps on the photo view.
     *
     * @param view The View the user tapped.
     * @param x    where the user tapped from the left of the View.
     * @param y    where the user tapped from the top of the View.
     */
    void onViewTap(View view, float x, float y);
}
