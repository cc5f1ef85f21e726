package com.torvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import com.easemob.chat.EMChatManager;
import com.torvevia.JobTest;
import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.T;
import com.torvevia.layout.GuideLayout;
import com.torvevia.layout.IndexLayout;
import com.torvevia.layout.UpdateLayout;

import stub.backend.BackendServer;

/** The start lands on the guide, the update screen or the home list; update; guide. */
public class StartTest extends JobTest {

    @Test
    public void firstStartShowsGuideThenHomeList() {
        start(true);
        assertScreen(GuideLayout.class);
        for (int i = 0; i < 3; i++) {
            swipe(view(R.id.flipper), -200); // to the last page, which has the button
        }
        tap(com.garsatro.uil.R.id.button);
        assertScreen(IndexLayout.class);
        assertTrue(rows(R.id.lv_ptr) > 2);
    }

    /** Swipes turn the pages, within the first and last; the button is on the last. */
    @Test
    public void guidePagesBySwipe() {
        start(true);
        ViewFlipper pages = view(R.id.flipper);
        assertFalse(shown(com.garsatro.uil.R.id.button));
        swipe(pages, -200);
        swipe(pages, -200);
        swipe(pages, -200);
        assertEquals(2, pages.getDisplayedChild());
        assertTrue(shown(com.garsatro.uil.R.id.button));
        swipe(pages, 200);
        assertEquals(1, pages.getDisplayedChild());
        swipe(pages, 200);
        swipe(pages, 200);
        assertEquals(0, pages.getDisplayedChild());
    }

    /** A version row of type 0 for this versionCode is no update: home list. */
    @Test
    public void versionTypeZeroLandsOnHome() throws Exception {
        addVersion(0, "/files/qie-2.apk");
        start(false);
        assertScreen(IndexLayout.class);
    }

    /** Type 2 is forced (no options); the package is downloaded and handed to the installer. */
    @Test
    public void forcedUpdateDownloadsAndOpensInstaller() throws Exception {
        addVersion(2, "/files/qie-2.apk");
        start(false);
        assertScreen(UpdateLayout.class);
        assertEquals("发现新版本 1.1", text(R.id.text));
        assertEquals("新增预约提醒", text(R.id.text1));
        assertFalse(shown(R.id.rl_option));
        view(R.id.btn_submit).performClick();
        app.get().onBackPressed();
        assertEquals("拼命下载中，稍等片刻", toast());
        settle();
        assertScreen(UpdateLayout.class);
        Intent installer = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        String apk = new String(Files.readAllBytes(new File(installer.getData().getPath()).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(apk.startsWith("QIE-UPDATE-PACKAGE v2"));
    }

    /** Type 1 offers later / background; a failed download lets the user try again. */
    @Test
    public void optionalUpdateFailsThenLaterOrInBackground() throws Exception {
        addVersion(1, "/files/none.apk");
        start(false);
        assertScreen(UpdateLayout.class);
        assertTrue(shown(R.id.rl_option));
        tap(R.id.btn_submit);
        assertEquals("哎呀呀,网络不给力", toast());
        assertTrue(shown(R.id.btn_submit));
        tap(R.id.btn_back);
        assertScreen(IndexLayout.class);

        restart();
        assertScreen(UpdateLayout.class);
        tap(R.id.btn_backgroud);
        assertEquals("开始下载", toast());
        assertScreen(IndexLayout.class);
        DownloadManager dm = (DownloadManager) app.get().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(BackendServer.HOST + "/files/none.apk",
                shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    /** A logged-in start refreshes the user; a failed refresh logs out (and out of chat). */
    @Test
    public void startRefreshesUserAndLogsOutWhenRefreshFails() {
        start(false);
        login(BUYER);
        restart();
        assertTrue(T.isLogin());
        assertEquals("10001", EMChatManager.getInstance().getCurrentUser());
        menu();
        assertEquals("小鹅", text(R.id.main_right_drawer_layout, R.id.text1));

        // The backend no longer knows the stored session.
        APP.getPref().setSessionToken("99999");
        restart();
        assertScreen(IndexLayout.class);
        assertFalse(T.isLogin());
        menu();
        assertTrue(shown(R.id.btn_login));
        assertFalse(EMChatManager.getInstance().isLoggedIn());
    }

    private static void swipe(ViewFlipper v, float dx) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 240 + dx, 400, 0));
    }

    /** Adds a Version row for the app's versionCode 1 to the stand-in. */
    private static void addVersion(int type, String file) throws Exception {
        http("/bmob/Version", "{\"v\":1,\"type\":" + type + ",\"title\":\"发现新版本 1.1\",\"info\":\"<b>新增预约提醒</b>\","
                + "\"size\":300,\"file\":{\"filename\":\"tgj.apk\",\"url\":\"" + file + "\"}}");
    }
}
