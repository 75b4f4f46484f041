/*
 * Drives the print-ordering flow end to end in Robolectric screens against the Backend test
 * server. The flow runs from login and a book made through GalleryPresenter, through the
 * bookshelf's go_order and the volume reminder, to the order form with its live prices. It then
 * covers addresses, coupons, submission, payment results and the order and coupon lists. Each test
 * starts from login or loginWithBook, and most reach the form through openOrder, which relies on
 * goOrder emptying the record of started activities before reading the next one. Server states the
 * app never sets itself (paid, shipped, spent, expired) are written into the server's records by
 * reflection through get, set and serverRecord.
 */
package cn.galvavel.ufo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.galvavel.ufo.base.BaseApplicationLike;
import cn.galvavel.ufo.bean.CrateBookBean;
import cn.galvavel.ufo.bean.ItemsBean;
import cn.galvavel.ufo.bean.PhotosBean;
import cn.galvavel.ufo.contract.GalleryContract;
import cn.galvavel.ufo.presenter.GalleryPresenter;
import cn.galvavel.ufo.view.activity.BookShelfActivity;
import cn.galvavel.ufo.view.activity.CouponActivity;
import cn.galvavel.ufo.view.activity.EditAddAdressActivity;
import cn.galvavel.ufo.view.activity.MyCouponActivity;
import cn.galvavel.ufo.view.activity.MyorderActivity;
import cn.galvavel.ufo.view.activity.NewAddAdressActivity;
import cn.galvavel.ufo.view.activity.SelectAdressActivity;
import cn.galvavel.ufo.view.customview.AddRessseDialog;
import cn.galvavel.ufo.view.customview.CustomTipDialog;
import cn.galvavel.ufo.wxapi.WXPayEntryActivity;
import cn.galvavel.ufo.view.activity.OrderActivity;
import cn.galvavel.ufo.view.activity.RemindActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ordering prints: bookshelf, volume reminder, order form, addresses, coupons, payment, orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Test
    public void orderFromBookshelfSplitsBigBookIntoVolumes() throws Exception {
        // Three days of 80 photos make 2 + 3 × (1 + 80) = 245 pages, more than the 120 one volume
        // holds, so go_order leads to the reminder instead of the order form.
        login("13911100001");
        createBook(Robolectric.buildActivity(BookShelfActivity.class).setup().get(), "江南行", 3, 3, 80);
        Intent next = goOrder();
        assertEquals(RemindActivity.class.getName(), next.getComponent().getClassName());
        Activity remind = Robolectric.buildActivity(RemindActivity.class, next).setup().get();
        assertEquals("鉴于你的页数超过了一本书120页的打印最大容量，我们为你进行了智能分册，结果如下：", text(remind, R.id.remind_tv));
        RecyclerView volumes = remind.findViewById(R.id.recyclerView);
        // 245 pages at most 120 each need three volumes; the first is full at 120 pages and, since
        // day 1 alone is 81 pages, it reaches into day 2.
        assertEquals(3, volumes.getAdapter().getItemCount());
        View first = row(volumes, "江南行 第1册");
        assertEquals("《江南行》", ((TextView) first.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("120 页", ((TextView) first.findViewById(R.id.num_ye)).getText().toString());
        assertEquals("Day 1-2", ((TextView) first.findViewById(R.id.day_tv)).getText().toString());
        remind.findViewById(R.id.wc_tv).performClick();
        Intent order = shadowOf(remind).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(OrderActivity.class, order).setup().get();
        // The form counts 3 volumes but shows the whole book's 245 pages, which arrive from the
        // server later, hence the wait.
        assertEquals("共3册", text(form, R.id.count_tv));
        assertEquals("《江南行》", text(form, R.id.title_tv));
        assertEquals(View.VISIBLE, form.findViewById(R.id.image_view1).getVisibility());
        Backend.await(() -> text(form, R.id.total_page_tv).equals("245"));
        // back_im only finishes the reminder; the order screen it started is unaffected.
        remind.findViewById(R.id.back_im).performClick();
        assertTrue(remind.isFinishing());
    }

    @Test
    public void orderFormShowsLivePricesAndRepricesQuantity() throws Exception {
        // Two days of 20 photos give 2 + 2 × 21 = 44 pages, the book every price in this test is
        // worked from.
        loginWithBook("13911100002", 2, 20);
        Activity order = openOrder();
        // ¥117.0 is ¥105.0 for one copy plus ¥12.0 shipping; the wait covers the price request.
        Backend.await(() -> text(order, R.id.actual_price_tv).equals("¥117.0"));
        assertEquals("锁线精装", text(order, R.id.binding_tv));
        assertEquals("210×285mm", text(order, R.id.specification_tv));
        assertEquals("顺丰", text(order, R.id.express_name));
        assertEquals("44", text(order, R.id.total_page_tv));
        assertEquals("¥105.0", text(order, R.id.price_tv));
        assertEquals("¥12.0", text(order, R.id.express_price_tv));
        // At quantity 1 the minus button is disabled, so the count cannot go below one.
        assertFalse(order.findViewById(R.id.reduce_im).isEnabled());
        order.findViewById(R.id.add_im).performClick();
        // Two copies: 2 × 105 = 210 in bottom_price_tv, plus the same ¥12 shipping once, gives
        // ¥222.
        Backend.await(() -> text(order, R.id.actual_price_tv).equals("¥222.0"));
        assertEquals("¥210.0", text(order, R.id.bottom_price_tv));
        assertTrue(order.findViewById(R.id.reduce_im).isEnabled());
        order.findViewById(R.id.reduce_im).performClick();
        // From 2 the first press brings the count to 1; the second press, at 1, leaves it there.
        order.findViewById(R.id.reduce_im).performClick();
        Backend.await(() -> text(order, R.id.actual_price_tv).equals("¥117.0"));
        assertEquals("1", text(order, R.id.num_tv));
        assertFalse(order.findViewById(R.id.reduce_im).isEnabled());
        // tip_im's dialog breaks one copy down: ¥99 covers the cover and 40 inner pages, and the 4
        // pages beyond at ¥1.5 each add ¥6, for ¥105.
        order.findViewById(R.id.tip_im).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof CustomTipDialog && tip.isShowing());
        assertEquals("¥99.0|含封面、内页40页|¥6.00|4页 每页¥1.5|¥105.0", String.join("|",
                tipText(tip, R.id.ny_press), tipText(tip, R.id.ny_tv), tipText(tip, R.id.cc_pres),
                tipText(tip, R.id.my_pres), tipText(tip, R.id.single_price)));
    }

    /**
     * A missing id fails with a NullPointerException at getText rather than with an assertion.
     */
    private static String tipText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void newAddressChecksInOrderAndFillsOrder() throws Exception {
        loginWithBook("13911100003", 2, 20);
        Activity order = openOrder();
        // With no saved address the order shows add_adress, and select_adress then opens the
        // new-address form for a result instead of the address list.
        assertEquals(View.VISIBLE, order.findViewById(R.id.add_adress).getVisibility());
        order.findViewById(R.id.select_adress).performClick();
        Intent add = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(NewAddAdressActivity.class.getName(), add.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(NewAddAdressActivity.class, add).setup().get();
        View save = form.findViewById(R.id.wc_tv);
        // The loop below clicks wc_tv anyway and expects a validation toast each time.
        assertFalse(save.isEnabled());
        // Each round fills one more field and expects the toast of the first rule still broken, so
        // the list is the order the form checks in: name, phone given, phone valid (the 10 digits
        // fail, 11 pass), region, detail given, detail of at least five characters (the three
        // typed fail).
        String[] steps = {"请填写收货人", "请输入手机号", "请正确输入手机号", "请选择地址", "请输入详细地址", "详细地址最少五个字"};
        for (int i = 0; i < steps.length; i++) {
            if (i == 1) type(form, R.id.recervei_et, "王小明");
            if (i == 2) type(form, R.id.phone_num_et, "1391110000");
            if (i == 3) type(form, R.id.phone_num_et, "13911100003");
            if (i == 4) pickRegion(form, "北京市", "北京市", "海淀区");
            if (i == 5) type(form, R.id.detaile_et, "中关村");
            save.performClick();
            assertEquals(steps[i], ShadowToast.getTextOfLatestToast());
        }
        // The picked region shows its three levels joined by spaces.
        assertEquals("北京市 北京市 海淀区", text(form, R.id.adress_tv));
        // back on the first tab, a place without cities is the whole address
        ((JsonObject) get(get(get(null, Backend.class, "server"), "api"), "cat")).getAsJsonArray("regions")
                .add(JsonParser.parseString("{\"id\": 7, \"parent_id\": 1, \"name\": \"香港特别行政区\"}"));
        // The record appended to the server's regions list just above, reached through Backend's
        // static server field, is a place with no lower level.
        form.findViewById(R.id.select_ll).performClick();
        Backend.await(() -> picker() != null);
        AddRessseDialog picker = picker();
        RecyclerView places = picker.findViewById(R.id.user_rv_dialog_list);
        android.support.design.widget.TabLayout tabs = picker.findViewById(R.id.user_tb_dialog_tab);
        row(places, "北京市").performClick();
        // Picking the first level adds a second tab; selecting tab 0 goes back to the top list,
        // where the new place now is.
        Backend.await(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(0).select();
        row(places, "香港特别行政区").performClick();
        Backend.await(() -> !picker.isShowing());
        // A place with no lower level closes the picker at once and replaces the earlier region
        // with its name alone.
        assertEquals("香港特别行政区", text(form, R.id.adress_tv));
        pickRegion(form, "北京市", "北京市", "海淀区");
        // Back with data entered asks first; dismissing the question keeps the form open.
        form.findViewById(R.id.back_im).performClick();
        assertEquals("确定要放弃已填写的内容吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(form.isFinishing());
        type(form, R.id.detaile_et, "中关村大街1号");
        // Every field is now valid (the detail has seven characters), so wc_tv is enabled.
        assertTrue(save.isEnabled());
        save.performClick();
        Backend.await(form::isFinishing);
        // 10000 is the saved result; Robolectric does not deliver results itself, so it is passed
        // to the order by hand with the same intent.
        assertEquals(10000, shadowOf(form).getResultCode());
        shadowOf(order).receiveResult(add, 10000, null);
        Backend.await(() -> text(order, R.id.name_tv).equals("王小明"));
        assertEquals("北京市 北京市 海淀区 中关村大街1号", text(order, R.id.adress_tv));
        // The saved address fills the panel and hides add_adress.
        assertEquals(View.GONE, order.findViewById(R.id.add_adress).getVisibility());
    }

    @Test
    public void chooseEditAndDeleteAddresses() throws Exception {
        loginWithBook("13911100004", 2, 20);
        Activity order = openOrder();
        order.findViewById(R.id.select_adress).performClick();
        Intent add = shadowOf(order).getNextStartedActivityForResult().intent;
        saveAddress(Robolectric.buildActivity(NewAddAdressActivity.class, add).setup().get(), "李雷", "13911100004",
                "西湖路一号院", false, "北京市", "北京市", "东城区");
        shadowOf(order).receiveResult(add, 10000, null);
        Backend.await(() -> text(order, R.id.name_tv).equals("李雷"));

        // With an address on the order, select_adress opens SelectAdressActivity with a plain
        // start, not for a result.
        order.findViewById(R.id.select_adress).performClick();
        Intent pick = shadowOf(order).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(SelectAdressActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        Backend.await(() -> row(list, "李雷") != null);
        // add_btn opens the new-address form for a result of the list screen, and that result is
        // again delivered by hand.
        picker.findViewById(R.id.add_btn).performClick();
        add = shadowOf(picker).getNextStartedActivityForResult().intent;
        saveAddress(Robolectric.buildActivity(NewAddAdressActivity.class, add).setup().get(), "韩梅梅", "13911100044",
                "南京路二百号", true, "上海市", "上海市", "黄浦区");
        shadowOf(picker).receiveResult(add, 10000, null);
        Backend.await(() -> row(list, "韩梅梅") != null);
        // the address the order shows is marked, not the new default
        assertTrue(marked(row(list, "李雷")));
        assertFalse(marked(row(list, "韩梅梅")));
        // mr_tv marks the default address, separately from the check mark.
        assertEquals(View.VISIBLE, row(list, "韩梅梅").findViewById(R.id.mr_tv).getVisibility());
        Activity another = openOrder(); // a new order takes the default, not the first address
        Backend.await(() -> text(another, R.id.name_tv).equals("韩梅梅"));
        // A tap on a row hands it to the order and closes the list; the order's panel is already
        // updated when the assertions below run, without a wait.
        row(list, "韩梅梅").performClick();
        assertTrue(picker.isFinishing());
        assertEquals("韩梅梅", text(order, R.id.name_tv));
        assertEquals("上海市 上海市 黄浦区 南京路二百号", text(order, R.id.adress_tv));

        // edit: prefilled from the row, region and detail changed, shipment/update
        order.findViewById(R.id.select_adress).performClick();
        Activity picker2 = Robolectric.buildActivity(SelectAdressActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        RecyclerView list2 = picker2.findViewById(R.id.recyclerView);
        Backend.await(() -> row(list2, "韩梅梅") != null);
        // A freshly opened list marks the order's current address.
        assertTrue(marked(row(list2, "韩梅梅")));
        row(list2, "韩梅梅").findViewById(R.id.edit_im).performClick();
        Intent edit = shadowOf(picker2).getNextStartedActivityForResult().intent;
        Activity editor = Robolectric.buildActivity(EditAddAdressActivity.class, edit).setup().get();
        assertEquals("韩梅梅", text(editor, R.id.recervei_et));
        assertEquals("南京路二百号", text(editor, R.id.detaile_et));
        // The editor starts prefilled from the row, including the default switch set when it was
        // saved.
        assertTrue(((android.widget.Switch) editor.findViewById(R.id.check_box)).isChecked());
        // Two characters are under the five the form demands, so saving is refused with the same
        // toast as the new-address form.
        type(editor, R.id.detaile_et, "世纪");
        editor.findViewById(R.id.wc_tv).performClick();
        assertEquals("详细地址最少五个字", ShadowToast.getTextOfLatestToast());
        pickRegion(editor, "上海市", "上海市", "浦东新区");
        type(editor, R.id.detaile_et, "世纪大道八十八号");
        editor.findViewById(R.id.wc_tv).performClick();
        Backend.await(editor::isFinishing);
        assertEquals(10000, shadowOf(editor).getResultCode());
        shadowOf(picker2).receiveResult(edit, 10000, null);
        // After the edit the list reloads and its row shows region and detail joined by spaces.
        Backend.await(() -> Backend.screen(list2).contains("上海市 上海市 浦东新区 世纪大道八十八号"));

        // delete the address the order shows: the order's panel empties
        row(list2, "韩梅梅").findViewById(R.id.edit_im).performClick();
        edit = shadowOf(picker2).getNextStartedActivityForResult().intent;
        Activity editor2 = Robolectric.buildActivity(EditAddAdressActivity.class, edit).setup().get();
        // delete_tv asks first; the positive button deletes and finishes the editor.
        editor2.findViewById(R.id.delete_tv).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否删除该地址?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(editor2::isFinishing);
        // The order's panel is already empty here, before the list is given the editor's result.
        assertEquals(View.VISIBLE, order.findViewById(R.id.add_adress).getVisibility());
        assertEquals("", text(order, R.id.name_tv));
        shadowOf(picker2).receiveResult(edit, 10000, null);
        Backend.await(() -> row(list2, "韩梅梅") == null);
        // Only the deleted row goes; the other address remains.
        assertTrue(row(list2, "李雷") != null);
    }

    /**
     * Fills the fields in the order the form checks them, sets the default switch, saves, and
     * waits for the form to finish with 10000; region holds one name per picker level.
     */
    private static void saveAddress(Activity form, String name, String phone, String detail, boolean isDefault,
                                    String... region) {
        type(form, R.id.recervei_et, name);
        type(form, R.id.phone_num_et, phone);
        pickRegion(form, region);
        type(form, R.id.detaile_et, detail);
        ((android.widget.Switch) form.findViewById(R.id.check_box)).setChecked(isDefault);
        form.findViewById(R.id.wc_tv).performClick();
        Backend.await(form::isFinishing);
        assertEquals(10000, shadowOf(form).getResultCode());
    }

    /**
     * The check reads the resource the isSelect_im drawable was created from, not its pixels.
     */
    private static boolean marked(View row) {
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.isSelect_im)).getDrawable())
                .getCreatedFromResId() == R.drawable.address_setrue;
    }

    @Test
    public void couponForThePriceIsAppliedAndRepriced() throws Exception {
        loginWithBook("13911100005", 2, 20);
        Activity order = openOrder();
        Backend.await(() -> text(order, R.id.actual_price_tv).equals("¥117.0"));
        order.findViewById(R.id.coupon_ll).performClick();
        Intent open = shadowOf(order).getNextStartedActivity();
        // The coupon screen gets the price of the copies without shipping, 105.0 as a string, to
        // judge which coupons apply.
        assertEquals("105.0", open.getStringExtra("price"));
        Activity coupons = Robolectric.buildActivity(CouponActivity.class, open).setup().get();
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        Backend.await(() -> row(list, "8.5折券") != null);
        // 8.5折券 needs ¥200, above 105, so its row says so and a tap on it leaves the screen open.
        assertEquals("满200元可用", ((TextView) row(list, "8.5折券").findViewById(R.id.fail_tv)).getText().toString());
        row(list, "8.5折券").performClick();
        assertFalse(coupons.isFinishing());
        // 满100减20 applies since 105 ≥ 100: the tap returns it and the total drops from 117 to 97.
        row(list, "满100减20").performClick();
        assertTrue(coupons.isFinishing());
        Backend.await(() -> text(order, R.id.actual_price_tv).equals("¥97.0"));
        assertEquals("满100减20", text(order, R.id.yhq_tv));
        assertEquals("-¥20.0", text(order, R.id.coupon_price_tv));
        order.findViewById(R.id.coupon_ll).performClick();
        Activity again = Robolectric.buildActivity(CouponActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        RecyclerView list2 = again.findViewById(R.id.recyclerView);
        Backend.await(() -> row(list2, "满100减20") != null);
        // Reopening the list shows the coupon already on the order as checked.
        assertEquals(R.drawable.address_setrue, shadowOf(((android.widget.ImageView) row(list2, "满100减20")
                .findViewById(R.id.check_box)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void submitExchangesKeyAndPaysUnpaidThenLockedCouponIsDropped() throws Exception {
        loginWithBook("13911100006", 2, 20);
        Activity order = openOrder();
        Backend.await(() -> text(order, R.id.actual_price_tv).equals("¥117.0"));
        order.findViewById(R.id.submission_tv).performClick();
        // Without an address the submit is refused before anything is sent.
        assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
        addAddress(order, "赵六");
        applyCoupon(order, "新人立减10元");
        // 新人立减10元 takes 117 − 10 = 107.
        Backend.await(() -> text(order, R.id.actual_price_tv).equals("¥107.0"));

        // With the cached session key removed, the submit first exchanges a new one, after which
        // cache_key holds a 16-character key.
        CacheMemoryUtils.getInstance().remove("cache_key");
        order.findViewById(R.id.submission_tv).performClick();
        // The default payment ends with 支付已取消 here, leaving an unpaid order whose 18-digit number
        // is kept in order_no.
        Backend.await(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(16, ((String) CacheMemoryUtils.getInstance().get("cache_key")).length());
        String alipayOrder = BaseApplicationLike.getInstance().order_no;
        assertTrue(alipayOrder.matches("\\d{18}"));

        // the order locked the coupon: a second order with it is refused with the server's message,
        // the next re-price answers 1401 and the coupon is dropped
        order.findViewById(R.id.submission_tv).performClick();
        Backend.await(() -> "优惠券已锁定".equals(ShadowToast.getTextOfLatestToast()));
        // The refused order issues no new number; order_no still holds the first one.
        assertEquals(alipayOrder, BaseApplicationLike.getInstance().order_no);
        order.findViewById(R.id.add_im).performClick();
        Backend.await(() -> text(order, R.id.actual_price_tv).equals("¥222.0"));
        // With no discount, two copies cost 2 × 105 + 12 = 222, and the coupon row is hidden.
        assertEquals(View.GONE, order.findViewById(R.id.yhq_tv).getVisibility());

        // a reply the session key cannot decrypt
        CacheMemoryUtils.getInstance().put("cache_key", "0123456789abcdef");
        // A key that is not the server's leaves the reply undecryptable, shown as 数据解析错误; removing
        // it afterwards lets the next submit exchange a fresh key.
        order.findViewById(R.id.submission_tv).performClick();
        Backend.await(() -> "数据解析错误".equals(Backend.toast()));
        CacheMemoryUtils.getInstance().remove("cache_key");

        // wx_ll switches the payment choice; with its app not installed the submit ends in
        // 你没有安装微信, yet order_no now differs from the first order's number.
        order.findViewById(R.id.wx_ll).performClick();
        order.findViewById(R.id.submission_tv).performClick();
        Backend.await(() -> "你没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(alipayOrder.equals(BaseApplicationLike.getInstance().order_no));
    }

    @Test
    public void paymentResultShowsTheOrderAsPaymentLeftIt() throws Exception {
        Activity order = submitted("13911100007");
        String orderNo = BaseApplicationLike.getInstance().order_no;
        // WeChat opens the pay entry; the order is still unpaid
        Activity unpaid = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // Once the pay entry screen is set up, the order form is finishing.
        assertTrue(order.isFinishing());
        // An order still unpaid on the server ends in 支付失败 and closes the entry.
        Backend.await(unpaid::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        set(serverRecord("orders", orderNo), "status", 1); // the payment notice, set by the test alone
        Activity paid = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // With status 1 the entry stays open and fills count_ll from the order: ¥117.00 to two
        // decimals, 44 pages, one volume, one copy.
        Backend.await(() -> paid.findViewById(R.id.count_ll).getVisibility() == View.VISIBLE);
        assertFalse(paid.isFinishing());
        assertEquals("¥117.00", text(paid, R.id.money_tv));
        assertEquals("《西湖春》", text(paid, R.id.title_tv));
        assertEquals("共1册", text(paid, R.id.num_ce));
        assertEquals("锁线精装", text(paid, R.id.binding_tv));
        assertEquals("44", text(paid, R.id.count_ye));
        assertEquals("1份", text(paid, R.id.price_tv));
        // orderlist_tv leads to the order list.
        paid.findViewById(R.id.orderlist_tv).performClick();
        assertEquals(MyorderActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ordersListedAndTrackingNumberCopied() throws Exception {
        Activity order = submitted("13911100008");
        String first = BaseApplicationLike.getInstance().order_no;
        // A second order, of two copies at ¥222, gives a second order number.
        order.findViewById(R.id.add_im).performClick();
        Backend.await(() -> text(order, R.id.actual_price_tv).equals("¥222.0"));
        order.findViewById(R.id.submission_tv).performClick();
        Backend.await(() -> !first.equals(BaseApplicationLike.getInstance().order_no));
        String second = BaseApplicationLike.getInstance().order_no;
        // production and shipping happen on the backend: set by the test alone
        set(serverRecord("orders", first), "status", 1);
        set(serverRecord("orders", second), "status", 2);
        ((JsonObject) get(serverRecord("orders", second), "json")).addProperty("express_no", "SF1029384756");

        Activity orders = Robolectric.buildActivity(MyorderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // Rows are found by the text 订单 followed by the order number.
        Backend.await(() -> row(list, "订单" + second) != null && row(list, "订单" + first) != null);
        View shipped = row(list, "订单" + second);
        View making = row(list, "订单" + first);
        // Status 2 with an express number shows the shipped text; the money uses the full-width ￥
        // sign and two decimals, 2 × 105 + 12.
        assertEquals("已交由顺丰", ((TextView) shipped.findViewById(R.id.style_tv)).getText().toString());
        assertEquals("2份", ((TextView) shipped.findViewById(R.id.price_tv)).getText().toString());
        assertEquals("￥222.00", ((TextView) shipped.findViewById(R.id.money_tv)).getText().toString());
        assertEquals("正在制作…", ((TextView) making.findViewById(R.id.style_tv)).getText().toString());
        // Status 1 shows 正在制作… and hides the copy button while keeping its space.
        assertEquals(View.INVISIBLE, making.findViewById(R.id.copey_tv).getVisibility());
        shipped.findViewById(R.id.copey_tv).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) orders.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts express_no on the clipboard.
        assertEquals("SF1029384756", clipboard.getText().toString());
    }

    @Test
    public void myCouponsShowUsedLockedExpired() throws Exception {
        loginWithBook("13911100009", 2, 20);
        Activity order = openOrder();
        addAddress(order, "周八");
        applyCoupon(order, "新人立减10元");
        Backend.await(() -> text(order, R.id.actual_price_tv).equals("¥107.0"));
        order.findViewById(R.id.submission_tv).performClick(); // the order locks the coupon
        Backend.await(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        // a coupon spent and one run out: states of the backend's other sides, set by the test alone
        for (Object c : ((Map<?, ?>) get(get(get(null, Backend.class, "server"), "api"), "coupons")).values()) {
            String title = ((JsonObject) get(c, "tmpl")).get("title").getAsString();
            // Only this user's coupons are changed; the uid kept as a string in SPUtils is
            // compared with the record's int userId.
            if ((int) get(c, "userId") == Integer.parseInt(SPUtils.getInstance().getString("uid"))) {
                // useTime set makes a coupon spent; end set to a past time makes it expired.
                if (title.equals("满100减20")) set(c, "useTime", "2024-01-01 10:00:00");
                if (title.equals("8.5折券")) set(c, "end", "2024-01-01 10:00:00");
            }
        }
        Activity mine = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        Backend.await(() -> row(list, "8.5折券") != null);
        // Each state has its own label: spent, locked by the unpaid order, expired.
        assertEquals("已使用", ((TextView) row(list, "满100减20").findViewById(R.id.fail_tv)).getText().toString());
        assertEquals("已锁定", ((TextView) row(list, "新人立减10元").findViewById(R.id.fail_tv)).getText().toString());
        assertEquals("已过期", ((TextView) row(list, "8.5折券").findViewById(R.id.fail_tv)).getText().toString());
        assertEquals(View.VISIBLE, row(list, "满100减20").findViewById(R.id.header).getVisibility());
        // Expired coupons show no check box.
        assertEquals(View.GONE, row(list, "8.5折券").findViewById(R.id.check_box).getVisibility());
    }

    /** An order with an address, submitted with Alipay (the stand-in answers unpaid); the order screen. */
    private static Activity submitted(String phone) throws Exception {
        // Each caller gets a one-copy ¥117 order whose number is in order_no and whose server
        // status is unpaid.
        loginWithBook(phone, 2, 20);
        Activity order = openOrder();
        addAddress(order, "孙七");
        Backend.await(() -> text(order, R.id.actual_price_tv).equals("¥117.0"));
        order.findViewById(R.id.submission_tv).performClick();
        Backend.await(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        return order;
    }

    /** A record of the backend stand-in (Api's orders or coupons), for states only its other sides set. */
    private static Object serverRecord(String map, Object key) throws Exception {
        // The static field is read with a null target; from it come the api object and then the
        // named map, keyed by order number for orders.
        Object server = get(null, Backend.class, "server");
        return ((Map<?, ?>) get(get(server, "api"), map)).get(key);
    }

    /**
     * Only fields declared on the object's own class are found; an inherited one throws
     * NoSuchFieldException.
     */
    private static Object get(Object o, String name) throws Exception {
        return get(o, o.getClass(), name);
    }

    /**
     * A null o reads a static field of type; setAccessible lets private fields be read.
     */
    private static Object get(Object o, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Writes a field declared on the object's own class; an int field takes a boxed Integer.
     */
    private static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** With no address shown, select_adress opens NewAddAdressActivity (request 100); its 10000 reloads the list. */
    private static void addAddress(Activity order, String name) {
        order.findViewById(R.id.select_adress).performClick();
        Intent add = shadowOf(order).getNextStartedActivityForResult().intent;
        // The address is saved as default, so orders opened later also take it.
        saveAddress(Robolectric.buildActivity(NewAddAdressActivity.class, add).setup().get(), name, "13911100099",
                "西湖路一号院", true, "北京市", "北京市", "东城区");
        shadowOf(order).receiveResult(add, 10000, null);
        Backend.await(() -> text(order, R.id.name_tv).equals(name));
    }

    /** coupon_ll opens CouponActivity; a tap on a usable coupon returns it. */
    private static void applyCoupon(Activity order, String title) {
        order.findViewById(R.id.coupon_ll).performClick();
        Activity coupons = Robolectric.buildActivity(CouponActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        // The row is awaited because the list loads from the server; the wait on yhq_tv covers the
        // re-price that follows the pick.
        Backend.await(() -> row(list, title) != null);
        row(list, title).performClick();
        Backend.await(() -> text(order, R.id.yhq_tv).equals(title));
    }

    /** Types into a field of the screen as the keyboard does. */
    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** select_ll, then one pick per level in AddRessseDialog (basic/locations). */
    private static void pickRegion(Activity form, String... names) {
        form.findViewById(R.id.select_ll).performClick();
        Backend.await(() -> picker() != null);
        AddRessseDialog dialog = picker();
        RecyclerView list = dialog.findViewById(R.id.user_rv_dialog_list);
        android.support.design.widget.TabLayout tabs = dialog.findViewById(R.id.user_tb_dialog_tab);
        // Level n is picked once the dialog shows n + 1 tabs and the named row, since each pick
        // loads the next level; for three names the waits are on 1, 2 and 3 tabs. After the last
        // pick the dialog closes itself.
        for (int level = 0; level < names.length; level++) {
            String name = names[level];
            int tabCount = level + 1;
            Backend.await(() -> tabs.getTabCount() == tabCount && row(list, name) != null);
            row(list, name).performClick();
        }
        Backend.await(() -> !dialog.isShowing());
    }

    /**
     * Dialogs shown earlier and since dismissed are skipped by the isShowing check; the first
     * showing picker wins.
     */
    private static AddRessseDialog picker() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AddRessseDialog && d.isShowing()) {
                return (AddRessseDialog) d;
            }
        }
        return null;
    }

    /** The shown row of a list whose text (or a child's text) is this, or null. */
    private static View row(RecyclerView list, String name) {
        // A RecyclerView creates rows only after measure and layout; an exact 1080 × 4000 area
        // lays out as many rows as fit, so rows beyond it are not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The name is matched between double quotes in Backend.screen's dump of the row.
            if (Backend.screen(list.getChildAt(i)).contains("\"" + name + "\"")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Backend.login; the screens it opened are set aside. */
    private static void login(String phone) throws Exception {
        Backend.login(phone);
        setAsideStarted();
    }

    /** Drops the record of screens started so far (MainActivity after login, screens started for a result). */
    private static void setAsideStarted() {
        // Each getNextStartedActivity removes one record, so the loop empties the queue.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // nothing
        }
    }

    /** Logs in and makes a book (pages: 2 + per day 1 + photos) as the app does. */
    private static void loginWithBook(String phone, int days, int photosPerDay) throws Exception {
        login(phone);
        Activity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        // The book is 西湖春 on template 1, one volume for the sizes the tests use.
        createBook(shelf, "西湖春", 1, days, photosPerDay);
    }

    /** Opens OrderActivity as the bookshelf's go_order does for a book of one volume. */
    private static Activity openOrder() throws Exception {
        Intent next = goOrder();
        // A book beyond one volume would lead to RemindActivity here instead.
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(OrderActivity.class, next).setup().get();
    }

    /** The bookshelf (as MyFragment opens it) with its newest book selected, go_order: the screen it starts. */
    private static Intent goOrder() {
        // Emptying the record first makes the activity read after the click the one go_order
        // started.
        setAsideStarted();
        Activity s = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        // go_order appears once the bookshelf has loaded a book.
        Backend.await(() -> s.findViewById(R.id.go_order).getVisibility() == View.VISIBLE);
        s.findViewById(R.id.go_order).performClick();
        Backend.await(() -> shadowOf(s).peekNextStartedActivity() != null);
        return shadowOf(s).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A printed book made as GalleryActivity makes it: travel_book/create through GalleryPresenter. */
    private static void createBook(Activity host, String title, int templateId, int days, int photosPerDay) {
        // One ItemsBean per day, each dated day d + 1 of the month, with photosPerDay photos.
        List<ItemsBean> items = new ArrayList<>();
        for (int d = 0; d < days; d++) {
            String date = String.format("2023-03-%02d", d + 1);
            List<PhotosBean> photos = new ArrayList<>();
            for (int p = 0; p < photosPerDay; p++) {
                photos.add(new PhotosBean(p, "photo" + d + "_" + p + ".jpg", date + " 10:00:00", "", "中国", "浙江",
                        "杭州", "30.25", "120.16", "西湖", new PhotosBean.ExtraBean("800", "600"), 1, 0));
            }
            items.add(new ItemsBean(d, "杭州", date, "晴", photos));
        }
        // A one-element array lets the anonymous view set the flag from its callback.
        boolean[] done = {false};
        new GalleryPresenter(new GalleryContract.View() {
            public void upDateSucc() { done[0] = true; }
            public void showLoading() { }
            public void hideLoading() { }
            // An error fails the test at once instead of leaving done false.
            public void onError(Throwable msg) { throw new AssertionError(msg); }
            public void onFinish(int what) { }
        }).upDateBook(host, new CrateBookBean(templateId, title, "cover.jpg", "小林", 120, "春天", "杭州", items));
        Backend.await(() -> done[0]);
        shadowOf(host).getNextStartedActivity(); // WebActivity, opened by GalleryPresenter
    }
}
