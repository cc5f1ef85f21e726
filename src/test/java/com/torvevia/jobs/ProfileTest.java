package com.torvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;

import com.easemob.chat.EMMessage;
import com.torvevia.JobTest;
import com.torvevia.WebGet;
import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.layout.LocationLayout;
import com.torvevia.layout.SercetLayout;
import com.torvevia.layout.SettingLayout;
import com.torvevia.layout.buyer.EditMyInfoLayout;
import com.torvevia.layout.buyer.MyInfoLayout;

import stub.chat.ChatHub;

/** Jobs 33-36: my profile, editing it, the chat notice switches, the hidden device screen. */
public class ProfileTest extends JobTest {

    private JSONObject serverUser() throws Exception {
        return new JSONObject(new WebGet("/user/getUserInfo?userId=10001").text()).getJSONObject("data");
    }

    @Test
    public void viewAndEditProfile() throws Exception {
        start(false);
        login(BUYER);
        tap(R.id.main_right_drawer_layout, R.id.image1);
        assertScreen(MyInfoLayout.class);
        assertEquals("13800000001", text(R.id.text1));
        assertEquals("小鹅", text(R.id.text2));
        assertEquals("男", text(R.id.text3));
        assertEquals("北京 朝阳区", text(R.id.text4));

        tap(R.id.btn_right);
        assertScreen(EditMyInfoLayout.class);
        // photo: the gallery hands back a 600x300 picture, scaled to fit 400x400 and uploaded
        File picked = new File(app.get().getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "png", picked);
        tap(R.id.image);
        tap(R.id.btn_album);
        Intent pick = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(app.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();
        type(R.id.text2, "");
        tap(R.id.btn_right);
        assertEquals("请输入昵称", toast());
        type(R.id.text2, "小 鹅!");
        tap(R.id.btn_right);
        assertEquals("用户昵称可以由中文、字母、数字及下划线构成", toast());
        assertEquals("小鹅", serverUser().getString("account"));

        type(R.id.text2, "大鹅_2");
        tap(R.id.radio2);
        tap(R.id.layout2);
        assertScreen(LocationLayout.class);
        tapRow(R.id.lv_ph, 10);
        assertEquals("上海浦东新区", text(R.id.text4));
        tap(R.id.btn_right);
        assertEquals("修改成功", toast());
        assertScreen(MyInfoLayout.class);
        assertEquals("大鹅_2", text(R.id.text2));
        assertEquals("女", text(R.id.text3));
        assertEquals("上海 浦东新区", text(R.id.text4));
        JSONObject u = serverUser();
        assertEquals("大鹅_2", u.getString("account"));
        assertEquals("0", u.getString("userSex"));
        assertEquals("上海", u.getString("userProvince"));
        assertEquals("浦东新区", u.getString("userCity"));
        WebGet file = new WebGet(u.getString("userPhotoUrl"));
        BufferedImage photo = ImageIO.read(new ByteArrayInputStream(file.bytes));
        assertEquals(400, photo.getWidth());
        assertEquals(200, photo.getHeight());
        tap(R.id.btn_left);
        assertEquals("大鹅_2", text(R.id.main_right_drawer_layout, R.id.text1));
    }

    /** A message to the logged-in buyer from the other buyer, through the chat stand-in. */
    private Notification notified(String text) {
        EMMessage m = EMMessage.createTxtSendMessage(text, "10001");
        m.setFrom("10002");
        ChatHub.send(m);
        settle();
        return shadowOf(APP.getContext().getSystemService(NotificationManager.class)).getNotification(341);
    }

    @Test
    public void chatNoticeSwitches() {
        start(false);
        login(BUYER);
        tap(R.id.main_right_drawer_layout, R.id.button3);
        assertScreen(SettingLayout.class);
        tap(R.id.switch1_open);
        assertTrue(view(R.id.switch1_close).isShown());
        assertNull(notified("在吗"));
        tap(R.id.switch1_close);
        tap(R.id.switch2_open);
        assertEquals(Notification.DEFAULT_VIBRATE, notified("在吗").defaults);
        tap(R.id.switch3_open);
        assertEquals(0, notified("在吗").defaults);
        // the choice is kept: the screen opened again shows it
        tap(R.id.btn_left);
        tap(R.id.main_right_drawer_layout, R.id.button3);
        assertTrue(view(R.id.switch1_open).isShown());
        assertTrue(view(R.id.switch2_close).isShown());
        assertTrue(view(R.id.switch3_close).isShown());
    }

    private void touch(View v, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[i], xy[i + 1], 0));
        }
        settle();
    }

    @Test
    public void hiddenDeviceInfo() {
        start(false);
        login(BUYER);
        tap(R.id.main_right_drawer_layout, R.id.image1);
        View secret = view(R.id.layout3);
        // four taps not in a cross (left, right, top, bottom) open nothing
        touch(secret, 10, 50, 90, 50, 50, 10, 50, 90);
        assertScreen(MyInfoLayout.class);
        // top, bottom, left, right
        touch(secret, 50, 10, 50, 90, 10, 50, 90, 50);
        assertScreen(SercetLayout.class);
        assertTrue(text(R.id.text).contains("userid=10001\n"));
        assertTrue(text(R.id.text).contains("push号=" + APP.getPref().getPushToken()));
    }
}
