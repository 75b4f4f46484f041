/*
 * Binds order rows: each row shows the order number, the first item's title, volume count,
 * binding, specification, page count, copies and paid amount, plus a shipping status and poster
 * previews. All item-level fields come from the first entry of the order's item list, so convert
 * needs that list to be non-empty. A poster preview URL is built from that same entry, using
 * getMonth or getMonthEng (chosen by template id) for the month. The URL is then loaded into one
 * to three image views according to the volume count.
 */
package cn.galvavel.ufo.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.OrderItemBean;
import cn.galvavel.ufo.utils.DisplayImageUtils;
import cn.galvavel.ufo.utils.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyOrderAdapter extends BaseQuickAdapter<OrderItemBean, BaseViewHolder> {


    /**
     * Argument order is the reverse of the base constructor's, which takes the layout id first.
     */
    public MyOrderAdapter(List<OrderItemBean> data, int layoutResId) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderItemBean item) {
        helper.setText(R.id.order_no_tv, "订单" + item.getOrder_no());
        helper.setText(R.id.title_tv, "《" + item.getItems().get(0).getTitle() + "》");
        helper.setText(R.id.count_tv, "共" + item.getItems().get(0).getVolumes().size() + "册");
        helper.setText(R.id.binding_tv, item.getItems().get(0).getSku().getBinding());
        helper.setText(R.id.specification_tv, item.getItems().get(0).getSku().getSpecification());
        helper.setText(R.id.total_page_tv, item.getItems().get(0).getPages() + "");
        helper.setText(R.id.price_tv, item.getItems().get(0).getNum() + "份");
        helper.setText(R.id.money_tv, "￥" + item.getActual_amount());

        // A fresh listener is attached on every bind and replaces the one left by the row's
        // previous item, so the copy action uses the express number of the item currently shown.
        helper.getView(R.id.copey_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(item.getExpress_no());
                ToastUtils.showToast("复制成功");
            }
        });

        // Status 1 shows the in-production label and hides the copy action; any other status names
        // the carrier from getExpress and shows it. Both branches set visibility because row views
        // are recycled and would otherwise keep the previous item's state.
        if (item.getStatus() == 1) {
            helper.setText(R.id.style_tv, "正在制作…");
            helper.setVisible(R.id.copey_tv, false);
        } else {
            helper.setText(R.id.style_tv, "已交由" + item.getExpress());
            helper.setVisible(R.id.copey_tv, true);
        }


        // Poster preview URL built from the first item of the order
        OrderItemBean.ItemsBean bean = item.getItems().get(0);
        // start_date is cut by position: chars 0–3 become the year and chars 5–6 the month code,
        // so a value shaped like yyyy-MM-dd is expected, and a shorter string throws
        // StringIndexOutOfBoundsException.
        String startDate = bean.getStart_date();
        int templateId = bean.getTemplate_id();
        String author = bean.getAuthor();
        // Template 1 gets a Chinese month name and every other template an English abbreviation;
        // templates 1 and 2 prefix the author with 作者 |, others with by. . Cover, title and author
        // text are percent-encoded with Uri.encode. For example, month code 03 gives 三月 for
        // template 1 and MAR otherwise.
        String url = "https://poster-service.example/poster/canvas?id=" + bean.getTemplate().getCanvas_id() + "&pic=" +  Uri.encode(bean.getCover() + "?imagesim") + "&book_title=" + Uri.encode(bean.getTitle()) + "&year=" + startDate.substring(0, 4) + "&month=" + (templateId == 1 ? getMonth(startDate.substring(5, 7)) : getMonthEng(startDate.substring(5, 7))) + "&book_author=" + Uri.encode((templateId == 1 || templateId == 2 ? "作者 |" : "by. ") + author) + "&_scale=600&_ratio=1";
        int size = bean.getVolumes().size();
        // Volume count picks how many previews show: 1 uses only image_view2, 2 uses image_view2
        // and image_view3, and anything else, including 0, fills all three. Every view gets the
        // same URL.
        if (size == 1) {
            DisplayImageUtils.bitmapTransformImageAsBitmap(mContext, url, helper.getView(R.id.image_view2), R.drawable.piceholder_icon);
            helper.setVisible(R.id.image_view1, false);
            helper.setVisible(R.id.image_view3, false);
            helper.setVisible(R.id.image_view2, true);
        } else if (size == 2) {
            DisplayImageUtils.bitmapTransformImageAsBitmap(mContext, url, helper.getView(R.id.image_view2), R.drawable.piceholder_icon);
            DisplayImageUtils.bitmapTransformImageAsBitmap(mContext, url, helper.getView(R.id.image_view3), R.drawable.piceholder_icon);
            helper.setVisible(R.id.image_view1, false);
            helper.setVisible(R.id.image_view3, true);
            helper.setVisible(R.id.image_view2, true);
        } else {
            DisplayImageUtils.bitmapTransformImageAsBitmap(mContext, url, helper.getView(R.id.image_view1), R.drawable.piceholder_icon);
            DisplayImageUtils.bitmapTransformImageAsBitmap(mContext, url, helper.getView(R.id.image_view2), R.drawable.piceholder_icon);
            DisplayImageUtils.bitmapTransformImageAsBitmap(mContext, url, helper.getView(R.id.image_view3), R.drawable.piceholder_icon);
            helper.setVisible(R.id.image_view1, true);
            helper.setVisible(R.id.image_view3, true);
            helper.setVisible(R.id.image_view2, true);
        }
    }

    /**
     * Maps a two-digit month code 01–12 to a three-letter English abbreviation; any other string,
     * such as 13 or 3 without the leading zero, is returned unchanged.
     */
    private String getMonthEng(String month) {
        String mm;
        switch (month) {
            case "01":
                mm = "JAN";
                break;
            case "02":
                mm = "FEB";
                break;
            case "03":
                mm = "MAR";
                break;
            case "04":
                mm = "APR";
                break;
            case "05":
                mm = "MAY";
                break;
            case "06":
                mm = "JUN";
                break;
            case "07":
                mm = "JUL";
                break;
            case "08":
                mm = "AUG";
                break;
            case "09":
                mm = "SEP";
                break;
            case "10":
                mm = "OCT";
                break;
            case "11":
                mm = "NOV";
                break;
            case "12":
                mm = "DEC";
                break;
            default:
                mm = month;
        }
        return mm;
    }

    /**
     * Same mapping as getMonthEng but to Chinese month names; unmatched codes also pass through
     * unchanged.
     */
    private String getMonth(String month) {
        String mm;
        switch (month) {
            case "01":
                mm = "一月";
                break;
            case "02":
                mm = "二月";
                break;
            case "03":
                mm = "三月";
                break;
            case "04":
                mm = "四月";
                break;
            case "05":
                mm = "五月";
                break;
            case "06":
                mm = "六月";
                break;
            case "07":
                mm = "七月";
                break;
            case "08":
                mm = "八月";
                break;
            case "09":
                mm = "九月";
                break;
            case "10":
                mm = "十月";
                break;
            case "11":
                mm = "十一月";
                break;
            case "12":
                mm = "十二月";
                break;
            default:
                mm = month;
        }
        return mm;
    }
}
