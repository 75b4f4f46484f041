package cn.galvavel.ufo;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.SPUtils;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Server;
import cn.galvavel.ufo.base.BaseApplicationLike;
import cn.galvavel.ufo.base.MyTinkerApplication;
import cn.galvavel.ufo.bean.ResultInfo;
import cn.galvavel.ufo.utils.UshoUtils;
import cn.galvavel.ufo.view.activity.AppWebViewActivity;
import cn.galvavel.ufo.view.activity.InputPhoneNumberActivity;
import cn.galvavel.ufo.view.activity.LoginActivity;
import cn.galvavel.ufo.view.activity.MainActivity;
import cn.galvavel.ufo.view.activity.VerificationCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen, the WeChat and phone login, and the pages linked from the phone screen (phones 1397000xxxx). */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** J65, J1, J2 */
    @Test
    public void startRunsThroughTinkerChecksVersionAndExchangesKeys() throws Exception {
        Backend.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyTinkerApplication);
        assertSame(RuntimeEnvironment.getApplication(), BaseApplicationLike.getInstance().getApplication());
        // Tinker's loader ran and found no patch, the normal case
        assertEquals(ShareConstants.ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST,
                ShareIntentUtil.getIntentReturnCode(BaseApplicationLike.getInstance().getTinkerResultIntent()));
        Activity start = Backend.launcher().get();
        assertTrue(start instanceof LoginActivity);
        // the version reply brings the server's public key; isTest then exchanges the session key
        Backend.await(() -> CacheMemoryUtils.getInstance().get("cache_key") != null);
        assertTrue(SPUtils.getInstance().getString("md5").startsWith("MIGf"));
        assertEquals(16, ((String) CacheMemoryUtils.getInstance().get("cache_key")).length());
        // isTest(true) only when the installed version (1.0.0) is newer than the published one
        assertEquals(0, UshoUtils.compareVersion("1.0.0", "1.0.0"));
        assertEquals(1, UshoUtils.compareVersion("1.10", "1.9"));
        assertEquals(0, UshoUtils.compareVersion("1.2.0", "1.2"));
        assertEquals(-1, UshoUtils.compareVersion("1.2", "1.2.1"));
    }

    /** J3 */
    @Test
    public void wechatLoginSendsUnboundToPhoneThenLogsInDirectly() throws Exception {
        Server server = Backend.start();
        device("i7wx03");
        Activity login = Backend.launcher().get();
        // clicked before the keys arrive: the check waits for getkeySucc
        login.findViewById(R.id.wx_login_bt).performClick();
        Intent toPhone = Backend.next(InputPhoneNumberActivity.class);
        assertEquals("微信账号未绑定手机号", Backend.toast());
        assertEquals("oi7wx03", ((ResultInfo) toPhone.getSerializableExtra("result_bean")).openid);
        VerificationCode code = codeScreen(Backend.open(InputPhoneNumberActivity.class, toPhone), "13970000003");
        enter(code, inbox(server, "13970000003"));
        Backend.await(() -> !SPUtils.getInstance().getString("token").isEmpty());
        Backend.next(MainActivity.class);
        String uid = SPUtils.getInstance().getString("uid");

        // a fresh install on the same phone: the bound WeChat account logs in directly
        Backend.start();
        login = Backend.launcher().get();
        Backend.await(() -> CacheMemoryUtils.getInstance().get("cache_key") != null);
        login.findViewById(R.id.wx_login_bt).performClick();
        Backend.next(MainActivity.class);
        assertEquals(uid, SPUtils.getInstance().getString("uid"));
        assertEquals("微信用户i7wx", SPUtils.getInstance().getString("nickname"));
        assertTrue(login.isFinishing());
        // and with the login kept, the start screen goes on to the home screen by itself
        assertTrue(Backend.launcher().get().isFinishing());
        Backend.next(MainActivity.class);
    }

    /** J4 */
    @Test
    public void phoneScreenWantsElevenDigitsForPlus86() throws Exception {
        Server server = Backend.start();
        InputPhoneNumberActivity screen = phoneScreen("i7wx04");
        EditText phone = screen.findViewById(R.id.phone_num_et);
        View send = screen.findViewById(R.id.send_ll);
        assertEquals("+86", ((TextView) screen.findViewById(R.id.qh_tv)).getText().toString());
        assertFalse(send.isEnabled());
        phone.setText("1397000000");
        assertFalse(send.isEnabled());
        phone.setText("13970000004");
        assertTrue(send.isEnabled());
        send.performClick();
        Intent toCode = Backend.next(VerificationCode.class);
        assertEquals("+86", toCode.getStringExtra("qh"));
        assertEquals("13970000004", toCode.getStringExtra("phone_num"));
        assertEquals("oi7wx04", ((ResultInfo) toCode.getSerializableExtra("result_bean")).openid);
        // the phone screen itself requests no code
        assertNull(server.smsInbox("13970000004"));
    }

    /** J5 */
    @Test
    public void codeScreenRequestsAndResendsTheSmsCode() throws Exception {
        Server server = Backend.start();
        VerificationCode code = codeScreen(phoneScreen("i7wx05"), "13970000005");
        String first = inbox(server, "13970000005");
        Backend.await(() -> "验证码已发送".equals(Backend.toast()));
        code.findViewById(R.id.resend_tv).performClick();
        Backend.await(() -> !first.equals(server.smsInbox("13970000005")));
        assertEquals("+86 13970000005", ((TextView) code.findViewById(R.id.phone_tv)).getText().toString());
    }

    /** J6: the checks in order, the binding login kept in SP, 1020, and the phone-only login */
    @Test
    public void codeLoginKeepsTheAccountAndRefusesAPhoneBoundElsewhere() throws Exception {
        Server server = Backend.start();
        VerificationCode code = codeScreen(phoneScreen("i7wx06"), "13970000006");
        String sent = inbox(server, "13970000006");
        enter(code, "");
        assertEquals("请输入验证码", Backend.toast());
        enter(code, sent.equals("000000") ? "111111" : "000000");
        Backend.await(() -> "验证码错误或已过期".equals(Backend.toast()));
        assertEquals("", SPUtils.getInstance().getString("token"));
        enter(code, sent);
        Backend.await(() -> !SPUtils.getInstance().getString("token").isEmpty());
        Intent home = Backend.next(MainActivity.class);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(code.isFinishing());
        assertTrue(SPUtils.getInstance().getString("uid").matches("\\d+"));
        assertEquals(36, SPUtils.getInstance().getString("uuid").length());
        assertEquals("微信用户i7wx", SPUtils.getInstance().getString("nickname"));

        // another WeChat account on the same phone: 1020 reaches isUntying, nothing is kept
        Backend.start();
        code = codeScreen(phoneScreen("i8wx06"), "13970000006");
        enter(code, inbox(server, "13970000006"));
        Backend.await(() -> "该手机号已绑定其他微信账号".equals(Backend.toast()));
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertFalse(code.isFinishing());

        // without WeChat data the code screen logs in by phone alone
        Backend.login("13970000016");
        assertNotEquals("", SPUtils.getInstance().getString("uid"));
        assertEquals("用户0016", SPUtils.getInstance().getString("nickname"));
    }

    /** J60, J61 */
    @Test
    public void termsAndPrivacyOpenInTheAppWebView() throws Exception {
        Backend.start();
        InputPhoneNumberActivity screen = phoneScreen("i7wx60");
        screen.findViewById(R.id.agreement_tv).performClick();
        AppWebViewActivity terms = Backend.open(AppWebViewActivity.class, Backend.next(AppWebViewActivity.class));
        WebView web = terms.findViewById(R.id.web_view);
        assertEquals("http://www.app.example/pages/terms.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // the page's title goes to the title bar, and the progress bar goes once it has loaded
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "用户协议");
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals("用户协议", ((TextView) terms.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, terms.findViewById(R.id.m_progress_bar).getVisibility());
        terms.findViewById(R.id.back_im).performClick();
        assertTrue(terms.isFinishing());
        screen.findViewById(R.id.yczc).performClick();
        AppWebViewActivity privacy = Backend.open(AppWebViewActivity.class, Backend.next(AppWebViewActivity.class));
        assertEquals("http://www.app.example/pages/privacy.html",
                shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- helpers

    /** This device's ANDROID_ID, from which the WeChat sign-in stand-in derives the user. */
    private static void device(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** The phone number screen as an unbound WeChat user reaches it from the start screen. */
    private static InputPhoneNumberActivity phoneScreen(String device) throws Exception {
        device(device);
        Backend.launcher().get().findViewById(R.id.wx_login_bt).performClick();
        return Backend.open(InputPhoneNumberActivity.class, Backend.next(InputPhoneNumberActivity.class));
    }

    private static VerificationCode codeScreen(InputPhoneNumberActivity screen, String phone) {
        ((EditText) screen.findViewById(R.id.phone_num_et)).setText(phone);
        screen.findViewById(R.id.send_ll).performClick();
        return Backend.open(VerificationCode.class, Backend.next(VerificationCode.class));
    }

    private static void enter(VerificationCode screen, String code) {
        ((EditText) screen.findViewById(R.id.code_et)).setText(code);
        screen.findViewById(R.id.login_bt).performClick();
    }

    private static String inbox(Server server, String phone) {
        Backend.await(() -> server.smsInbox(phone) != null);
        return server.smsInbox(phone);
    }

}
