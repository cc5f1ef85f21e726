/*
 * Tests seller-side screens: editing the seller's home page, the verification form with its SMS
 * code, switching between buyer and seller mode, and how the online switch changes buying.
 * sellerScreen opens a seller-centre entry for a given account. userInfo() reads the seller page
 * from the backend, so each change can be checked on the server as well as on screen. Mode
 * switches show a progress message, so tests advance time with pass(1600) before asserting on the
 * new mode.
 */
package com.torvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import com.torvevia.JobTest;
import com.torvevia.base.R;
import com.torvevia.layout.IndexLayout;
import com.torvevia.layout.TimePickerLayout;
import com.torvevia.layout.seller.AuthLayout;
import com.torvevia.layout.seller.SellerMainLayout;

import stub.backend.BackendServer;

/** Seller home page, seller verification, buyer/seller mode and the online state. */
public class SellerHomeTest extends JobTest {

    /**
     * A second seller account, backend user 10102, whose verification flag isUserSz goes from "0"
     * to "1" in the verification test.
     */
    private static final String SELLER2 = "13900000002";
    private static final String DESC = "十年互联网招聘经验，帮你敲开大厂的门。";

    private JSONObject userInfo(String id) throws Exception {
        // The seller fields sit two levels deep, under data and then userInfo.
        return json("/user/sellerPage?sellerId=" + id).getJSONObject("data").getJSONObject("userInfo");
    }

    @Test
    public void editMyHomePageWithCoverAndDescription() throws Exception {
        sellerScreen(SELLER, R.id.layout_home);
        assertEquals("个人主页编辑", text(R.id.title));
        assertEquals("职场老王", text(R.id.user_name));
        assertEquals(DESC, text(R.id.user_des));
        // Until 编辑 is tapped, the description field is disabled and tapping the cover opens no
        // photo choice.
        assertFalse(view(R.id.user_des).isEnabled());
        tap(R.id.add_image);
        assertFalse("the cover is locked until 编辑", shows("从相册选择"));

        tap(R.id.save);
        // The first tap turns the button into " 保存 ", spaces included, and enables the
        // description.
        assertEquals(" 保存 ", text(R.id.save));
        assertTrue(view(R.id.user_des).isEnabled());
        // Text made only of spaces counts as empty. The save is refused and the server still holds
        // DESC.
        type(R.id.user_des, "  ");
        tap(R.id.save);
        assertEquals("关于自己不能空!", toast());
        assertEquals(DESC, userInfo("10101").getString("userDesc"));

        String oldCover = userInfo("10101").getString("userCoverUrl");
        pickPhoto(R.id.add_image, 40, 30);
        type(R.id.user_des, "专注大厂内推与面试辅导");
        tap(R.id.save);
        assertEquals("修改成功", toast());
        // A successful save returns to the seller main screen. Reopening the home page shows the
        // new text, and the server holds a new uploaded cover URL.
        assertScreen(SellerMainLayout.class);

        tap(R.id.layout_home);
        assertEquals("专注大厂内推与面试辅导", text(R.id.user_des));
        String cover = userInfo("10101").getString("userCoverUrl");
        assertTrue(cover, !cover.equals(oldCover) && cover.contains("/files/img"));
    }

    @Test
    public void applyForSellerVerification() throws Exception {
        sellerScreen(SELLER2, R.id.layout_auth);
        assertEquals("卖家认证", text(R.id.title));
        tap(R.id.btn_submit);
        assertEquals("请输入您的真实姓名", toast());
        // The checks run in a fixed order and stop at the first failure: name, Chinese-only name,
        // ID number, ID length, front photo, back photo, then code. Each tap therefore shows one
        // toast.
        type(R.id.sell_name, "Qiang");
        tap(R.id.btn_submit);
        assertEquals("姓名请填写中文", toast());
        type(R.id.sell_name, "张强");
        tap(R.id.btn_submit);
        assertEquals("请输入您的身份证号", toast());
        type(R.id.seller_id, "31010119900101");
        tap(R.id.btn_submit);
        // The ID length rule accepts 15 to 18 characters: 14 and 19 are refused, and 18 ending in
        // X is accepted.
        assertEquals("身份证号码必须是15-18位", toast());
        type(R.id.seller_id, "3101011990010112345");
        tap(R.id.btn_submit);
        assertEquals("身份证号码必须是15-18位", toast());
        type(R.id.seller_id, "31010119900101123X");
        tap(R.id.btn_submit);
        assertEquals("请添加您的身份证照片", toast());
        pickPhoto(R.id.add_image, 40, 30);
        tap(R.id.btn_submit);
        assertEquals("请添加您的身份证反面照片", toast());
        pickPhoto(R.id.add_image2, 40, 30);
        tap(R.id.btn_submit);
        assertEquals("请输入验证码", toast());

        tap(R.id.get_code);
        assertEquals("短信发送成功", toast());
        // The countdown starts at 59 seconds. pass(1000) advances one second, so it reads 58.
        assertEquals("重新获取（59秒）", text(R.id.get_code));
        pass(1000);
        assertEquals("重新获取（58秒）", text(R.id.get_code));
        type(R.id.set_code, "0");
        tap(R.id.btn_submit);
        assertEquals("提交认证失败", toast());
        // A wrong code fails the submission and leaves isUserSz at "0".
        assertEquals("0", userInfo("10102").getString("isUserSz"));

        // lastSmsCode gives the code the stub backend sent to this number.
        type(R.id.set_code, BackendServer.lastSmsCode(SELLER2));
        tap(R.id.btn_submit);
        assertEquals("提交成功", text(R.id.title));
        assertTrue(text(R.id.text).contains("3个工作日内"));
        tap(R.id.btn_submit);
        assertScreen(SellerMainLayout.class);
        assertEquals("1", userInfo("10102").getString("isUserSz"));
    }

    @Test
    public void switchToSellerModeAndBack() {
        start(false);
        tapMenu(R.id.button7);
        assertScreen(SellerMainLayout.class);
        // The progress message is still shown right after the switch and gone after 1.6 seconds.
        assertTrue(shows("正在切换模式…"));
        pass(1600);
        assertFalse(shows("正在切换模式…"));
        assertEquals("卖家中心", text(R.id.title));

        // Logged out, a seller screen asks for a login, then opens.
        tap(R.id.layout_auth);
        loginHere(SELLER);
        assertScreen(AuthLayout.class);
        tap(R.id.btn_left);
        assertScreen(SellerMainLayout.class);

        tap(R.id.layout_buyer);
        pass(1600);
        assertScreen(IndexLayout.class);
        assertFalse(shows("正在切换模式…"));
        menu();
        assertEquals("职场老王", text(R.id.main_right_drawer_layout, R.id.text1));
        // More than two rows shows that the buyer home list loaded after switching back.
        assertTrue(rows(R.id.lv_ptr) > 2);
    }

    @Test
    public void offlineSellerIsBookedInsteadOfBought() throws Exception {
        start(false);
        login(SELLER);
        toSellerMode();
        assertEquals("在线", text(R.id.online_state));
        tap(R.id.layout_online);
        assertEquals("离线", text(R.id.online_state));
        // After the switch reads 离线, the backend's record of product 20007 reports userIsOnline as
        // "1".
        assertEquals("1", json("/prod/getProductInfo?prodId=20007").getJSONObject("prodInfo").getString("userIsOnline"));
        tap(R.id.layout_buyer);
        pass(1600);

        // A buyer opens the seller's product: "buy" now asks for a time slot.
        tapMenu(R.id.button3);
        tap(R.id.btn_submit);
        tap(R.id.btn_submit);
        login(BUYER);
        tapRow(R.id.lv_ptr, 0);
        assertTrue(shows("创业项目诊断"));
        tap(R.id.btn_submit);
        // For this seller's product, the buy button opens the time picker instead of the payment
        // screen.
        assertScreen(TimePickerLayout.class);
    }
}
