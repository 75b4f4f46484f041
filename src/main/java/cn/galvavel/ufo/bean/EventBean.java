package cn.galvavel.ufo.bean;

import java.util.List;

/**
 * EventBus 消息
 * whate is the message code (for example 1 book saved, 3 album loaded, 6 preview list,
 * 7 cities resolved, 8 page list, 9 payment screen reached, 10 address deleted). The list is raw
 * because each code carries a different element type.
 */
public class EventBean {
    private int whate;
    private int id;
    private List list;
    private String str;

    public EventBean(int whate) {
        this.whate = whate;
    }

    public EventBean(int whate, int id) {
        this.whate = whate;
        this.id = id;
    }

    public EventBean(int whate, List list) {
        this.whate = whate;
        this.list = list;
    }

    public EventBean(int whate, String str) {
        this.whate = whate;
        this.str = str;
    }

    public int getWhate() {
        return whate;
    }

    public int getId() {
        return id;
    }

    public List getList() {
        return list;
    }

    public String getStr() {
        return str;
    }
}
