/*
 * Drives the app's start screen and login flows end to end under Robolectric, against the backend
 * that each test starts with Backend.start(). A typical path clicks a button, takes the next
 * started intent with Backend.next, builds that screen with Backend.open, and enters the SMS code
 * read from Backend.inbox. Backend.await polls a condition for replies that arrive later, such as
 * the session key in CacheMemoryUtils or the token in SPUtils. Two private helpers share the
 * common steps: reaching the phone screen as an unbound WeChat user, and waiting for an
 * AlertDialog.
 */
package cn.galvavel.ufo;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen, the WeChat and phone login, and the pages linked from the phone screen (phones 1397000xxxx). */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Test
    public void startRunsThroughTinkerChecksVersionAndExchangesKeys() throws Exception {
        // Every test starts its own backend before touching any screen, so no test relies on state
        // left by another.
        Backend.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyTinkerApplication);
        assertSame(RuntimeEnvironment.getApplication(), BaseApplicationLike.getInstance().getApplication());
        // Tinker's loader ran and found no patch, the normal case
        assertEquals(ShareConstants.ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST,
                ShareIntentUtil.getIntentReturnCode(BaseApplicationLike.getInstance().getTinkerResultIntent()));
        // launcher() with no device returns an object whose get() gives the start activity, unlike
        // launcher(device) used elsewhere, which gives the activity directly.
        Activity start = Backend.launcher().get();
        assertTrue(start instanceof LoginActivity);
        // the version reply brings the server's public key; isTest then exchanges the session key
        Backend.await(() -> CacheMemoryUtils.getInstance().get("cache_key") != null);
        // Only the prefix of the stored key is checked, not the whole value.
        assertTrue(SPUtils.getInstance().getString("md5").startsWith("MIGf"));
        // The exchanged session key is kept in memory as a 16-character string.
        assertEquals(16, ((String) CacheMemoryUtils.getInstance().get("cache_key")).length());
        // isTest(true) only when the installed version (1.0.0) is newer than the published one
        assertEquals(0, UshoUtils.compareVersion("1.0.0", "1.0.0"));
        // Segments are compared as numbers, not as text: 10 against 9 gives 1, where text order
        // would put "10" before "9".
        assertEquals(1, UshoUtils.compareVersion("1.10", "1.9"));
        // A missing trailing segment counts as zero, so 1.2 and 1.2.0 compare equal.
        assertEquals(0, UshoUtils.compareVersion("1.2.0", "1.2"));
        // The extra segment 1 in 1.2.1 makes the shorter version the older one, giving -1.
        assertEquals(-1, UshoUtils.compareVersion("1.2", "1.2.1"));
    }

    @Test
    public void wechatLoginSendsUnboundToPhoneThenLogsInDirectly() throws Exception {
        Backend.start();
        Activity login = Backend.launcher("i7wx03");
        // clicked before the keys arrive: the check waits for getkeySucc
        login.findViewById(R.id.wx_login_bt).performClick();
        // An unbound WeChat account is sent on to the phone number screen, with a toast explaining
        // why.
        Intent toPhone = Backend.next(InputPhoneNumberActivity.class);
        assertEquals("微信账号未绑定手机号", Backend.toast());
        // The expected openid is the device string with an "o" in front, and it travels to the
        // phone screen in the ResultInfo extra.
        assertEquals("oi7wx03", ((ResultInfo) toPhone.getSerializableExtra("result_bean")).openid);
        VerificationCode code = Backend.codeScreen(Backend.open(InputPhoneNumberActivity.class, toPhone), "13970000003");
        Backend.enter(code, Backend.inbox("13970000003"));
        // The token in SPUtils is the sign that the code login finished, so the test waits for it
        // before looking for MainActivity.
        Backend.await(() -> !SPUtils.getInstance().getString("token").isEmpty());
        Backend.next(MainActivity.class);
        // The uid is kept so the second login can be shown to reach the same account.
        String uid = SPUtils.getInstance().getString("uid");

        // a fresh install on the same phone: the bound WeChat account logs in directly
        Backend.start();
        login = Backend.launcher().get();
        Backend.await(() -> CacheMemoryUtils.getInstance().get("cache_key") != null);
        login.findViewById(R.id.wx_login_bt).performClick();
        Backend.next(MainActivity.class);
        // The direct login must give back the uid that the phone binding created, not a new
        // account.
        assertEquals(uid, SPUtils.getInstance().getString("uid"));
        // The expected nickname is a fixed prefix plus the first four characters of the device
        // string.
        assertEquals("微信用户i7wx", SPUtils.getInstance().getString("nickname"));
        assertTrue(login.isFinishing());
        // and with the login kept, the start screen goes on to the home screen by itself
        assertTrue(Backend.launcher().get().isFinishing());
        Backend.next(MainActivity.class);
    }

    /** +86 wants 11 digits; the area code can be changed to +1 */
    @Test
    public void phoneScreenChecksDigitsPerAreaCode() throws Exception {
        Server server = Backend.start();
        // The device string only chooses which WeChat account the phone screen is reached as.
        InputPhoneNumberActivity screen = phoneScreen("i7wx04");
        EditText phone = screen.findViewById(R.id.phone_num_et);
        View send = screen.findViewById(R.id.send_ll);
        assertEquals("+86", ((TextView) screen.findViewById(R.id.qh_tv)).getText().toString());
        // The send button starts disabled with the number field empty.
        assertFalse(send.isEnabled());
        // Ten digits are one short for +86, so the button stays disabled; the eleventh digit on
        // the next line enables it.
        phone.setText("1397000000");
        assertFalse(send.isEnabled());
        phone.setText("13970000004");
        assertTrue(send.isEnabled());
        send.performClick();
        Intent toCode = Backend.next(VerificationCode.class);
        // The area code and the number go to the code screen as separate extras, and the openid is
        // passed along unchanged.
        assertEquals("+86", toCode.getStringExtra("qh"));
        assertEquals("13970000004", toCode.getStringExtra("phone_num"));
        assertEquals("oi7wx04", ((ResultInfo) toCode.getSerializableExtra("result_bean")).openid);
        // the phone screen itself requests no code
        assertNull(server.smsInbox("13970000004"));

        screen.findViewById(R.id.qh_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("+1", ((TextView) screen.findViewById(R.id.qh_tv)).getText().toString());
        // Ten digits are enough under +1, and the click goes through with no extra enable check.
        phone.setText("2025550104");
        send.performClick();
        assertEquals("+1", Backend.next(VerificationCode.class).getStringExtra("qh"));
    }

    @Test
    public void codeScreenRequestsAndResendsTheSmsCode() throws Exception {
        Server server = Backend.start();
        // Backend.codeScreen leads to the code screen, and the first code is read from the inbox
        // before the resend so the two can be compared.
        VerificationCode code = Backend.codeScreen(phoneScreen("i7wx05"), "13970000005");
        String first = Backend.inbox("13970000005");
        Backend.await(() -> "验证码已发送".equals(Backend.toast()));
        code.findViewById(R.id.resend_tv).performClick();
        // The resend counts as done only once the inbox holds a code different from the first.
        Backend.await(() -> !first.equals(server.smsInbox("13970000005")));
        // The code screen shows the area code and the number joined by a space.
        assertEquals("+86 13970000005", ((TextView) code.findViewById(R.id.phone_tv)).getText().toString());
    }

    /** The checks in order, the binding login kept in SP; 1020 asks to rebind the phone to this WeChat account */
    @Test
    public void codeLoginKeepsTheAccountAndRebindsAPhoneBoundElsewhere() throws Exception {
        Backend.start();
        VerificationCode code = Backend.codeScreen(phoneScreen("i7wx06"), "13970000006");
        String sent = Backend.inbox("13970000006");
        // An empty code is refused on the screen with a toast; the server is never asked.
        Backend.enter(code, "");
        assertEquals("请输入验证码", Backend.toast());
        // The wrong code is chosen so that it never equals the sent one: 000000 unless that is the
        // code sent, then 111111.
        Backend.enter(code, sent.equals("000000") ? "111111" : "000000");
        Backend.await(() -> "验证码错误或已过期".equals(Backend.toast()));
        // A rejected code must leave no token stored.
        assertEquals("", SPUtils.getInstance().getString("token"));
        Backend.enter(code, sent);
        Backend.await(() -> !SPUtils.getInstance().getString("token").isEmpty());
        Intent home = Backend.next(MainActivity.class);
        // The home screen is started with FLAG_ACTIVITY_CLEAR_TASK, so the login screens are not
        // left behind it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(code.isFinishing());
        String uid = SPUtils.getInstance().getString("uid");
        assertTrue(uid.matches("\\d+"));
        // The uuid has 36 characters, the length of the standard hyphenated UUID text form.
        assertEquals(36, SPUtils.getInstance().getString("uuid").length());
        assertEquals("微信用户i7wx", SPUtils.getInstance().getString("nickname"));

        // another WeChat account on the same phone: 1020 asks; no keeps nothing, yes rebinds the phone
        Backend.start();
        // A second WeChat account (i8wx06) uses the phone already bound to i7wx06, and the server
        // answers with code 1020.
        code = Backend.codeScreen(phoneScreen("i8wx06"), "13970000006");
        Backend.enter(code, Backend.inbox("13970000006"));
        AlertDialog ask = awaitDialog();
        assertEquals("该手机号已绑定其他微信账号", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The always-true condition gives Backend.await one pass after the No button before the
        // checks that nothing was stored.
        Backend.await(() -> true);
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertFalse(code.isFinishing());
        // A new code is asked for before the second try, and the inbox is read again after the
        // resend.
        code.findViewById(R.id.resend_tv).performClick();
        Backend.enter(code, Backend.inbox("13970000006"));
        ask = awaitDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> !SPUtils.getInstance().getString("token").isEmpty());
        Backend.next(MainActivity.class);
        // Rebinding moves the existing account to the new WeChat login: the uid stays the same
        // while the nickname follows the new device.
        assertEquals(uid, SPUtils.getInstance().getString("uid"));
        assertEquals("微信用户i8wx", SPUtils.getInstance().getString("nickname"));
        // the first WeChat account is no longer bound
        Backend.start();
        // After the rebind, the first WeChat account is unbound again, so its login goes back to
        // the phone screen.
        Backend.launcher("i7wx06").findViewById(R.id.wx_login_bt).performClick();
        Backend.next(InputPhoneNumberActivity.class);
    }

    /** Test mode (the installed version is not yet published): the start screen also offers a phone-only login. */
    @Test
    public void testModeOffersPhoneOnlyLogin() throws Exception {
        Server server = Backend.start();
        Activity start = Backend.launcher("i7wx07");
        Backend.await(() -> CacheMemoryUtils.getInstance().get("cache_key") != null);
        // With 1.0.0 published, the phone-only button stays hidden even after the keys have
        // arrived.
        assertEquals(View.GONE, start.findViewById(R.id.phone_login_bt).getVisibility());
        server.publishVersion("");
        // The finally puts the published version back to 1.0.0 even if an assertion fails, so the
        // tests after this one see the normal case.
        try {
            Activity test = Backend.launcher("i7wx07");
            Backend.await(() -> test.findViewById(R.id.phone_login_bt).getVisibility() == View.VISIBLE);
            test.findViewById(R.id.phone_login_bt).performClick();
            Intent toPhone = Backend.next(InputPhoneNumberActivity.class);
            // A phone-only login carries no ResultInfo, because no WeChat account is involved.
            assertFalse(toPhone.hasExtra("result_bean"));
            VerificationCode code = Backend.codeScreen(Backend.open(InputPhoneNumberActivity.class, toPhone), "13970000007");
            Backend.enter(code, Backend.inbox("13970000007"));
            Backend.await(() -> !SPUtils.getInstance().getString("token").isEmpty());
            Backend.next(MainActivity.class);
            // With no WeChat account, the expected nickname is a fixed prefix plus the phone's
            // last four digits.
            assertEquals("用户0007", SPUtils.getInstance().getString("nickname"));
        } finally {
            server.publishVersion("1.0.0");
        }
    }

    @Test
    public void termsAndPrivacyOpenInTheAppWebView() throws Exception {
        Backend.start();
        InputPhoneNumberActivity screen = phoneScreen("i7wx60");
        screen.findViewById(R.id.agreement_tv).performClick();
        AppWebViewActivity terms = Backend.open(AppWebViewActivity.class, Backend.next(AppWebViewActivity.class));
        WebView web = terms.findViewById(R.id.web_view);
        // The terms link opens AppWebViewActivity at the terms page, with JavaScript turned on.
        assertEquals("http://www.app.example/pages/terms.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // the page's title goes to the title bar, and the progress bar goes once it has loaded
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "用户协议");
        // A progress of 100 marks the load as complete, and that is what hides the progress bar.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals("用户协议", ((TextView) terms.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, terms.findViewById(R.id.m_progress_bar).getVisibility());
        // a link in the page loads in this view, not in an outside browser
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.app.example/pages/privacy.html"));
        terms.findViewById(R.id.back_im).performClick();
        assertTrue(terms.isFinishing());
        // The privacy link (yczc) opens the same web screen at the privacy page.
        screen.findViewById(R.id.yczc).performClick();
        AppWebViewActivity privacy = Backend.open(AppWebViewActivity.class, Backend.next(AppWebViewActivity.class));
        assertEquals("http://www.app.example/pages/privacy.html",
                shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- helpers

    /** The phone number screen as an unbound WeChat user reaches it from the start screen. */
    private static InputPhoneNumberActivity phoneScreen(String device) throws Exception {
        // The device must belong to an unbound WeChat account, or the click would lead to
        // MainActivity and Backend.next would fail.
        Backend.launcher(device).findViewById(R.id.wx_login_bt).performClick();
        return Backend.open(InputPhoneNumberActivity.class, Backend.next(InputPhoneNumberActivity.class));
    }

    private static AlertDialog awaitDialog() {
        // Both checks are needed: an older dialog that is no longer showing, or a dialog that is
        // not an AlertDialog, does not end the wait.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
