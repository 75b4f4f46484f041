/*
 * Shows the user's travel pictures as a list grouped by year, filtered by a home city kept under
 * the "residence" preference. When the application data is loaded and no home city is saved, it
 * suggests one computed from the stored "city_map" records and asks for confirmation in a tip
 * dialog. The user either accepts it or picks another in PermanentActivity, which returns through
 * onActivityResult. Until the data is loaded, a spinner runs and the list is built with an empty
 * city. EventBus events with whate 3 or 7 later rerun initData. While scrolling, a pinned header
 * at the top copies the year and description of the row under the title bar.
 */
package cn.galvavel.ufo.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.TravelAdapter;
import cn.galvavel.ufo.base.BaseApplicationLike;
import cn.galvavel.ufo.base.BaseMvpFragment;
import cn.galvavel.ufo.bean.EventBean;
import cn.galvavel.ufo.bean.OutLayerBean;
import cn.galvavel.ufo.bean.PictureBean;
import cn.galvavel.ufo.bean.RecordBean;
import cn.galvavel.ufo.presenter.FragmentPresenter;
import cn.galvavel.ufo.utils.UshoUtils;
import cn.galvavel.ufo.view.activity.PermanentActivity;
import cn.galvavel.ufo.view.customview.CustomDialog;
import cn.galvavel.ufo.view.customview.TipDialogApi;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JourneyFragment extends BaseMvpFragment<FragmentPresenter> implements   View.OnClickListener {


    /**
     * Argument key for the title; mTitle only receives it and nothing else here reads it.
     */
    public static final String BUNDLE_KEY_TITLE = "key_title";
    private String mTitle;
    private RecyclerView mRecyclerView;
    private TravelAdapter adapter;
    private Dialog dialog;
    private LinearLayout show_dialog,empty_ll,ceiling_view,bottom_loding;
    private RelativeLayout title_rl;
    private TextView ok_tv,year_tv,desc_tv;
    private ImageView loding_im;
    private TextView tv_content;
    /**
     * Tip dialog content, inflated once in initView and handed to TipDialogApi each time the
     * residence question is asked.
     */
    private View dialogview;//弹出的框
    /**
     * City currently used to filter the list: empty before loading, then the saved residence, the
     * suggested city, or the one picked in PermanentActivity.
     */
    private String singCity="";
    /**
     * Makes usualUp run at most once per fragment instance, however often initList is called.
     */
    private boolean isUp=false;



    public static JourneyFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TITLE, title);
        JourneyFragment fragment = new JourneyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTitle = arguments.getString(BUNDLE_KEY_TITLE, "");
            // Registration happens only when arguments exist; onDestroy checks isRegistered, so a
            // fragment built without arguments never subscribes and never unregisters.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab;
    }

    @Override
    public void initData() {

        if(BaseApplicationLike.getInstance().isLoaded){
            singCity=SPUtils.getInstance().getString("residence");
            if(TextUtils.isEmpty(singCity)){
                // No saved residence: if city records exist, ask about the most frequent one;
                // otherwise only the empty view is shown and no list is built.
                Map<String, RecordBean> recordMap=UshoUtils.getMap("city_map");
                if(recordMap!=null && !recordMap.isEmpty()){
                    singCity=UshoUtils.getPermanentMaxCity(recordMap);
                    tv_content.setText("你的常住地是"+singCity+"吗?");
                    TipDialogApi.getInstance().showDialog(mContext,false,dialogview);

                }else{
                    empty_ll.setVisibility(View.VISIBLE);
                }
            }else{
                initList();
            }
        }else{
            startLoding();
            advanceShow();
        }

    }

    /**
     * 数据加载完成前的提前展示
     */
    private void advanceShow() {
        // Before loading finishes the list is built with no city, so something shows at once;
        // getPicList rebuilds it later.
        singCity="";
        initList();
    }

    private void initList() {
        // Groups consecutive pictures of the same calendar year, with the year taken in the
        // device's default time zone. Each picture is compared only with the last group, so years
        // 2019, 2019, 2018, 2019 give three groups (2019 with 2 items, 2018 with 1, 2019 with 1)
        // rather than two.
        List<PictureBean> dataList= UshoUtils.initList(singCity);
        List<OutLayerBean> outList= new ArrayList<>();
       for(int i=0;i<dataList.size();i++){
           PictureBean bean=dataList.get(i);
           long date=bean.getDate2();
           Calendar cal=Calendar.getInstance();
           cal.setTimeInMillis(date);
           int year=cal.get(Calendar.YEAR);
           if(i==0){
               ArrayList<PictureBean> innerList=new ArrayList();
               innerList.add(bean);
               outList.add(new OutLayerBean(year,innerList,bean.getCode()));
           }else{
               OutLayerBean outLayerBean=outList.get(outList.size()-1);
               if(outLayerBean.getYear()==year){
                   outLayerBean.getList().add(bean);
                   // The group's country code is overwritten with each added picture's code, so it
                   // ends up holding the code of its last picture.
                   outLayerBean.setCountryCode(bean.getCode());
               }else{
                   ArrayList<PictureBean> innerList=new ArrayList();
                   innerList.add(bean);
                   outList.add(new OutLayerBean(year,innerList,bean.getCode()));
               }
           }
       }
        adapter.setNewData(outList);
        // An empty result leaves outList empty and shows the empty view instead of the list.
        if(dataList!=null && dataList.size()==0){
            empty_ll.setVisibility(View.VISIBLE);
        }else{
            empty_ll.setVisibility(View.GONE);
        }
        if(!isUp){
            isUp=true;
            BaseApplicationLike.getInstance().usualUp();
        }

    }

    private void startLoding() {
        bottom_loding.setVisibility(View.VISIBLE);
        // The linear interpolator keeps the loading animation at a constant rate instead of easing
        // at each cycle.
        Animation operatingAnim= AnimationUtils.loadAnimation(mContext, R.anim.loading);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        operatingAnim.setInterpolator(linearInterpolator);
        loding_im .startAnimation(operatingAnim);
    }
    private void stopLoding() {
        bottom_loding.setVisibility(View.GONE);
        // Safe to call before initView has bound the spinner image, since the null check skips it.
        // bottom_loding itself must already be bound.
        if (loding_im  != null) {
            loding_im.clearAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPicList(EventBean eventBean) {
        // Event code 3 ends the loading phase: the spinner stops before initData reads the
        // now-loaded data. Code 7 only rebuilds, and any other code or a null event is ignored.
        if(eventBean!=null && eventBean.getWhate()==3)   {
            stopLoding();
            initData();
        }else if( eventBean!=null && eventBean.getWhate()==7){
            initData();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    protected void initView(View view) {
        // Colours the fake status bar view so the area behind the system status bar matches the
        // white page.
        BarUtils.setStatusBarColor(view.findViewById(R.id.barStatusColorFragmentFakeStatusBar),getResources().getColor(R.color.white));
        View footer = LayoutInflater.from(mContext).inflate(R.layout.recycleview_bottom, null);
        ceiling_view=view.findViewById(R.id.ceiling_view);//顶层view
        title_rl=view.findViewById(R.id.title_rl);
        show_dialog=view.findViewById(R.id.show_dialog);//常住地
        show_dialog.setOnClickListener(this);

        year_tv=view.findViewById(R.id.year_tv);//顶层年
        desc_tv=view.findViewById(R.id.desc_tv);//顶层年

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with an empty list; initList later replaces the data with setNewData.
        adapter = new TravelAdapter(R.layout.item_home_second, new ArrayList<>());
        adapter.addFooterView(footer);
        mRecyclerView.setAdapter(adapter);


        dialogview = LayoutInflater.from(mContext).inflate(R.layout.tip_dialog, null);
        tv_content=dialogview.findViewById(R.id.tv_content);
        Button btn_cancel = dialogview.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        Button btn_confirm = dialogview.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);


        empty_ll=view.findViewById(R.id.empty_ll);
        bottom_loding=view.findViewById(R.id.bottom_loding);
        loding_im =view.findViewById(R.id.loding_im);

        ok_tv=view.findViewById(R.id.ok_tv);
        ok_tv.setOnClickListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Probes a point 30dp from the right edge, halfway down the title bar. The row
                // found there carries its year in the content description and its description text
                // in the tag, so that tag must be a String or null for the cast below.
                View rowUnderTitle =mRecyclerView.findChildViewUnder(ScreenUtils.getScreenWidth()-ConvertUtils.dp2px(30),title_rl.getHeight()/2f);
                if(rowUnderTitle!=null && !TextUtils.isEmpty(rowUnderTitle.getContentDescription())){
                    year_tv.setText(rowUnderTitle.getContentDescription()+"");
                    ceiling_view.setVisibility(View.VISIBLE);
                    String desc=(String)rowUnderTitle.getTag();
                    if(!TextUtils.isEmpty(desc)){
                        desc_tv.setText(desc);
                    }
                }else if(rowUnderTitle==null ||  rowUnderTitle.getContentDescription()==null){
                    ceiling_view.setVisibility(View.GONE);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_dialog:
                 showSyncDialog();
                break;
            case R.id.btn_cancel:
                // The cancel button accepts the suggested city: it saves it, applies it, closes
                // the tip dialog and rebuilds the list.
                SPUtils.getInstance().put("residence",singCity); //保存常住地
                setCity(singCity);
                TipDialogApi.getInstance().hideLoadingDialoge();
                initList();
                break;
            case R.id.btn_confirm:
                // Request code 100 must match the check in onActivityResult, or the picked city is
                // never applied.
                startActivityForResult(new Intent(mContext, PermanentActivity.class),100);
                break;
        }
    }




    private void showSyncDialog(){
        // This local view shadows the field of the same name; it holds the sync prompt, not the
        // tip dialog.
        View dialogview = LayoutInflater.from(mContext).inflate(R.layout.syncprompt,null );
        // Full screen height, 345 wide, and closed by touching outside or tapping first_layer.
        dialog = new CustomDialog.Builder(mContext)
                .cancelTouchout(true)
                .addview(dialogview)
                .heightdp(ScreenUtils.getScreenHeight())
                .widthdp(345)
                .addViewOnclick(R.id.first_layer, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .style(R.style.homefull_screen_dialog)
                .build();
        dialog.show();
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode ==Activity.RESULT_OK && requestCode == 100) {
            // Uses the "city" extra sent back by PermanentActivity, which needs a non-null data
            // intent. The steps after it match those of the cancel button.
            singCity=data.getStringExtra("city");
            SPUtils.getInstance().put("residence",singCity); //保存常住地
            setCity(singCity);
            TipDialogApi.getInstance().hideLoadingDialoge();
            initList();
        }
    }
}
