/*
 * Holds a single BookResult of T in its result field.
 */
package cn.galvavel.ufo.bean;

/**
 * 绘本BookDetaileBean
 */
public class BookDetaileBean<T> {
    public BookResult<T> result;
}
