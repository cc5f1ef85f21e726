/*
 * Exercises the seller wallet screens and confirms their effects by querying the backend directly.
 * bank() reads the last saved bank binding, and pinIs() checks a candidate password as the backend
 * hashes it. The withdrawal tests show that the card is bound when the form passes its checks,
 * before any password is asked for. They also show that a seller without a password gets a
 * set-password screen in place of the password prompt. The password tests run a table of refusals
 * through submitEach() and then rely on the values the last case left in the new-password fields.
 */
package com.torvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import com.garsatro.helper.MD5Maker;
import com.torvevia.JobTest;
import com.torvevia.base.R;
import com.torvevia.layout.UseSuggestLayout;
import com.torvevia.layout.seller.SellerMainLayout;
import com.torvevia.layout.seller.WalletBillListLayout;
import com.torvevia.layout.seller.WalletIndexLayout;
import com.torvevia.layout.seller.WalletInputPassWordLayout;
import com.torvevia.layout.seller.WalletSettingLayout;
import com.torvevia.layout.seller.WalletSettingPassWordLayout;
import com.torvevia.layout.seller.WalletWithdrawLayout;
import com.torvevia.layout.seller.WalletWithdrawResponseLayout;

import stub.backend.BackendServer;

/** Balance, withdrawal, first withdraw password, bills, password change and reset, question. */
public class WalletTest extends JobTest {

    /**
     * A seller phone number whose wallet starts with no card and no password, used by the
     * first-withdrawal test.
     */
    private static final String SELLER2 = "13900000002";

    /** Logged in as this seller, in seller mode, on the wallet. */
    private void toWallet(String phone) {
        // Logs in, switches to seller mode and opens the wallet tab.
        sellerScreen(phone, R.id.layout_wallet);
        assertScreen(WalletIndexLayout.class);
    }

    private JSONObject bank(String userId) throws Exception {
        // Returns only the payBankBinding object, so a test can compare bankName and bankCity.
        return json("/wallet/getLastBankBindingByUserId?userId=" + userId).getJSONObject("payBankBinding");
    }

    /** Whether the backend takes this as the user's withdraw password. */
    private boolean pinIs(String userId, String pin) throws Exception {
        // The pin is MD5-hashed before it is sent; resultCode 0 means it matches. The helper is
        // used before and after changes to show the stored password did or did not move.
        return json("/wallet/validateWalletPassword?userId=" + userId + "&walletPassword="
                + MD5Maker.encode(pin.getBytes())).getInt("resultCode") == 0;
    }

    @Test
    public void seeMyWalletBalance() {
        toWallet(SELLER);
        assertEquals("我的钱包", text(R.id.title));
        // The starting balance of 220.00 bounds the withdrawal test below, where 220.01 is refused
        // and 220 is allowed.
        assertEquals("￥220.00", text(R.id.money));
        tap(R.id.btn_left);
        assertScreen(SellerMainLayout.class);
    }

    @Test
    public void withdrawToBankCard() throws Exception {
        toWallet(SELLER);
        tap(R.id.withdraw_btn);
        assertScreen(WalletWithdrawLayout.class);
        assertEquals("钱包提现", text(R.id.title));
        assertEquals("王大伟", text(R.id.name));
        assertEquals("6222020200112233445", text(R.id.card2));
        assertEquals("中国工商银行", text(R.id.bank));
        assertEquals("北京海淀区", text(R.id.bank_city));

        tap(R.id.LinearLayout01);
        // Bank list row 5 is 招商银行 and city list row 8 is 上海徐汇区; the picks leave the name field
        // untouched.
        tapRow(R.id.lv_ptr, 5);
        assertEquals("招商银行", text(R.id.bank));
        tap(R.id.LinearLayout02);
        tapRow(R.id.lv_ph, 8);
        assertEquals("上海徐汇区", text(R.id.bank_city));
        assertEquals("王大伟", text(R.id.name));

        type(R.id.name, "");
        tap(R.id.next);
        assertEquals("请输入姓名", toast());
        type(R.id.name, "Wang");
        tap(R.id.next);
        // A name is required and must be written in Chinese.
        assertEquals("姓名请填写中文", toast());
        type(R.id.name, "王大伟");
        type(R.id.card2, "6222020200112233446");
        tap(R.id.next);
        assertEquals("储存卡两次输入不一致", toast());
        type(R.id.card2, "6222020200112233445");
        tap(R.id.next);
        assertEquals("请输入提现金额", toast());
        type(R.id.money, "0");
        tap(R.id.next);
        assertEquals("提现金额必须大于0元", toast());
        // A lone "." is treated like an empty amount, not as zero.
        type(R.id.money, ".");
        tap(R.id.next);
        assertEquals("请输入提现金额", toast());
        type(R.id.money, "220.01");
        tap(R.id.next);
        assertEquals("提现金额不能大于钱包余额", toast());
        // None of the refused attempts saved the newly picked bank.
        assertEquals("中国工商银行", bank("10101").getString("bankName"));

        type(R.id.money, "220");
        tap(R.id.next);
        assertScreen(WalletInputPassWordLayout.class);
        assertEquals("提现密码", text(R.id.title));
        // Reaching the password screen has already bound the new bank, stored with the city as
        // "徐汇区" without the province prefix.
        assertEquals("招商银行", bank("10101").getString("bankName"));
        assertEquals("徐汇区", bank("10101").getString("bankCity"));
        type(R.id.password_tv, "111111");
        settle();
        assertEquals("您输入的钱包密码有误，请重新输入", toast());
        // A wrong password clears the field so it can be typed again; "123456" is this seller's
        // password.
        assertEquals("", text(R.id.password_tv));
        type(R.id.password_tv, "123456");
        settle();
        assertScreen(WalletWithdrawResponseLayout.class);
        assertEquals("招商银行", text(R.id.bank));
        // The card number is masked to its last four digits.
        assertEquals("**** **** **** 3445", text(R.id.card));
        assertEquals("220.00", text(R.id.money));

        tap(R.id.btn_finish);
        assertScreen(WalletIndexLayout.class);
        assertEquals("￥0.00", text(R.id.money));
        tap(R.id.withdraw_btn);
        // With a zero balance, the withdraw button is refused and stays on the wallet.
        assertEquals("提现余额不足", toast());
        assertScreen(WalletIndexLayout.class);
    }

    @Test
    public void firstWithdrawalSetsThePassword() throws Exception {
        // A finished trade pays 150.00 into 健身阿强's wallet (he has no card and no password).
        json("/order/updateOrderInfo?userId=10102&orderId=30003&userType=1&status=1");
        // The seller's and the buyer's status updates on order 30003, followed by the comment,
        // complete the trade.
        json("/order/updateOrderInfo?userId=10001&orderId=30003&userType=0&status=5");
        json("/comment/saveComment?userId=10001&orderId=30003&commLevel=5&commContent=ok");
        toWallet(SELLER2);
        assertEquals("￥150.00", text(R.id.money));

        // Without a password, changing or resetting it sends the seller back.
        tap(R.id.wallet_setting);
        tap(R.id.find_pwd);
        assertEquals("未设置提现密码", text(R.id.title));
        tap(R.id.btn_submit);
        assertScreen(WalletSettingLayout.class);
        tap(R.id.reset_pay_pwd);
        // Without a password, both the change screen and the reset screen only explain this and
        // return to settings.
        assertTrue(text(R.id.text).contains("第一次提现"));
        tap(R.id.btn_submit);
        assertScreen(WalletSettingLayout.class);
        tap(R.id.btn_left);

        tap(R.id.withdraw_btn);
        assertEquals("", text(R.id.name));
        tap(R.id.next);
        assertEquals("请输入姓名", toast());
        type(R.id.name, "张强");
        type(R.id.card, "6217000011112222");
        type(R.id.card2, "6217000011112222");
        tap(R.id.next);
        // After the name and both card fields, the bank and then its city are required in that
        // order.
        assertEquals("请选择开户银行", toast());
        tap(R.id.LinearLayout01);
        tapRow(R.id.lv_ptr, 3);
        tap(R.id.next);
        assertEquals("请选择开户银行所在地", toast());
        tap(R.id.LinearLayout02);
        tapRow(R.id.lv_ph, 1);
        type(R.id.money, "100");
        tap(R.id.next);
        // With no password yet, the seller is asked to set one in place of the password prompt.
        assertScreen(WalletSettingPassWordLayout.class);
        assertEquals("设置提现密码", text(R.id.title));

        type(R.id.password_tv, "654321");
        assertTrue(shown(R.id.pwd_confrim_layout));
        type(R.id.password_confrim_tv, "654320");
        tap(R.id.finish);
        // A mismatch is shown on screen rather than as a toast, clears the first field and returns
        // to the first step; nothing is stored.
        assertTrue(shows("两次输入的密码不一致"));
        assertTrue(shown(R.id.pwd_layout));
        assertEquals("", text(R.id.password_tv));
        assertFalse(pinIs("10102", "654320"));

        type(R.id.password_tv, "654321");
        type(R.id.password_confrim_tv, "654321");
        tap(R.id.finish);
        assertScreen(WalletWithdrawResponseLayout.class);
        assertEquals("中国建设银行", text(R.id.bank));
        assertEquals("100.00", text(R.id.money));
        assertTrue(pinIs("10102", "654321"));
        tap(R.id.btn_finish);
        // 150.00 minus 100 leaves 50.00.
        assertEquals("￥50.00", text(R.id.money));
        // The card is kept for the next withdrawal.
        tap(R.id.withdraw_btn);
        assertEquals("张强", text(R.id.name));
        assertEquals("6217000011112222", text(R.id.card));
        // City row 1 was 北京东城区, and the name, card and city are all refilled from the saved
        // binding.
        assertEquals("北京东城区", text(R.id.bank_city));
    }

    @Test
    public void readBillsInThreeTabs() {
        toWallet(SELLER);
        tap(R.id.bill_list);
        assertScreen(WalletBillListLayout.class);
        assertEquals("账单明细", text(R.id.title));
        // The all tab lists three bills, the income tab two and the withdrawal tab one; opening a
        // tab hides the others' lists.
        assertEquals(3, rows(R.id.all_lv_ptr));
        assertEquals("-100.00", rowText(R.id.all_lv_ptr, 0, R.id.money));
        assertEquals("小鹅", rowText(R.id.all_lv_ptr, 1, R.id.buyer));
        assertEquals("+200.00", rowText(R.id.all_lv_ptr, 1, R.id.money));
        tap(R.id.revice_bill_layout);
        assertFalse(shown(R.id.all_lv_ptr));
        assertEquals(2, rows(R.id.income_lv_ptr));
        assertEquals("阿花", rowText(R.id.income_lv_ptr, 1, R.id.buyer));
        tap(R.id.withdraw_bill_layout);
        assertEquals(1, rows(R.id.withdraw_lv_ptr));
        assertEquals("-100.00", rowText(R.id.withdraw_lv_ptr, 0, R.id.money));
        assertEquals("已到账", rowText(R.id.withdraw_lv_ptr, 0, R.id.stauts));
    }

    @Test
    public void changeWithdrawPassword() throws Exception {
        toWallet(SELLER);
        tap(R.id.wallet_setting);
        assertEquals("钱包设置", text(R.id.title));
        tap(R.id.find_pwd);
        assertEquals("忘记提现密码", text(R.id.title));
        // Columns are old password, new, repeat, and expected toast, in the order the screen
        // checks them; only the last case reaches the backend.
        String[][] cases = {
            {"", "", "", "请输入原始提现密码"},
            {"12345", "", "", "提现密码为6位数字"},
            {"123456", "", "", "请输入新提现密码"},
            {"123456", "6543210", "", "提现密码为6位数字"},
            {"123456", "654321", "", "请再次输入新提现密码"},
            {"123456", "654321", "654320", "两次新密码输入不一致"},
            {"123456", "123456", "123456", "新密码与原始密码一致，请重新输入"},
            {"111111", "654321", "654321", "您输入的钱包密码有误，请重新输入"},
        };
        submitEach(R.id.old_pwd, cases);
        // Every refused case left the stored password unchanged.
        assertTrue(pinIs("10101", "123456"));
        type(R.id.old_pwd, "123456");
        // The new fields still hold 654321 from the last case, so only the old password needs
        // fixing.
        tap(R.id.subimt);
        assertEquals("提现密码重置成功", text(R.id.text));
        tap(R.id.btn_submit);
        assertScreen(WalletSettingLayout.class);
        assertTrue(pinIs("10101", "654321"));
    }

    @Test
    public void resetWithdrawPasswordBySms() throws Exception {
        toWallet(SELLER);
        tap(R.id.wallet_setting);
        tap(R.id.reset_pay_pwd);
        assertEquals("重置提现密码", text(R.id.title));
        assertEquals(SELLER, text(R.id.phone));
        String[][] cases = {
            {"", "", "", "请输入验证码"},
            {"1", "", "", "请输入新提现密码"},
            {"1", "65432", "", "提现密码为6位数字"},
            {"1", "654321", "", "请再次输入新提现密码"},
            {"1", "654321", "654320", "两次新密码输入不一致"},
            {"1", "654321", "654321", "验证码错误"},
        };
        // Code "1" passes every local check but is rejected as a wrong code.
        submitEach(R.id.set_code, cases);
        tap(R.id.get_code);
        assertEquals("短信发送成功", toast());
        // Sending a code starts a countdown on the button, starting at 59 seconds.
        assertEquals("重新获取（59秒）", text(R.id.get_code));
        assertTrue(pinIs("10101", "123456"));
        // The code is read from the last SMS the backend recorded for this phone, and the new
        // fields still hold 654321.
        type(R.id.set_code, BackendServer.lastSmsCode(SELLER));
        tap(R.id.subimt);
        assertEquals("提现密码重置成功", text(R.id.text));
        tap(R.id.btn_submit);
        assertScreen(WalletSettingLayout.class);
        assertTrue(pinIs("10101", "654321"));
    }

    @Test
    public void askAWalletQuestion() {
        toWallet(SELLER);
        tap(R.id.wallet_setting);
        tap(R.id.question);
        assertScreen(UseSuggestLayout.class);
        assertEquals("用户反馈", text(R.id.title));
    }

    /** Types each case into the first field and the two new-password fields, then expects its toast. */
    private void submitEach(int first, String[][] cases) {
        // Every field is retyped for each case, so no case depends on the one before; the fields
        // keep the last case's values afterwards.
        for (String[] c : cases) {
            type(first, c[0]);
            type(R.id.new_pwd, c[1]);
            type(R.id.new_pwd2, c[2]);
            tap(R.id.subimt);
            assertEquals(c[3], toast());
        }
    }
}
