/*
 * Wraps one raw List in usual; because the type is raw, element types are not checked.
 */
package cn.galvavel.ufo.bean;

import java.util.List;

public class JsonArrayBody {

    private List usual;


    public JsonArrayBody(List usual) {
        this.usual = usual;
    }

    public List getUsual() {
        return usual;
    }

    public void setUsual(List usual) {
        this.usual = usual;
    }
}
