/*
 * Hosts the three-tab home screen and, in the background, caches a thumbnail image for each of the
 * user's videos. onCreate wires the tab bar and a ViewPager over three prebuilt fragments, then
 * asks the presenter for user info and the video list. The presenter answers through getVideoList,
 * which hands the items to saveImage. saveImage fetches each video's first frame on an IO thread,
 * writes it to the sd-card directory under a Base64 name, and on completion stores the list of
 * names as JSON in the disk cache under "arjson". Tab clicks, onTabSelected and selected share the
 * highlight state of the three tab views and the avatar border.
 */
package cn.galvavel.ufo.view.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.galvavel.ufo.R;
import cn.galvavel.ufo.base.BaseFragment;
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.bean.SaveBean;
import cn.galvavel.ufo.bean.VideoListBean;
import cn.galvavel.ufo.contract.MainContract;
import cn.galvavel.ufo.presenter.MainPresenter;
import cn.galvavel.ufo.utils.DisplayImageUtils;
import cn.galvavel.ufo.utils.GlobalConstance;
import cn.galvavel.ufo.utils.ToastUtils;
import cn.galvavel.ufo.view.fragment.JourneyFragment;
import cn.galvavel.ufo.view.fragment.MyFragment;
import cn.galvavel.ufo.view.fragment.TravelsFragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseMvpActivity<MainPresenter> implements View.OnClickListener, MainContract.View {

    private ViewPager mVp_main;
    /**
     * Tab titles, one per fragment in the same order; the list's size also sets the pager's
     * offscreen page limit.
     */
    private List<String> mTitles = new ArrayList<>(Arrays.asList("我的旅程", "我的游记", "我的"));

    private LinearLayout ll_lc;
    private LinearLayout ll_yj;
    private LinearLayout ll_wd;
    private TextView wd_tv;
    private TextView lv_tv;
    private TextView yj_tv;
    private CircleImageView profile_image;

    /**
     * Time of the last back press that showed the exit toast; 0 means none yet, so the first press
     * only warns.
     */
    private long exitTime = 0;
    /**
     * Filled in initView in tab order, so indexes 0, 1 and 2 match the positions used by
     * onTabSelected.
     */
    private List<BaseFragment> fragments=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initView must run first because it creates mPresenter and fills fragments, which the
        // adapter and the calls below read.
        initView();
        initViewPagerAdapter();
        // Registers the stored uid as this device's push alias.
        JPushInterface.setAlias(this, 100, SPUtils.getInstance().getString("uid"));
        // The video list comes back through getVideoList, which starts the thumbnail caching.
        mPresenter.getuserVideo(this, true);

    }

    /**
     * The emitter runs on an IO thread because each Glide get() blocks until the frame is
     * downloaded. Results are handled on a new thread, so the file writes also stay off the main
     * thread. list collects saved or already-present file names and is only written out in
     * onComplete.
     */
    private void saveImage(List<VideoListBean> items) {
        List <String> list=new ArrayList<>();
        Observable.create(new ObservableOnSubscribe<SaveBean>() {
            @Override
            public void subscribe(ObservableEmitter<SaveBean> emitter) throws Exception {
                for (int i = 0; i < items.size(); i++) {
                    String href = items.get(i).getHref();
                    if (!href.contains("https")) {
                        href = href.replace("http", "https");
                    }
                    // first frame of the video as a JPEG thumbnail
                    String frameUrl = href + "?vframe/jpg/offset/0";
                    final Bitmap bitmap = Glide.with(MainActivity.this)
                            .asBitmap()
                            .load(frameUrl)
                            .submit()
                            .get();
                    // The https URL travels with the bitmap so that onNext can derive the file
                    // name from it.
                    emitter.onNext(new SaveBean(bitmap,href));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Observer<SaveBean>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Kept in the inherited disposable field so the subscription can be reached
                // outside this observer.
                MainActivity.this.disposable = d;
                Log.i("TAGTAG", "onSubscribe");
            }

            @Override
            public void onNext(SaveBean saveBean) {
                Log.i("TAGTAG", Thread.currentThread().getName()+"--bitmap" + saveBean.getPath() + "---"+saveBean.getSaveBitmap().getByteCount());
                Log.i("TAGTAG", "orExistsDir---"+FileUtils.createOrExistsDir(GlobalConstance.sdCardDir));
                // The file name is the Base64 of the https URL without line breaks, so the same
                // video always maps to the same file.
                String path=Base64.encodeToString(saveBean.getPath().getBytes(),Base64.NO_WRAP);
                Log.i("TAGTAG", path + "编码");
                File file = new File(GlobalConstance.sdCardDir, path + ".jpg");
                // Existing files are not rewritten but still count, while a failed save is left
                // out of the list.
                if (!FileUtils.isFileExists(file)) {
                    boolean saved = ImageUtils.save(saveBean.getSaveBitmap(), file, Bitmap.CompressFormat.JPEG);
                    Log.i("TAGTAG", file.getAbsolutePath()+"完成"+saved);
                    if (saved){
                        list.add(path);
                    }
                }else {
                    list.add(path);
                    Log.i("TAGTAG","存在");
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error ends the stream before onComplete, so the "arjson" entry is not updated
                // in that case.
                Log.i("TAGTAG", "onError");
            }

            @Override
            public void onComplete() {
                // Stores the JSON array of Base64 names, replacing whatever was cached under
                // "arjson" before.
                String json = GsonUtils.toJson(list);
                CacheDiskUtils.getInstance().put("arjson", json);
                Log.i("TAGTAG", "onComplete---"+json);

            }
        });
    }


    private void initViewPagerAdapter() {
        // A limit equal to the tab count keeps all three fragments alive while switching.
        mVp_main.setOffscreenPageLimit(mTitles.size());
        mVp_main.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
          // Highlights the first tab and shows its page at startup.
          onTabSelected(0);
    }

    private void initView() {
        mVp_main = findViewById(R.id.vp_main);
        ll_lc = findViewById(R.id.ll_lc);
        ll_lc.setOnClickListener(this);
        ll_yj = findViewById(R.id.ll_yj);
        ll_yj.setOnClickListener(this);
        ll_wd = findViewById(R.id.ll_wd);
        ll_wd.setOnClickListener(this);

        wd_tv = findViewById(R.id.wd_tv);
        yj_tv = findViewById(R.id.yj_tv);
        lv_tv = findViewById(R.id.lv_tv);
        profile_image = findViewById(R.id.profile_image);
        mPresenter = new MainPresenter(this);
        mPresenter.getUserInfo(this, SPUtils.getInstance().getString( "uuid"));

        fragments.add(JourneyFragment.newInstance(mTitles.get(0)));
        fragments.add(TravelsFragment.newInstance(mTitles.get(1)));
        fragments.add(MyFragment.newInstance(mTitles.get(2)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume so an avatar URL changed on another screen shows here, with a
        // placeholder until it loads.
        DisplayImageUtils.displayImageAsBitmap(this, SPUtils.getInstance().getString( "avatar_url"), profile_image , R.drawable.avatar_placeholder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_lc:
                onTabSelected(0);
                break;
            case R.id.ll_yj:
                onTabSelected(1);
                break;
            case R.id.ll_wd:
                onTabSelected(2);
                break;
        }
    }


    /**
     * Clears all highlights via selected, then marks only the chosen tab. The third tab also gets
     * a thicker, dark avatar border. The page switches without a scroll animation.
     */
    public void onTabSelected(int pos) {
        selected(pos);
        switch (pos) {
            case 0:
                ll_lc.setSelected(true);
                lv_tv.getPaint().setFakeBoldText(true);
                break;
            case 1:
                ll_yj.setSelected(true);
                yj_tv.getPaint().setFakeBoldText(true);
                break;
            case 2:
                ll_wd.setSelected(true);
                wd_tv.getPaint().setFakeBoldText(true);
                profile_image.setBorderWidth(3);
                profile_image.setBorderColor(getResources().getColor(R.color.text_main_black));
                break;
        }
        mVp_main.setCurrentItem(pos, false);
    }

    public void selected(int pos) {
        ll_lc.setSelected(false);
        ll_yj.setSelected(false);
        ll_wd.setSelected(false);
        wd_tv.getPaint().setFakeBoldText(false);
        yj_tv.getPaint().setFakeBoldText(false);
        lv_tv.getPaint().setFakeBoldText(false);
        // Skipped for the third tab because onTabSelected sets its own border right after.
        if (pos != 2) {
            profile_image.setBorderWidth(1);
            profile_image.setBorderColor(getResources().getColor(R.color.eee_color));
        }
    }

    @Override
    public void onBackPressed() {
        // Exits only on a second press within 2000 ms. A press at t shows the toast and records t;
        // one at t+1500 finishes every activity, and one at t+2500 warns again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.onclick_will_exit));
            exitTime = System.currentTimeMillis();
        } else {
            ActivityUtils.finishAllActivities();
        }
    }

    @Override
    public void getVideoList(List<VideoListBean> items) {
        // Presenter callback for the video list; it only starts the background thumbnail caching.
        saveImage(items);


    }

}
