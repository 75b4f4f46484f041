// Stand-in for AndroidAutoSize's CustomAdapt (me.jessyan.autosize.internal.CustomAdapt): an activity's own design size.
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    /**
     * true: the design size is a width; false: a height.
     */
    boolean isBaseOnWidth();

    /**
     * The design width or height in dp.
     */
    float getSizeInDp();
}
