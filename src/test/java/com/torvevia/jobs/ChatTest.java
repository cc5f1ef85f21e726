package com.torvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.torvevia.RowJobTest;
import com.torvevia.base.ChatActivity;
import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.data.base.BookingOrder;
import com.torvevia.data.base.Order;
import com.torvevia.data.base.Product;
import com.torvevia.layout.ChatHistoryLayout;
import com.torvevia.layout.IndexLayout;
import com.torvevia.layout.LoginLayout;
import com.torvevia.layout.buyer.ProductDetailLayout;
import com.torvevia.layout.seller.HomeLayout;

import stub.chat.ChatHub;

/** Jobs 59-61: chatting from each place that offers it, the conversation list, new-message notices. */
public class ChatTest extends RowJobTest {

    /** The data row of a list whose item passes the test. */
    private int find(int listId, Predicate<Object> test) {
        ListView l = list(listId);
        for (int n = 0; n < rows(listId); n++) {
            if (test.test(l.getAdapter().getItem(n + l.getHeaderViewsCount()))) {
                return n;
            }
        }
        throw new AssertionError("no such row");
    }

    /** The chat screen the app asked for: peer id, name, permit. */
    private Intent chatOpened(String userId, String account, boolean permit) {
        Intent i = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(userId, i.getStringExtra("userId"));
        assertEquals(account, i.getStringExtra("account"));
        assertEquals(permit, i.getBooleanExtra("permit", !permit));
        return i;
    }

    /** Another user sends the logged-in buyer a message through the chat stand-in. */
    private void receive(String from, String name, String text) {
        EMMessage m = EMMessage.createTxtSendMessage(text, "10001");
        m.setFrom(from);
        m.setAttribute("RGIMUserName", name);
        ChatHub.send(m);
        settle();
    }

    private void openProduct(String prodId) {
        tapRow(R.id.lv_ptr, find(R.id.lv_ptr, o -> prodId.equals(((Product) o).prodId)));
        assertScreen(ProductDetailLayout.class);
    }

    @Test
    public void chatFromProductAndSellerPageThenSend() {
        start(false);
        openProduct("20001");
        // gated: the login only comes back, a second tap opens the chat
        tap(R.id.btn_right);
        assertScreen(LoginLayout.class);
        type(R.id.text2, BUYER);
        type(R.id.text3, PASSWORD);
        tap(R.id.btn_submit);
        assertScreen(ProductDetailLayout.class);
        assertNull(shadowOf(app.get()).getNextStartedActivity());
        tap(R.id.btn_right);
        chatOpened("10101", "职场老王", false);
        tap(R.id.layout2);
        assertScreen(HomeLayout.class);
        tap(R.id.image4);
        Intent intent = chatOpened("10101", "职场老王", false);

        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chat = screen.get();
        assertEquals("职场老王", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        ListView messages = chat.findViewById(R.id.lv);
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(0, messages.getAdapter().getCount());
        ((TextView) chat.findViewById(R.id.input)).setText("你好，想约个时间");
        chat.findViewById(R.id.btn_send).performClick();
        settle();
        assertEquals(1, messages.getAdapter().getCount());
        // the seller got it, with my name; the answer shows in the open conversation
        EMMessage got = ChatHub.getConversation("10101", "10001").getLastMessage();
        assertEquals("你好，想约个时间", ((TextMessageBody) got.getBody()).getMessage());
        assertEquals("小鹅", got.getStringAttribute("RGIMUserName", null));
        receive("10101", "职场老王", "好的");
        assertEquals(2, messages.getAdapter().getCount());
        View last = messages.getAdapter().getView(1, null, messages);
        assertEquals("好的", ((TextView) last.findViewById(R.id.text)).getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void chatFromOrders() {
        start(false);
        login(BUYER);
        tap(R.id.main_right_drawer_layout, R.id.button4);
        int booked = find(R.id.lv_ptr, o -> "30004".equals(((Order) o).orderId));
        tapInRow(R.id.lv_ptr, booked, R.id.button6);
        chatOpened("10103", "摄影小美", true);
        // a pending-payment order offers no chat
        int unpaid = find(R.id.lv_ptr, o -> "30002".equals(((Order) o).orderId));
        assertEquals(View.GONE, row(R.id.lv_ptr, unpaid).findViewById(R.id.button6).getVisibility());
        tapRow(R.id.lv_ptr, booked);
        tap(R.id.button6);
        chatOpened("10103", "摄影小美", true);
    }

    @Test
    public void sellerChatsFromBookingsAndSales() {
        start(false);
        login("13900000003");
        // not with myself: my own product's chat button does nothing
        openProduct("20005");
        tap(R.id.btn_right);
        assertNull(shadowOf(app.get()).getNextStartedActivity());
        tap(R.id.btn_left);
        tap(R.id.main_right_drawer_layout, R.id.button7);
        tap(R.id.layout_booking);
        tapInRow(R.id.lv_ptr, find(R.id.lv_ptr, o -> "30004".equals(((BookingOrder) o).orderId)), R.id.begin_btn);
        chatOpened("10001", "小鹅", true);
        tap(R.id.btn_left);
        tap(R.id.layout_order);
        tapInRow(R.id.lv_ptr, find(R.id.lv_ptr, o -> "30004".equals(((BookingOrder) o).orderId)), R.id.btn_5);
        chatOpened("10001", "小鹅", true);
    }

    private Notification notice() {
        return shadowOf(APP.getContext().getSystemService(NotificationManager.class)).getNotification(341);
    }

    @Test
    public void conversationsNoticesAndUnreadBadge() {
        start(false);
        // messages wait in the mailbox while nobody is logged in: no notice
        receive("10002", "阿花", "hi[ab]");
        receive("10101", "职场老王", "在吗");
        assertNull(notice());
        tap(R.id.main_right_drawer_layout, R.id.button1);
        type(R.id.text2, BUYER);
        type(R.id.text3, PASSWORD);
        tap(R.id.btn_submit);
        assertScreen(ChatHistoryLayout.class);
        assertEquals(2, rows(R.id.lv));
        assertEquals("职场老王", rowText(R.id.lv, 0, R.id.name));
        assertEquals("在吗", rowText(R.id.lv, 0, R.id.message));
        assertTrue(rowText(R.id.lv, 0, R.id.time).matches("\\d\\d:\\d\\d"));
        assertEquals("1", rowText(R.id.lv, 0, R.id.unread_msg_number));
        assertEquals("阿花", rowText(R.id.lv, 1, R.id.name));

        // a new message: notice, the list moves it up with its count
        receive("10002", "阿花", "再见");
        Notification n = notice();
        assertEquals("阿花: 再见", n.tickerText.toString());
        assertEquals("2个好友，发来了3条消息", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("10002", open.getStringExtra("userId"));
        assertEquals("阿花", rowText(R.id.lv, 0, R.id.name));
        assertEquals("再见", rowText(R.id.lv, 0, R.id.message));
        assertEquals("2", rowText(R.id.lv, 0, R.id.unread_msg_number));
        tap(R.id.btn_left);
        assertScreen(IndexLayout.class);
        assertEquals("3", text(R.id.main_right_drawer_layout, R.id.layout5));
        assertTrue(view(R.id.bot).isShown());

        // opening each conversation reads it; the badge goes once all are read
        tap(R.id.main_right_drawer_layout, R.id.button1);
        tapRow(R.id.lv, 0);
        chatOpened("10002", "阿花", false);
        assertEquals("阿花", rowText(R.id.lv, 0, R.id.name));
        assertTrue(row(R.id.lv, 0).findViewById(R.id.unread_msg_number).getVisibility() != View.VISIBLE);
        tapRow(R.id.lv, 1);
        chatOpened("10101", "职场老王", false);
        tap(R.id.btn_left);
        assertFalse(view(R.id.bot).isShown());
    }
}
