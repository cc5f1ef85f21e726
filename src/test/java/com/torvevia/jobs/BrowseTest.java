/*
 * Checks what a visitor sees while browsing, comparing list rows and detail texts with the
 * products the backend is seeded with. Some tests first publish extra products through the
 * addProductInfo endpoint, so their expected counts include those additions. PullToRefreshListView
 * lists are driven by pull, which calls the screen's own refresh listener; canPullUp reports
 * whether loading more is still offered. stars and first read values out of comment views and
 * detail views.
 */
package com.torvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;

import org.junit.Test;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevia.JobTest;
import com.torvevia.base.R;
import com.torvevia.data.base.Product;
import com.torvevia.layout.FilterLayout;
import com.torvevia.layout.IndexLayout;
import com.torvevia.layout.buyer.CommentListLayout;
import com.torvevia.layout.buyer.ProductDetailLayout;
import com.torvevia.layout.seller.HomeLayout;

/** The home list, categories, sorting and region, a product, its comments, a seller. */
public class BrowseTest extends JobTest {

    /** Filled stars (icon_good) of a comment view. */
    private static int stars(View comment) {
        // Counts how many of the five star images were created from icon_good, so a 4-star comment
        // gives 4; a star with any other drawable adds 0.
        int n = 0;
        for (int id : new int[] {R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4, R.id.radio5}) {
            ImageView star = comment.findViewById(id);
            n += shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.icon_good ? 1 : 0;
        }
        return n;
    }

    /** The screen's first view with this id (the detail's own texts, not its comment's). */
    private String first(int id) {
        // findViewById returns the first match in the tree. On the detail screen that is the
        // product's own text, not the text with the same id inside the embedded comment.
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    private boolean canPullUp() {
        // True while the list's mode shows the footer, that is, while pulling up for more is
        // allowed; it turns false after the last page loads.
        return ((PullToRefreshListView) view(R.id.lv_ptr)).getMode().showFooterLoadingLayout();
    }

    /** Pulls a list down (refresh) or up (more), where its mode lets the user do so. */
    @SuppressWarnings("unchecked")
    private void pull(int id, boolean up) {
        PullToRefreshListView v = view(id);
        // Fails if the list's current mode does not allow this direction, so a test cannot pull
        // further than a user could.
        assertTrue(up ? v.getMode().showFooterLoadingLayout() : v.getMode().showHeaderLoadingLayout());
        // The top screen itself is the list's OnRefreshListener2, so calling it directly does what
        // the gesture would. settle() then runs before any rows are read.
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) top();
        if (up) {
            l.onPullUpToRefresh(v);
        } else {
            l.onPullDownToRefresh(v);
        }
        settle();
    }

    /** A seller publishes a product (on sale at once in the stand-in). */
    private static void publish(String sellerId, int cateId, String title, int price) throws Exception {
        // The title is URL-encoded in UTF-8 so its Chinese characters survive in the query string.
        http("/prod/addProductInfo?prodType=1&userId=" + sellerId + "&cateId=" + cateId + "&prodPirce=" + price
                + "&prodTitle=" + URLEncoder.encode(title, "UTF-8"));
    }

    @Test
    public void homeListPagesUntilTheEnd() throws Exception {
        // Six new products plus the 5 seeded ones make 11: a first page of 10 rows, then a second
        // page that adds one.
        for (int i = 1; i <= 6; i++) {
            publish("10102", 5, "燃脂训练" + i, 100);
        }
        start(false);
        assertEquals("骑鹅", text(R.id.title));
        assertEquals(2, list(R.id.lv_ptr).getHeaderViewsCount()); // the advert above the rows
        assertEquals(10, rows(R.id.lv_ptr));
        pull(R.id.lv_ptr, true);
        // Page 2 brought a single row.
        assertEquals(11, rows(R.id.lv_ptr));
        // the oldest product comes last, with all its row texts
        assertEquals("职场老王", rowText(R.id.lv_ptr, 10, R.id.text1));
        assertEquals("名企内推", rowText(R.id.lv_ptr, 10, R.id.text2));
        assertEquals("互联网大厂内推一次", rowText(R.id.lv_ptr, 10, R.id.text3));
        assertEquals("￥200/次", rowText(R.id.lv_ptr, 10, R.id.text5));
        assertEquals("海淀区", rowText(R.id.lv_ptr, 10, R.id.text6));
        assertEquals("1人收藏", rowText(R.id.lv_ptr, 10, R.id.text7));
        assertEquals("3人购买", rowText(R.id.lv_ptr, 10, R.id.text8));
        // A pull past the last page loads nothing, shows the all-loaded toast, and switches
        // pulling up off.
        pull(R.id.lv_ptr, true);
        assertEquals("已加载完毕", toast());
        assertEquals(11, rows(R.id.lv_ptr));
        assertFalse(canPullUp());
        pull(R.id.lv_ptr, false); // a refresh starts again at page 1
        assertEquals(10, rows(R.id.lv_ptr));
        assertTrue(canPullUp());
    }

    @Test
    public void categoryFromTheDrawer() {
        start(false);
        tap(R.id.btn_left);
        tapRow(R.id.lv, 7); // 健身教练 (menu rows: 首页, #1, 名企内推 ...)
        assertEquals("健身教练", text(R.id.title));
        assertEquals(1, list(R.id.lv_ptr).getHeaderViewsCount());
        assertEquals(1, rows(R.id.lv_ptr)); // 减脂饮食计划 is under review
        assertEquals("私人健身指导", rowText(R.id.lv_ptr, 0, R.id.text3));
        assertTrue(shown(R.id.btn_tool));
        tap(R.id.btn_left);
        tapRow(R.id.lv, -1); // the drawer's header row: back home
        assertEquals("骑鹅", text(R.id.title));
        // With nothing published, home shows the 5 seeded products.
        assertEquals(5, rows(R.id.lv_ptr));
        assertFalse(shown(R.id.btn_tool));
    }

    @Test
    public void sortAndRegionFilter() throws Exception {
        // Two extra products in category 2, priced on either side of the seeded one at 80, so the
        // price sort reads 150, 80, 30.
        publish("10102", 2, "简历精修（上海）", 150);
        publish("10103", 2, "简历速改（广东）", 30);
        start(false);
        tap(R.id.btn_left);
        tapRow(R.id.lv, 3); // 简历指导
        // The two published products plus one seeded product.
        assertEquals(3, rows(R.id.lv_ptr));
        tap(R.id.btn_tool);
        assertScreen(FilterLayout.class);
        tapRow(R.id.lv_ptr, 0); // 价格最高
        assertScreen(IndexLayout.class);
        assertEquals("￥150/次", rowText(R.id.lv_ptr, 0, R.id.text5));
        assertEquals("￥80/1小时", rowText(R.id.lv_ptr, 1, R.id.text5));
        assertEquals("￥30/次", rowText(R.id.lv_ptr, 2, R.id.text5));
        tap(R.id.btn_tool);
        tap(R.id.check2);
        // Picking a province header filters by the whole province, leaving only the seeded Beijing
        // product.
        tapRow(R.id.lv_ph, 0); // the province header 北京
        assertScreen(IndexLayout.class);
        assertEquals(1, rows(R.id.lv_ptr));
        assertEquals("简历一对一修改", rowText(R.id.lv_ptr, 0, R.id.text3));
        assertEquals("海淀区", rowText(R.id.lv_ptr, 0, R.id.text6));
        tap(R.id.btn_tool);
        tap(R.id.check2);
        tapRow(R.id.lv_ph, 13); // the city 广州 (after 北京, 上海 and their five rows each, then 广东)
        assertEquals(1, rows(R.id.lv_ptr));
        assertEquals("简历速改（广东）", rowText(R.id.lv_ptr, 0, R.id.text3));
        tap(R.id.btn_tool);
        tap(R.id.check2);
        tapRow(R.id.lv_ph, 14); // 深圳 has no products: the list empties
        assertEquals("已加载完毕", toast());
        assertEquals(0, rows(R.id.lv_ptr));
    }

    @Test
    public void productDetail() {
        start(false);
        openProduct("互联网大厂内推一次");
        assertScreen(ProductDetailLayout.class);
        assertEquals("产品详情", text(R.id.title));
        assertEquals("名企内推", first(R.id.text1));
        assertEquals("互联网大厂内推一次", first(R.id.text2));
        assertEquals("￥200/次", text(R.id.text5));
        assertEquals("3人购买", first(R.id.text6));
        assertEquals("职场老王", text(R.id.text7));
        assertEquals("海淀区", text(R.id.text8));
        assertTrue(text(R.id.text4).startsWith("在多家一线互联网公司做过招聘负责人"));
        assertEquals("已成功内推一百多位同学进入心仪公司。", text(R.id.text9));
        assertEquals(1, ((ViewGroup) view(R.id.image4)).getChildCount()); // one skill photo
        // the latest comment, with its stars
        assertEquals("小鹅", text(R.id.layout1, R.id.text1));
        assertEquals("老王很专业，内推一周就收到面试通知了！", text(R.id.layout1, R.id.text2));
        assertEquals(5, stars(view(R.id.layout1)));
        // The chat button's icon shows whether the seller is online: icon_im_in here, icon_im_out
        // for the offline seller below.
        assertEquals(R.drawable.icon_im_in,
                shadowOf(((ImageView) view(R.id.btn_right)).getDrawable()).getCreatedFromResId()); // seller online
        tap(R.id.btn_left);
        openProduct("私人健身指导"); // its seller is offline
        assertEquals("动作纠正得很细致，练完不疼了。", text(R.id.layout1, R.id.text2));
        assertEquals(R.drawable.icon_im_out,
                shadowOf(((ImageView) view(R.id.btn_right)).getDrawable()).getCreatedFromResId());
        tap(R.id.btn_left);
        openProduct("简历一对一修改"); // no comment yet
        // With no comment, layout4 is shown in place of the comment block layout1.
        assertTrue(shown(R.id.layout4));
        assertFalse(shown(R.id.layout1));
    }

    @Test
    public void allCommentsOfAProduct() {
        start(false);
        openProduct("互联网大厂内推一次");
        tap(R.id.btn_more);
        assertScreen(CommentListLayout.class);
        // Both comments fit on one page, so pulling up only shows the all-loaded toast.
        assertEquals(2, rows(R.id.lv_ptr));
        assertEquals("小鹅", rowText(R.id.lv_ptr, 0, R.id.text1));
        assertEquals("流程讲得很清楚，推荐。", rowText(R.id.lv_ptr, 1, R.id.text2));
        assertEquals(4, stars(row(R.id.lv_ptr, 1)));
        pull(R.id.lv_ptr, true);
        assertEquals("已加载完毕", toast());
        pull(R.id.lv_ptr, false); // a refresh shows each comment once
        assertEquals(2, rows(R.id.lv_ptr));
        tap(R.id.btn_left);
        tap(R.id.btn_left);
        openProduct("简历一对一修改");
        tap(R.id.btn_more);
        // A product without comments shows the list's empty text instead of rows.
        assertEquals("没有评论", emptyText(R.id.lv_ptr));
    }

    @Test
    public void sellerHomePage() {
        start(false);
        // find locates the row whose Product has this account, so the test does not depend on row
        // order.
        int n = find(R.id.lv_ptr, (Product p) -> "职场老王".equals(p.account));
        tapInRow(R.id.lv_ptr, n, R.id.image1); // the seller's avatar
        assertScreen(HomeLayout.class);
        // Row -1 is the list header, which holds the seller's profile.
        assertEquals("职场老王", rowText(R.id.lv_ptr, -1, R.id.text1)); // the page's header
        assertEquals("金牌卖家", rowText(R.id.lv_ptr, -1, R.id.text2));
        assertEquals("十年互联网招聘经验，帮你敲开大厂的门。", rowText(R.id.lv_ptr, -1, R.id.text9));
        assertEquals("1人收藏", rowText(R.id.lv_ptr, -1, R.id.text7));
        // The three products of this seller.
        assertEquals(3, rows(R.id.lv_ptr));
        assertEquals("互联网大厂内推一次", rowText(R.id.lv_ptr, 0, R.id.content));
        assertEquals("￥200/次", rowText(R.id.lv_ptr, 0, R.id.price));
        tapRow(R.id.lv_ptr, 2);
        assertScreen(ProductDetailLayout.class);
        assertEquals("创业项目诊断", first(R.id.text2));
        tap(R.id.layout2); // the seller row of the detail leads to the same page
        assertScreen(HomeLayout.class);
        assertEquals("职场老王", rowText(R.id.lv_ptr, -1, R.id.text1));
    }
}
