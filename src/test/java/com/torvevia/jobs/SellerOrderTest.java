package com.torvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;

import com.torvevia.SellerScreenTest;
import com.torvevia.WebGet;
import com.torvevia.base.ChatActivity;
import com.torvevia.base.R;
import com.torvevia.data.base.BookingOrder;
import com.torvevia.layout.buyer.CommentListLayout;
import com.torvevia.layout.buyer.ProductDetailLayout;
import com.torvevia.layout.seller.BookingOrderListLayout;
import com.torvevia.layout.seller.OrderListLayout;
import com.torvevia.layout.seller.SellerMainLayout;
import com.torvevia.layout.seller.SellerOrderDetailLayout;

/** Jobs 43-48: my sales, accepting or rejecting, a sale's detail, deleting, comments, bookings. */
public class SellerOrderTest extends SellerScreenTest {

    /** The other party: buyer 阿花 (10002) orders the product and pays; the order's id. */
    private static String paidOrder(String prodId) throws Exception {
        String id = call("/order/saveProdOrder?userId=10002&bookTimeType=1&prodId=" + prodId).getString("data");
        call("/userTrade/getPayCharge?userId=10002&channel=wx&orderId=" + id);
        call("/userTrade/payCompleteCallback?userId=10002&orderId=" + id);
        return id;
    }

    private static JSONObject call(String path) throws Exception {
        JSONObject r = new JSONObject(new WebGet(path).text());
        assertEquals(r.toString(), 0, r.getInt("resultCode"));
        return r;
    }

    private void sales() {
        sellerScreen(SELLER, R.id.layout_order);
        assertScreen(OrderListLayout.class);
    }

    /** The list row of an order. */
    private int rowOf(String orderId) {
        for (int i = 0; i < rows(R.id.lv_ptr); i++) {
            if (this.<BookingOrder>item(R.id.lv_ptr, i).orderId.equals(orderId)) {
                return i;
            }
        }
        throw new AssertionError("no row of order " + orderId);
    }

    @Test
    public void listMySales() {
        sales();
        assertEquals("全部订单", text(R.id.title));
        assertEquals(3, rows(R.id.lv_ptr));
        View done = row(R.id.lv_ptr, 0);
        assertEquals("创业项目诊断", text(done, R.id.content));
        assertEquals("小鹅", text(done, R.id.buy_name));
        assertEquals("￥120", text(done, R.id.total_money));
        assertEquals("交易成功", text(done, R.id.status));
        assertTrue(shown(done, R.id.btn_3) && shown(done, R.id.btn_4));
        assertFalse(shown(done, R.id.btn_1) || shown(done, R.id.btn_5));
        View cancelled = row(R.id.lv_ptr, 1);
        assertEquals("简历一对一修改", text(cancelled, R.id.content));
        assertEquals("阿花", text(cancelled, R.id.buy_name));
        assertEquals("交易关闭", text(cancelled, R.id.status));
        assertEquals("(买家取消订单)", text(cancelled, R.id.status_des));
        assertTrue(shown(cancelled, R.id.btn_0) && shown(cancelled, R.id.btn_4));
        assertFalse(shown(cancelled, R.id.btn_3));
        assertEquals("互联网大厂内推一次", text(row(R.id.lv_ptr, 2), R.id.content));
    }

    @Test
    public void acceptOrRejectNewPaidOrder() throws Exception {
        String a = paidOrder("20002");
        String b = paidOrder("20007");
        String c = paidOrder("20001");
        sales();
        assertEquals(6, rows(R.id.lv_ptr));
        View row = row(R.id.lv_ptr, rowOf(a));
        assertEquals("新订单", text(row, R.id.status));
        assertEquals("(已付款)", text(row, R.id.status_des));
        assertTrue(shown(row, R.id.btn_1) && shown(row, R.id.btn_2));
        assertFalse(shown(row, R.id.btn_4));

        // the buyer asks for a refund meanwhile: accepting b fails
        call("/order/updateOrderInfo?userId=10002&userType=0&status=8&orderId=" + b);
        tap(row(R.id.lv_ptr, rowOf(b)), R.id.btn_1);
        assertEquals("操作失败", toast());

        tap(row(R.id.lv_ptr, rowOf(a)), R.id.btn_1);
        assertEquals("操作成功", toast());
        row = row(R.id.lv_ptr, rowOf(a));
        assertEquals("待交易", text(row, R.id.status));
        assertTrue(shown(row, R.id.btn_5));
        assertFalse(shown(row, R.id.btn_1));

        // rejecting from the sale's detail
        tapRow(R.id.lv_ptr, rowOf(c));
        assertScreen(SellerOrderDetailLayout.class);
        assertEquals("新订单(已付款)", text(R.id.text1));
        tap(R.id.btn_2);
        assertEquals("操作成功", toast());
        assertScreen(OrderListLayout.class);
        row = row(R.id.lv_ptr, rowOf(c));
        assertEquals("交易关闭", text(row, R.id.status));
        assertEquals("(拒绝订单)", text(row, R.id.status_des));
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
        assertTrue(view(R.id.btn_3).isShown() && view(R.id.btn_4).isShown());
        assertFalse(view(R.id.btn_1).isShown());
        tap(R.id.product_layout);
        assertScreen(ProductDetailLayout.class);
        assertEquals("创业项目诊断", text(R.id.text2));
    }

    @Test
    public void deleteClosedSale() {
        sales();
        tap(row(R.id.lv_ptr, 1), R.id.btn_4);
        assertEquals("确认删除该订单？", text(R.id.text));
        tap(R.id.btn_cancel);
        assertEquals(3, rows(R.id.lv_ptr));
        tap(row(R.id.lv_ptr, 1), R.id.btn_4);
        tap(R.id.btn_submit);
        assertEquals("操作成功", toast());
        assertEquals(2, rows(R.id.lv_ptr));
        assertEquals("互联网大厂内推一次", text(row(R.id.lv_ptr, 1), R.id.content));

        // from the detail, without asking
        tapRow(R.id.lv_ptr, 1);
        assertScreen(SellerOrderDetailLayout.class);
        tap(R.id.btn_4);
        assertEquals("操作成功", toast());
        assertScreen(OrderListLayout.class);
        assertEquals(1, rows(R.id.lv_ptr));
        assertEquals("创业项目诊断", text(row(R.id.lv_ptr, 0), R.id.content));
    }

    @Test
    public void commentsOnSoldProduct() {
        sales();
        tap(row(R.id.lv_ptr, 2), R.id.btn_3);
        assertScreen(CommentListLayout.class);
        assertEquals(2, rows(R.id.lv_ptr));
        assertEquals("老王很专业，内推一周就收到面试通知了！", text(row(R.id.lv_ptr, 0), R.id.text2));
        assertEquals("流程讲得很清楚，推荐。", text(row(R.id.lv_ptr, 1), R.id.text2));
        tap(R.id.btn_left);
        tap(row(R.id.lv_ptr, 0), R.id.btn_3);
        assertEquals("没有评论", emptyText(R.id.lv_ptr));
    }

    @Test
    public void bookingOrdersAndStartingTheTrade() throws Exception {
        sellerScreen(SELLER, R.id.layout_booking);
        assertScreen(BookingOrderListLayout.class);
        assertEquals("预约处理", text(R.id.title));
        assertEquals("你目前暂无需要\n处理的预约订单", emptyText(R.id.lv_ptr));
        tap(R.id.btn_left);
        assertScreen(SellerMainLayout.class);

        // two paid orders the seller has accepted
        for (String prod : new String[] {"20002", "20007"}) {
            call("/order/updateOrderInfo?userId=10101&userType=1&status=1&orderId=" + paidOrder(prod));
        }
        tap(R.id.layout_booking);
        assertEquals(null, emptyText(R.id.lv_ptr));
        assertEquals(2, rows(R.id.lv_ptr));
        View first = row(R.id.lv_ptr, 0);
        assertEquals("简历一对一修改", text(first, R.id.text3));
        assertEquals("￥80", text(first, R.id.text4));
        assertTrue(text(first, R.id.text5).startsWith("服务时间："));
        assertEquals("阿花", text(first, R.id.text6));
        assertEquals("创业项目诊断", text(row(R.id.lv_ptr, 1), R.id.text3));

        tap(first, R.id.begin_btn);
        Intent chat = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", chat.getStringExtra("userId"));
        assertTrue(chat.getBooleanExtra("permit", false));

        tapRow(R.id.lv_ptr, 1);
        assertScreen(SellerOrderDetailLayout.class);
        assertEquals("待交易", text(R.id.text1));
        assertTrue(view(R.id.btn_5).isShown());
    }
}
