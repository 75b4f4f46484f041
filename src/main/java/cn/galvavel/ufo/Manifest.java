/*
 * Holds a custom permission name as a shared string constant.
 */
package cn.galvavel.ufo;

/**
 * 一些常量
 */
public final class Manifest {
    public final static class permission {
        public static final String JPUSH_MESSAGE = "cn.galvavel.ufo.permission.JPUSH_MESSAGE";
    }
}
