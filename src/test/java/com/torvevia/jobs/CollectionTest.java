/*
 * Drives the collection features end to end through the JobTest helpers and checks both the screen
 * and, through http calls, what the stub backend then holds. Each test starts logged out and logs
 * in as BUYER, either up front or when a guarded action asks for it. It then works on the home
 * list, a product's detail, a seller's home page or the collections screen with its product and
 * seller tabs. The counts and row orders asserted follow the fixture data in the class comment.
 * One test changes that data through the backend before the screen loads it.
 */
package com.torvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.torvevia.JobTest;
import com.torvevia.base.R;
import com.torvevia.layout.IndexLayout;
import com.torvevia.layout.buyer.CollectionListLayout;
import com.torvevia.layout.buyer.ProductDetailLayout;
import com.torvevia.layout.seller.HomeLayout;

import stub.backend.BackendServer;

/**
 * Collecting products and sellers, my collections in both tabs, removing one and
 * sharing the list. Buyer 小鹅 has collected 20003 and 20005 and the seller 摄影小美 (10103); the
 * home list starts with 创业项目诊断 (20007) of 职场老王 (10101), whom 阿花 has collected.
 */
public class CollectionTest extends JobTest {

    /** Logged out, the drawer's collections entry asks for a login and then shows the list. */
    private void openCollections() {
        // start(false) leaves the app logged out, so the drawer tap has to be followed by a login
        // before the collections list can appear.
        start(false);
        tapMenu(R.id.button2);
        loginHere(BUYER);
        assertScreen(CollectionListLayout.class);
    }

    /** The seller's collect count, in the header above the home page's products. */
    private String sellerCount() {
        // Row index -1 reads the list's header view rather than a product row; the count comes
        // back as display text such as "1人收藏".
        return rowText(R.id.lv_ptr, -1, R.id.text7);
    }

    /** The collect button in the home page's bottom bar. */
    private void tapCollectSeller() {
        tap(R.id.layout_seller_home_bar, R.id.image3);
    }

    @Test
    public void collectProductFromHomeListAndDetail() throws Exception {
        start(false);
        assertEquals("创业项目诊断", rowText(R.id.lv_ptr, 0, R.id.text3));
        assertEquals("0人收藏", rowText(R.id.lv_ptr, 0, R.id.text7));
        // Tapping collect while logged out triggers the login, and afterwards the app returns to
        // the index screen and completes the pending collect, as the toast shows.
        tapInRow(R.id.lv_ptr, 0, R.id.layout1);
        loginHere(BUYER);
        assertScreen(IndexLayout.class);
        assertEquals("收藏成功", toast());
        assertEquals("1人收藏", rowText(R.id.lv_ptr, 0, R.id.text7));
        // A second tap on the same row toggles the collect off, so the count goes from 1 back to
        // 0.
        tapInRow(R.id.lv_ptr, 0, R.id.layout1);
        assertEquals("取消成功", toast());
        assertEquals("0人收藏", rowText(R.id.lv_ptr, 0, R.id.text7));

        tapRow(R.id.lv_ptr, 0);
        assertScreen(ProductDetailLayout.class);
        // layout3 on the detail screen collects the product, and btn_left returns to the home
        // list, whose row then shows the count the detail change produced.
        tap(R.id.layout3);
        tap(R.id.btn_left);
        assertEquals("1人收藏", rowText(R.id.lv_ptr, 0, R.id.text7));
        // Checks the server side too: the buyer's product collections now include 20007, so the
        // detail tap reached the backend and not only the screen.
        assertTrue(http("/collection/toCollectionProdPage?userId=10001").contains("\"prodId\":\"20007\""));
    }

    @Test
    public void collectSellerOnHomePage() throws Exception {
        start(false);
        tapInRow(R.id.lv_ptr, 0, R.id.image1);
        assertScreen(HomeLayout.class);
        assertEquals("职场老王", text(R.id.text1));
        // The seller already has one collector in the fixtures, so collecting moves the count to 2
        // and cancelling brings it back to 1.
        assertEquals("1人收藏", sellerCount());
        tapCollectSeller();
        loginHere(BUYER);
        assertScreen(HomeLayout.class);
        assertEquals("收藏成功", toast());
        assertEquals("2人收藏", sellerCount());
        assertTrue(http("/collection/toCollectionSellerPage?userId=10001").contains("\"userId\":\"10101\""));
        tapCollectSeller();
        assertEquals("取消成功", toast());
        assertEquals("1人收藏", sellerCount());
    }

    @Test
    public void browseBothTabs() throws Exception {
        // Adds product 20004 to the buyer's collections before the screen opens, so the product
        // tab reads 3 instead of the fixture's 2.
        http("/collection/updateUserCollection?userId=10001&prodId=20004&type=1");
        openCollections();
        assertEquals("收藏的产品(3)", text(R.id.check1, R.id.text1));
        assertEquals("收藏的卖家(1)", text(R.id.check2, R.id.text2));
        assertEquals(3, rows(R.id.lv_ptr));
        assertEquals("减脂饮食计划", rowText(R.id.lv_ptr, 0, R.id.text1));
        tapRow(R.id.lv_ptr, 0);
        // An invalid product only shows a toast, and the list stays on screen.
        assertEquals("产品已失效", toast());
        assertScreen(CollectionListLayout.class);
        assertEquals("情侣写真拍摄", rowText(R.id.lv_ptr, 1, R.id.text1));
        tapRow(R.id.lv_ptr, 1);
        assertScreen(ProductDetailLayout.class);
        assertEquals("情侣写真拍摄", text(R.id.text2));
        tap(R.id.btn_left);

        // The seller tab uses its own list view, lv_ph, so the seller assertions read that list
        // instead of lv_ptr.
        tap(R.id.check2);
        assertEquals(1, rows(R.id.lv_ph));
        assertEquals("摄影小美", rowText(R.id.lv_ph, 0, R.id.text1));
        tapRow(R.id.lv_ph, 0);
        assertScreen(HomeLayout.class);
        assertEquals("摄影小美", text(R.id.text1));
    }

    @Test
    public void removeOnlyWhenConfirmed() {
        openCollections();
        longPressRow(R.id.lv_ptr, 0);
        assertEquals("您是否确认取消收藏该产品", text(R.id.text));
        // Cancelling the dialog leaves both rows in place; only btn_submit removes one.
        tap(R.id.btn_cancel);
        assertEquals(2, rows(R.id.lv_ptr));
        longPressRow(R.id.lv_ptr, 0);
        tap(R.id.btn_submit);
        assertEquals(1, rows(R.id.lv_ptr));
        // Once row 0 is gone, the remaining product moves up to row 0 and the tab title drops from
        // 2 to 1.
        assertEquals("私人健身指导", rowText(R.id.lv_ptr, 0, R.id.text1));
        assertEquals("收藏的产品(1)", text(R.id.check1, R.id.text1));

        tap(R.id.check2);
        longPressRow(R.id.lv_ph, 0);
        assertEquals("您是否确认取消收藏该卖家", text(R.id.text));
        tap(R.id.btn_cancel);
        assertEquals(1, rows(R.id.lv_ph));
        longPressRow(R.id.lv_ph, 0);
        tap(R.id.btn_submit);
        assertEquals(0, rows(R.id.lv_ph));
        assertEquals("收藏的卖家(0)", text(R.id.check2, R.id.text2));
        // Emptying the seller tab replaces the rows with the list's empty text.
        assertEquals("您暂时没有收藏", emptyText(R.id.lv_ph));
    }

    @Test
    public void shareBothLists() throws Exception {
        openCollections();
        tap(R.id.btn_tool);
        // The two shared links differ only in the type suffix, prod or seller, which follows the
        // tab selected when btn_tool is tapped.
        String url = BackendServer.HOST + "/share/collection/10001?type=";
        assertEquals("小鹅的收藏 " + url + "prod", shared());
        // The backend serves the shared link, and its page carries the same title that was shared.
        assertTrue(http("/share/collection/10001?type=prod").contains("小鹅的收藏"));
        tap(R.id.check2);
        tap(R.id.btn_tool);
        assertEquals("小鹅的收藏 " + url + "seller", shared());
    }
}
