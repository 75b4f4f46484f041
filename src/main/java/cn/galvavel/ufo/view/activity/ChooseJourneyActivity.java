/*
 * Builds a year-grouped list of the user's picture records so one can be picked, after first
 * settling which city counts as the user's residence. initData chooses the path. While the
 * application has not finished loading, it shows a spinner and waits for an EventBus event to call
 * it again. With a stored residence it goes straight to initList; otherwise it guesses a city from
 * the saved "city_map" and asks the user through a tip dialog. Either dialog button, or the
 * PermanentActivity result, stores the city under "residence" and then calls initList, which
 * computes the records on an IO thread and groups them by year on the main thread.
 */
package cn.galvavel.ufo.view.activity;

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
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.adapter.SelectOneEditAdapter;
import cn.galvavel.ufo.base.BaseActivity;
import cn.galvavel.ufo.base.BaseApplicationLike;
import cn.galvavel.ufo.bean.EventBean;
import cn.galvavel.ufo.bean.OutLayerBean;
import cn.galvavel.ufo.bean.PictureBean;
import cn.galvavel.ufo.bean.RecordBean;
import cn.galvavel.ufo.utils.UshoUtils;
import cn.galvavel.ufo.view.customview.MyLoadingDialogApi;
import cn.galvavel.ufo.view.customview.TipDialogApi;

import com.blankj.utilcode.util.SPUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseJourneyActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private SelectOneEditAdapter adapter;
    private LinearLayout bottom_loding;
    private ImageView loding_im;
    private ImageView back_im;
    private LinearLayout empty_ll;
    private View dialogview;
    private TextView tv_content;
    /**
     * Residence city passed to UshoUtils.initList. It starts empty and is filled from preferences,
     * from the guess taken from the city map, or from the PermanentActivity result.
     */
    private String singCity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_journey);
        // initView runs before registration and initData because both the event handler and
        // initData use views it looks up, such as empty_ll, tv_content and the loading row.
        initView();
        EventBus.getDefault().register(this);
        initData();
    }

    private void initView() {
        // The footer and dialog layouts are inflated with no parent. The dialog view is kept in
        // dialogview so initData can show it later with its question text set.
        View view_bottom = LayoutInflater.from(this).inflate(R.layout.recycleview_bottom, null);
        dialogview = LayoutInflater.from(this).inflate(R.layout.tip_dialog, null);
        tv_content = dialogview.findViewById(R.id.tv_content);
        Button btn_cancel = dialogview.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        Button btn_confirm = dialogview.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        empty_ll = findViewById(R.id.empty_ll);
        bottom_loding = findViewById(R.id.bottom_loding);
        loding_im = findViewById(R.id.loding_im);
        back_im = findViewById(R.id.back_im);
        back_im.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list; initList replaces it through setNewData once grouping is
        // done.
        adapter = new SelectOneEditAdapter(R.layout.item_outlayer, new ArrayList<>());
        adapter.addFooterView(view_bottom);
        recyclerView.setAdapter(adapter);
    }

    public void initData() {
        // The application-wide isLoaded flag gates everything. When it is false nothing is read
        // yet, and finishActivity reruns this method after an event with code 3 or 7.
        if (BaseApplicationLike.getInstance().isLoaded) {
            singCity = SPUtils.getInstance().getString("residence");
            if (TextUtils.isEmpty(singCity)) {
                // No stored residence: a null or empty map leaves nothing to guess from, so only
                // the empty view is shown and no list is built.
                Map<String, RecordBean> map = UshoUtils.getMap("city_map");
                if (map == null || map.isEmpty()) {
                    empty_ll.setVisibility(View.VISIBLE);
                } else {
                    // The guessed city goes into singCity before the dialog opens, so the button
                    // that accepts it can save singCity as it is.
                    singCity = UshoUtils.getPermanentMaxCity(map);
                    tv_content.setText("你的常住地是" + singCity + "吗?");
                    TipDialogApi.getInstance().showDialog(this, false, dialogview);
                }
            } else {
                initList();
            }
        } else {
            startLoding();
        }

    }

    /**
     * Shows the bottom loading row and runs the loading animation on loding_im; the linear
     * interpolator keeps the animation's rate steady instead of easing in and out.
     */
    private void startLoding() {
        bottom_loding.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        loding_im.startAnimation(operatingAnim);
    }

    private void stopLoding() {
        bottom_loding.setVisibility(View.GONE);
        if (loding_im != null)
            loding_im.clearAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (adapter != null) {
            // Clears the adapter's list and drops the reference when the screen is destroyed.
            adapter.getData().clear();
            adapter = null;
        }
        stopLoding();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(EventBean eventBean) {
        // Event codes: 1 closes this screen, 3 hides the spinner and retries initData, and 7
        // retries initData without touching the spinner. Null events and other codes are ignored.
        if (eventBean != null && eventBean.getWhate() == 1) {
            finish();
        } else if (eventBean != null && eventBean.getWhate() == 3) {
            stopLoding();
            initData();
        } else if (eventBean != null && eventBean.getWhate() == 7) {
            initData();
        }
    }

    private void initList() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to true when the starting intent has no "isYj" extra; the value is stamped
            // on every bean in onNext.
            boolean isYj = intent.getBooleanExtra("isYj", true);
            //开始做初始化list工作
            MyLoadingDialogApi.getInstance().showDialog(this, true, null);
            //开始订阅
            Observable.create(new ObservableOnSubscribe<ArrayList<PictureBean>>() {
                @Override
                public void subscribe(ObservableEmitter<ArrayList<PictureBean>> e) throws Exception {
                    // Because of subscribeOn, UshoUtils.initList runs on an IO thread. Because of
                    // observeOn, the single emitted list reaches onNext on the main thread.
                    e.onNext(UshoUtils.initList(singCity));
                    e.onComplete();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ArrayList<PictureBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Keeps the subscription handle in the inherited disposable field.
                            disposable = d;
                        }

                        @Override
                        public void onNext(ArrayList<PictureBean> beans) {
                            // Groups by the year of each bean's date2 milliseconds in the default
                            // time zone. It compares only with the last group built, so only
                            // adjacent beans share a group: years A, A, B, A give three groups, A,
                            // B and A again. The order of beans is kept as given.
                            List<OutLayerBean> list = new ArrayList<>();
                            for (int i = 0; i < beans.size(); i++) {
                                PictureBean p = beans.get(i);
                                p.setYj(isYj);
                                long date2 = p.getDate2();
                                Calendar cal = Calendar.getInstance();
                                cal.setTimeInMillis(date2);
                                int year = cal.get(Calendar.YEAR);

                                // The first bean always opens a group, so list.get(list.size() -
                                // 1) in the else branch never sees an empty list.
                                if (i == 0) {
                                    ArrayList<PictureBean> list_p = new ArrayList<>();
                                    list_p.add(p);
                                    OutLayerBean outLayerBean = new OutLayerBean(year, list_p);
                                    list.add(outLayerBean);
                                } else {
                                    OutLayerBean outLayerBean = list.get(list.size() - 1);
                                    if (outLayerBean.getYear() == year) {
                                        outLayerBean.getList().add(p);
                                    } else {
                                        ArrayList<PictureBean> list_p = new ArrayList<>();
                                        list_p.add(p);
                                        OutLayerBean outLayerBean1 = new OutLayerBean(year, list_p);
                                        list.add(outLayerBean1);
                                    }
                                }
                            }
                            adapter.setNewData(list);
                            // An empty result still goes through setNewData, clearing any old
                            // rows, and then shows the empty view.
                            if (beans != null && beans.size() == 0) {
                                empty_ll.setVisibility(View.VISIBLE);
                            } else
                                empty_ll.setVisibility(View.GONE);
                            // The application-wide isUp flag makes usualUp run only once per
                            // application instance, on the first list delivered to any instance of
                            // this screen.
                            if (!BaseApplicationLike.getInstance().isUp) {
                                BaseApplicationLike.getInstance().isUp = true;
                                BaseApplicationLike.getInstance().usualUp();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the dialog is hidden and the adapter keeps whatever it
                            // already held.
                            MyLoadingDialogApi.getInstance().hideLoadingDialoge();
                        }

                        @Override
                        public void onComplete() {
                            MyLoadingDialogApi.getInstance().hideLoadingDialoge();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_im:
                // Records an analytics event before closing.
                MobclickAgent.onEvent(this, "add_travel_finish");
                finish();
                break;
            case R.id.btn_cancel:
                // btn_cancel keeps the guessed city: it is saved under "residence" and passed to
                // setCity, then the tip dialog is hidden and the list is built.
                SPUtils.getInstance().put("residence", singCity);
                setCity(singCity);
                TipDialogApi.getInstance().hideLoadingDialoge();
                initList();
                break;
            case R.id.btn_confirm:
                // btn_confirm lets the user pick a city in PermanentActivity; request code 100 is
                // matched in onActivityResult.
                startActivityForResult(new Intent(this, PermanentActivity.class), 100);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 100 is used. The returned "city" extra replaces the
        // guess and goes through the same save, setCity, hide and initList steps as btn_cancel; on
        // any other result the tip dialog stays open.
        if (resultCode == RESULT_OK && requestCode == 100) {
            singCity = data.getStringExtra("city");
            SPUtils.getInstance().put("residence", singCity);
            setCity(singCity);
            TipDialogApi.getInstance().hideLoadingDialoge();
            initList();
        }
    }
}
