package cn.galvavel.ufo.bean;

import java.io.Serializable;

/**
 * 模板: canvas_id is the poster canvas of the template
 */
public class Template implements Serializable {
    private int canvas_id;

    public int getCanvas_id() {
        return canvas_id;
    }
}
