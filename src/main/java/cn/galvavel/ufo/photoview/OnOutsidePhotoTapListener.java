package cn.galvavel.ufo.photoview;

import android.widget.ImageView;

/**
 * Counterpart of OnPhotoTapListener: fires only for taps that miss the photo.
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive where the user taps on a photo. You will only receive a callback if
     * the user taps on the area outside of the photo.
     *
     * @param imageView The ImageView the user tapped.
     */
    void onOutsidePhotoTap(ImageView imageView);
}
