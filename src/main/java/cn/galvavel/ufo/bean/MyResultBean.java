/*
 * Holds one MyResultInfo of T in its result field.
 */
package cn.galvavel.ufo.bean;

public class MyResultBean<T>{

    public MyResultInfo<T> result;

}
