/*
 * Project figures as strings, plus suspended and closed flags.
 */
package cn.galvavel.ufo.bean;

public class ProjectInfo {
    public String expense;
    public String received_amount;
    public String imported_amount;
    public String donations_num;
    public String comment_num;

    public boolean is_suspend;
    public boolean is_closed;
}
