/*
 * Shows one book per row with its title, author nickname, creation day and cover. The action
 * button appears only on books whose user id matches the uid stored in SPUtils.
 */
package cn.galvavel.ufo.adapter;


import cn.galvavel.ufo.R;
import cn.galvavel.ufo.bean.BookItem;
import cn.galvavel.ufo.utils.DisplayImageUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<BookItem, BaseViewHolder> {

    /**
     * Read once in the constructor, so a uid stored later is not seen by this adapter.
     */
    private String id = "";
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");

    public HomeAdapter(int layoutResId, List<BookItem> data) {
        super(layoutResId, data);
        id = SPUtils.getInstance().getString("uid");
    }

    @Override
    protected void convert(BaseViewHolder helper, BookItem item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.author_tv, "作者 | " + item.getUser().getNickname());
        // created_at is parsed by TimeUtils with its default pattern and reformatted as year,
        // month and day with Chinese units.
        helper.setText(R.id.time_tv, "创作于  " + TimeUtils.date2String(TimeUtils.string2Date(item.getCreated_at()), formatter));

        if (id.equals(String.valueOf(item.getUser_id()))) {
            helper.setVisible(R.id.action_image, true);
        } else {
            helper.setVisible(R.id.action_image, false);
        }

        // The click is registered on every row, including rows where the button is hidden.
        helper.addOnClickListener(R.id.action_image);

        DisplayImageUtils.displayImageAsBitmap50p(mContext, item.getCover(), helper.getView(R.id.cover_im), R.drawable.piceholder_icon);
    }
}
