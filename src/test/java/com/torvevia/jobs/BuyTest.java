/*
 * Walks the buying flow from a product detail to the pay result, checking both the screens and the
 * orders the backend records, which are read back through orders and lastOrder. An order already
 * exists once the confirm screen opens: bookTimeType 1 for immediate service and 2 for a chosen
 * slot. The confirm total is the price less any picked red envelope. pay returns the charge with
 * its channel and its amount in cents. When an envelope covers the whole price, no payment
 * activity is started.
 */
package com.torvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.GridView;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;

import com.torvevia.JobTest;
import com.torvevia.base.R;
import com.torvevia.layout.IndexLayout;
import com.torvevia.layout.LoginLayout;
import com.torvevia.layout.TimePickerLayout;
import com.torvevia.layout.buyer.BuyerOrderListLayout;
import com.torvevia.layout.buyer.PayResultLayout;
import com.torvevia.layout.buyer.PaySubmitLayout;
import com.torvevia.layout.buyer.ProductDetailLayout;
import com.torvevia.layout.buyer.RedEnvelopLayout;
import com.torvevia.layout.buyer.UseRedEnvelopLayout;

/** Buy now, book a slot, confirm and pay with an envelope, the pay result, my envelopes. */
public class BuyTest extends JobTest {

    /** The buyer's orders as the stand-in holds them (pages.total, content newest first). */
    private JSONObject orders(String userId) throws Exception {
        // pageResult holds pages.total and content; lastOrder takes content[0], relying on the
        // newest order coming first.
        return json("/order/getBuyerOrderList?userId=" + userId).getJSONObject("pageResult");
    }

    private JSONObject lastOrder(String userId) throws Exception {
        return orders(userId).getJSONArray("content").getJSONObject(0);
    }

    @Test
    public void buyNowFromAnOnlineSellerAfterLogin() throws Exception {
        start(false);
        openProduct("互联网大厂内推一次");
        // Buying while logged out leads to login. loginHere logs in on that screen, and the flow
        // goes on to the confirm screen.
        tap(R.id.btn_submit);
        loginHere(BUYER);
        assertScreen(PaySubmitLayout.class);
        assertEquals("确认订单", text(R.id.title));
        assertEquals("互联网大厂内推一次", text(R.id.text1));
        assertEquals("￥200/次", text(R.id.text2));
        assertEquals("¥200", text(R.id.text3));
        assertEquals("马上", text(R.id.text7));
        // The total shows two decimals: 200 becomes ￥200.00.
        assertEquals("￥200.00", text(R.id.text6));
        assertTrue(shows("实付：")); // the amount brings its own sign
        // The order is recorded before any payment, for product 20001 with bookTimeType 1.
        JSONObject order = lastOrder("10001");
        assertEquals("20001", order.getString("prodId"));
        assertEquals(4, order.getInt("orderStatus"));
        assertEquals(1, order.getInt("bookTimeType"));
        tap(R.id.btn_left); // the login screen was replaced
        assertScreen(ProductDetailLayout.class);
    }

    @Test
    public void ownProductIsNotBought() throws Exception {
        start(false);
        openProduct("互联网大厂内推一次");
        tap(R.id.btn_submit);
        loginHere(SELLER); // the product's own seller logs in
        assertEquals("不能购买自己发布的产品", toast());
        assertScreen(LoginLayout.class);
        tap(R.id.btn_left);
        tap(R.id.btn_submit); // logged in now: the tap is ignored
        assertScreen(ProductDetailLayout.class);
        // The seller's order count stays 0, so the refused attempt created no order.
        assertEquals(0, orders("10101").getJSONObject("pages").getInt("total"));
    }

    @Test
    public void bookATimeSlotWithAnOfflineSeller() throws Exception {
        start(false);
        login(BUYER);
        openProduct("私人健身指导");
        tap(R.id.btn_submit);
        assertScreen(TimePickerLayout.class);
        // Seven entries in layout_main and 12 slots in the grid.
        assertEquals(7, ((ViewGroup) view(R.id.layout_main)).getChildCount());
        assertEquals(12, ((GridView) view(R.id.gv)).getAdapter().getCount());
        tap(R.id.btn_submit); // nothing chosen: nothing happens
        assertScreen(TimePickerLayout.class);
        tapDay(1); // tomorrow
        // An unoffered slot leaves nothing chosen, so submit stays on the picker and the buyer
        // still has 6 orders.
        tapSlot(11); // 20:00 is not offered
        tap(R.id.btn_submit);
        assertScreen(TimePickerLayout.class);
        assertEquals(6, orders("10001").getJSONObject("pages").getInt("total"));
        tapSlot(0); // 09:00
        tap(R.id.btn_submit);
        assertScreen(PaySubmitLayout.class);
        LocalDate d = LocalDate.now().plusDays(1);
        // The booked time is built the same way from tomorrow's LocalDate, followed by the slot
        // time 09:00.
        assertEquals(d.getYear() + "年" + d.getMonthValue() + "月" + d.getDayOfMonth() + "日 09:00", text(R.id.text7));
        assertEquals("￥150.00", text(R.id.text6));
        JSONObject order = lastOrder("10001");
        assertEquals("20003", order.getString("prodId"));
        assertEquals(2, order.getInt("bookTimeType"));
        // the slot is taken now
        JSONObject day = json("/prod/getServiceTimeInfoByProdId?prodId=20003")
                .getJSONArray("serviceTimeInfoData").getJSONObject(1);
        assertFalse(day.getJSONArray("formatPasTime").toString().contains("\"0\""));
    }

    @Test
    public void payWithAnEnvelopeAndAlipayLeftUnpaid() throws Exception {
        start(false);
        login(BUYER);
        openProduct("互联网大厂内推一次");
        tap(R.id.btn_submit);
        tap(R.id.layout4);
        assertScreen(UseRedEnvelopLayout.class);
        // The buyer's five envelopes, of which index 0 is already used.
        assertEquals(5, rows(R.id.lv_ptr));
        tapRow(R.id.lv_ptr, 0); // used already: not picked
        assertScreen(UseRedEnvelopLayout.class);
        tapRow(R.id.lv_ptr, 1); // 20元, orders from 100元
        assertScreen(PaySubmitLayout.class);
        assertEquals("已使用红包优惠，省20元", text(R.id.text8));
        // 200 less 20 gives ￥180.00, and text8 shows the saving.
        assertEquals("￥180.00", text(R.id.text6));
        tap(R.id.layout4);
        tapRow(R.id.lv_ptr, 1); // the same one again: unpicked
        assertScreen(UseRedEnvelopLayout.class);
        tap(R.id.btn_left);
        // Leaving the picker with nothing chosen restores the full ￥200.00 and hides the saving
        // line.
        assertEquals("￥200.00", text(R.id.text6));
        assertFalse(shown(R.id.text8));
        tap(R.id.layout4);
        tapRow(R.id.lv_ptr, 2); // 5元
        // 200 − 5 = 195.
        assertEquals("￥195.00", text(R.id.text6));
        tap(R.id.layout2); // 支付宝
        tap(R.id.btn_submit);
        // pay(false) yields the charge for an unfinished payment. Its amount of 19500 is ￥195.00
        // in cents, so the discount reached the charge.
        JSONObject charge = pay(false);
        assertEquals("alipay", charge.getString("channel"));
        assertEquals(19500, charge.getInt("amount"));
        assertEquals("支付未完成", toast());
        assertScreen(PayResultLayout.class);
        assertEquals("支付失败", text(R.id.text1));
        assertEquals("等待您的重新支付...", text(R.id.text2));
        assertEquals("请在20分钟内支付订单", text(R.id.text3));
        // back on the product, reloaded: its one photo once
        tap(R.id.btn_left);
        assertScreen(ProductDetailLayout.class);
        assertEquals(1, ((ViewGroup) view(R.id.image4)).getChildCount());
        tap(R.id.btn_left);
        tapMenu(R.id.button4);
        assertScreen(BuyerOrderListLayout.class);
        // The unfinished payment leaves the order on top of the list as awaiting payment, at
        // ￥195.00.
        assertEquals("待付款", rowText(R.id.lv_ptr, 0, R.id.text1));
        assertEquals("￥195.00", rowText(R.id.lv_ptr, 0, R.id.total_money));
    }

    @Test
    public void paidWhenThePaymentGoesThrough() throws Exception {
        start(false);
        login(BUYER);
        openProduct("简历一对一修改");
        tap(R.id.btn_submit);
        tap(R.id.btn_submit); // WeChat, the default channel
        assertEquals("wx", pay(true).getString("channel"));
        assertEquals("支付成功", toast());
        assertScreen(PayResultLayout.class);
        assertEquals("支付成功", text(R.id.text1));
        assertEquals("等待对方确认中...", text(R.id.text2));
        assertEquals("TA将在30分钟内与您联系", text(R.id.text3));
        tap(R.id.button1);
        // button1 on the result opens the order list, where the paid order now waits for the
        // seller.
        assertEquals("卖家确认中", rowText(R.id.lv_ptr, 0, R.id.text1));
    }

    @Test
    public void envelopeCoveringThePriceNeedsNoPayment() {
        start(false);
        login(BUYER);
        openProduct("简历一对一修改");
        tap(R.id.btn_submit);
        tap(R.id.layout4);
        tapRow(R.id.lv_ptr, 4); // 免单红包 100元 on 80元
        // The 100 envelope exceeds the 80 price, and the total shows ￥0.00 rather than a negative
        // amount.
        assertEquals("￥0.00", text(R.id.text6));
        tap(R.id.btn_submit);
        // Nothing is owed, so no payment activity is started.
        assertNull(shadowOf(app.get()).getNextStartedActivity());
        assertScreen(PayResultLayout.class);
        assertEquals("支付成功", text(R.id.text1));
        assertEquals("TA将在30分钟内与您联系", text(R.id.text3));
        // button2 on the result returns home.
        tap(R.id.button2);
        assertScreen(IndexLayout.class);
    }

    @Test
    public void myRedEnvelopes() {
        start(false);
        tapMenu(R.id.button5); // logged out
        loginHere(BUYER);
        assertScreen(RedEnvelopLayout.class);
        assertEquals("我的红包", text(R.id.title));
        assertEquals(5, rows(R.id.lv_ptr));
        assertEquals("20", rowText(R.id.lv_ptr, 1, R.id.text1));
        assertEquals("满减红包", rowText(R.id.lv_ptr, 1, R.id.text2));
        assertEquals("订单满100元可用", rowText(R.id.lv_ptr, 1, R.id.text3));
        // The deadline is 30 days from today, in LocalDate's yyyy-MM-dd form.
        assertEquals("截止日期：" + LocalDate.now().plusDays(30), rowText(R.id.lv_ptr, 1, R.id.text4));
        // used and expired ones are marked 已失效
        assertTrue(rowShows(R.id.lv_ptr, 0, R.id.image2));
        assertFalse(rowShows(R.id.lv_ptr, 1, R.id.image2));
        assertTrue(rowShows(R.id.lv_ptr, 3, R.id.image2));
    }

    /** A user without envelopes is told so. */
    @Test
    public void noRedEnvelopes() {
        start(false);
        tapMenu(R.id.button5);
        loginHere(SELLER);
        // SELLER has no envelopes, so the list shows its empty text.
        assertEquals("您暂时没有红包", emptyText(R.id.lv_ptr));
    }
}
