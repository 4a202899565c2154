/*
 * Drives the app's account flows end to end under Robolectric through AppDriver: signing in by
 * mobile and password or WeChat, registering, resetting and binding, settings, profile edits,
 * sign-out and account deletion. Each test gets a fresh driver with its own server, reaches a
 * start point through start(), openSettings() or openProfile(), then taps visible texts and types
 * into fields. Results are checked on screen, in toasts, and in the profile values under Pdu.dp.
 * SMS codes come from app.server through code(), which waits until one has been sent to the
 * mobile.
 */
package com.eldatia.shgzz.app;

import static com.eldatia.shgzz.app.AppDriver.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eldatia.shgzz.app.container.MainPage;
import com.eldatia.shgzz.app.units.address.Address;
import com.eldatia.shgzz.app.units.binding.page.BindingActivity;
import com.eldatia.shgzz.app.units.portal.page.LoginActivity;
import com.eldatia.shgzz.app.units.portal.page.RegisterActivity;
import com.eldatia.shgzz.app.units.portal.page.ResetPasswordActivity;
import com.eldatia.shgzz.app.units.settings.page.EditNicknameActivity;
import com.eldatia.shgzz.app.units.settings.page.FeedbackActivity;
import com.eldatia.shgzz.app.units.settings.page.SettingActivity;
import com.eldatia.shgzz.app.units.settings.page.UpdateMobileActivity;
import com.eldatia.shgzz.app.units.settings.page.UpdatePasswordActivity;
import com.eldatia.shgzz.app.units.settings.page.UserInfoActivity;
import com.eldatia.shgzz.app.units.webview.page.WebActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.socialize.UMShareAPI;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cn.net.liantigou.pdu.Pdu;

/**
 * The account: log in (mobile and password, WeChat), register, reset the password, bind a mobile,
 * the settings, the profile and web pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Base of the profile icon address; avatarFromTheGallery checks that the new icon starts with
     * this plus app/avatar/ and maps the remainder onto a file under the app's files directory.
     */
    private static final String COS = "https://standin-1250000000.cos.ap-local.myqcloud.com/";
    /**
     * A new driver per test, holding the server, the opened activities and the in-memory framework
     * state for that test only.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // The constructor starts a server on a free port, points the pdu.api property at it and
        // clears Pdu.dp, so no profile carries over from an earlier test.
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // Clears the WeChat identity so the next test's WeChat tap gets no user, which
        // logInRefusals relies on to stay on the login screen.
        UMShareAPI.setTestUser(null);
        // Waits out the pages' one-second timers, finishes every activity, stops the server and
        // clears pdu.api.
        app.stop();
    }

    @Test
    public void logInWithMobileAndPassword() {
        LoginActivity login = start();
        logIn(login, "13800000001", "123456");
        MainPage main = app.await(MainPage.class);
        // The login screen finishes itself once the main page opens, so Back cannot return to it.
        assertTrue(login.isFinishing());
        app.tap("我的");
        // describe wraps each text in brackets, so this matches a text view showing exactly the
        // nickname, not one containing it.
        app.await("the user centre", () -> AppDriver.describe(main).contains("[学员一号]"));

        // A new process start keeps the device's files, so landing on the main page again shows
        // the sign-in was stored on disk, not only in memory.
        app.launch();
        app.await(MainPage.class);
    }

    @Test
    public void logInWithWeChat() {
        start();
        // Set after start(), so the identity is only handed out when the WeChat button is tapped.
        UMShareAPI.setTestUser(weChat("wx-0002", "微信昵称"));
        app.tap("微信登录");
        app.await(MainPage.class);
        assertEquals("微信学员", Pdu.dp.get("p.user.profile.nickname"));
    }

    @Test
    public void theLoginTitleBarOpensTheCourses() {
        start();
        app.tap("随便看看");
        MainPage main = app.await(MainPage.class);
        // Tab index 1 of the main pager is the page this title-bar button leads to.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void register() {
        start();
        app.tap("注册账号");
        RegisterActivity reg = app.await(RegisterActivity.class);
        assertEquals("注册新账号", text(reg, R.id.tv_login_welcome));
        app.type(reg, R.id.et_phone, "13900000009");
        app.tap("获取验证码");
        // Waiting for the countdown shows the code request was accepted before code() looks for
        // the SMS.
        app.await("the countdown", () -> text(reg, R.id.btn_security_code).contains("秒"));
        // Reads whatever code the server sent, so the test never depends on a fixed value.
        app.type(reg, R.id.et_security_code, code("13900000009"));
        app.type(reg, R.id.et_password, "abcdef");
        ((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(true);
        app.tap("注册");
        app.await(MainPage.class);
        // A new account's nickname is 学员 plus the mobile's last four digits: 13900000009 gives
        // 学员0009.
        assertEquals("学员0009", Pdu.dp.get("p.user.profile.nickname"));
        assertEquals("13900000009", Pdu.dp.get("p.user.profile.mobile"));
    }

    @Test
    public void theAgreementLinksOpenWebPages() {
        start();
        app.tap("注册账号");
        app.await(RegisterActivity.class);
        app.tap("《用户协议》");
        WebActivity web = app.await(WebActivity.class);
        assertTrue(loaded(web).endsWith("/wv/agree/reg"));
        // The share button stays hidden on agreement pages; aNewsPageShares shows it visible on a
        // news page.
        assertEquals(View.GONE, web.findViewById(R.id.iv_menu_right_2).getVisibility());
        web.finish();
        // top() skips finishing activities, so once the web page finishes the register screen is
        // on top again and its second link can be tapped.
        app.await(RegisterActivity.class);
        app.tap("《隐私政策》");
        assertTrue(loaded(app.await(WebActivity.class)).endsWith("/wv/agree/secret"));
    }

    @Test
    public void resetAForgottenPassword() {
        LoginActivity login = start();
        app.tap("忘记密码");
        ResetPasswordActivity reset = app.await(ResetPasswordActivity.class);
        assertEquals("找回密码", text(reset, R.id.tv_login_welcome));
        app.type(reset, R.id.et_phone, "13800000001");
        app.tap("获取验证码");
        app.type(reset, R.id.et_security_code, code("13800000001"));
        app.type(reset, R.id.et_password, "newpass");
        app.tap("确认");
        // The reset screen closes back onto the login screen from start(), not a new one.
        app.await(LoginActivity.class);
        assertTrue(reset.isFinishing());

        logIn(login, "13800000001", "123456");
        // The old password is now refused, so the reset changed it on the server.
        app.toast("密码错误");
        logIn(login, "13800000001", "newpass");
        app.await(MainPage.class);
    }

    @Test
    public void weChatWithoutAMobileBindsOne() {
        start();
        UMShareAPI.setTestUser(weChat("wx-new", "新同学"));
        app.tap("微信登录");
        // This openid has no account yet, so WeChat sign-in leads to binding a mobile rather than
        // the main page.
        BindingActivity bind = app.await(BindingActivity.class);
        assertEquals("绑定手机号", text(bind, R.id.tv_login_welcome));
        assertEquals("阅读并同意", text(bind, R.id.tv_register_tip_label));
        app.type(bind, R.id.et_phone, "13900000008");
        app.tap("获取验证码");
        app.type(bind, R.id.et_security_code, code("13900000008"));
        app.type(bind, R.id.et_password, "abcdef");
        ((CheckBox) bind.findViewById(R.id.checkBox)).setChecked(true);
        app.tap("绑定并注册");
        // Binding ends on the login screen; the test user is still set, so the next WeChat tap
        // signs straight in.
        app.await(LoginActivity.class);
        assertTrue(bind.isFinishing());

        // The bound account answers to WeChat and to the mobile.
        app.tap("微信登录");
        app.await(MainPage.class);
        assertEquals("新同学", Pdu.dp.get("p.user.profile.nickname"));
        assertEquals("13900000008", Pdu.dp.get("p.user.profile.mobile"));
    }

    @Test
    public void settings() {
        SettingActivity settings = openSettings();
        assertEquals("设置", ((CommonTitleBar) settings.findViewById(R.id.titleBar)).getCenterTextView().getText().toString());
        app.tap("检查更新");
        app.toast("暂无升级信息");
        app.tap("复制客户端识别码");
        app.toast("已复制到粘贴板");
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is exactly the client code Pdu derives for this context.
        assertEquals(Pdu.getClientCode(settings), cm.getPrimaryClip().getItemAt(0).getText().toString());

        app.tap("帮助与反馈");
        FeedbackActivity feedback = app.await(FeedbackActivity.class);
        app.await("the answers", () -> AppDriver.describe(feedback).contains("[忘记密码怎么办？]"));
        assertEquals(View.GONE, feedback.findViewById(R.id.btn_online).getVisibility());
        // performClick does not step, so the dial intent is read directly from the feedback
        // activity before the driver can take it.
        feedback.findViewById(R.id.btn_call).performClick();
        assertEquals("tel:4000000000", shadowOf(feedback).getNextStartedActivity().getDataString());
        feedback.finish();

        app.tap("修改密码");
        // Finishing the page returns the settings screen to the top so the next tap finds its
        // rows.
        app.await(UpdatePasswordActivity.class).finish();

        ((RecyclerView) settings.findViewById(R.id.recyclerView)).scrollToPosition(5);
        app.tap("隐私政策");
        // Scrolling to position 5 brings the sixth and last row into the list's views; tap only
        // finds views that exist and are visible.
        assertTrue(loaded(app.await(WebActivity.class)).endsWith("/wv/agree/secret"));
    }

    @Test
    public void logOut() {
        openSettings();
        // The first tap opens a confirmation dialog; tap searches the newest shown dialog first,
        // so the second tap hits its button.
        app.tap("退出登录");
        app.tap("安全退出");
        app.await(LoginActivity.class);
        // Signing out empties the stored profile.
        assertEquals("", Pdu.dp.get("p.user.profile.nickname"));
        // After a restart the app goes to login, so the sign-out also cleared what was stored on
        // the device.
        app.launch();
        app.await(LoginActivity.class);
    }

    @Test
    public void profileNicknameMobileAndPassword() {
        UserInfoActivity info = openProfile();
        assertEquals("学员一号", text(info, R.id.tv_nickname));
        assertEquals("13800000001", text(info, R.id.tv_mobile_number));

        // Tapping the shown nickname opens its editor.
        app.tap("学员一号");
        app.type(app.await(EditNicknameActivity.class), R.id.et_nickname, "小明");
        app.tap("保存");
        // Both conditions are needed: the editor must have closed and the profile must show the
        // saved value.
        app.await("the new nickname", () -> app.top() == info && "小明".equals(text(info, R.id.tv_nickname)));

        // The shown mobile opens the change-mobile screen.
        app.tap("13800000001");
        UpdateMobileActivity mobile = app.await(UpdateMobileActivity.class);
        app.type(mobile, R.id.et_phone, "13700000007");
        app.tap("获取验证码");
        app.type(mobile, R.id.et_security_code, code("13700000007"));
        app.tap("确认修改");
        app.await("the new mobile", () -> app.top() == info && "13700000007".equals(text(info, R.id.tv_mobile_number)));

        app.tap("修改");
        UpdatePasswordActivity password = app.await(UpdatePasswordActivity.class);
        app.type(password, R.id.et_old_password, "123456");
        app.type(password, R.id.et_password, "abcdef");
        app.type(password, R.id.et_re_password, "abcdef");
        app.tap("确认修改");
        app.await(UserInfoActivity.class);

        // The account now answers to the new mobile and password.
        app.tap("退出登录");
        app.tap("安全退出");
        // The sign-in uses the new mobile and password, proving both changes reached the server.
        logIn(app.await(LoginActivity.class), "13700000007", "abcdef");
        MainPage main = app.await(MainPage.class);
        app.tap("我的");
        app.await("the user centre", () -> AppDriver.describe(main).contains("[小明]"));
    }

    @Test
    public void avatarFromTheGallery() throws Exception {
        UserInfoActivity info = openProfile();
        // performClick does not step; the step that follows opens the picture picker the avatar
        // click asks for.
        info.findViewById(R.id.iv_avatar).performClick();
        app.step();
        Activity gallery = app.top();
        // The picker belongs to the picture-selector library, so only its package is checked.
        assertTrue(gallery.getClass().getName().startsWith("com.luck.picture.lib."));

        File picked = new File(info.getCacheDir(), "me.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(picked.getPath());
        gallery.finish();
        // The picker cannot really pick, so its result, a list holding this one medium, is handed
        // to the profile screen as the system would on finish.
        shadowOf(info).receiveResult(gallery.getIntent(), Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // Waits until the upload has replaced the icon with an address under app/avatar/.
        app.await("the new icon", () -> Pdu.dp.get("p.user.profile.icon").startsWith(COS + "app/avatar/"));
        File stored = new File(info.getFilesDir(), "cos/standin-1250000000/" + Pdu.dp.get("p.user.profile.icon").substring(COS.length()));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void deleteTheAccount() {
        openProfile();
        app.tap("注销账号");
        // describe includes shown dialogs, so this checks the deletion warning's text.
        assertTrue(AppDriver.describe(app.top()).contains("[注销后账号的资料、课程和订单将全部删除且无法恢复，确定注销吗？]"));
        // Cancelling first checks that it leaves the account in place, since the row can be tapped
        // again.
        app.tap("暂不注销");
        app.tap("注销账号");
        app.tap("确定注销");
        LoginActivity login = app.await(LoginActivity.class);
        assertEquals("", Pdu.dp.get("p.user.profile.mobile"));
        logIn(login, "13800000001", "123456");
        // The old mobile is unknown to the server now, so deletion removed the account there, not
        // only locally.
        app.toast("该手机号未注册");
    }

    @Test
    public void theProfileOpensTheAddresses() {
        openProfile();
        app.tap("管理");
        // The address unit names its own first activity class, which the test then expects on top.
        Class<?> addresses = new Address().getMainPage();
        app.await("the address unit", () -> addresses.isInstance(app.top()));
    }

    @Test
    public void aNewsPageShares() {
        app.signedIn("13800000001");
        app.tap("资讯");
        app.tap("2026年下半年教师资格考试面试成绩查询时间公布");
        WebActivity web = app.await(WebActivity.class);
        // News pages are opened with share=yes, which is what shows the share button.
        assertTrue(loaded(web).endsWith("/wv/news/init?code=U0001&wb_no=N102&share=yes"));
        View share = web.findViewById(R.id.iv_menu_right_2);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // Picks WeChat in the share panel; the toast shows the share completed.
        app.tap("微信");
        app.toast("分享成功");

        // A command link runs from the app's own page, and not from another site's.
        WebView page = web.findViewById(R.id.webView);
        // Calls the page's WebViewClient as if the page had navigated to this command link.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "openunit://webview?url=https://example.com/");
        app.await("the link's page", () -> app.top() != web);
        WebActivity other = (WebActivity) app.top();
        // The link opened a new web screen loading the address given in its url parameter.
        assertEquals("https://example.com/", loaded(other));
        WebView otherPage = other.findViewById(R.id.webView);
        // The same link from a page at another site opens nothing, so the top screen stays the
        // same.
        shadowOf(otherPage).getWebViewClient().shouldOverrideUrlLoading(otherPage, "openunit://webview?url=https://example.com/");
        app.step();
        assertSame(other, app.top());
    }

    @Test
    public void logInRefusals() {
        LoginActivity login = start();
        app.type(login, R.id.et_phone, "13800000001");
        app.type(login, R.id.et_password, "12345");
        // With a five-character password the login button stays disabled, so no request is sent.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        logIn(login, "13800000001", "1234567");
        // A registered mobile with a wrong password is refused by password.
        app.toast("密码错误");
        logIn(login, "13800000009", "123456");
        app.toast("该手机号未注册");
        // A WeChat sign-in the user cancels stays on the login screen.
        app.tap("微信登录");
        // No test user is set, so the WeChat sign-in is cancelled and nothing is stored.
        assertTrue(app.top() instanceof LoginActivity);
        assertEquals("", Pdu.dp.get("p.user.profile.nickname"));
    }

    @Test
    public void smsCodeRefusals() {
        start();
        app.tap("注册账号");
        RegisterActivity reg = app.await(RegisterActivity.class);
        app.type(reg, R.id.et_phone, "13800000001");
        app.tap("获取验证码");
        // Registration refuses a mobile that already has an account before sending a code.
        app.toast("该手机号已注册");
        app.type(reg, R.id.et_phone, "13900000009");
        app.tap("获取验证码");
        String code = code("13900000009");
        // Types whichever of two codes differs from the one sent: if 000000 was sent, it types
        // 111111.
        app.type(reg, R.id.et_security_code, code.equals("000000") ? "111111" : "000000");
        app.type(reg, R.id.et_password, "abcdef");
        app.tap("注册");
        // The agreement check comes before the code check: the first refusal is about the unticked
        // box.
        app.toast("请先仔细阅读并同意《用户协议》");
        ((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(true);
        app.tap("注册");
        app.toast("验证码错误");
        // Finishing the register screen returns to login, where the reset link is.
        reg.finish();

        app.tap("忘记密码");
        app.type(app.await(ResetPasswordActivity.class), R.id.et_phone, "13900000007");
        app.tap("获取验证码");
        // Reset refuses an unknown mobile when the code is requested.
        app.toast("该手机号未注册");
    }

    @Test
    public void profileRefusals() {
        UserInfoActivity info = openProfile();
        app.tap("学员一号");
        EditNicknameActivity nickname = app.await(EditNicknameActivity.class);
        app.type(nickname, R.id.et_nickname, "");
        app.tap("保存");
        // An empty nickname is refused before any save.
        app.toast("请填写您的昵称");
        nickname.finish();

        app.tap("13800000001");
        app.type(app.await(UpdateMobileActivity.class), R.id.et_phone, "13800000002");
        app.tap("获取验证码");
        // 13800000002 already belongs to another account, so it cannot be bound to this one.
        app.toast("该手机号已绑定账号");
        // Closes the change-mobile screen to return to the profile.
        app.top().finish();

        app.tap("修改");
        UpdatePasswordActivity password = app.await(UpdatePasswordActivity.class);
        app.type(password, R.id.et_old_password, "123456");
        app.type(password, R.id.et_password, "abcdef");
        app.type(password, R.id.et_re_password, "abcdeg");
        app.tap("确认修改");
        // Mismatched new passwords are refused before the old one is checked.
        app.toast("两次输入的新密码不一致");
        app.type(password, R.id.et_old_password, "654321");
        app.type(password, R.id.et_re_password, "abcdef");
        app.tap("确认修改");
        app.toast("原密码错误");
        // After both refusals the password screen is still on top and the profile is unchanged.
        assertEquals(password, app.top());
        assertEquals("学员一号", Pdu.dp.get("p.user.profile.nickname"));
    }

    /**
     * A first run to the login screen, by a user who has allowed the main page's permissions
     * before (as AppDriver.signedIn does).
     */
    private LoginActivity start() {
        LoginActivity login = app.firstRun();
        // Granted after login shows, so the main page reached later asks for none of these
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        return login;
    }

    private void logIn(LoginActivity login, String mobile, String password) {
        // Does not wait for a reply; callers await the next screen or a toast.
        app.type(login, R.id.et_phone, mobile);
        app.type(login, R.id.et_password, password);
        app.tap("登录");
    }

    /** The settings, from the user centre of a signed-in start, once their rows are there. */
    private SettingActivity openSettings() {
        app.signedIn("13800000001");
        app.tap("我的");
        app.tap("设置");
        SettingActivity settings = app.await(SettingActivity.class);
        RecyclerView rows = settings.findViewById(R.id.recyclerView);
        // Rows arrive after the screen opens; waiting for all six lets the taps and the scroll in
        // settings find them.
        app.await("the rows", () -> rows.getAdapter().getItemCount() == 6);
        return settings;
    }

    private UserInfoActivity openProfile() {
        app.signedIn("13800000001");
        app.tap("我的");
        app.tap("个人资料");
        return app.await(UserInfoActivity.class);
    }

    /** The address the web page's view was last told to load. */
    private static String loaded(WebActivity web) {
        // Reads the address from the WebView's shadow, so nothing is actually loaded.
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static Map<String, String> weChat(String openid, String name) {
        // Keys UMShareAPI hands back as the signed-in user; the empty image address leaves no
        // avatar to fetch.
        Map<String, String> user = new HashMap<>();
        user.put("openid", openid);
        user.put("screen_name", name);
        user.put("profile_image_url", "");
        return user;
    }

    /** The code the stand-in's SMS gateway has sent to the mobile, once it has. */
    private String code(String mobile) {
        // Polls until the server records an SMS for this mobile, failing after the driver's
        // timeout.
        app.await("a code to " + mobile, () -> app.server.smsTo(mobile) != null);
        return app.server.smsTo(mobile);
    }
}
