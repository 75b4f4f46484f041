package cn.galvavel.ufo.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.galvavel.ufo.bean.greendao.DaoMaster;
import cn.galvavel.ufo.bean.greendao.DaoSession;
import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;
import cn.galvavel.ufo.utils.GlobalConstance;
import cn.galvavel.ufo.utils.MyAsyncTask;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Application delegate, created by MyTinkerApplication through Tinker (by class name). Sets up
 * the libraries the code uses statically, owns the greenDAO session and the process-wide state
 * the screens share, and starts the album scan.
 */
public class BaseApplicationLike extends DefaultApplicationLike {

    private static final String DB_NAME = "ufo.db";

    private static BaseApplicationLike instance;
    private static Context context;

    private DaoSession daoSession;
    /**
     * residence last sent by usualUp; the same value is not sent twice
     */
    private String usualSent;

    /**
     * 相册已扫描完成; set by the scan (TimeObtainPhotoUtils) before EventBean(3) is posted.
     */
    public volatile boolean isLoaded;
    /**
     * 常住地已上传
     */
    public boolean isUp;
    /**
     * 最近一次下单的订单号
     */
    public String order_no;
    /**
     * 验证码倒计时
     */
    public int sy_time;
    /**
     * 序言, carried between the editing screens
     */
    public String syc_phone;

    public BaseApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                               long applicationStartElapsedTime, long applicationStartMillisTime,
                               Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
        instance = this;
    }

    public static BaseApplicationLike getInstance() {
        return instance;
    }

    public static Context getMyApplicationContext() {
        return context;
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // one Tinker per process; a host that recreates the Application (Robolectric) keeps the first
        if (!Tinker.isTinkerInstalled()) {
            TinkerInstaller.install(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application application = getApplication();
        context = application.getApplicationContext();
        Utils.init(application);
        NoHttp.initialize(application);
        JPushInterface.init(application);
        UMConfigure.init(application, "YOUR_UMENG_APP_KEY", "official", UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        // 扫描相册: fills the MediaBean table, then posts EventBean(3) and, after geocoding, 7.
        new MyAsyncTask().execute();
    }

    /**
     * One session per process over MySQLiteOpenHelper (which migrates on upgrade).
     */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplication(), DB_NAME, null);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }

    /**
     * 上传常住地: sends the stored residence (SP "residence") as usual_city to user/setting.
     * Nothing is sent while no residence is stored, nor the same residence twice (JourneyFragment
     * and ChooseJourneyActivity both call this); the reply is ignored.
     */
    public void usualUp() {
        String residence = SPUtils.getInstance().getString("residence");
        if (TextUtils.isEmpty(residence) || residence.equals(usualSent)) {
            return;
        }
        usualSent = residence;
        postUsualCity(context, residence);
    }

    /**
     * 上传常住地: posts usual_city to user/setting; the reply is ignored. Also BaseActivity.setCity.
     */
    static void postUsualCity(Context context, String city) {
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("user/setting"),
                RequestMethod.POST);
        request.add("usual_city", city);
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onFinish(int what) {
            }
        }, true, false);
    }
}
