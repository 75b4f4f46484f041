package cn.galvavel.ufo;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void phoneLoginKeepsToken() throws Exception {
        Backend.login("13800000001");
        assertFalse(SPUtils.getInstance().getString("uid").isEmpty());
    }
}
