/*
 * Counter block for a response: many tallies, some as strings and some as ints, plus paging
 * fields.
 */
package cn.galvavel.ufo.bean;

public class CountInfo {

    public String created_at;
    public String com_id;
    public String member_num;
    public String donations_num;
    public String photo_num;
    public String visit_num;
    public String message_num;
    public String activity_num;
    public String comment_num;
    public String delivered_num;
    public String unsent_num;
    public String failure_num;
    public String vote_num;
    public String sent_num;
    public String real_amount;
    public int total_items;
    public String donations_amount;
    public int education_num;
    public int total_page;
    public int unread_num;


    /**
     * per_page and page, together with total_items and total_page above, carry the paging state as
     * ints, unlike the string tallies.
     */
    public int per_page;
    public int page;

    /**
     * Member and sign-in counters, held as ints.
     */
    public int full_member_num;
    public int signin_num;
    public int pending_member_num;
    public int signup_num;
    public int not_sign_member_num;
    public int sign_num;
    public int signed_member_num;

    public int wait_pay_number;    //待付款
    public int already_paid_number;    //待打印
    public int apply_refund;//申请退款(后台)
    public int pending_num;//待审核


}
