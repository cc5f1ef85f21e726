/*
 * Covers the buyer's own profile: viewing it and editing photo, nickname, sex and location, then
 * the chat notice switches on the settings screen and a screen opened by a touch pattern. Edits
 * are checked on screen and through serverUser(), which reads the stored user from the backend.
 * That second check shows that a refused edit leaves the server unchanged. receive() reports the
 * notification an incoming chat message produces, so the switches can be tested by their effect.
 */
package com.torvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.view.MotionEvent;
import android.view.View;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;

import com.torvevia.JobTest;
import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.layout.LocationLayout;
import com.torvevia.layout.SercetLayout;
import com.torvevia.layout.SettingLayout;
import com.torvevia.layout.buyer.EditMyInfoLayout;
import com.torvevia.layout.buyer.MyInfoLayout;

/** My profile, editing it, the chat notice switches, the hidden device screen. */
public class ProfileTest extends JobTest {

    private JSONObject serverUser() throws Exception {
        // Reads the backend copy of user 10001, the buyer, so the assertions see what was saved
        // rather than what the screen kept.
        return json("/user/getUserInfo?userId=10001").getJSONObject("data");
    }

    @Test
    public void viewAndEditProfile() throws Exception {
        start(false);
        login(BUYER);
        tapMenu(R.id.image1);
        assertScreen(MyInfoLayout.class);
        assertEquals("13800000001", text(R.id.text1));
        assertEquals("小鹅", text(R.id.text2));
        assertEquals("男", text(R.id.text3));
        assertEquals("北京 朝阳区", text(R.id.text4));

        tap(R.id.btn_right);
        assertScreen(EditMyInfoLayout.class);
        // The profile screen puts a space between province and city; the edit screen shows them
        // joined.
        assertEquals("北京朝阳区", text(R.id.text4));
        // photo: the gallery hands back a 600x300 picture, scaled to fit 400x400 and uploaded
        pickPhoto(R.id.image, 600, 300);
        // Both an empty nickname and one with a space and "!" are refused by toasts, and the
        // server keeps the old nickname.
        type(R.id.text2, "");
        tap(R.id.btn_right);
        assertEquals("请输入昵称", toast());
        type(R.id.text2, "小 鹅!");
        tap(R.id.btn_right);
        assertEquals("用户昵称可以由中文、字母、数字及下划线构成", toast());
        assertEquals("小鹅", serverUser().getString("account"));

        type(R.id.text2, "大鹅_2");
        // radio2 selects 女, which the backend stores as userSex "0".
        tap(R.id.radio2);
        tap(R.id.layout2);
        assertScreen(LocationLayout.class);
        // Row 10 of the location list is a city under 上海; picking it fills province and city
        // together.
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
        BufferedImage photo = ImageIO.read(new URL(u.getString("userPhotoUrl")));
        assertEquals(400, photo.getWidth());
        // Fitting 600x300 into 400x400 keeps the aspect ratio: the scale is 400/600, giving
        // 400x200.
        assertEquals(200, photo.getHeight());
        // a province alone leaves no city
        tap(R.id.btn_right);
        tap(R.id.layout2);
        tapRow(R.id.lv_ph, 12); // the province header 广东
        tap(R.id.btn_right);
        assertEquals("修改成功", toast());
        // Picking only a province saves an empty city on the server.
        assertEquals("", serverUser().getString("userCity"));
        tap(R.id.btn_left);
        menu();
        // The drawer header picks up the new nickname.
        assertEquals("大鹅_2", text(R.id.main_right_drawer_layout, R.id.text1));
    }

    @Test
    public void chatNoticeSwitches() {
        start(false);
        login(BUYER);
        tapMenu(R.id.button3);
        assertScreen(SettingLayout.class);
        tap(R.id.switch1_open);
        // With switch1 on, its close control shows and receive() produces no notification at all.
        assertTrue(shown(R.id.switch1_close));
        assertNull(receive("10002", "阿花", "在吗"));
        tap(R.id.switch1_close);
        tap(R.id.switch2_open);
        // switch2 leaves only vibration in the notification defaults, and switch3 then clears the
        // defaults to 0.
        assertEquals(Notification.DEFAULT_VIBRATE, receive("10002", "阿花", "在吗").defaults);
        tap(R.id.switch3_open);
        assertEquals(0, receive("10002", "阿花", "在吗").defaults);
        // the choice is kept: the screen opened again shows it
        tap(R.id.btn_left);
        tapMenu(R.id.button3);
        assertTrue(shown(R.id.switch1_open));
        assertTrue(shown(R.id.switch2_close));
        assertTrue(shown(R.id.switch3_close));
    }

    private void touch(View v, float... xy) {
        // Reads xy as x,y pairs and sends each pair as a separate ACTION_DOWN with no ACTION_UP.
        // An odd count of values would index past the array. settle() runs once, after all the
        // touches.
        for (int i = 0; i < xy.length; i += 2) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[i], xy[i + 1], 0));
        }
        settle();
    }

    @Test
    public void hiddenDeviceInfo() {
        start(false);
        login(BUYER);
        tapMenu(R.id.image1);
        View secret = view(R.id.layout3);
        // four taps not in a cross (left, right, top, bottom) open nothing
        touch(secret, 10, 50, 90, 50, 50, 10, 50, 90);
        assertScreen(MyInfoLayout.class);
        // top, bottom, left, right
        touch(secret, 50, 10, 50, 90, 10, 50, 90, 50);
        assertScreen(SercetLayout.class);
        assertTrue(text(R.id.text).contains("userid=10001\n"));
        // The device text lists the user id and the push token the app holds in its preferences.
        assertTrue(text(R.id.text).contains("push号=" + APP.getPref().getPushToken()));
    }
}
