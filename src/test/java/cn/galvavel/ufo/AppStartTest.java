package cn.galvavel.ufo;

import android.app.Activity;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.galvavel.ufo.base.BaseApplicationLike;
import cn.galvavel.ufo.base.MyTinkerApplication;
import cn.galvavel.ufo.view.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start (J65, J1, J2): the launcher under the manifest's Application, with the server running. Prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startScreenChecksVersionAndExchangesKeys() throws Exception {
        Backend.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyTinkerApplication);
        assertNotNull(BaseApplicationLike.getInstance());
        Activity start = Backend.launcher().get();
        assertTrue(start instanceof LoginActivity);
        Backend.await(() -> CacheMemoryUtils.getInstance().get("cache_key") != null);
        assertEquals(16, ((String) CacheMemoryUtils.getInstance().get("cache_key")).length());
        assertTrue(SPUtils.getInstance().getString("md5").startsWith("MIGf"));
        System.out.println(Backend.screen(start.getWindow().getDecorView()));
    }
}
