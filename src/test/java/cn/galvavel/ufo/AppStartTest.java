package cn.galvavel.ufo;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvavel.ufo.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;

/**
 * The README's start command: the backend replacement on this machine, the manifest's launcher through
 * MyTinkerApplication, then, once logged in, MainActivity's three tabs; prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startScreenThenHomeTabs() throws Exception {
        Backend.start();
        Activity start = Backend.launcher().get();
        System.out.println("== " + start.getClass().getSimpleName() + "\n" + Backend.screen(start.getWindow().getDecorView()));

        Backend.login("13900000000");
        MainActivity home = Backend.open(MainActivity.class, Backend.next(MainActivity.class));
        ViewPager pages = home.findViewById(R.id.vp_main);
        int[] tabs = {R.id.ll_lc, R.id.ll_yj, R.id.ll_wd};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            Backend.await(() -> true);
            assertEquals(i, pages.getCurrentItem());
            System.out.println("== MainActivity tab " + i + "\n" + Backend.screen(home.getWindow().getDecorView()));
        }
    }
}
