/*
 * Fling callback that receives both motion events and the x and y velocities, and returns a
 * boolean.
 */
package cn.galvavel.ufo.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
