/*
 * Same figures and flags as ProjectInfo, declared in a different order.
 */
package cn.galvavel.ufo.bean;

public class ProjectsInfo {
    public boolean is_suspend;
    public boolean is_closed;

    public String expense;
    public String received_amount;
    public String imported_amount;
    public String donations_num;
    public String comment_num;

}
