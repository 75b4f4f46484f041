package cn.galvavel.ufo.view.activity;

import android.content.DialogInterface;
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
import cn.galvavel.ufo.base.BaseApplicationLike;
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.bean.CoverSetting;
import cn.galvavel.ufo.bean.EventBean;
import cn.galvavel.ufo.bean.MbBean;
import cn.galvavel.ufo.bean.PictureDetails;
import cn.galvavel.ufo.bean.UploadBean;
import cn.galvavel.ufo.bean.UploadItemsBean;
import cn.galvavel.ufo.contract.SettingCoverContract;
import cn.galvavel.ufo.presenter.SettingCoverPresenter;
import cn.galvavel.ufo.utils.ToastUtils;
import cn.galvavel.ufo.utils.UshoUtils;
import cn.galvavel.ufo.utils.VideoUtils;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingCoverActivity extends BaseMvpActivity<SettingCoverPresenter> implements View.OnClickListener, KeyboardUtils.OnSoftInputChangedListener, CustomAdapt, SettingCoverContract.View, TextWatcher, View.OnTouchListener {

    private LinearLayout title_ll, zz_ll;
    private ImageView back_im, cover_im;
    private TextView wc_tv, month_tv, year_tv, cover_adtv, cover_zztv;
    private FrameLayout title_fl, format_fl, background_fl, container;
    private EditText adress_et, nick_name;
    private RecyclerView bs_recycleview, background_rv;
    private PlateTypeAdapter adapter;
    private BackgroundImageAdapter bgadapter;
    private List<PictureDetails> list;
    private int position = -1;
    private View simplicity, fresh, style3, style4;
private String path="";
    private String  monthStr="", yearStr="", adStr="", zzStr="";
    private int template_id=1;
    private long coverid=0;
    private String cover="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_cover);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.input_bg));
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.top_ll));
        BaseApplicationLike.getInstance().syc_phone="";
        initView();
        mPresenter.uploade(this);
        EventBus.getDefault().register(this);
        onTabSelected(0);
        KeyboardUtils.registerSoftInputChangedListener(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeAllStickyEvents();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getUploadBean(UploadBean uploadBean) {
        if (null != uploadBean&&null!=bgadapter) {
            List<PictureDetails> listpath = new ArrayList<>();
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            list = new ArrayList<>();
            BaseApplicationLike.getInstance().syc_phone = uploadBean.getDescription();
            List<UploadItemsBean> items = uploadBean.getItems();
            for (int i = 0; i < items.size(); i++) {
                UploadItemsBean itemsBean = items.get(i);
                PictureDetails pictureDetails = new PictureDetails();
                pictureDetails.setPath(itemsBean.getHref());
                pictureDetails.setTime(itemsBean.getDate());
                pictureDetails.setDate(TimeUtils.string2Millis(itemsBean.getDate(), s));
                pictureDetails.setWidth(Integer.parseInt(itemsBean.getExtra().getWidth()));
                pictureDetails.setHeight(Integer.parseInt(itemsBean.getExtra().getHeight()));
                pictureDetails.setCountry(itemsBean.getCountry());
                pictureDetails.setProvince(itemsBean.getProvince());
                pictureDetails.setCity(itemsBean.getCity());
                pictureDetails.setFeatureName(itemsBean.getLocation());
                pictureDetails.setLatitude(itemsBean.getLatitude());
                pictureDetails.setLongitude(itemsBean.getLongtitude());
                pictureDetails.setItemMs(itemsBean.getDescription());
                pictureDetails.setDuration(itemsBean.getDuration());
                list.add(pictureDetails);
                if (!VideoUtils.isVideo(itemsBean.getHref())) {
                    if(TextUtils.isEmpty(path)) {
                        path = itemsBean.getHref();
                        cover = itemsBean.getHref();
                        pictureDetails.setSelect(true);
                    }else {
                        pictureDetails.setSelect(false);
                    }
                    listpath.add(pictureDetails);
                }
            }
            bgadapter.setNewData(listpath);
            monthStr = uploadBean.getStart_at().substring(5, 7);
            month_tv.setText(getMonth(monthStr));
            year_tv.setText(uploadBean.getStart_at().substring(0, 4));
            loadCover(path);
            nick_name.setText(SPUtils.getInstance().getString("nickname"));
            adress_et.setText(uploadBean.getTitle());
            cover_adtv.setText(adress_et.getText());
            cover_zztv.setText(nick_name.getText());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(EventBean messageEvent) {
        if (null != messageEvent&&messageEvent.getWhate()==1) {
            finish();
        }
    }
    private String getMonth(String monthStr){
        switch (monthStr){
            case "01":
                monthStr="一月";
                break;
            case "02":
                monthStr="二月";
                break;
            case "03":
                monthStr= "三月";
                break;
            case "04":
                monthStr= "四月";
                break;
            case "05":
                monthStr= "五月";
                break;
            case "06":
                monthStr= "六月";
                break;
            case "07":
                monthStr= "七月";
                break;
            case "08":
                monthStr= "八月";
                break;
            case "09":
                monthStr= "九月";
                break;
            case "10":
                monthStr= "十月";
                break;
            case "11":
                monthStr= "十一月";
                break;
            case "12":
                monthStr= "十二月";
                break;
        }
    return monthStr;
    }
    public void loadCover(String path) {
        this.path=path;
        Glide.with(this).load(path).into(cover_im);
    }
    private void initView() {
        mPresenter = new SettingCoverPresenter(this);
        View header = LayoutInflater.from(this).inflate(R.layout.settingcover_header, null);
        View footer = LayoutInflater.from(this).inflate(R.layout.settingcover_header, null);
        simplicity = LayoutInflater.from(this).inflate(R.layout.simplicity_layout, null);
        fresh = LayoutInflater.from(this).inflate(R.layout.fresh_layout, null);
        style3 = LayoutInflater.from(this).inflate(R.layout.style3, null);
        style4 = LayoutInflater.from(this).inflate(R.layout.style4, null);
        container = findViewById(R.id.container);
        container.setOnTouchListener(this);
        addsimplicity();
        adress_et = findViewById(R.id.adress_et);
        adress_et.setFilters(new InputFilter[]{inputFilter,lengthFilter});
        adress_et.addTextChangedListener(this);
        nick_name = findViewById(R.id.nick_name);
        nick_name.setFilters(new InputFilter[]{inputFilter,lengthFilter});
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
        adapter = new PlateTypeAdapter(new ArrayList<>(), R.layout.setting_cover_item);
        adapter.addFooterView(footer);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<CoverSetting> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    CoverSetting coverSetting = data.get(i);
                    if (i == position) {
                        coverSetting.setSelecelt(true);
                    } else {
                        coverSetting.setSelecelt(false);
                    }
                }
                adapter.notifyDataSetChanged();
                template_id=data.get(position).getTemplate_id();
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
        bgadapter = new BackgroundImageAdapter(R.layout.setting_bg_item, new ArrayList<>());
        bgadapter.addHeaderView(header);
        bgadapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<PictureDetails> data = bgadapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    PictureDetails pictureDetails = data.get(i);
                    if (i == position) {
                        pictureDetails.setSelect(true);
                        coverid=pictureDetails.getDate();
                        cover=pictureDetails.getPath();
                        loadCover(pictureDetails.getPath());

                    } else {
                        pictureDetails.setSelect(false);
                    }
                }
                bgadapter.notifyDataSetChanged();
            }
        });
        background_rv.setAdapter(bgadapter);
    }

    private void addstyle4() {
        if(position!=3){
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
        position=3;}
    }

    private void addstyle3() {
        if(position!=2){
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
        position=2;
    }}

    private void addfresh() {
        if(position!=1){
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
        position=1;
    }}

    private void getTvString(){
        yearStr=year_tv.getText().toString();
        adStr=cover_adtv.getText().toString();
        zzStr=cover_zztv.getText().toString();
    }
    private void setTvString(int style){
        year_tv.setText(yearStr);
        cover_adtv.setText(adStr);
        cover_zztv.setText(zzStr);
        switch (style){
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

    private String getEngMonth(String monthStr){
        switch (monthStr){
            case "01":
                monthStr="JANUARY";
                break;
            case "02":
                monthStr="FEBRUARY";
                break;
            case "03":
                monthStr= "MARCH";
                break;
            case "04":
                monthStr= "APRIL";
                break;
            case "05":
                monthStr= "MAY";
                break;
            case "06":
                monthStr= "JUNE";
                break;
            case "07":
                monthStr= "JULY";
                break;
            case "08":
                monthStr= "AUGUST";
                break;
            case "09":
                monthStr= "SEPTEMBER";
                break;
            case "10":
                monthStr= "OCTOBER";
                break;
            case "11":
                monthStr= "NOVEMBER";
                break;
            case "12":
                monthStr= "DECEMBER";
                break;
        }
        return monthStr;
    }

    private String getMonthEng(String monthStr){
        switch (monthStr){
            case "01":
                monthStr="JAN";
                break;
            case "02":
                monthStr="FEB";
                break;
            case "03":
                monthStr= "MAR";
                break;
            case "04":
                monthStr= "APR";
                break;
            case "05":
                monthStr= "MAY";
                break;
            case "06":
                monthStr= "JUN";
                break;
            case "07":
                monthStr= "JUL";
                break;
            case "08":
                monthStr= "AUG";
                break;
            case "09":
                monthStr= "SEP";
                break;
            case "10":
                monthStr= "OCT";
                break;
            case "11":
                monthStr= "NOV";
                break;
            case "12":
                monthStr= "DEC";
                break;
        }
        return monthStr;
    }

    private void addsimplicity() {
        if(position!=0) {
           if(position!=-1) getTvString();
            month_tv = simplicity.findViewById(R.id.month_tv);
            year_tv = simplicity.findViewById(R.id.year_tv);
            cover_adtv = simplicity.findViewById(R.id.cover_adtv);
            cover_zztv = simplicity.findViewById(R.id.cover_zztv);
            cover_im = simplicity.findViewById(R.id.cover_im);
            container.removeAllViews();
            container.setBackground(getResources().getDrawable(R.drawable.myrect));
            container.addView(simplicity);
            if(position!=-1){
                loadCover(path);
            setTvString(0);
            }
            position=0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_im:
                UshoUtils.showSimpleDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, "确定要放弃这本旅书吗?", null);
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
                onSoftInputChanged(0); // the typed texts onto the preview, as when the keyboard hides
                if(TextUtils.isEmpty(cover_adtv.getText().toString())){
                    ToastUtils.showToast("请填写书名");
                    return;
                } if(TextUtils.isEmpty(cover_zztv.getText().toString())){
                    ToastUtils.showToast("请填写作者");
                    return;
                }
                EventBus.getDefault().postSticky(new EventBean(8,list));
                Intent intent = new Intent(this, GalleryActivity.class);
                intent.putExtra("title",cover_adtv.getText().toString());
                intent.putExtra("author",  cover_zztv.getText().toString());
                intent.putExtra("template_id",  template_id);
                intent.putExtra("cover",  coverid);
                intent.putExtra("coverpath",  cover);
                startActivity(intent);
                break;
        }
    }

    public void onTabSelected(int position) {
        selected();
        switch (position) {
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


    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public void onSoftInputChanged(int height) {
            // keyboard hidden: copy the edited texts onto the cover preview
            if (height <= 0) {
                cover_adtv.setText(adress_et.getText());
                cover_zztv.setText(nick_name.getText());
            }
    }
    @Override
    public void uploadeSucc(List<MbBean> mb) {
        List<CoverSetting> list = new ArrayList<>();
        for (int i = 0; i < mb.size(); i++) {
            if (i < 4) {
                MbBean mbBean = mb.get(i);
                CoverSetting coverSetting = new CoverSetting(mbBean.getCover(), mbBean.getTitle(), false,mbBean.getId());
                list.add(coverSetting);
            }
        }
        if (!list.isEmpty()) {
            list.get(0).setSelecelt(true);
            template_id=list.get(0).getTemplate_id();
        }
        adapter.setNewData(list);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        isEnable();
    }
    private void isEnable (){
        String adress =adress_et.getText().toString();
        String name =nick_name.getText().toString();
        if (!TextUtils.isEmpty(adress)&&!TextUtils.isEmpty(name)) {
            wc_tv.setEnabled(true);
            wc_tv.getBackground().setAlpha(255);
        } else {
            wc_tv.setEnabled(false);
            wc_tv.getBackground().setAlpha(40);
        }
    }

    InputFilter inputFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(source);
            if (!matcher.find()) {
                return null;
            }else if (isEmoji(source.toString())) {
                ToastUtils.showToast("暂不支持emoji");
                return "";
            } else if(source.toString().contains(".")||source.toString().contains("、")||source.toString().contains("，")||source.toString().contains("。")||source.toString().contains("！")||source.toString().contains(" ")){
                return null;
            } else if(source.toString().contains("\n")){
                ToastUtils.showToast("暂不支持换行");
                return "";
            } else {
                ToastUtils.showToast("暂不支持emoji");
                return "";
            }
        }
    };
    public static boolean isEmoji(String str) {
        Pattern pattern = Pattern.compile("[^\\u0000-\\uFFFF]");
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }
    // chars above 0xFF count as two
    public int getTextLength(String str) {
        int valueLength = 0;
        for (int i = 0; i < str.length(); i++) {
            char temp = str.charAt(i);
            if (temp > 0xFF) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }
    // keeps the text within 30 length units as counted by getTextLength; text put into an empty field stays whole
    InputFilter lengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (getTextLength(dest.toString()) + getTextLength(source.toString()) > 30) {
                if (getTextLength(dest.toString()) >= 30) {
                        return "";
                } else if (getTextLength(dest.toString()) == 0) {
                    return source.toString(); // the title or name the screen fills in stays whole
                }
                // the longest start of source that fits in the units left
                int cut = 0;
                while (getTextLength(dest.toString()) + getTextLength(source.toString().substring(0, cut + 1)) <= 30) {
                    cut++;
                }
                return source.toString().substring(0, cut);
            }
            return null;
        }
    };
    float mPosX;
    float mPosY;
    float mCurPosX;
    float mCurPosY;
    // horizontal swipes over the preview switch tabs; swiping left on the last tab finishes
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPosX = event.getX();
                mPosY = event.getY();
                mCurPosX = mPosX;
                break;
            case MotionEvent.ACTION_UP:
                if (mCurPosX - mPosX > 0
                        && (Math.abs(mCurPosX - mPosX) > 70)) {
                    if (!title_fl.isSelected()) {
                        if (format_fl.isSelected()) {
                            onTabSelected(0);
                        } else if (background_fl.isSelected()) {
                            onTabSelected(1);
                        }
                    }

                } else if (mCurPosX - mPosX < 0
                        && (Math.abs(mCurPosX - mPosX) > 70)) {
                    if (title_fl.isSelected()) {
                        onTabSelected(1);
                    }else if (format_fl.isSelected()) {
                        onTabSelected(2);
                    }else if (background_fl.isSelected()) {
                        wc_tv.performClick();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mCurPosX = event.getX();
                mCurPosY = event.getY();
                break;
        }
        return true;
    }
}
