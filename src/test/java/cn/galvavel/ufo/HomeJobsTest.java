/*
 * Runs the logged-in home screen against the local backend replacement under Robolectric, with one
 * phone number per test so each login gets its own user on the server. The tests check that the
 * session's headers reach the server, that tab switching and the double back press work, and how
 * the profile MainActivity loads at start fills the "residence" preference and the "city_map"
 * store. Server replies arrive on NoHttp threads, so settle waits for those threads to go idle and
 * their answers to run before any assertion. get reads the server directly, without the app's
 * headers.
 */
package cn.galvavel.ufo;

import android.support.v4.view.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

import cn.galvavel.ufo.base.BaseApplicationLike;
import cn.galvavel.ufo.bean.RecordBean;
import cn.galvavel.ufo.utils.UshoUtils;
import cn.galvavel.ufo.view.activity.MainActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home screen after login: authenticated requests, the tabs, the profile loaded at start (phones 1397100xxxx). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /** user/setting wants the login's token; without it the server refuses */
    @Test
    public void requestsAfterLoginCarryTheLogin() throws Exception {
        // Nothing has logged in yet, so no token is stored; usualUp is refused and the app shows
        // the refusal toast, which await polls for.
        Backend.start();
        Backend.launcher();
        SPUtils.getInstance().put("residence", "上海市");
        BaseApplicationLike.getInstance().usualUp();
        Backend.await(() -> "请先登录".equals(Backend.toast()));

        Backend.login("13971000066");
        // After login the same call succeeds, and the uuid lookup below confirms the server saved
        // the city under the logged-in uid.
        SPUtils.getInstance().put("residence", "杭州市");
        BaseApplicationLike.getInstance().usualUp();
        settle();
        JsonObject user = get("user/view?uuid=" + SPUtils.getInstance().getString("uuid")).getAsJsonObject("user");
        assertEquals("杭州市", user.get("usual_city").getAsString());
        assertEquals(SPUtils.getInstance().getString("uid"), user.get("id").getAsString());
    }

    @Test
    public void homeTabsSwitchAndTwoBackPressesLeave() throws Exception {
        Backend.login("13971000007");
        MainActivity home = Backend.open(MainActivity.class, Backend.next(MainActivity.class));
        ViewPager pages = home.findViewById(R.id.vp_main);
        CircleImageView avatar = home.findViewById(R.id.ll_wd).findViewById(R.id.profile_image);
        // The first tab starts selected; after a click, only the chosen tab is selected.
        assertEquals(0, pages.getCurrentItem());
        assertTrue(home.findViewById(R.id.ll_lc).isSelected());
        home.findViewById(R.id.ll_wd).performClick();
        assertEquals(2, pages.getCurrentItem());
        assertTrue(home.findViewById(R.id.ll_wd).isSelected());
        // The avatar inside the ll_wd tab gets a border of 3 while that tab is selected and drops
        // back to 1 once another tab is chosen.
        assertEquals(3, avatar.getBorderWidth());
        home.findViewById(R.id.ll_yj).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertTrue(home.findViewById(R.id.ll_yj).isSelected());
        assertFalse(home.findViewById(R.id.ll_wd).isSelected());
        assertEquals(1, avatar.getBorderWidth());

        // The first back press only shows the exit hint and leaves the activity running; the
        // second finishes it.
        home.onBackPressed();
        assertEquals("再按一次退出程序", Backend.toast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void profileAtStartSetsResidenceAndCityMap() throws Exception {
        Backend.login("13971000008");
        // The city is stored on the server and then removed locally, so only MainActivity's
        // start-up profile load can restore it.
        usualCity("杭州市");
        Backend.open(MainActivity.class, Backend.next(MainActivity.class));
        settle();
        assertEquals("杭州市", SPUtils.getInstance().getString("residence"));
        RecordBean city = UshoUtils.getMap("city_map").get("杭州市");
        // A city not yet in the map gets a fresh record with count 0 and the server's coordinates,
        // here 30.2741 and 120.1551.
        assertEquals(0, city.getCount());
        assertEquals(30.2741, city.getLatitude(), 1e-6);
        assertEquals(120.1551, city.getLongitude(), 1e-6);

        // next start (login kept): a city already in the map keeps its record; the residence is set again
        SPUtils.getInstance().remove("residence");
        // The seeded record with count 5 shows an existing entry is kept; launcher() does not call
        // Backend.start, so the stored token survives, as it would at a real restart.
        UshoUtils.setMap("city_map", Collections.singletonMap("杭州市", new RecordBean(5, 30.3, 120.2)));
        Backend.launcher();
        Backend.open(MainActivity.class, Backend.next(MainActivity.class));
        settle();
        assertEquals("杭州市", SPUtils.getInstance().getString("residence"));
        assertEquals(5, UshoUtils.getMap("city_map").get("杭州市").getCount());
    }

    /** A usual city the server has no coordinates for leaves residence and the map alone */
    @Test
    public void profileWithoutCoordinatesChangesNothing() throws Exception {
        Backend.login("13971000018");
        usualCity("拉萨市");
        Backend.open(MainActivity.class, Backend.next(MainActivity.class));
        settle();
        // SPUtils returns an empty string for a missing key, so the residence was never set.
        assertEquals("", SPUtils.getInstance().getString("residence"));
        assertTrue(UshoUtils.getMap("city_map").isEmpty());
    }

    /** The usual city sent as the app sends it (BaseApplicationLike.usualUp), then the residence forgotten again. */
    private static void usualCity(String name) {
        SPUtils.getInstance().put("residence", name);
        BaseApplicationLike.getInstance().usualUp();
        settle();
        SPUtils.getInstance().remove("residence");
    }

    /** Waits until the request threads are idle and their answers have run on the main looper. */
    private static void settle() {
        // The idle check runs three times with a 50 ms pause, so a request queued by a reply that
        // was just handled is waited for too. A check that finds no NoHttp thread passes at once.
        for (int i = 0; i < 3; i++) {
            Backend.await(() -> Thread.getAllStackTraces().keySet().stream()
                    .filter(t -> t.getName().equals("NoHttp-request"))
                    .allMatch(t -> t.getState() == Thread.State.WAITING));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Backend.await(() -> true);
    }

    /** The server's reply to a plain GET, as a check from outside the app. */
    private static JsonObject get(String path) throws Exception {
        // The port comes from the same ufo.port property as Backend.start. Unlike Backend.get,
        // this returns the "result" object without falling back to the whole reply.
        try (InputStream in = new URL("http://127.0.0.1:" + System.getProperty("ufo.port", "8787") + "/" + path).openStream()) {
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("result");
        }
    }
}
