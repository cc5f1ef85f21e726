/*
 * Drives the account screens through the JobTest helpers: each test calls start(false), then taps,
 * types, and checks the toast and the screen that follow. Form validation is walked message by
 * message with submitExpect, so the order in which fields are filled decides which check fires
 * next. Results are also confirmed directly against BackendServer over http. standInLogin sends
 * the MD5 of the UTF-8 password to the login endpoint, so a stored password can be checked without
 * going through the UI.
 */
package com.torvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;

import com.easemob.chat.EMChatManager;
import com.garsatro.helper.MD5Maker;
import com.torvevia.JobTest;
import com.torvevia.base.R;
import com.torvevia.core.T;
import com.torvevia.layout.ForgetPasswordLayout;
import com.torvevia.layout.IndexLayout;
import com.torvevia.layout.LoginLayout;
import com.torvevia.layout.SettingLayout;
import com.torvevia.layout.UpdatePasswordLayout;
import com.torvevia.layout.buyer.EditMyInfoLayout;

import stub.backend.BackendServer;

/** Log in, register, forgotten password, change password, log out. */
public class AccountTest extends JobTest {

    /**
     * registerChecks expects this number to be free: the SMS send for it succeeds, while the send
     * for BUYER is refused as already registered.
     */
    private static final String NEW_PHONE = "13700000009";
    /**
     * Exactly 20 characters (10 Chinese characters and 10 letters), the longest accepted name;
     * NAME_20 + "k" makes 21 and gets the too-long message.
     */
    private static final String NAME_20 = "新来的鹅新来的鹅新来abcdefghij";
    /**
     * Exactly 24 letters, the longest accepted password; PASS_24 + "y" makes 25 and is rejected.
     */
    private static final String PASS_24 = "abcdefghijklmnopqrstuvwx";

    @Test
    public void loginWithPhoneAndPassword() {
        start(false);
        login(BUYER);
        assertEquals("登录成功，欢迎回到骑鹅", toast());
        assertScreen(IndexLayout.class);
        assertTrue(T.isLogin());
        menu();
        // After login, the right drawer's first text shows the user's name.
        assertEquals("小鹅", text(R.id.main_right_drawer_layout, R.id.text1));
    }

    /** Each input check shows its message (no reply overwrites it); a wrong password stays out. */
    @Test
    public void loginChecksAndWrongPassword() {
        start(false);
        tapMenu(R.id.btn_login);
        // Each submit stops at the first failing check, so fields are filled one at a time: empty
        // phone, a 10-digit phone, empty password, a 5-character password, then a well-formed but
        // wrong password that only the backend can reject.
        submitExpect("请输入手机号码");
        type(R.id.text2, "1380000000");
        submitExpect("无效的手机号，请重新输入");
        type(R.id.text2, BUYER);
        submitExpect("请设置登录密码");
        type(R.id.text3, "12345");
        submitExpect("密码不能少于6位");
        type(R.id.text3, "654321");
        submitExpect("手机号或密码错误");
        assertScreen(LoginLayout.class);
        assertFalse(T.isLogin());
    }

    /** A 20-character name and a 24-character password are the longest accepted. */
    @Test
    public void registerWithSmsCode() throws Exception {
        start(false);
        tapMenu(R.id.btn_login);
        // After check2 the form also asks for a name in text1 and an SMS code in text4, as
        // registerChecks shows.
        tap(R.id.check2);
        type(R.id.text1, NAME_20);
        type(R.id.text2, NEW_PHONE);
        type(R.id.text3, PASS_24);
        tap(R.id.btn_send);
        assertEquals("短信发送成功", toast());
        // The resend button counts down from 59 seconds; after pass(1000) it reads 58.
        assertEquals("重新获取（59秒）", text(R.id.btn_send));
        pass(1000);
        assertEquals("重新获取（58秒）", text(R.id.btn_send));
        // The code is read back from BackendServer for this phone rather than typed by a person.
        type(R.id.text4, BackendServer.lastSmsCode(NEW_PHONE));
        tap(R.id.btn_submit);
        assertEquals("注册成功，欢迎加入骑鹅", toast());
        assertScreen(IndexLayout.class);
        assertTrue(T.isLogin());
        menu();
        assertEquals(NAME_20, text(R.id.main_right_drawer_layout, R.id.text1));
        // A backend login with resultCode 0 for PASS_24 shows the account was stored with the full
        // 24-character password.
        assertEquals(0, standInLogin(NEW_PHONE, PASS_24).getInt("resultCode"));
    }

    /** SMS phone checks, then the register checks in order; nothing is sent. */
    @Test
    public void registerChecks() {
        start(false);
        tapMenu(R.id.btn_login);
        tap(R.id.check2);
        tap(R.id.btn_send);
        assertEquals("请输入手机号码", toast());
        type(R.id.text2, BUYER);
        tap(R.id.btn_send);
        assertEquals("该手机号已注册", toast());
        type(R.id.text2, NEW_PHONE);
        tap(R.id.btn_send);
        assertEquals("短信发送成功", toast());
        // Clearing the phone after a successful send restarts the submit checks from the top,
        // which begin with the empty name.
        type(R.id.text2, "");
        submitExpect("请输入昵称");
        type(R.id.text1, "新鹅");
        submitExpect("请输入手机号码");
        type(R.id.text2, "23700000009");
        submitExpect("无效的手机号，请重新输入");
        type(R.id.text2, NEW_PHONE);
        submitExpect("请设置登录密码");
        type(R.id.text3, "12345");
        submitExpect("密码不能少于6位");
        type(R.id.text3, "123456");
        submitExpect("请输入验证码");
        type(R.id.text4, "000000");
        // With a code present, the remaining checks are on content: a space in the name, a
        // 21-character name, then a 25-character password. Each one is corrected before the next
        // is tried, so only one fails at a time.
        type(R.id.text1, "新 鹅");
        submitExpect("用户昵称可以由中文、字母、数字及下划线构成");
        type(R.id.text1, NAME_20 + "k");
        submitExpect("用户昵称不多于20个字符");
        type(R.id.text1, NAME_20);
        type(R.id.text3, PASS_24 + "y");
        submitExpect("密码不多于24个字符");
        assertFalse(T.isLogin());
    }

    /** The web form's callback shows "提交成功" and stays; the new password then logs in. */
    @Test
    public void recoverForgottenPassword() throws Exception {
        start(false);
        tapMenu(R.id.btn_login);
        tap(R.id.text5);
        assertScreen(ForgetPasswordLayout.class);
        WebView web = view(R.id.webview);
        // The forgotten-password screen is a WebView loading the backend's form page.
        assertEquals(BackendServer.HOST + "/user/toForgetPassword", shadowOf(web).getLastLoadedUrl());
        // The user fills the page's form: code by SMS, then the new password.
        http("/user/sendSms?sendType=forgetPassword&phone=" + BUYER);
        String callback = http("/user/forgetPassword?phone=" + BUYER + "&password=654321&volidCode="
                + BackendServer.lastSmsCode(BUYER));
        // The callback URL the backend returned is handed to the WebView client as if the page had
        // navigated there. Returning true means the app handles that URL itself instead of loading
        // it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
        assertEquals("提交成功", toast());
        assertScreen(ForgetPasswordLayout.class);
        // Going back reaches the login form, where the new password 654321 now succeeds.
        tap(R.id.btn_left);
        type(R.id.text2, BUYER);
        type(R.id.text3, "654321");
        tap(R.id.btn_submit);
        assertEquals("登录成功，欢迎回到骑鹅", toast());
        assertScreen(IndexLayout.class);
    }

    /** Profile, edit, change password; its checks, a wrong old password, then success. */
    @Test
    public void changeLoginPassword() throws Exception {
        start(false);
        login(BUYER);
        tapMenu(R.id.image1);
        tap(R.id.btn_right);
        tap(R.id.layout1);
        assertScreen(UpdatePasswordLayout.class);
        submitExpect("请输入原始密码");
        type(R.id.text1, "111111");
        submitExpect("请输入新密码");
        type(R.id.text2, "65432");
        submitExpect("密码不能少于6位");
        type(R.id.text2, "654321");
        submitExpect("请再次输入新密码");
        type(R.id.text3, "654320");
        submitExpect("两次密码输入不一致");
        type(R.id.text3, "111111");
        // Putting the old password 111111 in both new fields reaches the same-as-old check. The
        // pair 654321 then passes the local checks, and the backend rejects 111111 as the
        // original.
        type(R.id.text2, "111111");
        submitExpect("新密码与原始密码一致，请重新输入");
        type(R.id.text2, "654321");
        type(R.id.text3, "654321");
        submitExpect("原始密码错误");
        assertScreen(UpdatePasswordLayout.class);
        // With PASSWORD, the real original, the change succeeds and returns to the profile edit
        // screen.
        type(R.id.text1, PASSWORD);
        submitExpect("登录密码修改成功");
        assertScreen(EditMyInfoLayout.class);
        assertEquals(0, standInLogin(BUYER, "654321").getInt("resultCode"));
        // The old password must no longer log in; any resultCode other than 0 passes.
        assertFalse(standInLogin(BUYER, PASSWORD).getInt("resultCode") == 0);
    }

    /** Settings' logout asks first (cancel keeps the session), then logs out to home. */
    @Test
    public void logOut() {
        start(false);
        login(BUYER);
        tapMenu(R.id.button3);
        assertScreen(SettingLayout.class);
        // Settings' submit opens a confirm dialog whose text view holds the question.
        tap(R.id.btn_submit);
        assertEquals("注销当前用户？", text(R.id.text));
        tap(R.id.btn_cancel);
        assertTrue(T.isLogin());
        // The first tap reopens the dialog and the second confirms it.
        tap(R.id.btn_submit);
        tap(R.id.btn_submit);
        assertEquals("您已退出当前账号", toast());
        assertScreen(IndexLayout.class);
        assertFalse(T.isLogin());
        // Logging out also ends the EMChatManager session.
        assertFalse(EMChatManager.getInstance().isLoggedIn());
        menu();
        assertTrue(shown(R.id.btn_login));
        tapMenu(R.id.button3);
        // Once logged out, settings hides its logout button.
        assertEquals(View.GONE, top().getView().findViewById(R.id.btn_submit).getVisibility());
    }

    /**
     * One submit followed by exactly one expected toast, used by every form check in this class.
     */
    private void submitExpect(String message) {
        tap(R.id.btn_submit);
        assertEquals(message, toast());
    }

    /** Asks the stand-in whether phone and password log in (read-back of a stored password). */
    private static JSONObject standInLogin(String phone, String password) throws Exception {
        // The password is sent as MD5Maker's digest of its UTF-8 bytes, not as plain text.
        return json("/user/login?phone=" + phone + "&password="
                + MD5Maker.encode(password.getBytes(StandardCharsets.UTF_8)));
    }
}
