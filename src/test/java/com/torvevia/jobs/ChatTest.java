/*
 * Checks where chats can be opened and how messages move, reading delivered messages back from
 * ChatHub. A chat opening is asserted through the Intent the app starts, via chatOpened. When a
 * test needs the chat screen itself, it builds ChatActivity from that Intent with Robolectric and
 * ends it with pause, stop, destroy. receive delivers a peer's message and returns the
 * notification raised, or null when none is raised. Unread counts are then read from the
 * conversation list and the drawer badge.
 */
package com.torvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.torvevia.JobTest;
import com.torvevia.base.ChatActivity;
import com.torvevia.base.R;
import com.torvevia.data.base.BookingOrder;
import com.torvevia.data.base.Order;
import com.torvevia.layout.ChatHistoryLayout;
import com.torvevia.layout.IndexLayout;
import com.torvevia.layout.buyer.ProductDetailLayout;
import com.torvevia.layout.seller.HomeLayout;

import stub.chat.ChatHub;

/** Chatting from each place that offers it, the conversation list, new-message notices. */
public class ChatTest extends JobTest {

    /** The chat screen the app asked for: peer id, name, permit. */
    private Intent chatOpened(String userId, String account, boolean permit) {
        // Robolectric removes the intent it returns, so each chat opening is consumed once; a
        // later call returns null unless something else was started.
        Intent i = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(userId, i.getStringExtra("userId"));
        assertEquals(account, i.getStringExtra("account"));
        // The default is the opposite of the expected value, so a missing permit extra fails the
        // check.
        assertEquals(permit, i.getBooleanExtra("permit", !permit));
        return i;
    }

    @Test
    public void chatFromProductAndSellerPageThenSend() {
        start(false);
        openProduct("互联网大厂内推一次");
        // gated: the login only comes back, a second tap opens the chat
        tap(R.id.btn_right);
        loginHere(BUYER);
        assertScreen(ProductDetailLayout.class);
        // The gated tap started nothing.
        assertNull(shadowOf(app.get()).getNextStartedActivity());
        tap(R.id.btn_right);
        // permit is false when opened from a product or a seller page, and true from order
        // screens.
        chatOpened("10101", "职场老王", false);
        tap(R.id.layout2);
        assertScreen(HomeLayout.class);
        tap(R.id.image4);
        Intent intent = chatOpened("10101", "职场老王", false);

        // setup() runs the activity through create, start and resume, so its views are live for
        // clicks.
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chat = screen.get();
        assertEquals("职场老王", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        ListView messages = chat.findViewById(R.id.lv);
        chat.findViewById(R.id.btn_send).performClick();
        // Sending with an empty input adds no message.
        assertEquals(0, messages.getAdapter().getCount());
        ((TextView) chat.findViewById(R.id.input)).setText("你好，想约个时间");
        chat.findViewById(R.id.btn_send).performClick();
        settle();
        assertEquals(1, messages.getAdapter().getCount());
        // the seller got it, with my name; the answer shows in the open conversation
        EMMessage got = ChatHub.getConversation("10101", "10001").getLastMessage();
        assertEquals("你好，想约个时间", ((TextMessageBody) got.getBody()).getMessage());
        // Each sent message carries the sender's name in the RGIMUserName attribute.
        assertEquals("小鹅", got.getStringAttribute("RGIMUserName", null));
        receive("10101", "职场老王", "好的");
        // The reply lands in the open conversation as its second item.
        assertEquals(2, messages.getAdapter().getCount());
        View last = messages.getAdapter().getView(1, null, messages);
        assertEquals("好的", ((TextView) last.findViewById(R.id.text)).getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void chatFromOrders() {
        start(false);
        login(BUYER);
        tapMenu(R.id.button4);
        // Rows are found by order id, not by position.
        int booked = find(R.id.lv_ptr, (Order o) -> "30004".equals(o.orderId));
        tapInRow(R.id.lv_ptr, booked, R.id.button6);
        chatOpened("10103", "摄影小美", true);
        // a pending-payment order offers no chat
        int unpaid = find(R.id.lv_ptr, (Order o) -> "30002".equals(o.orderId));
        assertEquals(View.GONE, row(R.id.lv_ptr, unpaid).findViewById(R.id.button6).getVisibility());
        // The order's detail screen offers the same chat through its own button6.
        tapRow(R.id.lv_ptr, booked);
        tap(R.id.button6);
        chatOpened("10103", "摄影小美", true);
    }

    @Test
    public void sellerChatsFromBookingsAndSales() {
        start(false);
        login("13900000003");
        // not with myself: my own product's chat button does nothing
        openProduct("情侣写真拍摄");
        tap(R.id.btn_right);
        assertNull(shadowOf(app.get()).getNextStartedActivity());
        tap(R.id.btn_left);
        toSellerMode();
        tap(R.id.layout_booking);
        // In seller mode, the booking list's begin_btn and the sales list's btn_5 both open a chat
        // with the buyer, with permit true.
        tapInRow(R.id.lv_ptr, find(R.id.lv_ptr, (BookingOrder o) -> "30004".equals(o.orderId)), R.id.begin_btn);
        chatOpened("10001", "小鹅", true);
        tap(R.id.btn_left);
        tap(R.id.layout_order);
        tapInRow(R.id.lv_ptr, find(R.id.lv_ptr, (BookingOrder o) -> "30004".equals(o.orderId)), R.id.btn_5);
        chatOpened("10001", "小鹅", true);
    }

    @Test
    public void conversationsNoticesAndUnreadBadge() {
        start(false);
        // messages wait in the mailbox while nobody is logged in: no notice
        receive("10002", "阿花", "hi[ab]");
        assertNull(receive("10101", "职场老王", "在吗"));
        tapMenu(R.id.button1);
        loginHere(BUYER);
        assertScreen(ChatHistoryLayout.class);
        // Both waiting messages show once the buyer logs in, the latest first.
        assertEquals(2, rows(R.id.lv));
        assertEquals("职场老王", rowText(R.id.lv, 0, R.id.name));
        assertEquals("在吗", rowText(R.id.lv, 0, R.id.message));
        // Today's messages show their time as HH:mm.
        assertTrue(rowText(R.id.lv, 0, R.id.time).matches("\\d\\d:\\d\\d"));
        assertEquals("1", rowText(R.id.lv, 0, R.id.unread_msg_number));
        assertEquals("阿花", rowText(R.id.lv, 1, R.id.name));

        // a new message: notice, the list moves it up with its count
        Notification n = receive("10002", "阿花", "再见");
        assertEquals("阿花: 再见", n.tickerText.toString());
        // The notice counts across conversations: 2 senders and 3 unread messages (1 from 职场老王, 2
        // from 阿花).
        assertEquals("2个好友，发来了3条消息", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Tapping the notice opens ChatActivity for the sender.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("10002", open.getStringExtra("userId"));
        assertEquals("阿花", rowText(R.id.lv, 0, R.id.name));
        assertEquals("再见", rowText(R.id.lv, 0, R.id.message));
        assertEquals("2", rowText(R.id.lv, 0, R.id.unread_msg_number));
        tap(R.id.btn_left);
        assertScreen(IndexLayout.class);
        menu();
        // The drawer badge layout5 totals the unread messages: 3.
        assertEquals("3", text(R.id.main_right_drawer_layout, R.id.layout5));
        assertTrue(shown(R.id.bot));

        // opening a conversation reads it, as does the open chat a message that arrives there:
        // the badge shows what is left, and goes once all are read
        tapMenu(R.id.button1);
        // Row 1 is 职场老王 now that 阿花 has moved up.
        tapRow(R.id.lv, 1);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                chatOpened("10101", "职场老王", false)).setup();
        receive("10101", "职场老王", "还在吗");
        chat.pause().stop().destroy();
        // The message that arrived while his chat was open counts as read, so his row moves to the
        // top without an unread number.
        assertEquals("职场老王", rowText(R.id.lv, 0, R.id.name));
        assertFalse(rowShows(R.id.lv, 0, R.id.unread_msg_number));
        tap(R.id.btn_left);
        menu();
        // Only 阿花's 2 unread messages remain.
        assertEquals("2", text(R.id.main_right_drawer_layout, R.id.layout5));
        tapMenu(R.id.button1);
        tapRow(R.id.lv, 1);
        chatOpened("10002", "阿花", false);
        tap(R.id.btn_left);
        // Once 阿花's messages are read too, bot is hidden.
        assertFalse(shown(R.id.bot));

        // a stranger's message brings no name: after my answer the row still opens the stranger
        receive("10009", null, "你好");
        tapMenu(R.id.button1);
        // A sender without a name is listed as 匿名.
        assertEquals("匿名", rowText(R.id.lv, 0, R.id.name));
        tapRow(R.id.lv, 0);
        chat = Robolectric.buildActivity(ChatActivity.class, chatOpened("10009", null, false)).setup();
        ((TextView) chat.get().findViewById(R.id.input)).setText("请问哪位");
        chat.get().findViewById(R.id.btn_send).performClick();
        settle();
        chat.pause().stop().destroy();
        // The reply becomes the row's last message, and chatOpened with a null account checks that
        // the row still opens 10009.
        assertEquals("请问哪位", rowText(R.id.lv, 0, R.id.message));
        tapRow(R.id.lv, 0);
        chatOpened("10009", null, false);
    }
}
