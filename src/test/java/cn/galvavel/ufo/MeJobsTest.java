/*
 * Exercises the screens reached after a login, under Robolectric: the Me tab in MainActivity and
 * what it links to, settings with the nickname editor, the personal info page with its stats and
 * AMap markers, the partner web page and its JavaScript bridge, and the push and WeChat
 * declarations. Each test logs in through the main helper, which uses Backend.login and opens the
 * MainActivity it started. It then clicks through with click, reads labels with text, and uses
 * Backend.await for server replies. Presenters are also driven directly through Capture, which
 * records what they hand their view, both to create travel notes and to read user/view again.
 * Markers are read through reflection on AMap.
 */
package cn.galvavel.ufo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.blankj.utilcode.util.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.galvavel.ufo.bean.AllLocationItem;
import cn.galvavel.ufo.bean.DaysBean;
import cn.galvavel.ufo.bean.ExtraBean;
import cn.galvavel.ufo.bean.ResultInfo;
import cn.galvavel.ufo.bean.UploadBean;
import cn.galvavel.ufo.bean.UploadItemsBean;
import cn.galvavel.ufo.bean.YqExtraBean;
import cn.galvavel.ufo.contract.CreateBookContract;
import cn.galvavel.ufo.contract.PersonalContract;
import cn.galvavel.ufo.presenter.CreateBookPresenter;
import cn.galvavel.ufo.presenter.PersonalPresenter;
import cn.galvavel.ufo.utils.GlobalConstance;
import cn.galvavel.ufo.view.activity.BookShelfActivity;
import cn.galvavel.ufo.view.activity.DistributionWebViewActivity;
import cn.galvavel.ufo.view.activity.MainActivity;
import cn.galvavel.ufo.view.activity.ModifyNicnameActivity;
import cn.galvavel.ufo.view.activity.MyCouponActivity;
import cn.galvavel.ufo.view.activity.MyorderActivity;
import cn.galvavel.ufo.view.activity.PersonalnfoActivity;
import cn.galvavel.ufo.view.activity.SettingActivity;
import cn.galvavel.ufo.view.fragment.MyFragment;
import cn.galvavel.ufo.wxapi.WXEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab, personal info, nickname, partner page, push alias and WeChat entry. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /** The Me tab after a login: the nickname, the partner row hidden for a user who is no partner, the five links. */
    @Test
    public void meTabShowsProfileAndLinks() throws Exception {
        MainActivity main = main("13800001201");
        View me = meTab(main);
        // The partner row is looked up before the user/view reply, so the wait below sees the
        // reply change it.
        View partner = me.findViewById(R.id.partner_ll);
        partner.setVisibility(View.VISIBLE); // shown before user/view answers; the reply (is_partner 0) hides it
        Backend.await(() -> partner.getVisibility() == View.GONE);
        assertEquals("微信用户1201", text(me, R.id.nickname_tv));
        // links and screens are parallel arrays: each row index i should open screens[i], and
        // index 4 is the partner row.
        int[] links = {R.id.myBookshelf, R.id.myorder_ll, R.id.coupon_ll, R.id.mysetting_ll, R.id.partner_ll};
        Class<?>[] screens = {BookShelfActivity.class, MyorderActivity.class, MyCouponActivity.class,
                SettingActivity.class, DistributionWebViewActivity.class};
        for (int i = 0; i < links.length; i++) {
            Intent next = click(main, me, links[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each opened screen is built with its intent and must not finish itself during setup.
            Activity opened = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            Backend.await(() -> true);
            assertFalse(opened.isFinishing());
            if (i == 4) {
                assertEquals("http://www.travelbook.example/account/info.html", next.getStringExtra("web_url"));
            }
        }
    }

    /** Two notes made through CreateBookPresenter, then PersonalnfoActivity (Me tab, settings, 个人信息). */
    @Test
    public void personalInfoShowsStatsAndFootprints() throws Exception {
        MainActivity main = main("13800001202");
        Capture made = new Capture();
        CreateBookPresenter create = new CreateBookPresenter(made);
        // The first note covers two days of places in one city, and the second one day in another
        // city, with one of its places at 0,0.
        create.uploade(main, note("西湖", "2024-05-01", "2024-05-03",
                item("2024-05-01", 30.2590, 120.1300, "杭州市"), item("2024-05-03", 30.2741, 120.1551, "杭州市")));
        create.uploade(main, note("外滩", "2024-06-10", "2024-06-11",
                item("2024-06-10", 31.2400, 121.4900, "上海市"), item("2024-06-11", 0, 0, "上海市")));
        // Both uploads must be answered before the info page opens, so that its first load counts
        // them.
        Backend.await(() -> made.results.size() == 2);

        Intent setting = click(main, meTab(main), R.id.mysetting_ll);
        Activity settings = Robolectric.buildActivity(SettingActivity.class, setting).setup().get();
        settings.findViewById(R.id.personal_tv).performClick();
        // The personal info screen is reached from the settings screen, not from the Me tab
        // directly.
        Intent open = shadowOf(settings).getNextStartedActivity();
        PersonalnfoActivity info = Robolectric.buildActivity(PersonalnfoActivity.class, open).setup().get();
        View shown = info.getWindow().getDecorView();
        // The page counts as loaded only when the progress bar is gone and the hours label is
        // filled, since the stats come in a separate reply.
        Backend.await(() -> info.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && !text(shown, R.id.hours_tv).isEmpty());
        assertEquals("72", text(shown, R.id.hours_tv));      // 48 h + 24 h
        assertEquals("2", text(shown, R.id.city_count));     // 杭州市, 上海市
        // All four places are counted, including the one at 0,0 that gets no marker.
        assertEquals("4", text(shown, R.id.item_count));
        assertEquals("微信用户1202", text(shown, R.id.nickname_tv));

        AMap map = ((TextureMapView) info.findViewById(R.id.mapview)).getMap();
        List<Marker> markers = markers(map);
        assertEquals(3, markers.size());                     // the 0,0 place has no marker
        assertTrue(markers.stream().map(Marker::getPosition)      // GPS converted to the map's coordinates
                .anyMatch(p -> Math.abs(p.latitude - 30.2590) < 0.01 && p.latitude != 30.2590));
        // The map's camera is left at zoom level 3.
        assertEquals(3f, map.getCameraPosition().zoom, 0f);

        // A third note adds one more day (24 h, 96 in all), one more city and one more place.
        create.uploade(main, note("故宫", "2024-07-01", "2024-07-02", item("2024-07-01", 39.9163, 116.3972, "北京市")));
        Backend.await(() -> made.results.size() == 3);
        ((SmartRefreshLayout) info.findViewById(R.id.swipeLayout)).autoRefresh();  // pull to refresh: stats only
        Backend.await(() -> text(shown, R.id.item_count).equals("5"));
        assertEquals("96", text(shown, R.id.hours_tv));
        assertEquals("3", text(shown, R.id.city_count));
        // The new place gets no marker, because a refresh reloads only the stats and not the
        // places.
        assertEquals(3, markers(map).size());
        info.findViewById(R.id.setting_im).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    /** The app skips places at 0 latitude or longitude (the server already drops 0,0 ones). */
    @Test
    public void zeroCoordinatesGetNoMarker() throws Exception {
        Backend.start();
        PersonalnfoActivity info = Robolectric.buildActivity(PersonalnfoActivity.class).setup().get();
        // Of three places, only the last has both coordinates non-zero: one has latitude 0 and the
        // other longitude 0, so one marker is expected.
        List<AllLocationItem> places = Arrays.asList(place("0", "120.1"), place("30.2", "0"), place("39.9", "116.4"));
        // The list is handed straight to the activity's callback, so the check covers the app's
        // own filter and not the server's.
        info.getALLLocationSucc(places);
        AMap map = ((TextureMapView) info.findViewById(R.id.mapview)).getMap();
        Backend.await(() -> info.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(1, markers(map).size());
    }

    /** Settings open ModifyNicnameActivity; an empty name is refused, a new one saved through user/setting. */
    @Test
    public void nicknameEditedAndSaved() throws Exception {
        MainActivity main = main("13800001203");
        View me = meTab(main);
        ActivityController<SettingActivity> settingsCtl =
                Robolectric.buildActivity(SettingActivity.class, click(main, me, R.id.mysetting_ll)).setup();
        SettingActivity settings = settingsCtl.get();
        assertEquals("微信用户1203", text(settings.getWindow().getDecorView(), R.id.nickname_tv));

        settings.findViewById(R.id.nickname_tv).performClick();
        // Settings starts the editor for a result, so its intent is taken from the for-result
        // queue.
        Intent edit = shadowOf(settings).getNextStartedActivityForResult().intent;
        ModifyNicnameActivity modify = Robolectric.buildActivity(ModifyNicnameActivity.class, edit).setup().get();
        EditText name = modify.findViewById(R.id.name_et);
        assertEquals("微信用户1203", name.getText().toString());
        name.setText("");
        // An empty name disables the done button, yet the click below still shows a toast and
        // keeps the editor open.
        assertFalse(modify.findViewById(R.id.wc_tv).isEnabled());
        modify.findViewById(R.id.wc_tv).performClick();
        assertEquals("请输入昵称", Backend.toast());
        assertFalse(modify.isFinishing());
        name.setText("山海旅人");
        assertTrue(modify.findViewById(R.id.wc_tv).isEnabled());
        modify.findViewById(R.id.wc_tv).performClick();
        assertTrue(modify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals("微信用户1203", SPUtils.getInstance().getString("nickname")); // nothing saved by the editor

        // Activities built one by one get no results passed between them, so the editor's result
        // is fed to settings by hand; the save to the server starts from there.
        shadowOf(settings).receiveResult(edit, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        Backend.await(() -> "山海旅人".equals(SPUtils.getInstance().getString("nickname")));
        assertEquals("山海旅人", text(settings.getWindow().getDecorView(), R.id.nickname_tv));
        // Settings is torn down before the Me tab is checked, so the tab has to pick up the name
        // by itself.
        settingsCtl.pause().stop().destroy();

        Fragment tab = myFragment(main);
        // The pause and resume make the Me tab read the nickname again.
        tab.onPause();
        tab.onResume();
        assertEquals("山海旅人", text(me, R.id.nickname_tv));
        // A fresh user/view reply proves the server stored the new name, not only the app.
        assertEquals("山海旅人", userView().user.getNickname());
    }

    /** A save the server refuses (session gone: 401 请先登录) keeps the old nickname. */
    @Test
    public void refusedSaveKeepsNickname() throws Exception {
        MainActivity main = main("13800001204");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                click(main, meTab(main), R.id.mysetting_ll)).setup().get();
        // With the token removed, the save is sent without a session, and the server refuses it
        // with 401.
        SPUtils.getInstance().remove("token");
        settings.findViewById(R.id.nickname_tv).performClick();
        // The editor is skipped: a made-up result carrying the new name goes straight to settings.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("nickname", "不会保存"));
        Backend.await(() -> "请先登录".equals(Backend.toast()));
        assertEquals("微信用户1204", SPUtils.getInstance().getString("nickname"));
        assertEquals("微信用户1204", text(settings.getWindow().getDecorView(), R.id.nickname_tv));
    }

    /** A partner's Me tab shows the partner row; the partner page and its bridge (uid and token, and saving an image, for its own host only; a failed save says so). */
    @Test
    public void partnerPageBridge() throws Exception {
        MainActivity main = main("13900000001"); // a partner in catalogue.json
        View me = meTab(main);
        Backend.await(() -> me.findViewById(R.id.partner_ll).getVisibility() == View.VISIBLE);
        Intent open = click(main, me, R.id.partner_ll);
        DistributionWebViewActivity page = Robolectric.buildActivity(DistributionWebViewActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        String url = "http://www.travelbook.example/account/info.html";
        assertEquals(url, shadow.getLastLoadedUrl());
        // The bridge is the object the page sees as myObj; its methods are reached by reflection
        // so the test does not depend on its class.
        Object bridge = shadow.getJavascriptInterface("myObj");
        Method uidToken = bridge.getClass().getMethod("fun1FromAndroid");
        Method saveImg = bridge.getClass().getMethod("saveImg", String.class);
        // setAccessible lets the methods be called even when the bridge's class is not public.
        uidToken.setAccessible(true);
        saveImg.setAccessible(true);
        assertEquals("", uidToken.invoke(bridge));           // before the page starts
        loaded(web);
        String expected = SPUtils.getInstance().getString("uid") + " " + SPUtils.getInstance().getString("token");
        assertEquals(expected, uidToken.invoke(bridge));
        // The length check shows that uid and token are both present, not just the joining space.
        assertTrue(expected.length() > 20);

        File saved = new File(Environment.getExternalStorageDirectory() + "/save/qrcode.jpg");
        // The old file is removed first, so a non-empty file afterwards can only come from this
        // save.
        saved.delete();
        saveImg.invoke(bridge, GlobalConstance.getBaseUrl("media/template_2.png"));
        Backend.await(() -> "保存成功".equals(Backend.toast()));
        assertTrue(saved.length() > 0);
        // After saving, a media scanner broadcast points at the saved file so that it shows up in
        // the gallery.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        assertEquals(saved.getPath(), scan.getData().getPath());

        String other = "http://share.example.net/poster.html";   // a link followed inside the page
        // A true return means the page's client took over the link and loaded it in this view, as
        // the next line checks.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, other));
        assertEquals(other, shadow.getLastLoadedUrl());
        loaded(web);
        // On the other host the bridge gives an empty string and does not reveal uid and token.
        assertEquals("", uidToken.invoke(bridge));
        saved.delete();
        // No toast is awaited here; the exists check at the end shows that this call wrote no
        // file.
        saveImg.invoke(bridge, GlobalConstance.getBaseUrl("media/template_2.png"));   // not for that page either
        // Finishing the original URL again puts the bridge back on its own host, so the next save
        // is refused only because the image is missing.
        shadow.getWebViewClient().onPageFinished(web, url);
        saveImg.invoke(bridge, GlobalConstance.getBaseUrl("media/none.png"));         // no such image
        Backend.await(() -> "保存失败".equals(Backend.toast()));
        assertFalse(saved.exists());

        page.findViewById(R.id.back_im).performClick();      // back goes through the page history first
        // The first back press goes back in the WebView history, pushed by loaded, and keeps the
        // page open.
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.back_im).performClick();
        assertTrue(page.isFinishing());
    }

    /** MainActivity sets the JPush alias to the uid; PushService and WeChat's WXEntryActivity are declared. */
    @Test
    public void pushAliasAndWeChatEntry() throws Exception {
        main("13800001206");
        String uid = SPUtils.getInstance().getString("uid");
        assertFalse(uid.isEmpty());
        // The JPush alias is read from the jpush_interface preferences, where it must equal the
        // logged-in uid.
        assertEquals(uid, RuntimeEnvironment.getApplication().getSharedPreferences("jpush_interface", 0)
                .getString("alias", null));

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // setPackage limits the lookup to this app, so only the app's own service for that action
        // is matched.
        ResolveInfo push = pm.resolveService(new Intent("cn.jiguang.user.service.action").setPackage(pkg), 0);
        assertEquals("cn.galvavel.ufo.service.PushService", push.serviceInfo.name);

        Intent wx = new Intent().setClassName(pkg, "cn.galvavel.ufo.wxapi.WXEntryActivity");
        ActivityInfo entry = pm.resolveActivity(wx, 0).activityInfo;
        assertTrue(entry.exported);
        // Started with a bare intent, WXEntryActivity finishes during setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get().isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in with the phone and opens MainActivity as the code screen starts it. */
    private static MainActivity main(String phone) throws Exception {
        // Backend.login may start other screens before MainActivity; the loop skips them in the
        // order they were started.
        Backend.login(phone);
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // An always-true condition gives Backend.await one pass after setup, before the caller
        // looks at the screen.
        Backend.await(() -> true);
        return main;
    }

    private static MyFragment myFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return (MyFragment) f;
            }
        }
        // The Me tab's fragment must already be attached; the tab click in meTab is what adds it.
        throw new AssertionError("no Me tab");
    }

    /** Taps the bottom tab 我的 and gives the Me tab's view. */
    private static View meTab(MainActivity main) {
        main.findViewById(R.id.ll_wd).performClick();
        return myFragment(main).getView();
    }

    private static Intent click(Activity host, View root, int id) {
        root.findViewById(id).performClick();
        // Only the next started activity is taken, so a click that starts nothing fails right here
        // instead of later.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The WebView has loaded its last URL: history entry and client callbacks, as a real WebView does. */
    private static void loaded(WebView web) {
        // Robolectric's WebView loads nothing by itself, so the history entry and the start and
        // finish callbacks are made by hand for the last URL.
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(AMap map) throws Exception {
        // AMap's markers field is read by reflection, and the result is copied into a new list so
        // later map changes do not alter it.
        Field f = AMap.class.getDeclaredField("markers");
        f.setAccessible(true);
        return new ArrayList<>((List<Marker>) f.get(map));
    }

    private static UploadItemsBean item(String date, double lat, double lng, String city) {
        // The md5 is built from the date, so each item in these tests has its own; note that
        // longitude comes before latitude in the constructor.
        return new UploadItemsBean("md5" + date, "", "http://m/" + date + ".jpg", "", 0, date, lng, lat, 0,
                city, new ExtraBean("800", "600"), "中国", "", city);
    }

    private static UploadBean note(String title, String start, String end, UploadItemsBean... items) {
        YqExtraBean extra = new YqExtraBean();
        extra.setDays(Arrays.asList(new DaysBean(start, title)));
        // The last argument takes the first item's href, so at least one item is required or
        // items[0] throws.
        return new UploadBean(title, start, end, title, "", extra, Arrays.asList(items), "", items[0].getHref());
    }

    private static AllLocationItem place(String lat, String lng) {
        // The JSON keys are latitude and longtitude, spelled as AllLocationItem expects, with the
        // coordinates as strings.
        return com.blankj.utilcode.util.GsonUtils.fromJson(
                "{\"latitude\":\"" + lat + "\",\"longtitude\":\"" + lng + "\"}", AllLocationItem.class);
    }

    /** A later user/view reply for the logged-in user, through PersonalPresenter. */
    private static ResultInfo userView() {
        Capture c = new Capture();
        // Asks for the user stored under the logged-in uuid; the result is taken from the first
        // reply Capture records.
        new PersonalPresenter(c).getUserInfo(RuntimeEnvironment.getApplication(), SPUtils.getInstance().getString("uuid"), false);
        Backend.await(() -> c.results.size() == 1);
        return c.results.get(0);
    }

    /** Collects the replies a presenter hands its view. */
    private static final class Capture implements CreateBookContract.View, PersonalContract.View {
        /**
         * Replies from both contracts go into this one list, so each test counts the presenter
         * calls it made.
         */
        final List<ResultInfo> results = new ArrayList<>();

        public void uploadeSucc(ResultInfo bean) {
            results.add(bean);
        }

        public void getUserInfoSucc(ResultInfo info) {
            results.add(info);
        }

        public void getALLLocationSucc(List<AllLocationItem> location) {
        }

        public void showLoading() {
        }

        public void hideLoading() {
        }

        public void onError(Throwable msg) {
            // Any presenter error fails the test with the error as its cause instead of passing
            // silently.
            throw new AssertionError(msg);
        }

        public void onFinish(int what) {
        }
    }
}
