/*
 * Shows a trip's photos and videos in a 7-column grid, grouped into day sections and, within each
 * day, into groups by feature name, and lets the user pick photos to make a travel story from. The
 * data arrives as a sticky PictureBean over EventBus: getBean builds a flat list of section items
 * and gives it to the adapter. Taps on grid cells come back through onClick(int, int), which
 * either recounts the selection or opens PicturePreviewActivity with every picture. In selection
 * mode, confirming with at least 9 photos posts a new sticky PictureBean and starts
 * YqEditActivity.
 */
package cn.galvavel.ufo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.NewSelectEditAdapter;
import cn.galvavel.ufo.base.BaseActivity;
import cn.galvavel.ufo.bean.EventBean;
import cn.galvavel.ufo.bean.PictureBean;
import cn.galvavel.ufo.bean.PictureDetails;
import cn.galvavel.ufo.bean.SectionMultipleItem;
import cn.galvavel.ufo.bean.SelectPicBean;
import cn.galvavel.ufo.myinterface.OnClickInterface;
import cn.galvavel.ufo.utils.UshoUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for its own toolbar views and as the OnClickInterface callback, which
 * the item-click code calls with (-1, -1) to recount or (position, -2) to preview.
 */
public class SelectiveProductionActivity extends BaseActivity implements View.OnClickListener, OnClickInterface {

    private ImageView back_im;
    private RecyclerView recyclerView;
    private TextView wc_tv, adress_tv, time_tv, num_tv, video_tv, count_tv_tip,
            cancel_tv, conter_num_tv, header_city, day_tv, date_tv, title_tv;
    private LinearLayout bottom_ll, select_ll, ceiling_view, count_tv;
    private FrameLayout make_yj, make_book;
    private NewSelectEditAdapter adapter;
    private View sview;
    /**
     * isSelect is true while grid taps toggle selection instead of opening the preview; the
     * adapter gets the same flag through setSelect so it can draw selection state.
     */
    private boolean isMake = false, isSelect = false;
    private PictureBean pictureBean;
    /**
     * Set to 1 when the incoming bean already asks for selection mode and to 0 otherwise; it is
     * copied into the bean handed to YqEditActivity.
     */
    private int type = 0;
    private boolean isYj = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selective_production);
        initView();
        // Registration must come after initView: EventBus delivers a pending sticky PictureBean to
        // getBean during register(), and getBean writes to views and to the adapter created in
        // initView.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_selective_header, null);

        ceiling_view = findViewById(R.id.ceiling_view);
        title_tv = findViewById(R.id.title_tv);
        day_tv = findViewById(R.id.day_tv);
        date_tv = findViewById(R.id.date_tv);
        header_city = findViewById(R.id.header_city);
        count_tv = findViewById(R.id.count_tv);
        conter_num_tv = findViewById(R.id.conter_num_tv);
        count_tv_tip = findViewById(R.id.count_tv_tip);
        cancel_tv = findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(this);
        back_im = findViewById(R.id.back_im);
        back_im.setOnClickListener(this);
        wc_tv = findViewById(R.id.wc_tv);
        wc_tv.setOnClickListener(this);
        make_yj = findViewById(R.id.make_yj);
        make_yj.setOnClickListener(this);
        make_book = findViewById(R.id.make_book);
        make_book.setOnClickListener(this);

        bottom_ll = findViewById(R.id.bottom_ll);
        select_ll = findViewById(R.id.select_ll);
        adress_tv = view.findViewById(R.id.adress_tv);
        time_tv = view.findViewById(R.id.time_tv);
        num_tv = view.findViewById(R.id.num_tv);
        video_tv = view.findViewById(R.id.video_tv);
        sview = view.findViewById(R.id.sview);

        recyclerView = findViewById(R.id.recyclerView);

        // Seven spans per row; getBean's span lookup gives full-width titles 7 and photos 3 or 2,
        // so three photos (3+2+2) fill a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 7);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int top = recyclerView.computeVerticalScrollOffset(); //获取RecyclerView自身的位置偏移
                // Fades the toolbar title in over offsets 100 to 170 px; for example, an offset of
                // 135 gives alpha (135-100)/70 = 0.5.
                if (top >= 100 && top <= 170) {
                    title_tv.setAlpha((top - 100) / 70f);
                } else if (top < 100) {
                    title_tv.setAlpha(0);
                } else if (top > 170) {
                    title_tv.setAlpha(1);
                }
                // Looks up the item under the top edge of the list, 30dp in from the left, to
                // drive the pinned day header (ceiling_view).
                View stickyInfoView = recyclerView.findChildViewUnder(
                        ConvertUtils.dp2px(30), 0);
                if (stickyInfoView != null && !TextUtils.isEmpty(stickyInfoView.getContentDescription())) {
                    // Items that carry a sticky header store "day_date" in their content
                    // description; part 0 fills day_tv and part 1 fills date_tv, and a description
                    // without an underscore leaves the header unchanged.
                    String[] DesArray = String.valueOf(stickyInfoView.getContentDescription()).split("_");
                    if (DesArray != null && DesArray.length > 1) {
                        day_tv.setText(DesArray[0]);
                        date_tv.setText(DesArray[1]);
                        ceiling_view.setVisibility(View.VISIBLE);

                        // The item's tag holds the city name; it replaces the header city only
                        // when non-empty.
                        String city = (String) stickyInfoView.getTag();
                        if (!TextUtils.isEmpty(city))
                            header_city.setText(city);
                    }
                } else if (stickyInfoView == null || stickyInfoView.getContentDescription() == null) {
                    // The header hides only when no child is found or its description is null; an
                    // empty non-null description leaves visibility as it was.
                    ceiling_view.setVisibility(View.GONE);
                }
            }
        });

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Starts with an empty list; getBean later supplies the real data through setNewData.
        adapter = new NewSelectEditAdapter(R.layout.header_item, new ArrayList<SectionMultipleItem>());
        adapter.setHasStableIds(true);
        recyclerView.setHasFixedSize(true);
        adapter.addHeaderView(view);
        // Handles the two clickable children of a cell: the group "select all" button and the
        // photo frame.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.allselect_btn:
                        List<SectionMultipleItem> data = adapter.getData();
                        TextView btn = (TextView) view;
                        // Walks forward from the tapped title over the type-2 picture items that
                        // follow it and stops at the first item of another type. Only that feature
                        // group is set to selected or cleared, depending on whether the button
                        // reads "全选".
                        for (int i = position + 1; i < data.size(); i++) {
                            SectionMultipleItem item = data.get(i);
                            if (item.getItemType() != 2) {
                                break;
                            }
                            if (item.getItemType() == 2) {
                                if (btn.getText().equals("全选"))
                                    item.getDetails().setSelect(true);
                                else
                                    item.getDetails().setSelect(false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The (-1, -1) call recounts selections and updates the counter, the next
                        // button and the global select-all label.
                        SelectiveProductionActivity.this.onClick(-1,-1);
                        break;
                    case R.id.stroke_shape:
                        SectionMultipleItem item = (SectionMultipleItem) adapter.getData().get(position);
                        if (item.isHeader) {
                            return;
                        } else {
                            PictureDetails pictureDetails = item.getDetails();
                            // In selection mode a tap toggles the photo; otherwise it passes the
                            // adapter position as the first argument with -2 so onClick(int, int)
                            // opens the preview.
                            if (isSelect) {
                                pictureDetails.setSelect(!pictureDetails.isSelect());
                                adapter.notifyDataSetChanged();
                                SelectiveProductionActivity.this.onClick(-1,-1);
                            } else {
                                SelectiveProductionActivity.this.onClick(position, -2);
                            }
                        }
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * 获取传递过的数据
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getBean(PictureBean pictureBean) {
        // Only beans with whate 0 are handled. The bean this screen posts itself uses whate 1, so
        // getBean ignores it when it comes back to this still-registered subscriber.
        if (pictureBean == null) {
            return;
        }
        if (pictureBean.getWhate() == 0) {
            this.pictureBean = pictureBean;
            // Feeling text is cleared on entry; refresh() later fills it from an EventBean with
            // whate 5.
            this.pictureBean.setFeeling("");
            isSelect = pictureBean.isSelect();
            isYj = pictureBean.isYj();
            if (isSelect) {
                type = 1;
                bottom_ll.setVisibility(View.GONE);
                select_ll.setVisibility(View.VISIBLE);
                adapter.setSelect(isSelect);
            } else {
                type = 0;
                bottom_ll.setVisibility(View.VISIBLE);
                select_ll.setVisibility(View.GONE);
                cancel_tv.setVisibility(View.VISIBLE);
            }
            adress_tv.setText(UshoUtils.getAllCity(pictureBean.getMap()) + "之旅");
            title_tv.setText(adress_tv.getText());
            time_tv.setText(UshoUtils.getStarEnd(pictureBean.getSatrtDate(), pictureBean.getEntDate()));
            // The photo count is the list size minus the video count; a null list counts as 0.
            num_tv.setText((pictureBean.getList() == null ? 0 : pictureBean.getList().size()) - pictureBean.getVideo() + " 照片");
            video_tv.setText(pictureBean.getVideo() + " 视频");
            if (pictureBean.getVideo() > 0) {
                video_tv.setVisibility(View.VISIBLE);
                sview.setVisibility(View.VISIBLE);
            } else {
                video_tv.setVisibility(View.GONE);
                sview.setVisibility(View.GONE);
            }
            List<PictureDetails> list = pictureBean.getList();
            if (list != null) {
                List<SelectPicBean> dayPicList = new ArrayList<>();
                List<SectionMultipleItem> lists = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    PictureDetails details = list.get(i);
                    // Selection and item text are reset on every incoming detail, so the screen
                    // always starts with nothing selected.
                    details.setSelect(false);
                    details.setItemMs("");
                    // Groups consecutive details into days. The first detail opens day 1. Each
                    // later detail is compared with the date of the latest day group: a positive
                    // gap opens a new group numbered previous day + gap (for example, day 1
                    // followed by a photo 2 days later becomes day 3). Otherwise the detail joins
                    // the latest group and that group's cities are updated.
                    if (i == 0) {
                        SelectPicBean selectPicBean = new SelectPicBean(1, details, details.getDate());
                        selectPicBean.setCitys(details.getCity());
                        dayPicList.add(selectPicBean);
                    } else {
                        SelectPicBean selectPicBean = dayPicList.get(dayPicList.size() - 1);
                        int day = UshoUtils.differentDays(new Date(selectPicBean.getDate()), new Date(details.getDate()));
                        if (day > 0) {
                            SelectPicBean bean = new SelectPicBean(selectPicBean.getDay() + day, details, details.getDate());
                            bean.setCitys(details.getCity());
                            dayPicList.add(bean);
                        } else {
                            selectPicBean.setCitys(details.getCity());
                            selectPicBean.getList().add(details);
                        }
                    }
                }

                for (int i = 0; i < dayPicList.size(); i++) {
                    SelectPicBean bean = dayPicList.get(i);
                    lists.add(new SectionMultipleItem(true, "" + bean.getDay(), bean.getDate(), bean.getCitys()));
                    List<PictureDetails> details = bean.getList();
                    // Within a day, pictures are bucketed by feature name. Buckets are emitted in
                    // HashMap key iteration order, which does not follow the order in which the
                    // photos came in.
                    Map<String, List<SectionMultipleItem>> mapList = new HashMap<>();
                    for (int j = 0; j < details.size(); j++) {
                        PictureDetails pic = details.get(j);
                        if (!mapList.containsKey(pic.getFeatureName())) {
                            List<SectionMultipleItem> picList = new ArrayList<>();
                            // Span sizes inside a bucket follow the bucket's size when each
                            // picture is added: 3 for the first, then 3 whenever the count is a
                            // multiple of 3 and 2 otherwise. Sizes run 3,2,2,3,2,2…, each triple
                            // filling the 7 spans.
                            picList.add(new SectionMultipleItem(2, pic, 3, "" + bean.getDay(), bean.getDate(), bean.getCitys()));
                            mapList.put(pic.getFeatureName(), picList);
                        } else {
                            List<SectionMultipleItem> picList = mapList.get(pic.getFeatureName());
                            picList.add(new SectionMultipleItem(2, pic,
                                    picList.size() % 3 == 0 ? 3 : 2, "" + bean.getDay(), bean.getDate(), bean.getCitys()));
                        }
                    }
                    for (String str : mapList.keySet()) {
                        List<SectionMultipleItem> picList = mapList.get(str);
                        // Each bucket is preceded by a type-1 title item spanning the full 7
                        // columns.
                        lists.add(new SectionMultipleItem(1, str, 7, "" + bean.getDay(), bean.getDate(), bean.getCitys()));
                        lists.addAll(picList);
                    }
                }
                adapter.setNewData(lists);
                // The lookup reads from the local lists object that was passed to setNewData. It
                // stays consistent only while the adapter keeps using that same list.
                adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                        SectionMultipleItem item = lists.get(position);
                        return item.getSize();
                    }
                });

            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(EventBean bean) {
        if (bean == null) {
            return;
        }
        // Every EventBean reaches both this method and refresh(); whate 1 closes the screen.
        if (bean.getWhate() == 1) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(EventBean bean) {
        if (bean == null) {
            return;
        }
        // Whate 5 stores the feeling text, which is copied into the bean sent to YqEditActivity.
        if (bean.getWhate() == 5) {
            pictureBean.setFeeling(bean.getStr());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check lets onDestroy run safely even if registration never happened.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        pictureBean = null;
        if (adapter != null) {
            adapter.getData().clear();
            adapter = null;
        }
    }

    /**
     * 编辑页面预览
     */
    public void preview() {
        // Returns to browse mode: clears the feeling text, shows the bottom bar, leaves selection
        // mode and resets the counter text to 0. It does not clear the items' selected flags.
        pictureBean.setFeeling("");
        bottom_ll.setVisibility(View.VISIBLE);
        select_ll.setVisibility(View.GONE);
        isSelect = false;
        isMake = false;
        adapter.setSelect(isSelect);
        adapter.notifyDataSetChanged();
        conter_num_tv.setText("0");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_im:
                MobclickAgent.onEvent(this, "travel_details_back");
                finish();
                break;
            case R.id.cancel_tv:
                selectAll();
                break;
            // Enters selection mode. The next button starts disabled until setCountText or
            // selectAll reports enough photos.
            case R.id.make_yj:
                MobclickAgent.onEvent(this, "making_travels");
                isYj = true;
                isSelect = true;
                bottom_ll.setVisibility(View.GONE);
                select_ll.setVisibility(View.VISIBLE);
                setNextEnable(false);
                adapter.setSelect(isSelect);
                adapter.notifyDataSetChanged();
                break;
            case R.id.wc_tv:
                // Collects every selected type-2 picture in list order. isDurations becomes true
                // if any selected item has a duration of 0.
                List<SectionMultipleItem> data = adapter.getData();
                List<PictureDetails> selectList = new ArrayList<>();
                boolean isDurations = false;
                for (SectionMultipleItem item : data) {
                    if (item.isHeader) {
                        continue;
                    }
                    if (item.getItemType() == 2) {
                        PictureDetails details = item.t;
                        if (details != null && details.isSelect()) {
                            selectList.add(details);
                            if (details.getDuration()==0) {
                                isDurations = true;
                            }
                        }
                    }
                }
                // Stops with a toast unless at least one selected item has duration 0.
                if (!isDurations) {
                    ToastUtils.showShort("请至少选择一张照片");
                    return;
                }
                // Needs more than 8 selections, so 9 is the minimum. Start and end times come from
                // the first and last selected items in list order.
                if (pictureBean != null && selectList.size() > 8) {
                    PictureDetails details_start = selectList.get(0);
                    PictureDetails details_end = selectList.get(selectList.size() - 1);
                    PictureBean ufo = new PictureBean(pictureBean.getPath(), pictureBean.getProvince(),
                            pictureBean.getCity(), pictureBean.getArea(), pictureBean.getStree(),
                            details_start.getTime(), details_end.getTime(), details_end.getDate(),
                            details_start.getDate(), pictureBean.getCountry(), pictureBean.getCountryCode());

                    ufo.setMap(pictureBean.getMap());
                    ufo.setList(selectList);
                    // Whate 1 marks this bean for the next screen, which keeps getBean here from
                    // rebuilding the grid when the sticky post reaches it.
                    ufo.setWhate(1);
                    ufo.setType(type);
                    ufo.setFeeling(pictureBean.getFeeling());
                    // The bean is posted sticky before startActivity so YqEditActivity can receive
                    // it when it registers.
                    EventBus.getDefault().postSticky(ufo);
                    startActivity(new Intent(this, YqEditActivity.class));
                } else {
                    ToastUtils.showShort("请至少选择9张照片");
                }
                break;
        }
    }


    /**
     * 全选
     */
    private void selectAll() {
        List<SectionMultipleItem> data = adapter.getData();
        // The button label carries the toggle state: "全选" selects every type-2 picture and
        // switches the label to "不全选"; any other label clears all selections.
        if (cancel_tv.getText().toString().equals("全选")) {

            // Only non-null pictures are counted. Selecting all always enables the next button,
            // whatever the count.
            int size = 0;
            for (SectionMultipleItem item : data) {
                if (item.getItemType() == 2) {
                    if (item.t != null) {
                        item.t.setSelect(true);
                        size++;
                    }
                }
            }
            adapter.notifyDataSetChanged();
            conter_num_tv.setText(size + "");
            cancel_tv.setText("不全选");
            count_tv_tip.setVisibility(View.GONE);
            count_tv.setVisibility(View.VISIBLE);
            setNextEnable(true);
        } else {
            for (SectionMultipleItem item : data) {
                if (item.getItemType() == 2) {
                    if (item.t != null) {
                        item.t.setSelect(false);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            conter_num_tv.setText("0");
            cancel_tv.setText("全选");
            count_tv_tip.setVisibility(View.VISIBLE);
            count_tv.setVisibility(View.GONE);
            setNextEnable(false);
        }
    }

    @Override
    public void onClick(int CType, int position) {
        // (-1, -1) means "recount selections". Any other call treats CType as the adapter data
        // position of the tapped picture.
        if (CType == -1 && position == -1) {
            setCountText();
        } else {
            List<SectionMultipleItem> data = adapter.getData();
            // Builds the list of all type-2 pictures in order and finds where the tapped item
            // falls in it, comparing by object identity.
            SectionMultipleItem item = data.get(CType);
            List<PictureDetails> list = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < data.size(); i++) {
                SectionMultipleItem sectionItem = data.get(i);
                if (sectionItem.getItemType() == 2 && sectionItem.getDetails() != null) {
                    PictureDetails detailsItem = sectionItem.getDetails();
                    list.add(detailsItem);
                    if (item == sectionItem) {
                        // index holds the 1-based position just after adding the match, so the
                        // intent passes index - 1. If the tapped item is not a picture, index
                        // stays 0 and the extra is -1.
                        index = list.size();
                    }
                }
            }
            EventBus.getDefault().postSticky(new EventBean(6, list));
            Intent intent = new Intent(this, PicturePreviewActivity.class);
            // The full picture list is posted sticky as EventBean whate 6 before the preview
            // starts; the extra key "indext" is spelled as the receiver expects it.
            intent.putExtra("indext", index - 1);
            startActivity(intent);
        }
    }


    /**
     * 设置文字显示
     */
    private void setCountText() {
        int size = 0;
        // istrue stays true only if every item with non-null details is selected; a list with no
        // details also leaves it true, which shows "不全选".
        boolean istrue = true;
        for (SectionMultipleItem item : adapter.getData()) {
            PictureDetails details = item.t;
            if (details != null && details.isSelect()) {
                size++;
            }
            if (details != null && !details.isSelect()) {
                istrue = false;
            }
        }
        conter_num_tv.setText(size + "");
        // The next button is enabled only from 9 selections. The counter row is hidden at 0, and
        // the tip stays visible until 9 are selected.
        if (size > 8) {
            count_tv.setVisibility(View.VISIBLE);
            count_tv_tip.setVisibility(View.GONE);
            setNextEnable(true);
        } else {
            if (size == 0) {
                count_tv.setVisibility(View.GONE);
            } else {
                count_tv.setVisibility(View.VISIBLE);
            }
            count_tv_tip.setVisibility(View.VISIBLE);
            setNextEnable(false);
        }

        if (istrue) {
            cancel_tv.setText("不全选");
        } else {
            cancel_tv.setText("全选");
        }
    }

    public void setNextEnable(boolean isEnable) {
        wc_tv.setEnabled(isEnable);
        // A disabled button is shown at half opacity (alpha 128 of 255).
        if (isEnable) {
            wc_tv.getBackground().setAlpha(255);
        } else {
            wc_tv.getBackground().setAlpha(128);
        }
    }

}
