/*
 * Robolectric tests of the photo-album scan and of the screens that build trips and notes from it.
 * Each test fills DeviceMedia.rows with media files through shot, shots, album or travels, and
 * installs the provider only after the launch-time scan has finished. It then runs MyAsyncTask
 * itself, waits for EventBean 7, opens MainActivity the way the launcher does, and drives dialogs,
 * tabs and the activities they start. The static row list and the file counter n are shared: album
 * and travels clear the rows, setUp resets n, and tearDown closes screens. DeviceGeocoder replaces
 * Geocoder only in the tests that name it in @Config.
 */
package cn.galvavel.ufo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.greendao.database.Database;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import cn.galvavel.ufo.adapter.NewSelectEditAdapter;
import cn.galvavel.ufo.adapter.SelectOneEditAdapter;
import cn.galvavel.ufo.adapter.TravelAdapter;
import cn.galvavel.ufo.base.BaseApplicationLike;
import cn.galvavel.ufo.base.MySQLiteOpenHelper;
import cn.galvavel.ufo.bean.EventBean;
import cn.galvavel.ufo.bean.MediaBean;
import cn.galvavel.ufo.bean.OutLayerBean;
import cn.galvavel.ufo.bean.PictureBean;
import cn.galvavel.ufo.bean.PictureDetails;
import cn.galvavel.ufo.bean.SectionMultipleItem;
import cn.galvavel.ufo.bean.RecordBean;
import cn.galvavel.ufo.bean.greendao.DaoMaster;
import cn.galvavel.ufo.utils.MyAsyncTask;
import cn.galvavel.ufo.utils.UshoUtils;
import cn.galvavel.ufo.view.activity.ChooseJourneyActivity;
import cn.galvavel.ufo.view.activity.MainActivity;
import cn.galvavel.ufo.view.activity.PermanentActivity;
import cn.galvavel.ufo.view.activity.PicturePreviewActivity;
import cn.galvavel.ufo.view.activity.SelectiveProductionActivity;
import cn.galvavel.ufo.view.activity.YqDetailsActivity;
import cn.galvavel.ufo.view.activity.YqEditActivity;
import cn.galvavel.ufo.view.fragment.JourneyFragment;
import cn.galvavel.ufo.view.fragment.TravelsFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album and the trips made of it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class AlbumJobsTest {

    /** The device's MediaStore: rows of photos and videos with paths, dates and GPS positions. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates reads what the test wrote;
         * album, travels and some tests clear it before adding rows.
         */
        static final List<Object[]> rows = new ArrayList<>();
        /**
         * The column order must match the Object[] built in shot: path, mime type, date taken,
         * latitude, longitude, duration, width, height.
         */
        static final String[] COLUMNS = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_TAKEN, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE,
                MediaStore.Video.VideoColumns.DURATION, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores projection, selection and sort order and returns every row in insertion
            // order, whatever URI the app asks for.
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Records the EventBean codes the app posts. */
    public static class Events {
        /**
         * Codes in arrival order; scan waits for 7, and the first test checks that the last two
         * are 3 and then 7.
         */
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void on(EventBean bean) {
            codes.add(bean.getWhate());
        }
    }

    private static long at(int y, int m, int d, int h) {
        // clear() zeroes every field, seconds and milliseconds included, so equal arguments give
        // equal timestamps. The month is 1-based here and 0-based in Calendar, so at(y, 5, d, h)
        // sets Calendar month 4, May. The default time zone applies.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, h, 0);
        return c.getTimeInMillis();
    }

    /**
     * Numbers the media files m0, m1, and so on; setUp resets it so each test starts again from
     * m0.
     */
    private static int n;

    private static void shot(long date, double lat, double lng, boolean video) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        // Each row points at a real, empty file in the app's files directory.
        File file = new File(dir, "m" + (n++) + (video ? ".mp4" : ".jpg"));
        file.createNewFile();
        // Videos get the video/mp4 type and a duration of 5000 ms, and photos get 0. Tests find
        // the video later by getDuration() > 0. Every item is 1600 by 1200.
        DeviceMedia.rows.add(new Object[]{file.getPath(), video ? "video/mp4" : "image/jpeg", date, lat, lng,
                video ? 5000 : 0, 1600, 1200});
    }

    private static void shots(int count, long date, double lat, double lng) throws Exception {
        for (int i = 0; i < count; i++) {
            // Photos one minute apart: shots(3, t, ...) gives t, t + 60000 and t + 120000.
            shot(date + i * 60000L, lat, lng, false);
        }
    }

    /**
     * Home 杭州 (20 photos); trips 北京 2023-05-01..03 (10), 成都 2024-04-10..11 (8 + a video), 西安 2024-10-02..04 (9),
     * 上海 2024-12-10 (3, too few for a trip); one photo with no position, one far from any place.
     */
    private static void album() throws Exception {
        // Clearing first makes album replace any rows rather than add to them.
        DeviceMedia.rows.clear();
        double[] hz = {30.2575, 120.148};
        shots(3, at(2023, 4, 20, 10), hz[0], hz[1]);
        // A home photo on the morning of the Beijing trip's first day; it joins that trip, so the
        // trip holds 10 + 1 = 11 items.
        shots(1, at(2023, 5, 1, 8), hz[0], hz[1]);
        shots(4, at(2023, 5, 1, 12), 39.9163, 116.3972);
        shots(3, at(2023, 5, 2, 10), 39.9999, 116.2755);
        shots(3, at(2023, 5, 3, 10), 40.3597, 116.02);
        shots(3, at(2023, 6, 10, 10), hz[0], hz[1]);
        shots(3, at(2024, 3, 1, 10), hz[0], hz[1]);
        // Chengdu uses two spots: 5 photos at the first, then a video and 3 photos at the second,
        // 9 items in all.
        shots(5, at(2024, 4, 10, 10), 30.6636, 104.0535);
        shot(at(2024, 4, 10, 16), 30.733, 104.145, true);
        shots(3, at(2024, 4, 11, 10), 30.733, 104.145);
        // A home photo on the Chengdu trip's last evening; it joins that trip, giving 9 + 1 = 10.
        shots(1, at(2024, 4, 11, 20), hz[0], hz[1]);
        shots(4, at(2024, 8, 1, 10), hz[0], hz[1]);
        shots(3, at(2024, 10, 2, 10), 34.261, 108.9425);
        shots(3, at(2024, 10, 3, 10), 34.3845, 109.2785);
        shots(3, at(2024, 10, 4, 10), 34.261, 108.9425);
        shots(2, at(2024, 10, 5, 10), hz[0], hz[1]);
        // Three Shanghai photos on one day: counted in city_map but too few to form a trip.
        shots(3, at(2024, 12, 10, 10), 31.2397, 121.4907);
        shots(3, at(2024, 12, 20, 10), hz[0], hz[1]);
        // The two oldest shots, one at (0, 0) and one far from any city, get no city and come
        // first in the stored rows. Home totals 3+1+3+3+1+4+2+3 = 20, and all rows total
        // 20+10+9+9+3+2 = 53.
        shot(at(2022, 1, 1, 10), 0, 0, false);
        shot(at(2022, 2, 1, 10), -40, -130, false);
        install();
    }

    /** Home 广州 (12); trips 昆明 2022-07-15 and 丽江 07-16 (5 + 5), 东京 2025-08-08 and 京都 08-09 (5 + 5), 青岛 2025-10-01 (10). */
    private static void travels() throws Exception {
        DeviceMedia.rows.clear();
        // Twelve home photos in Guangzhou. Kunming and Lijiang fall on consecutive days, as do
        // Tokyo and Kyoto, and each pair forms one trip.
        shots(12, at(2022, 6, 1, 10), 23.139, 113.264);
        shots(5, at(2022, 7, 15, 10), 25.0495, 102.705);
        shots(5, at(2022, 7, 16, 10), 26.872, 100.234);
        shots(5, at(2025, 8, 8, 10), 35.7148, 139.7967);
        shots(5, at(2025, 8, 9, 10), 34.9949, 135.785);
        shots(10, at(2025, 10, 1, 10), 36.061, 120.3185);
        install();
    }

    /** Installs the MediaStore once the launch's own scan is done, so that scan (which found none) cannot scan it too. */
    private static void install() {
        // Waits for the launch-time scan first; otherwise that scan could see these rows and store
        // them before the test's own scan.
        Backend.await(() -> BaseApplicationLike.getInstance().isLoaded);
        // The authority "media" is MediaStore's, so the app's MediaStore queries reach
        // DeviceMedia.
        Robolectric.buildContentProvider(DeviceMedia.class).create("media");
    }

    /** The album scan as the app starts it at launch (its launch run found no MediaStore yet); waits for EventBean 7. */
    private static Events scan() {
        Events events = new Events();
        // Registered before the task starts so that the 7 cannot be posted before anyone listens.
        EventBus.getDefault().register(events);
        new MyAsyncTask().execute();
        Backend.await(() -> events.codes.contains(7));
        // Unregistering keeps later tests' events out of this collector.
        EventBus.getDefault().unregister(events);
        return events;
    }

    @Before
    public void setUp() {
        n = 0;
    }

    /** Closes the screens, so their subscribers do not answer the next test's events. */
    @After
    public void tearDown() {
        Backend.closeScreens();
    }

    /** Logs in, scans the album, opens the home screen as the launcher does for a logged-in user. */
    private static Activity home(String phone) throws Exception {
        Backend.login(phone);
        album();
        return main();
    }

    /** Scans the installed album, opens the home screen as the launcher does for a logged-in user. */
    private static Activity main() throws Exception {
        scan();
        // The intent the launcher screen starts is used to build MainActivity, so the home screen
        // gets the same extras the app would give it.
        Activity start = Backend.launcher().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        return Backend.build(MainActivity.class, next);
    }

    /** Answers the residence question (the usual-residence dialog shown by the screen) with one of its buttons. */
    private static String answer(int button) {
        // Takes the last showing dialog that has a tv_content view, which is the residence
        // question.
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.tv_content) != null) {
                dialog = shown;
            }
        }
        // The question is read before the click, since the click may close the dialog.
        String question = ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
        dialog.findViewById(button).performClick();
        Backend.await(() -> true);
        return question;
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out 1080 by 20000 px by hand makes the list bind enough rows;
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the server keeps this usual_city for the logged-in user (user/view, as MainPresenter asks for it). */
    private static void awaitUsualCity(String city) {
        // The supplier cannot throw checked exceptions, so a failing request is rethrown as an
        // AssertionError.
        Backend.await(() -> {
            try {
                return city.equals(usualCity());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private static String usualCity() throws Exception {
        // Uses the uuid that VerificationCode.keepLogin stored at login and reads user.usual_city
        // from the JSON reply.
        return Backend.get("user/view?uuid=" + SPUtils.getInstance().getString("uuid")).getAsJsonObject("user").get("usual_city").getAsString();
    }

    private static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // activity started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The scan stores every photo and video, names their cities, counts photos per city; a rescan adds nothing. */
    @Test
    public void albumScanNamesCitiesAndCountsPhotosPerCity() throws Exception {
        Backend.start();
        album();
        List<Integer> codes = scan().codes;
        assertEquals(Arrays.asList(3, 7), codes.subList(codes.size() - 2, codes.size()));
        assertTrue(BaseApplicationLike.getInstance().isLoaded);
        List<MediaBean> rows = BaseApplicationLike.getInstance().getDaoSession().loadAll(MediaBean.class);
        // 53 rows: every photo and video in album, the two with no city included.
        assertEquals(53, rows.size());
        MediaBean first = rows.get(0);
        assertEquals("2022-01-01", first.getTime());
        assertNull(first.getCity());
        assertNull(rows.get(1).getCity());
        // In date order, index 6 is the first Beijing shot: two unplaced shots, three home shots
        // and the morning home shot come before it.
        MediaBean palace = rows.get(6);
        assertEquals("北京市", palace.getCity());
        assertEquals("北京市东城区景山前街4号", palace.getFeatureName());
        Map<String, RecordBean> cities = UshoUtils.getMap("city_map");
        // Five cities: the two unplaced rows add no entry.
        assertEquals(5, cities.size());
        int[] counts = {cities.get("杭州市").getCount(), cities.get("北京市").getCount(), cities.get("成都市").getCount(),
                cities.get("西安市").getCount(), cities.get("上海市").getCount()};
        // Chengdu's 9 counts its video as well as its 8 photos.
        assertArrayEquals(new int[]{20, 10, 9, 9, 3}, counts);
        assertEquals(30.2575, cities.get("杭州市").getLatitude(), 1e-6);
        assertEquals("杭州市", UshoUtils.getPermanentMaxCity(cities));

        // A second scan over the same rows adds no MediaBean and does not double the city counts.
        scan();
        assertEquals(53, BaseApplicationLike.getInstance().getDaoSession().loadAll(MediaBean.class).size());
        assertEquals(20, UshoUtils.getMap("city_map").get("杭州市").getCount());
    }

    /** An upgrade through MySQLiteOpenHelper keeps the scanned rows and restores a column the old table lacked. */
    @Test
    public void mediaRowsSurviveSchemaUpgrade() throws Exception {
        Backend.start();
        album();
        scan();
        Database db = BaseApplicationLike.getInstance().getDaoSession().getDatabase();
        // Without RESERVE the table has the older column set, and onUpgrade from version 1 to 2
        // must bring the column back as null while keeping the 53 rows and their values.
        db.execSQL("ALTER TABLE MEDIA_BEAN DROP COLUMN RESERVE");
        new MySQLiteOpenHelper(RuntimeEnvironment.getApplication(), "ufo.db", null).onUpgrade(db, 1, 2);
        List<MediaBean> rows = new DaoMaster(db).newSession().loadAll(MediaBean.class);
        assertEquals(53, rows.size());
        assertEquals("北京市东城区景山前街4号", rows.get(6).getFeatureName());
        assertEquals(at(2023, 5, 1, 12), rows.get(6).getDate());
        assertNull(rows.get(6).getReserve());
    }

    /** The Journey tab offers the city with most photos; kept, it is saved and sent, and trips away show by year. */
    @Test
    public void journeyTabOffersTopCityAndListsTripsByYear() throws Exception {
        Activity main = home("13800080001");
        // In this dialog btn_cancel keeps the offered city, while btn_confirm opens
        // PermanentActivity instead, as permanentActivityPicksCurrentLocation shows.
        assertEquals("你的常住地是杭州市吗?", answer(R.id.btn_cancel));
        assertEquals("杭州市", SPUtils.getInstance().getString("residence"));
        awaitUsualCity("杭州市");
        View tab = Backend.tab(main, JourneyFragment.class).getView();
        assertEquals(View.GONE, tab.findViewById(R.id.empty_ll).getVisibility());
        RecyclerView years = tab.findViewById(R.id.recyclerView);
        List<OutLayerBean> data = ((TravelAdapter) years.getAdapter()).getData();
        // Two years with trips, newest first; the Shanghai day is not a trip, so it adds nothing.
        assertEquals(2, data.size());
        assertEquals(2024, data.get(0).getYear());
        assertEquals(2023, data.get(1).getYear());
        // Within a year the latest trip comes first, so Xi'an comes before Chengdu.
        assertEquals("西安市", data.get(0).getList().get(0).getCity());
        assertEquals("成都市", data.get(0).getList().get(1).getCity());
        // Chengdu's 10 is its 9 items plus the home photo on its last evening; Beijing's 11 is its
        // 10 plus the home photo on its first morning.
        assertEquals(10, data.get(0).getList().get(1).getList().size());
        assertEquals(11, data.get(1).getList().get(0).getList().size());
        View year = row(years, 0);
        // The year row reads two trips in one country.
        assertEquals("2处足迹，1个国家", ((TextView) year.findViewById(R.id.desc_tv)).getText().toString());
        // A trip row bound again, for a trip of two photos, keeps none of the earlier trip's thumbnails.
        RecyclerView trips = year.findViewById(R.id.out_recycleView);
        RecyclerView.ViewHolder first = trips.findViewHolderForAdapterPosition(0);
        assertNotNull(((ImageView) first.itemView.findViewById(R.id.third_im)).getDrawable());
        List<PictureDetails> few = data.get(0).getList().get(1).getList();
        // Cuts the trip at position 1 to its first two photos in the list the adapter reads.
        few.subList(2, few.size()).clear();
        trips.getAdapter().bindViewHolder(first, 1);
        assertNull(((ImageView) first.itemView.findViewById(R.id.third_im)).getDrawable());
    }

    /** A trip with no home photo on its days leaves the next trip its home photo (北京, 成都, 西安, each 9 + home on day one but 成都). */
    @Test
    public void tripAfterTripWithoutHomePhotosKeepsItsHomePhoto() throws Exception {
        Backend.login("13800080009");
        DeviceMedia.rows.clear();
        double[] hz = {30.2575, 120.148};
        // Beijing and Xi'an each get a home photo on their first morning and Chengdu gets none.
        // Newest first, the expected sizes are Xi'an 9 + 1, Chengdu 9 and Beijing 9 + 1.
        shots(3, at(2024, 1, 1, 10), hz[0], hz[1]);
        shots(1, at(2024, 2, 1, 8), hz[0], hz[1]);
        shots(9, at(2024, 2, 1, 10), 39.9163, 116.3972);
        shots(9, at(2024, 3, 1, 10), 30.6636, 104.0535);
        shots(1, at(2024, 4, 1, 8), hz[0], hz[1]);
        shots(9, at(2024, 4, 1, 10), 34.261, 108.9425);
        shots(10, at(2024, 5, 1, 10), hz[0], hz[1]);
        install();
        Activity main = main();
        answer(R.id.btn_cancel);
        RecyclerView years = Backend.tab(main, JourneyFragment.class).getView().findViewById(R.id.recyclerView);
        Backend.await(() -> ((TravelAdapter) years.getAdapter()).getData().size() > 0);
        List<Integer> sizes = new ArrayList<>();
        for (PictureBean trip : ((TravelAdapter) years.getAdapter()).getData().get(0).getList()) {
            sizes.add(trip.getList().size());
        }
        assertEquals(Arrays.asList(10, 9, 10), sizes);
    }

    /** Before the scan ends a spinner shows; EventBean 3 ends it; home photos and a 3-photo outing make no trip. */
    @Test
    public void journeyTabWaitsForScanAndShowsEmptyWithoutTrips() throws Exception {
        Backend.login("13800080002");
        Backend.await(() -> BaseApplicationLike.getInstance().isLoaded);
        // Marking the scan as not done makes the Journey tab open with its spinner.
        BaseApplicationLike.getInstance().isLoaded = false;
        Activity start = Backend.launcher().get();
        Activity main = Backend.build(MainActivity.class, shadowOf(start).getNextStartedActivity());
        View tab = Backend.tab(main, JourneyFragment.class).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.bottom_loding).getVisibility());
        DeviceMedia.rows.clear();
        shots(5, at(2024, 3, 1, 10), 30.2575, 120.148);
        shots(3, at(2024, 3, 9, 10), 31.2397, 121.4907);
        // The provider is installed directly rather than through install, which would wait on the
        // isLoaded flag just cleared.
        Robolectric.buildContentProvider(DeviceMedia.class).create("media");
        scan();
        assertEquals(View.GONE, tab.findViewById(R.id.bottom_loding).getVisibility());
        assertEquals("你的常住地是杭州市吗?", answer(R.id.btn_cancel));
        // Five home photos and a three-photo outing form no trip, so the empty view shows.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.empty_ll).getVisibility());
    }

    /** The sync help overlay opens from the Journey tab and closes on a tap. */
    @Test
    public void syncHelpOverlayOpensAndCloses() throws Exception {
        Activity main = home("13800080003");
        answer(R.id.btn_cancel);
        // show_dialog opens the help overlay, and tapping first_layer dismisses it.
        Backend.tab(main, JourneyFragment.class).getView().findViewById(R.id.show_dialog).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.first_layer).performClick();
        assertFalse(help.isShowing());
    }

    /** The device's geocoder: it names these places (latitude, longitude, then the address's fields) and no other. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Each entry is split on single spaces, so no field may contain a space.
         */
        static final String[] PLACES = {"29.8683 121.544 中国 CN 浙江省 宁波市 海曙区 中山西路 天一阁",
                "23.139 113.264 中国 CN 广东省 广州市 越秀区 解放北路 越秀公园", "25.0495 102.705 中国 CN 云南省 昆明市 五华区 翠湖南路 翠湖公园",
                "35.7148 139.7967 日本 JP 东京都 东京 台东区 浅草 浅草寺", "34.9949 135.785 日本 JP 京都府 京都市 东山区 清水 清水寺",
                "36.061 120.3185 中国 CN 山东省 青岛市 市南区 太平路 栈桥"};

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // A point matches when both latitude and longitude are within 0.1 degrees. The first
            // match wins, and at most one address is returned whatever max is. The Lijiang point
            // matches nothing and gets an empty list.
            for (String place : PLACES) {
                String[] f = place.split(" ");
                if (Math.abs(lat - Double.parseDouble(f[0])) < 0.1 && Math.abs(lng - Double.parseDouble(f[1])) < 0.1) {
                    Address address = new Address(Locale.CHINA);
                    address.setCountryName(f[2]);
                    address.setCountryCode(f[3]);
                    address.setAdminArea(f[4]);
                    address.setLocality(f[5]);
                    address.setSubLocality(f[6]);
                    address.setThoroughfare(f[7]);
                    address.setFeatureName(f[8]);
                    return Collections.singletonList(address);
                }
            }
            return Collections.emptyList();
        }
    }

    /** PermanentActivity lists the photo cities, locates the device, refuses an empty choice; the choice goes back, to SP and the server. */
    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void permanentActivityPicksCurrentLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions and an enabled GPS provider let PermanentActivity ask for a fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The property is cleared in finally so that other tests run without it.
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            Activity main = home("13800080004");
            // btn_confirm starts PermanentActivity for a result instead of keeping the offered
            // city.
            answer(R.id.btn_confirm);
            ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
            Activity pick = Backend.build(PermanentActivity.class, request.intent);
            Backend.await(() -> true);
            RecyclerView list = pick.findViewById(R.id.recyclerView);
            // One row for each of the five photo cities in city_map.
            assertEquals(5, list.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, pick.findViewById(R.id.location_ll).getVisibility());
            pick.findViewById(R.id.location_ll).performClick();
            Backend.await(() -> true);
            // Before any fix arrives, tapping location_ll only shows this toast.
            assertEquals("定位中", Backend.toast());
            pick.findViewById(R.id.wc_tv).performClick();
            Backend.await(() -> true);
            // Confirming with no city chosen is refused.
            assertEquals("请选择常驻地", Backend.toast());

            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(29.8683);
            here.setLongitude(121.544);
            // A fix at the Ningbo entry of DeviceGeocoder, so the located city is named 宁波市.
            gps.simulateLocation(here);
            Backend.await(() -> true);
            assertEquals("宁波市", ((TextView) pick.findViewById(R.id.location_tv)).getText().toString());
            // Picking the located city and confirming finishes the screen and adds the city to
            // city_map with its latitude.
            pick.findViewById(R.id.location_ll).performClick();
            pick.findViewById(R.id.wc_tv).performClick();
            assertTrue(pick.isFinishing());
            assertEquals(29.8683, UshoUtils.getMap("city_map").get("宁波市").getLatitude(), 1e-6);
            // The result is delivered to MainActivity by hand; MainActivity then saves it to
            // "residence" and sends it to the server.
            shadowOf(main).receiveResult(request.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
            Backend.await(() -> true);
            assertEquals("宁波市", SPUtils.getInstance().getString("residence"));
            awaitUsualCity("宁波市");
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    private static Activity chooseJourney(String phone) throws Exception {
        Activity main = home(phone);
        answer(R.id.btn_cancel);
        return chooseJourney(main);
    }

    /** Opens ChooseJourneyActivity as the Travels tab's button does and waits for its trips. */
    private static Activity chooseJourney(Activity main) {
        Backend.tab(main, TravelsFragment.class).getView().findViewById(R.id.float_btn).performClick();
        Activity choose = Backend.build(ChooseJourneyActivity.class, started(main, ChooseJourneyActivity.class));
        RecyclerView years = choose.findViewById(R.id.recyclerView);
        // The screen loads its trips asynchronously, so the test waits until the adapter has data.
        Backend.await(() -> ((SelectOneEditAdapter) years.getAdapter()).getData().size() > 0);
        return choose;
    }

    /** The trips to pick from, by year; a pick opens SelectiveProductionActivity in select mode. */
    @Test
    public void chooseJourneyPicksTripForNote() throws Exception {
        Activity choose = chooseJourney("13800080005");
        RecyclerView years = choose.findViewById(R.id.recyclerView);
        List<OutLayerBean> data = ((SelectOneEditAdapter) years.getAdapter()).getData();
        assertEquals(2024, data.get(0).getYear());
        // In 2024 only Xi'an and Chengdu are trips.
        assertEquals(2, data.get(0).getList().size());
        assertEquals(2023, data.get(1).getYear());
        // Year row 1 is 2023, and its trip 0 is Beijing.
        row((RecyclerView) row(years, 1).findViewById(R.id.out_recycleView), 0).performClick();
        started(choose, SelectiveProductionActivity.class);
        // The pick travels as a sticky PictureBean: whate 0 with select and yj set.
        PictureBean picked = EventBus.getDefault().getStickyEvent(PictureBean.class);
        assertEquals("北京市", picked.getCity());
        assertEquals(0, picked.getWhate());
        assertTrue(picked.isSelect());
        assertTrue(picked.isYj());
    }


    /** Position in the screen's list of the data item that matches, the adapter's header counted. */
    private static int find(SelectiveProductionActivity screen, java.util.function.Predicate<SectionMultipleItem> match) {
        List<SectionMultipleItem> data = ((NewSelectEditAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (match.test(data.get(i))) {
                // Adds 1 because the adapter's header occupies position 0, so data index i is
                // shown at position i + 1.
                return i + 1;
            }
        }
        throw new AssertionError("no such item");
    }

    private static void tap(Activity screen, int position, int id) {
        row(screen.findViewById(R.id.recyclerView), position).findViewById(id).performClick();
        Backend.await(() -> true);
    }

    /** In select mode a lone video or too few photos are refused; select-all per place and overall; on to YqEditActivity. */
    @Test
    public void selectPhotosForNote() throws Exception {
        Activity choose = chooseJourney("13800080006");
        row((RecyclerView) row(choose.findViewById(R.id.recyclerView), 0).findViewById(R.id.out_recycleView), 1).performClick();
        SelectiveProductionActivity select = Backend.build(SelectiveProductionActivity.class, started(choose, SelectiveProductionActivity.class));
        assertEquals("成都之旅", ((TextView) select.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.VISIBLE, select.findViewById(R.id.select_ll).getVisibility());
        // With nothing selected, confirming is refused.
        select.findViewById(R.id.wc_tv).performClick();
        assertEquals("请至少选择一张照片", Backend.toast());

        // Selecting the video alone makes the count 1, but a lone video is still refused.
        tap(select, find(select, item -> item.getItemType() == 2 && item.getDetails().getDuration() > 0), R.id.stroke_shape);
        assertEquals("1", ((TextView) select.findViewById(R.id.conter_num_tv)).getText().toString());
        select.findViewById(R.id.wc_tv).performClick();
        assertEquals("请至少选择一张照片", Backend.toast());

        // Select-all on the first Chengdu place header adds its 5 photos to the video already
        // chosen, giving 6. That is only 5 photos, so the nine-photo minimum refuses it.
        tap(select, find(select, item -> item.getItemType() == 1 && "四川省成都市青羊区长顺上街".equals(item.getLocation())), R.id.allselect_btn);
        assertEquals("6", ((TextView) select.findViewById(R.id.conter_num_tv)).getText().toString());
        select.findViewById(R.id.wc_tv).performClick();
        assertEquals("请至少选择9张照片", Backend.toast());

        TextView all = select.findViewById(R.id.cancel_tv);
        assertEquals("全选", all.getText().toString());
        // Selecting the whole trip gives 10 (the 9 Chengdu items and the home photo), and the
        // label flips to deselect-all.
        all.performClick();
        assertEquals("10", ((TextView) select.findViewById(R.id.conter_num_tv)).getText().toString());
        assertEquals("不全选", all.getText().toString());
        select.findViewById(R.id.wc_tv).performClick();
        started(select, YqEditActivity.class);
        PictureBean note = EventBus.getDefault().getStickyEvent(PictureBean.class);
        // The note goes to YqEditActivity as a sticky PictureBean with whate 1, type 1, all 10
        // items and the trip's first and last days.
        assertEquals(1, note.getWhate());
        assertEquals(1, note.getType());
        assertEquals(10, note.getList().size());
        assertEquals("2024-04-10", note.getSatrtDate());
        assertEquals("2024-04-11", note.getEntDate());
    }

    /** A trip opened from the Journey tab; tapping a photo previews the trip's media from it. */
    @Test
    public void previewTripMediaFromJourneyTab() throws Exception {
        Activity main = home("13800080007");
        answer(R.id.btn_cancel);
        RecyclerView years = Backend.tab(main, JourneyFragment.class).getView().findViewById(R.id.recyclerView);
        // Year row 0 is 2024, and its trip 1 is Chengdu, the trip holding the video.
        row((RecyclerView) row(years, 0).findViewById(R.id.out_recycleView), 1).performClick();
        SelectiveProductionActivity trip = Backend.build(SelectiveProductionActivity.class, started(main, SelectiveProductionActivity.class));
        assertEquals(View.VISIBLE, trip.findViewById(R.id.bottom_ll).getVisibility());
        int video = find(trip, item -> item.getItemType() == 2 && item.getDetails().getDuration() > 0);
        tap(trip, video, R.id.stroke_shape);
        // The preview's list is the whole trip, 10 items, and "indext" points at the video.
        Intent intent = started(trip, PicturePreviewActivity.class);
        List<?> media = EventBus.getDefault().getStickyEvent(EventBean.class).getList();
        assertEquals(10, media.size());
        int index = intent.getIntExtra("indext", -1);
        assertTrue(((PictureDetails) media.get(index)).getPath().endsWith(".mp4"));
        Activity preview = Backend.build(PicturePreviewActivity.class, intent);
        ViewPager pager = preview.findViewById(R.id.preview_pager);
        assertEquals(index, pager.getCurrentItem());
        TextView title = preview.findViewById(R.id.picture_title);
        assertEquals((index + 1) + "/10", title.getText().toString());
        // Moving to another page shows the listener updating the title: from index 0 to page 1 it
        // reads "2/10", otherwise page 0 reads "1/10".
        pager.setCurrentItem(index == 0 ? 1 : 0);
        assertEquals((index == 0 ? 2 : 1) + "/10", title.getText().toString());
    }

    /** The scan stores the device geocoder's place names, so a year's countries count, trip cards show their start and a note's items carry country and province. */
    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void albumScanNamesCountriesForTripsAndNotes() throws Exception {
        Backend.login("13800080008");
        travels();
        Activity main = main();
        List<MediaBean> rows = BaseApplicationLike.getInstance().getDaoSession().loadAll(MediaBean.class);
        // In date order, 12 home photos and 5 Kunming photos come before index 17, the first
        // Lijiang photo, and 10 more come before index 22, the first Tokyo photo.
        MediaBean tokyo = rows.get(22);
        assertEquals("日本 JP 东京都 东京 台东区 浅草 浅草寺", String.join(" ", tokyo.getCountry(), tokyo.getCountryCode(),
                tokyo.getProvince(), tokyo.getCity(), tokyo.getArea(), tokyo.getStree(), tokyo.getFeatureName()));
        assertEquals("丽江市", rows.get(17).getCity()); // not named by the device: MyAsyncTask's fallback names it
        assertEquals("你的常住地是广州市吗?", answer(R.id.btn_cancel));
        View year = row(Backend.tab(main, JourneyFragment.class).getView().findViewById(R.id.recyclerView), 0);
        // The newer year has two trips, one in China and one in Japan.
        assertEquals("2处足迹，2个国家", ((TextView) year.findViewById(R.id.desc_tv)).getText().toString());

        Activity choose = chooseJourney(main);
        RecyclerView years = choose.findViewById(R.id.recyclerView);
        List<String> days = new ArrayList<>();
        for (int y = 0; y < 2; y++) {
            RecyclerView trips = row(years, y).findViewById(R.id.out_recycleView);
            for (int t = 0; t < trips.getAdapter().getItemCount(); t++) {
                days.add(((TextView) row(trips, t).findViewById(R.id.day_tv)).getText().toString());
            }
        }
        // One label per trip, newest first across both years, each giving the trip's first day:
        // Qingdao, Tokyo–Kyoto, Kunming–Lijiang.
        assertEquals(Arrays.asList("10月1日", "8月8日", "7月15日"), days);
        // Year row 0, trip 1 is the Tokyo–Kyoto trip.
        row((RecyclerView) row(years, 0).findViewById(R.id.out_recycleView), 1).performClick();
        SelectiveProductionActivity select = Backend.build(SelectiveProductionActivity.class, started(choose, SelectiveProductionActivity.class));
        // Selects the whole trip, then confirms to open the editor.
        select.findViewById(R.id.cancel_tv).performClick();
        select.findViewById(R.id.wc_tv).performClick();
        YqEditActivity edit = Backend.build(YqEditActivity.class, started(select, YqEditActivity.class));
        // Making the note finishes the editor and starts YqDetailsActivity, whose "id" extra is
        // the uuid used to fetch the saved note.
        edit.findViewById(R.id.make_tv).performClick();
        Backend.await(edit::isFinishing);
        JsonObject note = Backend.get("book/view?uuid=" + Backend.next(YqDetailsActivity.class).getStringExtra("id"));
        Set<String> places = new LinkedHashSet<>();
        for (JsonElement item : note.getAsJsonArray("items")) {
            places.add(item.getAsJsonObject().get("country").getAsString() + " " + item.getAsJsonObject().get("province").getAsString());
        }
        assertEquals(10, note.getAsJsonArray("items").size());
        // The ordered set keeps the country and province pairs in item order, one per distinct
        // pair.
        assertEquals("[日本 东京都, 日本 京都府]", places.toString());
    }
}
