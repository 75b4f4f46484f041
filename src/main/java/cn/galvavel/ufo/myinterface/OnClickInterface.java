/*
 * Click callback that carries the clicked item's position plus an integer flag.
 */
package cn.galvavel.ufo.myinterface;

public interface OnClickInterface {
    /**
     * 处理点击事件
     */
    void onClick(int position, int flag);
}
