package com.torvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.torvevia.JobTest;
import com.torvevia.base.R;
import com.torvevia.layout.AboutLayout;
import com.torvevia.layout.AgreementLayout;
import com.torvevia.layout.BannerLayout;
import com.torvevia.layout.HelpLayout;
import com.torvevia.layout.IndexLayout;
import com.torvevia.layout.SettingLayout;
import com.torvevia.layout.UseSuggestLayout;
import com.torvevia.layout.seller.HomeLayout;
import com.torvevia.layout.seller.PublishProductLayout;

import stub.backend.BackendServer;

/**
 * The web pages (about, agreement, feedback, help, the seller banner) and sharing.
 * WebView loads nothing under Robolectric: a test checks the URL the app asked for, reads that
 * page from the stand-in, and hands the page's callback URL to the app's WebViewClient.
 */
public class WebTest extends JobTest {

    /** The page on screen: the app asked the stand-in for host + path, which answers with a page. */
    private String page(String pathAndQuery) throws Exception {
        WebView w = view(R.id.webview);
        assertEquals(BackendServer.HOST + pathAndQuery, shadowOf(w).getLastLoadedUrl());
        return http(pathAndQuery);
    }

    /** The page's link whose text is given. */
    private static String link(String page, String text) {
        Matcher m = Pattern.compile("href=\"([^\"]+)\">" + text + "<").matcher(page);
        assertTrue(text, m.find());
        return m.group(1);
    }

    /** The page goes to url, as the WebView hands it to the app; true: the app took it. */
    private boolean follow(String url) {
        WebView w = view(R.id.webview);
        boolean taken = shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
        settle();
        return taken;
    }

    @Test
    public void aboutAndFeedback() throws Exception {
        start(false);
        // a guest's feedback page has no userId
        tapMenu(R.id.button3);
        tap(R.id.layout2);
        assertScreen(UseSuggestLayout.class);
        page("/user/toUserSuggest");
        tap(R.id.btn_left);
        tap(R.id.btn_left);
        login(BUYER);

        tapMenu(R.id.button3);
        tap(R.id.layout3);
        assertScreen(AboutLayout.class);
        assertEquals("关于骑鹅", text(R.id.title));
        String about = page("/about/qieAbout");
        assertTrue(about.contains("骑鹅是一个技能服务交易平台"));
        // other links load in the page; the callback closes it
        assertFalse(follow(BackendServer.HOST + "/about/qieHelpIndex"));
        assertScreen(AboutLayout.class);
        assertTrue(follow(link(about, "返回")));
        assertScreen(SettingLayout.class);

        tap(R.id.layout2);
        assertEquals("用户反馈", text(R.id.title));
        assertTrue(page("/user/toUserSuggest?userId=10001").contains("name=\"fbDesc\""));
        // the form's submit, answered by a redirect to the callback
        assertTrue(follow(http("/user/userSuggest?userId=10001&contactInformation=qq123&fbDesc="
                + URLEncoder.encode("很好用", "UTF-8"))));
        assertEquals("已收到您的意见已提交成功", text(R.id.text));
        tap(R.id.btn_submit);
        assertScreen(SettingLayout.class);
    }

    @Test
    public void helpAndAgreement() throws Exception {
        start(false);
        tapMenu(R.id.button6);
        assertScreen(HelpLayout.class);
        assertFalse(shown(R.id.layout_header));
        assertTrue(follow(link(page("/about/qieHelpIndex"), "关闭")));
        assertScreen(IndexLayout.class);

        tapMenu(R.id.btn_login);
        tap(R.id.check2);
        tap(R.id.text6);
        assertScreen(AgreementLayout.class);
        assertFalse(shown(R.id.layout_header));
        String agreement = page("/about/qieAgreement");
        assertTrue(agreement.contains("用户协议"));
        assertTrue(follow(link(agreement, "我已阅读并同意")));
        // the login that follows still answers the drawer button that opened it
        tap(R.id.check1);
        loginHere(BUYER);
        assertScreen(IndexLayout.class);
    }

    @Test
    public void sellerBanner() throws Exception {
        start(false);
        tap(R.id.layout_advert);
        assertScreen(BannerLayout.class);
        String banner = page("/prodView/indexShare");
        follow(link(banner, "分享给好友"));
        assertEquals("骑鹅卖家全宇宙招募ing，看什么看，找的就是你！ " + BackendServer.HOST + "/prodView/indexShare",
                shared());
        // publishing needs a login, then goes on to the publish screen
        follow(link(banner, "立即发布技能"));
        loginHere(SELLER);
        assertScreen(PublishProductLayout.class);
        tap(R.id.btn_left);
        assertScreen(BannerLayout.class);
        follow(link(banner, "立即发布技能"));
        assertScreen(PublishProductLayout.class);
        tap(R.id.btn_left);
        follow(link(banner, "返回"));
        assertScreen(IndexLayout.class);
    }

    @Test
    public void shareProductAndSellerPage() throws Exception {
        start(false);
        openProduct("互联网大厂内推一次");
        tap(R.id.btn_tool);
        String url = BackendServer.HOST + "/share/prod/20001";
        assertEquals("互联网大厂内推一次 " + url, shared());
        assertTrue(http(url).contains("<title>互联网大厂内推一次</title>"));
        tap(R.id.layout2);
        assertScreen(HomeLayout.class);
        tap(R.id.btn_tool);
        url = BackendServer.HOST + "/share/user/10101";
        assertEquals("职场老王 " + url, shared());
        assertTrue(http(url).contains("<title>职场老王的主页</title>"));
    }
}
