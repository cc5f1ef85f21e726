/*
 * Exercises the buyer side of orders: the list and detail screens and each action they offer.
 * Every change is checked on screen and again through status(), which reads the order's status
 * from the backend. openOrders starts logged out and logs in as BUYER. Row positions follow the
 * fixture order in the class comment: row 0 is 30002, row 1 is 30003, row 2 is 30004, and so on.
 * Some tests change backend state with http first, to stand for a payment begun earlier or an
 * order changed from elsewhere. buttons() turns the visibility of the action buttons into a digit
 * string, so one assertion covers each status's button set.
 */
package com.torvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;

import com.torvevia.JobTest;
import com.torvevia.core.APP;
import com.torvevia.base.R;
import com.torvevia.layout.buyer.AddCommentLayout;
import com.torvevia.layout.buyer.BuyerOrderListLayout;
import com.torvevia.layout.buyer.OrderDetailLayout;
import com.torvevia.layout.buyer.PayLayout;
import com.torvevia.layout.buyer.PayResultLayout;
import com.torvevia.layout.buyer.PaySubmitLayout;
import com.torvevia.layout.buyer.UserRightLayout;

import stub.backend.BackendServer;

/**
 * The buyer's order list and detail, paying again, cancel or refund, confirming the
 * service, deleting, commenting and the rights complaint. Buyer 小鹅's orders, newest first:
 * 30002 (4), 30003 (2), 30004 (1), 30005 (5), 30006 (13), 30001 (7).
 */
public class OrderTest extends JobTest {

    /** Logged out, the drawer's orders entry asks for a login and then shows the list. */
    private void openOrders() {
        start(false);
        tapMenu(R.id.button4);
        loginHere(BUYER);
        assertScreen(BuyerOrderListLayout.class);
    }

    /** Status of an order as the backend holds it. */
    private int status(String orderId) throws Exception {
        // Reads the status straight from the backend, so each test can check that a screen action
        // really changed the order, or left it alone.
        return json("/order/getOrderInfo?userType=0&userId=10001&orderId=" + orderId)
                .getJSONObject("data").getInt("orderStatus");
    }

    /** The action buttons shown in v, by number: "34" is button3 and button4. */
    private static String buttons(View v) {
        // The ids are in button order, so the button at index i reports as digit i+1. Every button
        // must exist in v, since a null lookup would throw.
        int[] ids = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
                R.id.button7, R.id.button8};
        String shown = "";
        for (int i = 0; i < ids.length; i++) {
            // Only VISIBLE counts; GONE and INVISIBLE add nothing. With button1, button2 and
            // button6 shown, the loop builds "126".
            shown += v.findViewById(ids[i]).getVisibility() == View.VISIBLE ? i + 1 : "";
        }
        return shown;
    }

    @Test
    public void listShowsEachStatusWithItsButtons() {
        start(false);
        tapMenu(R.id.button4);
        // Logging in as SELLER first shows the empty message, because that account has no orders.
        loginHere(SELLER); // 职场老王 has never bought: told so at once
        assertEquals("您暂时没有订单", emptyText(R.id.lv_ptr));
        // Clearing the session token and destroying the app let openOrders start logged out again,
        // this time for the buyer.
        APP.getPref().setSessionToken("");
        app.pause().stop().destroy();
        openOrders();
        assertEquals("全部订单", text(R.id.title));
        assertEquals(6, rows(R.id.lv_ptr));
        // The expected status text and button digits for rows 0 to 5 in fixture order. Closed and
        // finished orders both offer only button8, the delete button used further down.
        String[][] shown = {{"待付款", "34"}, {"卖家确认中", "3"}, {"预约成功", "126"}, {"待评价", "5"},
                {"交易关闭", "8"}, {"交易成功", "8"}};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i][0], rowText(R.id.lv_ptr, i, R.id.text1));
            assertEquals(shown[i][1], buttons(row(R.id.lv_ptr, i)));
        }
        assertEquals("简历一对一修改", rowText(R.id.lv_ptr, 0, R.id.content));
        assertEquals("摄影小美", rowText(R.id.lv_ptr, 2, R.id.buy_name));
        assertTrue(shows("合计：")); // the total brings its own sign
        // the booked time shows only for a booking (bookTimeType 2)
        assertEquals(View.VISIBLE, row(R.id.lv_ptr, 0).findViewById(R.id.exchange_time).getVisibility());
        // The booked-time view is INVISIBLE, not GONE, on rows that are not bookings.
        assertEquals(View.INVISIBLE, row(R.id.lv_ptr, 5).findViewById(R.id.exchange_time).getVisibility());
    }

    @Test
    public void detailShowsTheOrderAndItsButtons() {
        openOrders();
        tapRow(R.id.lv_ptr, 2);
        assertScreen(OrderDetailLayout.class);
        assertEquals("预约成功", text(R.id.text1));
        assertEquals("情侣写真拍摄", text(R.id.text3));
        assertEquals("订单号：30004", text(R.id.text10));
        assertEquals("摄影小美", text(R.id.text9));
        assertEquals("开始交易", text(R.id.text13));
        // top().getView() is the detail screen's root, so buttons() checks the same ids as in a
        // list row and finds the same "126" as row 2.
        assertEquals("126", buttons(top().getView()));
    }

    @Test
    public void payPendingOrderAgain() throws Exception {
        // an earlier, unfinished payment of 30002 (80) took the 5 yuan envelope 50003
        http("/userTrade/getPayCharge?userId=10001&orderId=30002&reId=50003&channel=wx");
        openOrders();
        tapInRow(R.id.lv_ptr, 0, R.id.button4);
        assertScreen(PaySubmitLayout.class);
        assertEquals("简历一对一修改", text(R.id.text1));
        assertEquals("已使用红包优惠，省5元", text(R.id.text8));
        // The 80 yuan order minus the 5 yuan envelope gives ￥75.00.
        assertEquals("￥75.00", text(R.id.text6));
        tap(R.id.layout4);
        // Once the order exists, tapping the envelope row only warns; the envelope chosen earlier
        // stays.
        assertEquals("订单已生成，红包无法更改哦~", toast());
        // The tap on layout2 before submitting leads to a charge on the alipay channel, unlike the
        // wx charge made earlier.
        tap(R.id.layout2);
        tap(R.id.btn_submit);
        assertScreen(PayLayout.class);
        JSONObject charge = pay(true);
        assertEquals("alipay", charge.getString("channel"));
        // The amount is in hundredths of a yuan: 75.00 × 100 = 7500.
        assertEquals(7500, charge.getInt("amount"));
        assertEquals("支付成功", toast());
        assertScreen(PayResultLayout.class);
        // Payment moves 30002 from status 4 to 2, and row 0 then shows the same text as 30003,
        // which has status 2 in the fixtures.
        assertEquals(2, status("30002"));
        tap(R.id.button1);
        assertScreen(BuyerOrderListLayout.class);
        assertEquals("卖家确认中", rowText(R.id.lv_ptr, 0, R.id.text1));
    }

    @Test
    public void cancelUnpaidOrderAndRefundPaidOne() throws Exception {
        openOrders();
        tapInRow(R.id.lv_ptr, 0, R.id.button3);
        assertEquals("确认取消该订单？", text(R.id.text));
        tap(R.id.btn_cancel);
        // Dismissing the dialog leaves the unpaid order at status 4.
        assertEquals(4, status("30002"));
        tapInRow(R.id.lv_ptr, 0, R.id.button3);
        tap(R.id.btn_submit);
        assertEquals("取消成功", toast());
        assertEquals("交易关闭", rowText(R.id.lv_ptr, 0, R.id.text1));
        // A confirmed cancel moves the unpaid order from 4 to 13 and shows 交易关闭, like fixture
        // order 30006.
        assertEquals(13, status("30002"));

        // Row 1 is 30003, which is already paid. Cancelling it from the detail screen leads to 退款中
        // and status 8 instead of closing it.
        tapRow(R.id.lv_ptr, 1);
        assertEquals("卖家确认中", text(R.id.text1));
        tap(R.id.button3);
        assertEquals("您是否确认取消当前订单？", text(R.id.text));
        tap(R.id.btn_submit);
        assertEquals("取消成功", toast());
        assertScreen(BuyerOrderListLayout.class);
        assertEquals("退款中", rowText(R.id.lv_ptr, 1, R.id.text1));
        assertEquals(8, status("30003"));
    }

    @Test
    public void confirmServiceFinished() throws Exception {
        openOrders();
        tapInRow(R.id.lv_ptr, 2, R.id.button2);
        assertEquals("确认卖家服务已完成？", text(R.id.text));
        tap(R.id.btn_cancel);
        // Dismissing the dialog leaves 30004 at status 1.
        assertEquals(1, status("30004"));
        tapRow(R.id.lv_ptr, 2);
        // On the detail screen button2 confirms without a dialog, as the toast follows with no
        // btn_submit tap.
        tap(R.id.button2);
        assertEquals("确认成功", toast());
        assertScreen(BuyerOrderListLayout.class);
        assertEquals("待评价", rowText(R.id.lv_ptr, 2, R.id.text1));
        // Confirming moves 30004 from 1 to 5, and the row now shows 待评价, like fixture order 30005.
        assertEquals(5, status("30004"));
    }

    @Test
    public void actionsOnAnOrderChangedElsewhereFail() throws Exception {
        openOrders();
        // The backend changes after the list has loaded, so the rows still offer the old buttons.
        // Both actions then fail and the statuses stay as set here.
        http("/order/updateOrderInfo?userType=0&userId=10001&orderId=30002&status=13");
        http("/order/updateOrderInfo?userType=0&userId=10001&orderId=30004&status=5");
        tapInRow(R.id.lv_ptr, 0, R.id.button3);
        tap(R.id.btn_submit);
        assertEquals("取消失败", toast());
        tapInRow(R.id.lv_ptr, 2, R.id.button2);
        tap(R.id.btn_submit);
        assertEquals("确认失败", toast());
        assertEquals(13, status("30002"));
        assertEquals(5, status("30004"));
    }

    @Test
    public void deleteClosedOrdersFromListAndDetail() {
        openOrders();
        // Row 4 is the closed order 30006.
        tapInRow(R.id.lv_ptr, 4, R.id.button8);
        assertEquals("确认删除该订单？", text(R.id.text));
        tap(R.id.btn_submit);
        assertEquals("删除成功", toast());
        assertEquals(5, rows(R.id.lv_ptr));
        // After the delete, 30001 moves up into row 4.
        assertEquals("交易成功", rowText(R.id.lv_ptr, 4, R.id.text1));

        // Deleting from the detail screen uses a different prompt and returns to the list, now
        // with four rows.
        tapRow(R.id.lv_ptr, 4);
        tap(R.id.button8);
        assertEquals("您是否确认删除当前订单？", text(R.id.text));
        tap(R.id.btn_submit);
        assertEquals("删除成功", toast());
        assertScreen(BuyerOrderListLayout.class);
        assertEquals(4, rows(R.id.lv_ptr));
        assertEquals("待评价", rowText(R.id.lv_ptr, 3, R.id.text1));
    }

    @Test
    public void rateAndCommentOnOrder() throws Exception {
        openOrders();
        // Row 3 is 30005, whose detail offers button5 for commenting.
        tapRow(R.id.lv_ptr, 3);
        tap(R.id.button5);
        assertScreen(AddCommentLayout.class);
        assertEquals("创业项目诊断", text(R.id.text1));
        // Submitting with neither a rating nor text is refused, and the comment screen stays open.
        tap(R.id.btn_submit);
        assertEquals("您还没有评论哦~", toast());
        assertScreen(AddCommentLayout.class);
        // radio3 becomes commLevel 3 in the comment the backend stores, as checked below.
        tap(R.id.radio3);
        type(R.id.edit1, "思路清晰，很有收获");
        tap(R.id.btn_submit);
        assertEquals("发表评论成功", toast());
        assertScreen(OrderDetailLayout.class);
        assertEquals("交易成功", text(R.id.text1));
        view(R.id.button8);
        String comments = http("/comment/viewComment?prodId=20007");
        assertTrue(comments, comments.contains("思路清晰，很有收获") && comments.contains("\"commLevel\":3"));
    }

    @Test
    public void fileRightsComplaint() throws Exception {
        openOrders();
        tapInRow(R.id.lv_ptr, 2, R.id.button1);
        assertScreen(UserRightLayout.class);
        assertEquals("维权", text(R.id.title));
        WebView web = view(R.id.webview);
        // The complaint page's URL carries the user and order ids as query parameters, so the test
        // reads them from the WebView's last load.
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(BackendServer.HOST + "/user/initRightsInfo?")
                && page.contains("userId=10001") && page.contains("orderId=30004"));
        assertTrue(http(page).contains("情侣写真拍摄"));
        // The page's form goes to the server, which answers with the app's callback address.
        String callback = http("/user/rightsInfo?userId=10001&orderId=30004&rightsDesc=%E8%BF%9F%E5%88%B0");
        // The app's WebViewClient must claim the callback URL by returning true. settle() then
        // lets the resulting dialog appear before its text is read.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
        settle();
        assertEquals("已收到您的意见已提交成功", text(R.id.text));
        tap(R.id.btn_submit);
        assertScreen(BuyerOrderListLayout.class);
        // After the complaint, 30004 moves from status 1 to 11.
        assertEquals(11, status("30004"));
    }
}
