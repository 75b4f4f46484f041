package cn.galvavel.ufo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.BackgroundImageAdapter;
import cn.galvavel.ufo.adapter.PlateTypeAdapter;
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.bean.BookDetaileBean;
import cn.galvavel.ufo.bean.BookDetaoleBean;
import cn.galvavel.ufo.bean.BookResult;
import cn.galvavel.ufo.bean.CoverSetting;
import cn.galvavel.ufo.bean.EventBean;
import cn.galvavel.ufo.bean.MbBean;
import cn.galvavel.ufo.bean.PhotosBean;
import cn.galvavel.ufo.bean.PictureDetails;
import cn.galvavel.ufo.contract.SettingCoverContract;
import cn.galvavel.ufo.contract.UpDateTBookContract;
import cn.galvavel.ufo.presenter.AgainEtBookPresenter;
import cn.galvavel.ufo.utils.ToastUtils;
import cn.galvavel.ufo.utils.VideoUtils;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AgainSettingCoverActivity extends BaseMvpActivity<AgainEtBookPresenter>
        implements View.OnClickListener, KeyboardUtils.OnSoftInputChangedListener, CustomAdapt, TextWatcher,
        SettingCoverContract.View, UpDateTBookContract.View,
        View.OnTouchListener {

    private TextView cover_adtv;
    private EditText adress_et;
    private EditText nick_name;
    private TextView cover_zztv;
    private TextView wc_tv;
    private ImageView back_im;
    private LinearLayout title_ll;
    private LinearLayout zz_ll;
    private FrameLayout title_fl;
    private FrameLayout format_fl;
    private FrameLayout background_fl;
    private FrameLayout container;
    private View simplicity;
    private View style4;
    private View style3;
    private View fresh;
    private TextView month_tv, year_tv;
    private ImageView cover_im;
    private PlateTypeAdapter adapter;
    private BackgroundImageAdapter bgadapter;

    private RecyclerView bs_recycleview;
    private RecyclerView background_rv;
    private int position = -1;
    private String path = "";
    private String monthStr = "";
    private String yearStr = "";
    private String adStr = "";
    private String zzStr = "";
    private int template_id = 1;
    private BookDetaileBean<BookDetaoleBean> bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_cover);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.input_bg));
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.top_ll));
        initView();
        String bookid = getIntent().getStringExtra("id");
        mPresenter.upDateBook(this, bookid);
        EventBus.getDefault().register(this);
        onTabSelected(0);
        KeyboardUtils.registerSoftInputChangedListener(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(EventBean eventBean) {
        if (eventBean != null && eventBean.getWhate() == 1) {
            Intent intent = new Intent();
            intent.putExtra("author", cover_zztv.getText().toString());
            intent.putExtra("title", cover_adtv.getText().toString());
            intent.putExtra("cover", path);
            setResult(10000, intent);
            finish();
        }
    }

    // 设置月份
    private String getMonth(String month) {
        switch (month) {
            case "01":
                return "一月";
            case "02":
                return "二月";
            case "03":
                return "三月";
            case "04":
                return "四月";
            case "05":
                return "五月";
            case "06":
                return "六月";
            case "07":
                return "七月";
            case "08":
                return "八月";
            case "09":
                return "九月";
            case "10":
                return "十月";
            case "11":
                return "十一月";
            case "12":
                return "十二月";
            default:
                return month;
        }
    }


    public void loadCover(String path) {
        this.path = path;
        Glide.with(this).load(path).into(cover_im);
    }

    private void initView() {
        mPresenter = new AgainEtBookPresenter(this);
        View headerview = LayoutInflater.from(this).inflate(R.layout.settingcover_header, null);
        View footerview = LayoutInflater.from(this).inflate(R.layout.settingcover_header, null);
        simplicity = LayoutInflater.from(this).inflate(R.layout.simplicity_layout, null);
        fresh = LayoutInflater.from(this).inflate(R.layout.fresh_layout, null);
        style3 = LayoutInflater.from(this).inflate(R.layout.style3, null);
        style4 = LayoutInflater.from(this).inflate(R.layout.style4, null);
        container = findViewById(R.id.container);
        container.setOnTouchListener(this);
        adress_et = findViewById(R.id.adress_et);
        adress_et.setFilters(new InputFilter[]{inputFilter, lengthFilter});
        adress_et.addTextChangedListener(this);
        nick_name = findViewById(R.id.nick_name);
        nick_name.setFilters(new InputFilter[]{inputFilter, lengthFilter});
        nick_name.addTextChangedListener(this);
        title_ll = findViewById(R.id.title_ll);
        zz_ll = findViewById(R.id.zz_ll);
        wc_tv = findViewById(R.id.wc_tv);
        wc_tv.setOnClickListener(this);
        back_im = findViewById(R.id.back_im);
        back_im.setOnClickListener(this);
        title_fl = findViewById(R.id.title_fl);
        title_fl.setOnClickListener(this);
        format_fl = findViewById(R.id.format_fl);
        format_fl.setOnClickListener(this);
        background_fl = findViewById(R.id.background_fl);
        background_fl.setOnClickListener(this);
        bs_recycleview = findViewById(R.id.bs_recycleview);
        bs_recycleview.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new PlateTypeAdapter(new ArrayList<CoverSetting>(), R.layout.setting_cover_item);
        adapter.addFooterView(footerview);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<CoverSetting> list = adapter.getData();
                for (int i = 0; i < list.size(); i++) {
                    CoverSetting bean = list.get(i);
                    if (i == position) {
                        bean.setSelecelt(true);
                    } else {
                        bean.setSelecelt(false);
                    }
                }
                adapter.notifyDataSetChanged();
                template_id = list.get(position).getTemplate_id();
                switch (position) {
                    case 0:
                        addsimplicity();
                        break;
                    case 1:
                        addfresh();
                        break;
                    case 2:
                        addstyle3();
                        break;
                    case 3:
                        addstyle4();
                        break;
                }

            }
        });
        bs_recycleview.setAdapter(adapter);
        background_rv = findViewById(R.id.background_rv);
        background_rv.setLayoutManager(new GridLayoutManager(this, 3));
        bgadapter = new BackgroundImageAdapter(R.layout.setting_bg_item, new ArrayList<PictureDetails>());
        bgadapter.addHeaderView(headerview);
        bgadapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<PictureDetails> list = bgadapter.getData();
                for (int i = 0; i < list.size(); i++) {
                    PictureDetails bean = list.get(i);
                    if (i == position) {
                        bean.setSelect(true);
                        path = bean.getPath();
                        loadCover(bean.getPath());
                    } else {
                        bean.setSelect(false);
                    }
                }
                bgadapter.notifyDataSetChanged();
            }
        });
        background_rv.setAdapter(bgadapter);

    }

    private void addstyle4() {
        if (position != 3) {
            getTvString();
            month_tv = style4.findViewById(R.id.month_tv);
            year_tv = style4.findViewById(R.id.year_tv);
            cover_adtv = style4.findViewById(R.id.cover_adtv);
            cover_zztv = style4.findViewById(R.id.cover_zztv);
            cover_im = style4.findViewById(R.id.cover_im);
            loadCover(path);
            setTvString(3);
            container.removeAllViews();
            container.setBackground(getResources().getDrawable(R.drawable.newmyrect));
            container.addView(style4);
            position = 3;
        }


    }

    private void addstyle3() {
        if (position != 2) {
            getTvString();
            month_tv = style3.findViewById(R.id.month_tv);
            year_tv = style3.findViewById(R.id.year_tv);
            cover_adtv = style3.findViewById(R.id.cover_adtv);
            cover_zztv = style3.findViewById(R.id.cover_zztv);
            cover_im = style3.findViewById(R.id.cover_im);
            loadCover(path);
            setTvString(2);
            container.removeAllViews();
            container.setBackground(getResources().getDrawable(R.drawable.newmyrect));
            container.addView(style3);
            position = 2;
        }
    }

    private void addfresh() {
        if (position != 1) {
            getTvString();
            month_tv = fresh.findViewById(R.id.month_tv);
            year_tv = fresh.findViewById(R.id.year_tv);
            cover_adtv = fresh.findViewById(R.id.cover_adtv);
            cover_zztv = fresh.findViewById(R.id.cover_zztv);
            cover_im = fresh.findViewById(R.id.cover_im);
            loadCover(path);
            setTvString(1);
            container.removeAllViews();
            container.setBackground(getResources().getDrawable(R.drawable.newmyrect));
            container.addView(fresh);
            position = 1;
        }
    }

    private void getTvString() {
        if (year_tv != null && cover_adtv != null && cover_zztv != null) {
            yearStr = year_tv.getText().toString();
            adStr = cover_adtv.getText().toString();
            zzStr = cover_zztv.getText().toString();
        }
    }

    private void setTvString(int position) {
        if (year_tv != null && cover_adtv != null && cover_zztv != null) {
            year_tv.setText(yearStr);
            cover_adtv.setText(adStr);
            cover_zztv.setText(zzStr);
        }
        switch (position) {
            case 0:
                month_tv.setText(getMonth(monthStr));
                break;
            case 1:
                month_tv.setText(getMonthEng(monthStr));
                break;
            case 2:
                month_tv.setText(getEngMonth(monthStr));
                break;
            case 3:
                month_tv.setText(getEngMonth(monthStr));
                break;
        }
    }

    private String getEngMonth(String month) {
        switch (month) {
            case "01":
                return "JANUARY";
            case "02":
                return "FEBRUARY";
            case "03":
                return "MARCH";
            case "04":
                return "APRIL";
            case "05":
                return "MAY";
            case "06":
                return "JUNE";
            case "07":
                return "JULY";
            case "08":
                return "AUGUST";
            case "09":
                return "SEPTEMBER";
            case "10":
                return "OCTOBER";
            case "11":
                return "NOVEMBER";
            case "12":
                return "DECEMBER";
            default:
                return month;
        }
    }

    private String getMonthEng(String month) {
        switch (month) {
            case "01":
                return "JAN";
            case "02":
                return "FEB";
            case "03":
                return "MAR";
            case "04":
                return "APR";
            case "05":
                return "MAY";
            case "06":
                return "JUN";
            case "07":
                return "JUL";
            case "08":
                return "AUG";
            case "09":
                return "SEP";
            case "10":
                return "OCT";
            case "11":
                return "NOV";
            case "12":
                return "DEC";
            default:
                return month;
        }
    }

    private void addsimplicity() {
        if (position != 0) {
            if (position != -1)
                getTvString();
            month_tv = simplicity.findViewById(R.id.month_tv);
            year_tv = simplicity.findViewById(R.id.year_tv);
            cover_adtv = simplicity.findViewById(R.id.cover_adtv);
            cover_zztv = simplicity.findViewById(R.id.cover_zztv);
            cover_im = simplicity.findViewById(R.id.cover_im);
            container.removeAllViews();
            container.setBackground(getResources().getDrawable(R.drawable.myrect));
            container.addView(simplicity);
            if (position != -1) {
                loadCover(path);
                setTvString(0);
            }
            position = 0;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_im:
                finish();
                break;
            case R.id.title_fl:
                onTabSelected(0);
                break;
            case R.id.format_fl:
                onTabSelected(1);
                break;
            case R.id.background_fl:
                onTabSelected(2);
                break;
            case R.id.wc_tv:
                // nothing to save until the book's details have come
                if (bean == null) {
                    break;
                }
                onSoftInputChanged(0); // the typed texts onto the preview, as when the keyboard hides
                if (!TextUtils.isEmpty(cover_adtv.getText().toString())) {
                    if (!TextUtils.isEmpty(cover_zztv.getText().toString())) {
                        BookResult<BookDetaoleBean> result = bean.result;
                        result.setTemplate_id(template_id);
                        result.setCover(path);
                        result.setTitle(cover_adtv.getText().toString());
                        result.setAuthor(cover_zztv.getText().toString());
                        EventBus.getDefault().postSticky(result);
                        Intent intent = new Intent(this, AgainEditBookActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast("请填写作者");
                    }
                } else {
                    ToastUtils.showToast("请填写书名");
                }
                break;
        }

    }

    public void onTabSelected(int index) {
        selected();
        switch (index) {
            case 0:
                title_fl.setSelected(true);
                title_ll.setVisibility(View.VISIBLE);
                zz_ll.setVisibility(View.VISIBLE);
                bs_recycleview.setVisibility(View.GONE);
                background_rv.setVisibility(View.GONE);
                break;
            case 1:
                format_fl.setSelected(true);
                title_ll.setVisibility(View.GONE);
                zz_ll.setVisibility(View.GONE);
                background_rv.setVisibility(View.GONE);
                bs_recycleview.setVisibility(View.VISIBLE);
                break;
            case 2:
                background_fl.setSelected(true);
                title_ll.setVisibility(View.GONE);
                zz_ll.setVisibility(View.GONE);
                bs_recycleview.setVisibility(View.GONE);
                background_rv.setVisibility(View.VISIBLE);
                break;

        }
    }

    public void selected() {
        title_fl.setSelected(false);
        format_fl.setSelected(false);
        background_fl.setSelected(false);
    }


    InputFilter inputFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

        public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
            if (pattern.matcher(charSequence).find()) {
                if (isEmoji(charSequence.toString())) {
                    ToastUtils.showToast("暂不支持emoji");
                    return "";
                }
                if (charSequence.toString().contains(".")
                        || charSequence.toString().contains("、")
                        || charSequence.toString().contains("，")
                        || charSequence.toString().contains("。")
                        || charSequence.toString().contains("！")
                        || charSequence.toString().contains(" ")) {
                    return null;
                }

                if (charSequence.toString().contains("\n")) {
                    ToastUtils.showToast("暂不支持换行");
                    return "";
                }
                ToastUtils.showToast("暂不支持emoji");
                return "";
            }
            return null;
        }
    };
    InputFilter lengthFilter = new InputFilter() {
        public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
            if (getTextLength(spanned.toString()) + getTextLength(charSequence.toString()) > 30) {
                if (getTextLength(spanned.toString()) >= 30) {
                    return "";
                }
                if (getTextLength(spanned.toString()) == 0) {
                    return charSequence.toString(); // the saved title or author the screen fills in stays whole
                }
                // the longest start of the new text that fits in the units left
                int end = 0;
                while (getTextLength(spanned.toString()) + getTextLength(charSequence.toString().substring(0, end + 1)) <= 30) {
                    end++;
                }
                return charSequence.toString().substring(0, end);
            }
            return null;
        }
    };

    @Override
    public void onSoftInputChanged(int height) {
        if (height <= 0) {
            if (cover_adtv != null && cover_zztv != null) {

                cover_adtv.setText(adress_et.getText());
                cover_zztv.setText(nick_name.getText());
            }
        }
    }

    @Override
    public void uploadeSucc(List<MbBean> mb) {
        List<CoverSetting> list = new ArrayList<CoverSetting>();
        for (int i = 0; i < mb.size(); i++) {
            if (i < 4) {
                MbBean mbBean = mb.get(i);
                if (mbBean.getId() == template_id) {
                    list.add(new CoverSetting(mbBean.getCover(), mbBean.getTitle(), true ,mbBean.getId()));
                } else {
                    list.add(new CoverSetting(mbBean.getCover(), mbBean.getTitle(), false,mbBean.getId()));
                }
            }
        }
        adapter.setNewData(list);
    }

    @Override
    public void editSucc() {

    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    public static boolean isEmoji(String content) {
        String pattern = "[^\\u0000-\\uFFFF]";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(content);
        return m.find();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        isEnable();
    }

    //是否可以点击完成
    private void isEnable() {
        String title = this.adress_et.getText().toString();
        String author = this.nick_name.getText().toString();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(author)) {
            wc_tv.setEnabled(false);
            wc_tv.getBackground().setAlpha(40);
        } else {
            wc_tv.setEnabled(true);
            wc_tv.getBackground().setAlpha(255);
        }
    }

    public int getTextLength(String str) {
        int valueLength = 0;

        for (int i = 0; i < str.length(); i++) {
            char temp = str.charAt(i);
            if (temp <= 255) {
                valueLength += 1;
            } else {
                valueLength += 2;
            }
        }
        return valueLength;
    }

    @Override
    public void upDateSucc(BookDetaileBean<BookDetaoleBean> bookDetail) {
        bean = bookDetail;
        template_id = bean.result.getTemplate_id();
        mPresenter.uploade(this);
        switch (template_id) {
            case 1:
                addsimplicity();
                monthStr = bookDetail.result.getStart_at().substring(5, 7);
                month_tv.setText(getMonth(monthStr));
                break;
            case 2:
                addfresh();
                monthStr = bookDetail.result.getStart_at().substring(5, 7);
                month_tv.setText(getMonthEng(monthStr));
                break;
            case 3:
                addstyle3();
                monthStr = bookDetail.result.getStart_at().substring(5, 7);
                month_tv.setText(getEngMonth(monthStr));
                break;
            case 4:
                addstyle4();
                monthStr = bookDetail.result.getStart_at().substring(5, 7);
                month_tv.setText(getEngMonth(monthStr));
                break;

        }
        year_tv.setText(bookDetail.result.getStart_at().substring(0, 4));
        path = bookDetail.result.getCover();
        loadCover(path);
        nick_name.setText(bookDetail.result.getAuthor());
        adress_et.setText(bookDetail.result.getTitle());
        cover_adtv.setText(adress_et.getText());
        cover_zztv.setText(nick_name.getText());
        List<PictureDetails> pictureDetails = new ArrayList<>();
        List<BookDetaoleBean> items = bookDetail.result.items;
        boolean isPath = false;
        for (int i = 0; i < items.size(); i++) {
            List<PhotosBean> photos = items.get(i).getPhotos();
            for (int j = 0; j < photos.size(); j++) {
                PhotosBean photosBean = photos.get(j);
                if (!VideoUtils.isVideo(photosBean.getHref())) {
                    PictureDetails pictureDetail = new PictureDetails();
                    pictureDetail.setPath(photosBean.getHref());
                    if (photosBean.getHref().equals(path) && !isPath) {
                        isPath = true;
                        pictureDetail.setSelect(true);
                    } else {
                        pictureDetail.setSelect(false);
                    }
                    pictureDetails.add(pictureDetail);
                }
            }
        }
        bgadapter.setNewData(pictureDetails);

    }

    float mPosX, mPosY, mCurPosX, mCurPosY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPosX = event.getX();
                mPosY = event.getY();
                mCurPosX = mPosX;
                break;
            case MotionEvent.ACTION_MOVE:

                mCurPosX = event.getX();
                mCurPosY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mCurPosX - mPosX > 0
                        && (Math.abs(mCurPosX - mPosX) > 70)) {
                    //向右滑动
                    if (!title_fl.isSelected()) {
                        if (format_fl.isSelected()) {
                            onTabSelected(0);
                        } else if (background_fl.isSelected()) {
                            onTabSelected(1);
                        }
                    }
                } else if (mCurPosX - mPosX < 0
                        && (Math.abs(mCurPosX - mPosX) > 70)) {
                    //向左滑动
                    if (title_fl.isSelected()) {
                        onTabSelected(1);
                    } else if (format_fl.isSelected()) {
                        onTabSelected(2);
                    } else if (background_fl.isSelected()) {
                        wc_tv.performClick();
                    }
                }
                break;

        }
        return true;
    }
}
