/*
 * Edits an existing book: a sticky EventBus result is flattened into one list of PictureDetails,
 * which is handed both to a ViewPager adapter and to a horizontal gallery RecyclerView. The list
 * starts with two fixed entries at positions 0 and 1; after them, each day's type-2 header is
 * followed by that day's photo and video entries. The pager and gallery keep each other's position
 * in step, and the selected position drives which controls for descriptions, location and deletion
 * are shown. Edits change the entries in place, and createBook regroups the list by day into an
 * EditBookBean for the presenter, whose editSucc posts an EventBean and closes the screen.
 */
package cn.galvavel.ufo.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.CustomPagerAdapter;
import cn.galvavel.ufo.adapter.GalleryAdapter;
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.bean.BookDetaileBean;
import cn.galvavel.ufo.bean.BookDetaoleBean;
import cn.galvavel.ufo.bean.BookResult;
import cn.galvavel.ufo.bean.EditBookBean;
import cn.galvavel.ufo.bean.EventBean;
import cn.galvavel.ufo.bean.ItemsBean;
import cn.galvavel.ufo.bean.MbBean;
import cn.galvavel.ufo.bean.PhotosBean;
import cn.galvavel.ufo.bean.PictureDetails;
import cn.galvavel.ufo.contract.UpDateTBookContract;
import cn.galvavel.ufo.presenter.AgainEtBookPresenter;
import cn.galvavel.ufo.utils.UshoUtils;
import cn.galvavel.ufo.utils.VideoUtils;
import cn.galvavel.ufo.view.customview.MyInputFilter;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AgainEditBookActivity extends BaseMvpActivity<AgainEtBookPresenter> implements View.OnClickListener, UpDateTBookContract.View, ViewPager.OnPageChangeListener, CustomAdapt, View.OnTouchListener {

    private RecyclerView main_recycle1;
    private GalleryAdapter demoAdapter1;
    private ViewPager viewpager;
    private CustomPagerAdapter adapter;
    private ImageView back_im;
    private ImageView delete_im;
    private TextView add_ms_tv;
    private TextView ms_tv_title;
    private LinearLayout add_ms_ll;
    private LinearLayout cz_ms_ll;
    private TextView wc_tv;
    private TextView index_tv;
    private LinearLayout ar_ll;
    private TextView delete_page;
    private LinearLayout gallery_ll;
    private TextView gallery_tv;
    private TextView ms_tv;
    /**
     * Supplies the id, template, title, cover and author in createBook; it stays null until the
     * sticky event arrives.
     */
    private BookResult<BookDetaoleBean> result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_again_edit_book);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.input_bg));
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.top_ll));
        initView();
        // Registration comes after initView because the sticky event is delivered on register, and
        // initData needs viewpager and demoAdapter1 to exist.
        EventBus.getDefault().register(this);
    }

    /**
     * Being sticky, this also receives a result posted before the activity registered. A null
     * event leaves the screen empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void initData(BookResult<BookDetaoleBean> data) {
        if (data != null) {
            this.result = data;
            List<PictureDetails> datas = new ArrayList<>();
            // Positions 0 and 1 are fixed. Index 1 carries the book description, and createBook
            // later reads that description back from index 1.
            datas.add(new PictureDetails(0));
            PictureDetails details = new PictureDetails(1);
            details.setItemMs(data.getDescription());
            datas.add(details);
            List<BookDetaoleBean> items = data.items;
            for (int i = 0; i < items.size(); i++) {
                BookDetaoleBean bean = items.get(i);
                datas.add(new PictureDetails(2, bean.getDay_zh(), bean.getDate()));
                List<PhotosBean> photos = bean.getPhotos();
                for (int j = 0; j < photos.size(); j++) {
                    PhotosBean photosBean = photos.get(j);
                    // Lat, lng, width and height arrive as strings and are parsed here, so a
                    // non-numeric value throws NumberFormatException and stops the build of the
                    // list.
                    datas.add(new PictureDetails(photosBean.getDate(), photosBean.getHref(), photosBean.getCountry(),
                            photosBean.getProvince(), photosBean.getCity(),
                            Double.parseDouble(photosBean.getLat()), Double.parseDouble(photosBean.getLng()),
                            photosBean.getLocation(), photosBean.getLocation(), photosBean.getDescription(),
                            Integer.parseInt(photosBean.getExtra().getWidth()), Integer.parseInt(photosBean.getExtra().getHeight()),
                            bean.getDay_zh(), photosBean.getDuration()));
                }
            }
            // Both adapters are given the same list object, so the pager is rebuilt here while the
            // gallery only swaps in its data.
            adapter = new CustomPagerAdapter(datas);
            viewpager.setAdapter(adapter);
            demoAdapter1.setNewData(datas);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {
        mPresenter = new AgainEtBookPresenter(this);
        back_im = findViewById(R.id.back_im);
        back_im.setOnClickListener(this);
        delete_im = findViewById(R.id.delete_im);
        delete_im.setOnClickListener(this);
        add_ms_tv = findViewById(R.id.add_ms_tv);
        ms_tv_title = findViewById(R.id.ms_tv_title);
        wc_tv = findViewById(R.id.wc_tv);
        wc_tv.setOnClickListener(this);
        delete_page = findViewById(R.id.delete_page);
        delete_page.setOnClickListener(this);
        index_tv = findViewById(R.id.index_tv);

        add_ms_ll = findViewById(R.id.add_ms_ll);
        add_ms_ll.setOnClickListener(this);
        cz_ms_ll = findViewById(R.id.cz_ms_ll);
        cz_ms_ll.setOnClickListener(this);
        ar_ll = findViewById(R.id.ar_ll);
        gallery_ll = findViewById(R.id.gallery_ll);
        gallery_ll.setOnClickListener(this);
        gallery_tv = findViewById(R.id.gallery_tv);
        ms_tv = findViewById(R.id.ms_tv);
        viewpager = findViewById(R.id.viewpager);
        viewpager.setOnTouchListener(this);
        viewpager.addOnPageChangeListener(this);

        main_recycle1 = findViewById(R.id.main_recycle1);
        GalleryLayoutManager layoutManager = new GalleryLayoutManager(GalleryLayoutManager.HORIZONTAL);
        layoutManager.attach(main_recycle1, 0);
        // The gallery selection is the single place that updates the toolbar and panels for the
        // current entry. onPageSelected scrolls the gallery, which then fires this callback, so
        // swiping the pager also lands here.
        layoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final RecyclerView recyclerView, View item, int position) {

                viewpager.setCurrentItem(position, true);
                PictureDetails data = demoAdapter1.getData().get(position);
                // The AR row is shown only for entries whose path is a video.
                if (!TextUtils.isEmpty(data.getPath()) && VideoUtils.isVideo(data.getPath()))
                    ar_ll.setVisibility(View.VISIBLE);
                else
                    ar_ll.setVisibility(View.GONE);

                if (position == 0) {
                    index_tv.setText("扉页" + " / " + demoAdapter1.getData().size());
                    gallery_ll.setVisibility(View.GONE);
                    add_ms_ll.setVisibility(View.GONE);
                    cz_ms_ll.setVisibility(View.GONE);
                    delete_page.setVisibility(View.GONE);
                } else if (position == 1) {
                    add_ms_tv.setText("添加序言");
                    ms_tv_title.setText("序言");
                    index_tv.setText("序言" + " / " + demoAdapter1.getData().size());
                    gallery_ll.setVisibility(View.GONE);
                    delete_page.setVisibility(View.GONE);

                    String desc = demoAdapter1.getData().get(position).getItemMs();
                    if (!TextUtils.isEmpty(desc)) {
                        add_ms_ll.setVisibility(View.GONE);
                        cz_ms_ll.setVisibility(View.VISIBLE);
                        ms_tv.setText(desc);
                    } else {
                        add_ms_ll.setVisibility(View.VISIBLE);
                        cz_ms_ll.setVisibility(View.GONE);
                    }
                } else {
                    if (demoAdapter1.getData().get(position).getType() == 2) {
                        // Header and photo entries are labelled by their 1-based position out of
                        // the list size. For example, position 4 in a list of 9 shows "5 / 9".
                        index_tv.setText((position + 1) + " / " + demoAdapter1.getData().size());
                        gallery_ll.setVisibility(View.GONE);
                        add_ms_ll.setVisibility(View.GONE);
                        cz_ms_ll.setVisibility(View.GONE);
                        delete_page.setVisibility(View.GONE);
                    } else {
                        add_ms_tv.setText("添加描述");
                        ms_tv_title.setText("描述");

                        // Only photo or video entries at position 2 or later get the delete
                        // button, so the delete handler can always read the entry before the
                        // current one.
                        delete_page.setVisibility(View.VISIBLE);

                        index_tv.setText((position + 1) + " / " + demoAdapter1.getData().size());
                        String featureName = demoAdapter1.getData().get(position).getFeatureName();
                        String selectName = demoAdapter1.getData().get(position).getSelectName();
                        String desc = demoAdapter1.getData().get(position).getItemMs();
                        // A location picked in LocationSelectionActivity (selectName) takes
                        // priority over the stored featureName. With neither set, the location row
                        // is hidden.
                        if (TextUtils.isEmpty(selectName)) {
                            if (!TextUtils.isEmpty(featureName)) {
                                gallery_tv.setText(featureName);
                                gallery_ll.setVisibility(View.VISIBLE);
                            } else {
                                gallery_ll.setVisibility(View.GONE);
                            }
                        } else {
                            gallery_tv.setText(selectName);
                            gallery_ll.setVisibility(View.VISIBLE);
                        }

                        if (!TextUtils.isEmpty(desc)) {
                            add_ms_ll.setVisibility(View.GONE);
                            cz_ms_ll.setVisibility(View.VISIBLE);
                            ms_tv.setText(desc);
                        } else {
                            add_ms_ll.setVisibility(View.VISIBLE);
                            cz_ms_ll.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        demoAdapter1 = new GalleryAdapter(R.layout.item_recycle_demo, new ArrayList<PictureDetails>());
        demoAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Scrolling the gallery makes its layout manager select the item, which in turn
                // moves the pager through onItemSelected.
                main_recycle1.smoothScrollToPosition(position);
            }
        });
        main_recycle1.setAdapter(demoAdapter1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_im:
                finish();
                break;
            case R.id.add_ms_ll:
                showBottomDialog();
                break;
            case R.id.cz_ms_ll:
                showBottomDialog();
                break;
            case R.id.delete_page:
                // Both values are captured before the confirm dialog opens, and the dialog
                // callback works on this same list object.
                final int currentItem = viewpager.getCurrentItem();
                final List<PictureDetails> data = demoAdapter1.getData();
                int num = 0;
                for (int i = 0; i < data.size(); i++) {
                    PictureDetails d = data.get(i);
                    // Only non-video entries with a path are counted, so videos do not count
                    // toward the photo that must be kept.
                    if (!TextUtils.isEmpty(d.getPath()) && !VideoUtils.isVideo(d.getPath()))
                        num += 1;
                }
                if (num <= 1) {
                    ToastUtils.showShort("请至少保留一张照片");
                    return;
                }
                UshoUtils.showSimpleDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        PictureDetails nowData = data.get(currentItem);
                        PictureDetails preData = data.get(currentItem - 1);
                        // Removing at currentItem - 1 twice first drops the day header, which
                        // shifts the current entry down into that slot, and then drops that entry.
                        // This happens when the entry is the last item and directly follows its
                        // header.
                        if (currentItem == data.size() - 1) {
                            if (preData.getType() == 2) {
                                demoAdapter1.remove(currentItem - 1);
                                demoAdapter1.remove(currentItem - 1);
                                adapter.setCurrentPage(currentItem);
                                adapter.notifyDataSetChanged();
                                adapter.setCurrentPage(-10);
                            } else {
                                demoAdapter1.remove(currentItem);
                                adapter.setCurrentPage(currentItem);
                                adapter.notifyDataSetChanged();
                                adapter.setCurrentPage(-10);
                            }
                        } else {
                            PictureDetails nextData = data.get(currentItem + 1);
                            // The header is removed along with the entry only when the entry is
                            // the sole item of its day, that is, when the previous entry is a
                            // header and the next entry belongs to another day.
                            if (preData.getType() == 2 && (nowData.getDay() != nextData.getDay())) {
                                int day = nowData.getDay();
                                demoAdapter1.remove(currentItem - 1);
                                demoAdapter1.remove(currentItem - 1);

                                // Only removing day 1 renumbers the days. If days 2 and 3 remain,
                                // index 2 now holds day 2, so xh = 1 and every entry after index 1
                                // drops by one, giving days 1 and 2.
                                if (day == 1) {
                                    List<PictureDetails> newDatas = demoAdapter1.getData();
                                    int xh = newDatas.get(2).getDay() - 1;
                                    for (int i = 0; i < newDatas.size(); i++) {
                                        if (i > 1) {
                                            PictureDetails da = newDatas.get(i);
                                            da.setDay(da.getDay() - xh);
                                        }
                                    }
                                }
                                // In this branch the page marker is set to -100 rather than to the
                                // current item before the notify, and reset to -10 afterwards as
                                // in the other branches.
                                adapter.setCurrentPage(-100);
                                adapter.notifyDataSetChanged();
                                adapter.setCurrentPage(-10);
                            } else {
                                demoAdapter1.remove(currentItem);
                                adapter.setCurrentPage(currentItem);
                                adapter.notifyDataSetChanged();
                                adapter.setCurrentPage(-10);
                            }
                        }
                    }
                }, "确定要删除这张照片吗?", null);
                break;
            // Clears the description of the current entry. This is the only way to empty it,
            // because the bottom sheet refuses blank text.
            case R.id.delete_im:
                add_ms_ll.setVisibility(View.VISIBLE);
                cz_ms_ll.setVisibility(View.GONE);
                ms_tv.setText("");
                refresh("");
                break;
            case R.id.gallery_ll:
                // The extras let the location picker start from this entry's coordinates, its
                // feature name and the label currently shown. The result comes back in
                // onActivityResult under request code 100.
                int curr = viewpager.getCurrentItem();
                PictureDetails details = demoAdapter1.getData().get(curr);
                Intent intent = new Intent(this, LocationSelectionActivity.class);
                intent.putExtra("latitude", details.getLatitude());
                intent.putExtra("longitude", details.getLongitude());
                intent.putExtra("featureName", details.getFeatureName());
                intent.putExtra("city", details.getCity());
                intent.putExtra("selectstr", gallery_tv.getText().toString());
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.in, R.anim.out);
                break;
            case R.id.wc_tv:
                createBook();
                break;
        }
    }

    /**
     * Rebuilds the book structure from the edited list, which must be in ascending day order. Each
     * type-2 header starts one ItemsBean, collecting the following entries of the same day until a
     * higher day appears.
     */
    private void createBook() {
        List<PictureDetails> datas = demoAdapter1.getData();
        float distance = UshoUtils.getCountdbook(datas, this);
        List<ItemsBean> items = new ArrayList<>();
        // Used only as a set of distinct city names across all entries, with the values left
        // empty.
        Map<String, String> city_ = new HashMap<>();
        for (int i = 0; i < datas.size(); i++) {
            PictureDetails details = datas.get(i);
            if (details.getType() == 2) {
                List<PhotosBean> dailyphoto = new ArrayList<>();
                int day = details.getDay();
                Set<String> citys = new HashSet<>();
                // The scan starts at the header itself, so the header's city is counted too. The
                // header is then skipped as media because it has no path.
                for (int j = i; j < datas.size(); j++) {
                    PictureDetails tpdetails = datas.get(j);
                    if (tpdetails.getDay() > day) {
                        break;
                    }
                    if (tpdetails.getDay() == day) {
                        String city = tpdetails.getCity();
                        if (!TextUtils.isEmpty(city)) {
                            citys.add(city);
                        }
                        if (TextUtils.isEmpty(tpdetails.getPath()))
                            continue;
                        String path = tpdetails.getPath();
                        if (!VideoUtils.isVideo(path)) {
                            // The photo index is j - 1 and the day index below is i - 1, both
                            // taken from the flat list position. Photos are sent with flag 0 and
                            // duration 0L, while the video branch sends flag 1 and the entry's
                            // duration.
                            PhotosBean photosBean = new PhotosBean(j - 1,
                                    path, tpdetails.getTime(), tpdetails.getItemMs(), tpdetails.getCountry(), tpdetails.getProvince(), tpdetails.getCity(),
                                    tpdetails.getLatitude() + "", tpdetails.getLongitude() + "", TextUtils.isEmpty(tpdetails.getSelectName()) ? tpdetails.getFeatureName() : tpdetails.getSelectName(),
                                    new PhotosBean.ExtraBean(tpdetails.getWidth() + "", tpdetails.getHeight() + ""),
                                    0, 0L);
                            dailyphoto.add(photosBean);
                        } else {
                            PhotosBean photosBean = new PhotosBean(j - 1,
                                    path, tpdetails.getTime(), tpdetails.getItemMs(), tpdetails.getCountry(), tpdetails.getProvince(), tpdetails.getCity(),
                                    tpdetails.getLatitude() + "", tpdetails.getLongitude() + "", TextUtils.isEmpty(tpdetails.getSelectName()) ? tpdetails.getFeatureName() : tpdetails.getSelectName(),
                                    new PhotosBean.ExtraBean(tpdetails.getWidth() + "", tpdetails.getHeight() + ""),
                                    1, tpdetails.getDuration());
                            dailyphoto.add(photosBean);
                        }
                    }
                }
                // The weather argument is a fixed string rather than a value taken from the entry.
                ItemsBean bean = new ItemsBean(i - 1, UshoUtils.getCitys(citys), details.getTime(), "晴", dailyphoto);
                items.add(bean);
            }
            String city_str = details.getCity();
            if (!TextUtils.isEmpty(city_str)) {
                city_.put(city_str, "");
            }
        }

        String travelCity = UshoUtils.getTravelCity(city_);
        // The distance in km from getCountdbook is truncated to an int, so 2.9 becomes 2. Index 1
        // always holds the preface text.
        EditBookBean bean = new EditBookBean(result.getId(), result.getTemplate_id(),
                result.getTitle(), result.getCover(), result.getAuthor(), (int) distance,
                datas.get(1).getItemMs(), travelCity, items);
        // The presenter sends the edit and calls editSucc on success.
        mPresenter.editBook(this, bean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the result code this screen expects from the location picker. The chosen name
        // is stored as selectName, which createBook then prefers over featureName.
        if (resultCode == 10000 && requestCode == 100) {
            String featureName = data.getStringExtra("featureName");
            int currentItem = viewpager.getCurrentItem();
            PictureDetails details = demoAdapter1.getData().get(currentItem);
            details.setSelectName(featureName);
            gallery_tv.setText(featureName);
        }
    }

    @Override
    public void editSucc() {
        // Other screens subscribed to EventBean learn the edit is saved before this one closes.
        EventBus.getDefault().post(new EventBean(1));
        finish();
    }

    /**
     * Opens a bottom sheet that edits the description of the current entry. The sheet cannot be
     * cancelled by back or by touching outside it, so only its two buttons close it.
     */
    private void showBottomDialog() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_goods_sku_layout, null);
        TextView dialog_cancle = view.findViewById(R.id.dialog_cancle);
        TextView dialog_wc_tv = view.findViewById(R.id.dialog_wc_tv);
        final EditText ms_edit = view.findViewById(R.id.ms_edit);
        // Input passes through MyInputFilter and is capped at 100 characters.
        ms_edit.setFilters(new InputFilter[]{new MyInputFilter(), new InputFilter.LengthFilter(100)});

        ms_edit.setFocusable(true);
        ms_edit.setFocusableInTouchMode(true);
        ms_edit.requestFocus();
        // Toggles the soft keyboard open together with the focused field, and both buttons hide it
        // again before dismissing.
        KeyboardUtils.toggleSoftInput();

        dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(ms_edit);
                bottomSheetDialog.dismiss();
            }
        });
        dialog_wc_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = ms_edit.getText().toString();
                // Empty text is rejected with a toast and the sheet stays open.
                if (!TextUtils.isEmpty(s)) {
                    add_ms_ll.setVisibility(View.GONE);
                    cz_ms_ll.setVisibility(View.VISIBLE);
                    ms_tv.setText(s);
                    refresh(s);
                    KeyboardUtils.hideSoftInput(ms_edit);
                    bottomSheetDialog.dismiss();
                } else {
                    ToastUtils.showShort("请添加描述");
                }
            }
        });

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();
    }

    /**
     * Writes the description to the entry at the current pager position and redraws the pager
     * around that page. The gallery is also notified when the entry is at index 1, the description
     * page.
     */
    private void refresh(String desc) {
        int currentItem = viewpager.getCurrentItem();
        PictureDetails details = demoAdapter1.getData().get(currentItem);
        details.setItemMs(desc);
        adapter.setCurrentPage(currentItem);
        adapter.notifyDataSetChanged();
        adapter.setCurrentPage(-10);
        if (currentItem == 1)
            demoAdapter1.notifyDataSetChanged();
    }

    /**
     * AutoSize adapts this screen on height, with the design height set to 667dp.
     */
    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Keeps the gallery in step with pager swipes, and the gallery's selection callback then
     * refreshes the panels.
     */
    @Override
    public void onPageSelected(int i) {
        main_recycle1.smoothScrollToPosition(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Touch coordinates of the current gesture on the pager. The X values decide the
     * swipe-to-close check.
     */
    float mPosX, mPosY, mCurPosX, mCurPosY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mPosX = event.getX();
                mPosY = event.getY();
                // Resetting the current X to the down X makes a tap without movement give a
                // difference of 0, so a plain tap never closes the screen.
                mCurPosX = mPosX;
                break;
            case MotionEvent.ACTION_MOVE:
                mCurPosX = event.getX();
                mCurPosY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // swiping right on the first page closes the screen
                if (mCurPosX - mPosX > 0
                        && (Math.abs(mCurPosX - mPosX) > 70)
                        && (viewpager.getCurrentItem() == 0)) {
                    finish();
                    return true;
                }
                break;
        }
        // Returning false lets the ViewPager handle every other gesture. Only the closing swipe is
        // consumed.
        return false;
    }

    @Override
    public void upDateSucc(BookDetaileBean<BookDetaoleBean> bookDetail) {

    }

    @Override
    public void uploadeSucc(List<MbBean> mb) {

    }
}
