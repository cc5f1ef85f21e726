/*
 * Tests the seller side of orders: the sales list and its buttons per status, accepting and
 * rejecting paid orders, a sale's detail, deleting, comments on a sold product and the booking
 * list. paidOrder() makes fresh orders as buyer 10002 with three backend calls in order: save,
 * charge, then the payment callback. call() fails the test at once on any nonzero resultCode. New
 * orders shift row positions, so rowOf() finds rows by order id instead of by index.
 */
package com.torvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;

import com.torvevia.JobTest;
import com.torvevia.base.ChatActivity;
import com.torvevia.base.R;
import com.torvevia.data.base.BookingOrder;
import com.torvevia.layout.buyer.CommentListLayout;
import com.torvevia.layout.buyer.ProductDetailLayout;
import com.torvevia.layout.seller.BookingOrderListLayout;
import com.torvevia.layout.seller.OrderListLayout;
import com.torvevia.layout.seller.SellerMainLayout;
import com.torvevia.layout.seller.SellerOrderDetailLayout;

/** My sales, accepting or rejecting, a sale's detail, deleting, comments, bookings. */
public class SellerOrderTest extends JobTest {

    /** The other party: buyer 阿花 (10002) orders the product and pays; the order's id. */
    private static String paidOrder(String prodId) throws Exception {
        // The save returns the new order's id in data. The charge and completion calls that follow
        // bring it to the sales list as 新订单 (已付款).
        String id = call("/order/saveProdOrder?userId=10002&bookTimeType=1&prodId=" + prodId).getString("data");
        call("/userTrade/getPayCharge?userId=10002&channel=wx&orderId=" + id);
        call("/userTrade/payCompleteCallback?userId=10002&orderId=" + id);
        return id;
    }

    private static JSONObject call(String path) throws Exception {
        JSONObject r = json(path);
        // The whole response is the failure message, so a refused call shows the backend's answer.
        assertEquals(r.toString(), 0, r.getInt("resultCode"));
        return r;
    }

    private void sales() {
        sellerScreen(SELLER, R.id.layout_order);
        assertScreen(OrderListLayout.class);
    }

    /** The list row of an order. */
    private int rowOf(String orderId) {
        // find tests each BookingOrder in the list against the predicate and returns the matching
        // row.
        return find(R.id.lv_ptr, (BookingOrder o) -> o.orderId.equals(orderId));
    }

    @Test
    public void listMySales() {
        sales();
        assertEquals("全部订单", text(R.id.title));
        // The fixtures hold three sales: a finished one of ￥120, one the buyer cancelled, and a
        // third.
        assertEquals(3, rows(R.id.lv_ptr));
        assertEquals("创业项目诊断", rowText(R.id.lv_ptr, 0, R.id.content));
        assertEquals("小鹅", rowText(R.id.lv_ptr, 0, R.id.buy_name));
        assertEquals("￥120", rowText(R.id.lv_ptr, 0, R.id.total_money));
        assertEquals("交易成功", rowText(R.id.lv_ptr, 0, R.id.status));
        // The finished sale offers btn_3 for comments, as commentsOnSoldProduct uses it, and btn_4
        // for delete.
        assertTrue(rowShows(R.id.lv_ptr, 0, R.id.btn_3) && rowShows(R.id.lv_ptr, 0, R.id.btn_4));
        assertFalse(rowShows(R.id.lv_ptr, 0, R.id.btn_1) || rowShows(R.id.lv_ptr, 0, R.id.btn_5));
        assertEquals("简历一对一修改", rowText(R.id.lv_ptr, 1, R.id.content));
        assertEquals("阿花", rowText(R.id.lv_ptr, 1, R.id.buy_name));
        assertEquals("交易关闭", rowText(R.id.lv_ptr, 1, R.id.status));
        assertEquals("(买家取消订单)", rowText(R.id.lv_ptr, 1, R.id.status_des));
        assertTrue(rowShows(R.id.lv_ptr, 1, R.id.btn_0) && rowShows(R.id.lv_ptr, 1, R.id.btn_4));
        assertFalse(rowShows(R.id.lv_ptr, 1, R.id.btn_3));
        assertEquals("互联网大厂内推一次", rowText(R.id.lv_ptr, 2, R.id.content));
    }

    @Test
    public void acceptOrRejectNewPaidOrder() throws Exception {
        String a = paidOrder("20002");
        String b = paidOrder("20007");
        String c = paidOrder("20001");
        sales();
        // The three fixture sales plus the three new paid orders make six rows.
        assertEquals(6, rows(R.id.lv_ptr));
        int n = rowOf(a);
        assertEquals("新订单", rowText(R.id.lv_ptr, n, R.id.status));
        assertEquals("(已付款)", rowText(R.id.lv_ptr, n, R.id.status_des));
        assertTrue(rowShows(R.id.lv_ptr, n, R.id.btn_1) && rowShows(R.id.lv_ptr, n, R.id.btn_2));
        assertFalse(rowShows(R.id.lv_ptr, n, R.id.btn_4));

        // the buyer asks for a refund meanwhile: accepting b fails
        call("/order/updateOrderInfo?userId=10002&userType=0&status=8&orderId=" + b);
        // The row still offers btn_1, but the server refuses the accept after the refund request,
        // so the toast reports failure.
        tapInRow(R.id.lv_ptr, rowOf(b), R.id.btn_1);
        assertEquals("操作失败", toast());

        tapInRow(R.id.lv_ptr, rowOf(a), R.id.btn_1);
        assertEquals("操作成功", toast());
        // The row is looked up again after the accept instead of reusing n.
        n = rowOf(a);
        assertEquals("待交易", rowText(R.id.lv_ptr, n, R.id.status));
        assertTrue(rowShows(R.id.lv_ptr, n, R.id.btn_5));
        assertFalse(rowShows(R.id.lv_ptr, n, R.id.btn_1));

        // rejecting from the sale's detail
        tapRow(R.id.lv_ptr, rowOf(c));
        assertScreen(SellerOrderDetailLayout.class);
        // The detail screen joins the status and its description into one text.
        assertEquals("新订单(已付款)", text(R.id.text1));
        tap(R.id.btn_2);
        assertEquals("操作成功", toast());
        assertScreen(OrderListLayout.class);
        n = rowOf(c);
        assertEquals("交易关闭", rowText(R.id.lv_ptr, n, R.id.status));
        // Rejecting closes the order and gives it the description (拒绝订单).
        assertEquals("(拒绝订单)", rowText(R.id.lv_ptr, n, R.id.status_des));
    }

    @Test
    public void viewSaleDetail() {
        sales();
        tapRow(R.id.lv_ptr, 0);
        assertScreen(SellerOrderDetailLayout.class);
        assertEquals("交易成功", text(R.id.text1));
        assertEquals("创业项目诊断", text(R.id.text3));
        assertEquals("订单总额：￥120", text(R.id.text2));
        assertEquals("小鹅", text(R.id.text9));
        assertEquals("订单号：30005", text(R.id.text10));
        assertTrue(shown(R.id.btn_3) && shown(R.id.btn_4));
        assertFalse(shown(R.id.btn_1));
        tap(R.id.product_layout);
        assertScreen(ProductDetailLayout.class);
        assertEquals("创业项目诊断", text(R.id.text2));
    }

    @Test
    public void deleteClosedSale() {
        sales();
        tapInRow(R.id.lv_ptr, 1, R.id.btn_4);
        assertEquals("确认删除该订单？", text(R.id.text));
        tap(R.id.btn_cancel);
        // Cancelling the dialog keeps all three rows.
        assertEquals(3, rows(R.id.lv_ptr));
        tapInRow(R.id.lv_ptr, 1, R.id.btn_4);
        tap(R.id.btn_submit);
        assertEquals("操作成功", toast());
        assertEquals(2, rows(R.id.lv_ptr));
        assertEquals("互联网大厂内推一次", rowText(R.id.lv_ptr, 1, R.id.content));

        // from the detail, without asking
        tapRow(R.id.lv_ptr, 1);
        assertScreen(SellerOrderDetailLayout.class);
        // On the detail screen btn_4 deletes without a dialog and returns to the list.
        tap(R.id.btn_4);
        assertEquals("操作成功", toast());
        assertScreen(OrderListLayout.class);
        assertEquals(1, rows(R.id.lv_ptr));
        assertEquals("创业项目诊断", rowText(R.id.lv_ptr, 0, R.id.content));
    }

    @Test
    public void commentsOnSoldProduct() {
        sales();
        // Row 2's product has two comments; row 0's product has none, so its list shows 没有评论.
        tapInRow(R.id.lv_ptr, 2, R.id.btn_3);
        assertScreen(CommentListLayout.class);
        assertEquals(2, rows(R.id.lv_ptr));
        assertEquals("老王很专业，内推一周就收到面试通知了！", rowText(R.id.lv_ptr, 0, R.id.text2));
        assertEquals("流程讲得很清楚，推荐。", rowText(R.id.lv_ptr, 1, R.id.text2));
        tap(R.id.btn_left);
        tapInRow(R.id.lv_ptr, 0, R.id.btn_3);
        assertEquals("没有评论", emptyText(R.id.lv_ptr));
    }

    @Test
    public void bookingOrdersAndStartingTheTrade() throws Exception {
        sellerScreen(SELLER, R.id.layout_booking);
        assertScreen(BookingOrderListLayout.class);
        assertEquals("预约处理", text(R.id.title));
        // The empty text contains a line break.
        assertEquals("你目前暂无需要\n处理的预约订单", emptyText(R.id.lv_ptr));
        tap(R.id.btn_left);
        assertScreen(SellerMainLayout.class);

        // two paid orders the seller has accepted
        for (String prod : new String[] {"20002", "20007"}) {
            // Setting status 1 as seller 10101 with userType 1 makes each new paid order an
            // accepted booking on this list.
            call("/order/updateOrderInfo?userId=10101&userType=1&status=1&orderId=" + paidOrder(prod));
        }
        tap(R.id.layout_booking);
        // Once rows exist, the list has no empty text.
        assertEquals(null, emptyText(R.id.lv_ptr));
        assertEquals(2, rows(R.id.lv_ptr));
        assertEquals("简历一对一修改", rowText(R.id.lv_ptr, 0, R.id.text3));
        assertEquals("￥80", rowText(R.id.lv_ptr, 0, R.id.text4));
        assertTrue(rowText(R.id.lv_ptr, 0, R.id.text5).startsWith("服务时间："));
        assertEquals("阿花", rowText(R.id.lv_ptr, 0, R.id.text6));
        assertEquals("创业项目诊断", rowText(R.id.lv_ptr, 1, R.id.text3));

        tapInRow(R.id.lv_ptr, 0, R.id.begin_btn);
        // begin_btn starts ChatActivity with the buyer's id and permit set to true, read from the
        // next started activity.
        Intent chat = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", chat.getStringExtra("userId"));
        assertTrue(chat.getBooleanExtra("permit", false));

        tapRow(R.id.lv_ptr, 1);
        assertScreen(SellerOrderDetailLayout.class);
        // A booking row opens the sale detail, showing 待交易 and btn_5 like an accepted order on the
        // sales list.
        assertEquals("待交易", text(R.id.text1));
        assertTrue(shown(R.id.btn_5));
    }
}
