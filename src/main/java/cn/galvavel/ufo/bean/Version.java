/*
 * Holds only the android version string, unparsed and without a setter.
 */
package cn.galvavel.ufo.bean;

import java.io.Serializable;

/**
 * 最新版本 (result.version of basic/version)
 */
public class Version implements Serializable {
    private String android;

    public String getAndroid() {
        return android;
    }
}
