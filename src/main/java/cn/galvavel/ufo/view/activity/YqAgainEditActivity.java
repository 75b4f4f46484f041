/*
 * Lets the user re-edit a travel log that arrives as a sticky event-bus UploadBean. The bean's
 * items are grouped by date into expandable day groups, shown in a RecyclerView below a header
 * that holds the title, the overview and a map image. Header clicks open a title dialog or a
 * floating editor for the overview. Row child clicks edit a photo description or a day summary, or
 * remove a photo. The fields index, tag and itemMs carry the tapped row from the click handler to
 * the editor callbacks. Submitting flattens the groups back into items and day summaries on the
 * same bean and passes it to the presenter.
 */
package cn.galvavel.ufo.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kevin.floatingeditor.DefaultEditorHolder;
import cn.kevin.floatingeditor.EditorCallback;
import cn.kevin.floatingeditor.EditorHolder;
import cn.kevin.floatingeditor.FloatEditorActivity;
import cn.kevin.floatingeditor.FloatEditorPicActivity;
import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.AgainEtAdapter;
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.bean.DaysBean;
import cn.galvavel.ufo.bean.Details0Item;
import cn.galvavel.ufo.bean.EventBean;
import cn.galvavel.ufo.bean.UploadBean;
import cn.galvavel.ufo.bean.UploadItemsBean;
import cn.galvavel.ufo.bean.YqExtraBean;
import cn.galvavel.ufo.contract.UpDateBookContract;
import cn.galvavel.ufo.presenter.AgainEtPresenter;
import cn.galvavel.ufo.utils.UshoUtils;
import cn.galvavel.ufo.view.customview.CustomDialog;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 再编辑(新)
 * alert_edit标题edittext的过滤器
 * alert_edit标题修改的弹框
 * showEditPicDialog图片编辑
 * showInputDialog概述编辑
 * onItemChildClick图片后的编辑删除
 * setText头部旅行小节
 * adapter.expand(1, false);//默认展开
 * getTextLength(String text)字符串字节的个数，为了过滤器
 */
public class YqAgainEditActivity extends BaseMvpActivity<AgainEtPresenter> implements UpDateBookContract.View, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private LinearLayout ceiling_view;
    private TextView day_tv;
    private TextView city_tv;
    private TextView pic_num;
    private ImageView close_btn;
    private EditText editText;
    private View header;
    private TextView nick_name;
    private TextView topedit;
    private TextView travel_tv;
    private ImageView mapview;
    private int picLength = 0;
    private LinearLayout edit_ll, ll;
    private AgainEtAdapter adapter;
    private Dialog dialog;
    private int count = 0;
    /**
     * Set only by getUploadBean; the submit click and upDateSucc dereference it, so they rely on
     * the sticky event having been delivered.
     */
    private UploadBean uploadBean;
    private RecyclerView recyclerView;
    private TextView make_tv;
    private int inAdvance = 0;
    private boolean isInAdvance = false; //是否提前
    /**
     * Data position (header excluded) of the row last tapped; editor callbacks read it when they
     * fire and add 1 when notifying, to skip the header row.
     */
    private int index = 0;
    /**
     * View tag of the tapped summary view, shown as the summary editor's title.
     */
    private String tag;
    /**
     * Description of the photo being edited, captured before the picture editor opens so
     * onAttached can prefill it.
     */
    private String itemMs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yq_again_edit);
        // Views and the adapter must exist before registering, because a sticky UploadBean is
        // delivered to getUploadBean as soon as register runs.
        initView();
        //注册总线
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mPresenter = new AgainEtPresenter(this);
        // Inflated without a parent, so its children are found through header.findViewById rather
        // than the activity.
        header = LayoutInflater.from(this).inflate(R.layout.recycleview_againet_header, null);
        View footer = LayoutInflater.from(this).inflate(R.layout.end_fotter, null);
        ceiling_view = findViewById(R.id.ceiling_view);
        day_tv = findViewById(R.id.day_tv);
        city_tv = findViewById(R.id.city_tv);
        pic_num = findViewById(R.id.pic_num);
        nick_name = header.findViewById(R.id.nick_name);
        topedit = header.findViewById(R.id.topedit);//概述
        travel_tv = header.findViewById(R.id.travel_tv);//游记标题
        edit_ll = header.findViewById(R.id.edit_ll);//概述布局
        edit_ll.setOnClickListener(this);
        mapview = header.findViewById(R.id.mapview);
        ll = header.findViewById(R.id.ll);//标题布局
        ll.setOnClickListener(this);
        close_btn = findViewById(R.id.close_btn);
        close_btn.setOnClickListener(this);
        make_tv = findViewById(R.id.make_tv);
        make_tv.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
/**
 * 游记日期吸顶view的基本操作。
 * 1.第1节、第2节（日期）等吸顶view的显示
 */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Probes the child at the top edge of the list, 30dp in from the right; rows
                // encode "day_count" in their content description, so "Day1_3" puts Day1 in day_tv
                // and 3 in pic_num.
                View v = recyclerView.findChildViewUnder(ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30), 0);
                if (null != v && !TextUtils.isEmpty(v.getContentDescription())) {
                    String[] split = String.valueOf(v.getContentDescription()).split("_");
                    if (null != split && split.length > 1) {
                        day_tv.setText(split[0]);
                        pic_num.setText(split[1]);
                        ceiling_view.setVisibility(View.VISIBLE);
                        String tag = (String) v.getTag();
                        if (!TextUtils.isEmpty(tag))
                            city_tv.setText(tag);
                    }
                } else if (null == v || null == v.getContentDescription()) {
                    ceiling_view.setVisibility(View.GONE);
                }
            }
        });
        /**
         * 设置首层数据
         */
        adapter = new AgainEtAdapter(new ArrayList<>());
        adapter.addHeaderView(header);
        adapter.addFooterView(footer);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getUploadBean(UploadBean uploadBean) {
        if (null != uploadBean && adapter != null) {
            String location_img = uploadBean.getLocation_img();
            this.uploadBean = uploadBean;
            Glide.with(this).load(location_img).into(mapview);
            nick_name.setText("作者 | " + SPUtils.getInstance().getString("nickname"));
            travel_tv.setText(uploadBean.getTitle());
            if (TextUtils.isEmpty(uploadBean.getDescription()))
                topedit.setText("");
            else
                topedit.setText(uploadBean.getDescription());
            // getExtra() is dereferenced before the items check, so the bean needs an extra object
            // even when it has no items.
            List<DaysBean> days = uploadBean.getExtra().getDays();
            // Returning here leaves the header filled but the list contents unchanged.
            if (uploadBean.getItems() == null) return;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            List<UploadItemsBean> items = uploadBean.getItems();
            List<MultiItemEntity> res = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                UploadItemsBean uploaditems = items.get(i);
                if (i == 0) {
                    //添加首层(第一个摄影点)
                    Details0Item item0 = new Details0Item(1, uploaditems.getDate());
                    item0.addSubItem(uploaditems);//添加子条目
                    item0.setCity(uploaditems.getCity());
                    // The n-th group created takes the n-th day description; groups beyond the
                    // list's size keep no summary.
                    if (null != days && days.size() > res.size())
                        item0.setSummary(days.get(res.size()).getDescription());
                    res.add(item0);
                } else if (res.size() > 0) {
                    Details0Item lastGroup = (Details0Item) res.get(res.size() - 1);
                    //计算前后两个摄影点的天数插值
                    int dateDifference = (int) TimeUtils.getTimeSpan(uploaditems.getDate(), lastGroup.getStrDate(), sdf, TimeConstants.DAY);
                    if (dateDifference > 0) {//代表是另一天
                        Details0Item item = new Details0Item(lastGroup.getDay() + dateDifference, uploaditems.getDate());//添加首层(非第一个摄影点)
                        item.addSubItem(uploaditems);//添加子条目
                        item.setCity(uploaditems.getCity());
                        if (null != days && days.size() > res.size())
                            item.setSummary(days.get(res.size()).getDescription());
                        res.add(item);
                    } else {
                        // The group's city is overwritten by each item that joins it, so it ends
                        // up with the last joining item's city.
                        lastGroup.setCity(uploaditems.getCity());
                        lastGroup.addSubItem(uploaditems);//添加子条目
                    }
                }
            }
            adapter.setNewData(res);
            // Position 1 is the first day group, since the header occupies position 0.
            adapter.expand(1, false);//默认展开
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void upDateSucc() {
        // The EventBean is posted before this screen finishes so that subscribers elsewhere can
        // react to the update.
        EventBus.getDefault().post(new EventBean(1));
        Intent intent = new Intent(this, YqDetailsActivity.class);
        intent.putExtra("id", uploadBean.getUuid());
        intent.putExtra("type", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_ll://概述修改
                editSummary();
                break;
            case R.id.ll://标题修改
                alert_edit();
                break;
            case R.id.close_btn:
                finish();
                break;
            case R.id.make_tv://再编辑提交
                // Rebuilds the bean from the current list: the title and overview come from the
                // header views, and items and days come from the groups.
                uploadBean.setTitle(travel_tv.getText().toString());
                uploadBean.setDescription(topedit.getText().toString());
                List<MultiItemEntity> base0ItemList = adapter.getData();
                List<UploadItemsBean> uploadItemsBeans = new ArrayList<>();
                List<DaysBean> daysBeans = new ArrayList<>();
                for (int i = 0; i < base0ItemList.size(); i++) {
                    MultiItemEntity entity = base0ItemList.get(i);
                    // Only type 0 rows (day groups) are read; each group already holds all of its
                    // photos, so collapsed and expanded groups contribute alike.
                    if (entity.getItemType() == 0) {
                        Details0Item item = (Details0Item) entity;
                        daysBeans.add(new DaysBean(item.getStrDate(), item.getSummary()));
                        List<UploadItemsBean> subItems = item.getSubItems();
                        for (UploadItemsBean bean : subItems) {
                            uploadItemsBeans.add(bean);
                        }
                    }
                }
                uploadBean.setItems(uploadItemsBeans);
                YqExtraBean ext = new YqExtraBean();
                ext.setDays(daysBeans);
                // The extra is replaced by a new object that holds only the rebuilt days.
                uploadBean.setExtra(ext);
                mPresenter.upDateBook(this, uploadBean);
                break;
            // editText and dialog are assigned in alert_edit, which is the path that shows these
            // two buttons.
            case R.id.complete://弹窗
                //记录标题
                String text = editText.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    dialog.dismiss();
                    travel_tv.setText(text);
                } else {
                    ToastUtils.showShort("请输入标题");
                }
                break;
            case R.id.cancel://弹框
                dialog.dismiss();
                break;
        }
    }

    /**
     * 概述编辑
     */
    private void editSummary() {
        // Opens a floating editor prefilled with the current overview; submitting writes the text
        // back to topedit, and cancel changes nothing.
        FloatEditorActivity.openEditor(this, new EditorCallback() {
            @Override
            public void onSubmit(String s) {
                topedit.setText(s);
            }

            @Override
            public void onAttached(ViewGroup full) {
                TextView tv_title = full.findViewById(DefaultEditorHolder.DEFAULT_TITLE);
                EditText et_content = full.findViewById(R.id.et_content);
                tv_title.setText("本次旅行小节");
                et_content.setText(topedit.getText().toString());
            }

            @Override
            public void onCancel() {

            }
        }, new EditorHolder(R.layout.dialog_input, R.id.tv_cancel, R.id.tv_submit, R.id.et_content));
    }


    /**
     * Caps the title at 30 width units, as counted by getTextLength. If the existing text already
     * reaches 30, input is rejected. If it is empty, the input is kept whole. Otherwise the input
     * is cut to 15 minus half the used units, rounded up: with 10 units used, 10 characters are
     * kept; with 11, 9 are kept. Returning null accepts the input unchanged.
     */
    InputFilter lengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if ((getTextLength(dest.toString()) + getTextLength(source.toString())) > 30) {//字符串超过限定个数后的截取
                if (getTextLength(dest.toString()) >= 30) {
                    return "";//已经输入的字符串已到最大字符数，无法继续输入。
                }
                if (getTextLength(dest.toString()) == 0) {
                    return source.toString();
                } else if (getTextLength(dest.toString()) % 2 == 0) {
                    int sumStep = 15 - getTextLength(dest.toString()) / 2;
                    return source.toString().substring(0, sumStep);
                } else {
                    int sumStep = 15 - ((getTextLength(dest.toString()) / 2) + 1);
                    return source.toString().substring(0, sumStep);
                }
            }
            return null;
        }
    };

    /**
     * 标题修改
     */
    private void alert_edit() {
        // Each call inflates a fresh view and replaces the editText and dialog fields that the
        // complete and cancel clicks use.
        View view = LayoutInflater.from(this).inflate(R.layout.input_dialog, null);
        editText = view.findViewById(R.id.input_text);
        editText.setFilters(new InputFilter[]{lengthFilter});//过滤器
        // Set after the filter is installed, so the prefilled title also passes through the
        // 30-unit limit.
        editText.setText(travel_tv.getText());
        editText.setSelection(editText.getText().toString().length());
        dialog = new CustomDialog.Builder(this)
                .cancelTouchout(true)
                .addview(view)
                .heightdp(230)
                .widthdp(315)
                .style(R.style.full_screen_dialog)
                .addViewOnclick(R.id.cancel, this)//取消
                .addViewOnclick(R.id.complete, this)//完成
                .build();
        dialog.show();

    }

    /**
     * 字符串字节的个数，为了过滤器
     *
     * @param text 字符串
     * @return 字节个数
     */
    public int getTextLength(String text) {
        // Counts characters above code 255 as two units and all others as one, so "ab" plus one
        // Chinese character gives 1+1+2 = 4.
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            if ((int) text.charAt(i) > 255)
                length += 2;
            else
                length++;
        }
        return length;
    }

    /**
     * 图片后的编辑删除
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is an index into getData(), which holds day groups and the photo rows of
        // expanded groups.
        switch (view.getId()) {
            case R.id.remove_im:
                List data = adapter.getData();
                // A size of two or less, such as one group with its single photo, blocks removal.
                if (null != data && data.size() > 2) {
                    UshoUtils.showSimpleDialog(this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The parent index is looked up before removal, because afterwards the
                            // row no longer exists; the parent precedes the child, so its index is
                            // unchanged by the removal.
                            int parentPositionInAll = YqAgainEditActivity.this.adapter.getParentPositionInAll(position);
                            adapter.remove(position);
                            if (parentPositionInAll != -1) {
                                IExpandable expandable = (IExpandable) adapter.getData().get(parentPositionInAll);
                                // A group left with no photos is removed as well; otherwise its
                                // row is refreshed at parent plus one to account for the header.
                                if (!adapter.hasSubItems(expandable)) {
                                    adapter.remove(parentPositionInAll);
                                } else {
                                    adapter.notifyItemChanged(parentPositionInAll + 1);
                                }
                            }
                        }
                    }, "你将从游记里删除该照片?", null);
                } else {
                    ToastUtils.showShort("该游记仅剩一张照片，无法删除");
                }
                break;
            case R.id.describe_tv:
            case R.id.pic_im:
                // The editor opens as a separate screen, so the tapped position is kept in a field
                // for the callback to use when the result arrives.
                index = position;
                showEditPicDialog();
                break;
            case R.id.input_summary:
            case R.id.summary_of_the_journey:
                index = position;
                tag = (String) view.getTag();
                showInputDialog();
                break;
        }
    }

    /**
     * The row at index is cast to a photo item; its href is handed to the picture editor for
     * preview.
     */
    public void showEditPicDialog() {
        topedit.clearFocus();
        UploadItemsBean mapPointBean = (UploadItemsBean) adapter.getData().get(index);
        itemMs = mapPointBean.getDescription();
        FloatEditorPicActivity.openEditor(this, picEditorCallback, new EditorHolder(R.layout.fulldialog_input,
                R.id.tv_cancel,
                R.id.tv_submit,
                R.id.et_content,
                R.id.preview_image,
                R.id.video_view,
                R.id.loading), mapPointBean.getHref(), 0);
    }

    /**
     * Shared callback for the picture editor; onSubmit stores the text on the photo at index and
     * refreshes the row at index plus one, past the header.
     */
    EditorCallback picEditorCallback = new EditorCallback() {
        @Override
        public void onSubmit(String s) {
            ((UploadItemsBean) adapter.getData().get(index)).setDescription(s);
            adapter.notifyItemChanged(index + 1);
        }

        @Override
        public void onAttached(ViewGroup full) {
            EditText et_content = full.findViewById(R.id.et_content);
            if (!TextUtils.isEmpty(itemMs))
                et_content.setText(itemMs);

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Edits a day summary: the row at index is cast to a day group, the editor title comes from
     * tag, and the current summary prefills the field.
     */
    public void showInputDialog() {
        FloatEditorActivity.openEditor(this, new EditorCallback() {
            @Override
            public void onSubmit(String s) {
                ((Details0Item) adapter.getData().get(index)).setSummary(s);//position需要+1
                adapter.notifyItemChanged(index + 1);
            }

            @Override
            public void onAttached(ViewGroup full) {
                TextView tv_title = full.findViewById(DefaultEditorHolder.DEFAULT_TITLE);
                EditText et_content = full.findViewById(R.id.et_content);
                if (!TextUtils.isEmpty(tag))
                    tv_title.setText(tag);
                String summary = ((Details0Item) adapter.getData().get(index)).getSummary();
                if (!TextUtils.isEmpty(summary))
                    et_content.setText(summary);
            }

            @Override
            public void onCancel() {

            }
        }, new EditorHolder(R.layout.dialog_input, R.id.tv_cancel, R.id.tv_submit, R.id.et_content));


    }
}
