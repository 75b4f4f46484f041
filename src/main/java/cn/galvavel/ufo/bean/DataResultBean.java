/*
 * Generic response envelope: an error code and message, a result, two counter blocks, and an item
 * list or a single item, all typed by T.
 */
package cn.galvavel.ufo.bean;

import java.util.ArrayList;

public class DataResultBean<T>{
    public String errmsg;
    public int errno;
    public ResultInfo<T> result;
    public CountInfo count;
    public CountInfo counts;
    public ArrayList<T> items;
    public T item;

}
