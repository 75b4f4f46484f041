package cn.galvavel.ufo.bean;

/**
 * 地区 (items of basic/locations); checked is a local selection flag
 */
public class LocationItem {
    private int id;
    private String name;
    private boolean checked;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }
}
