/*
 * Checks parts of the app core against the backend server: T's recognition of web-page callbacks,
 * the request URLs and query that presenters build from the api_host string, and
 * CommentListPresenter's paging through async, more and refresh. The paging test counts
 * onPresenterFinish calls in finished. await() runs the main looper until that count changes, so
 * each reply has been handled before the next assertion.
 */
package com.torvevia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garsatro.core.U;
import com.torvevia.base.R;
import com.torvevia.data.CommentListResult;
import com.torvevia.presenter.CommentListPresenter;
import com.torvevia.presenter.IndexMainPresenter;
import com.torvevia.presenter.SaveCommentPresenter;

import stub.backend.BackendServer;

/** The core's rules the jobs rest on: web callbacks, request URLs and list paging. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void webPageCallBack() {
        String page = "http://wap.mall.example/main/goPlatfrom";
        // Only the platform page with msg=success counts; msg=fail, no query, another host or null
        // all fail.
        assertTrue(T.isHtmlCallBack(page + "?returnPage=7&msg=success"));
        assertFalse(T.isHtmlCallBack(page + "?msg=fail"));
        assertFalse(T.isHtmlCallBack(page));
        assertFalse(T.isHtmlCallBack("http://127.0.0.1:18080/main/goPlatfrom?msg=success"));
        assertFalse(T.isHtmlCallBack(null));
    }

    @Test
    public void urlsFromTheApiHostSetting() {
        String host = APP.getStr(R.string.api_host);
        IndexMainPresenter home = new IndexMainPresenter() {
            public String getType() {
                return TYPE_PRICE_UP;
            }

            public int getCate() {
                return 0;  // all categories: cateId left out
            }

            public String getProvince() {
                return null;
            }

            public String getCity() {
                return null;
            }

            public void onSuccess(com.torvevia.data.IndexMainResult data, int page) {
            }

            public void onEnd(int page) {
            }
        };
        // TYPE_PRICE_UP becomes prodDescType=2 on page 1 with limit 10, and the null province and
        // city add no parameters.
        assertEquals(host + "/main/indexMain?page=1&limit=10&prodDescType=2", home.getApi().getRequest());
        // TWap puts the same api_host in front of a bare path.
        assertEquals(host + "/about/qieAbout", new TWap("/about/qieAbout").getRequest());
        SaveCommentPresenter comment = new SaveCommentPresenter() {
            public String getProductId() {
                return "20001";
            }

            public String getOrderId() {
                return "30001";
            }

            public String getContent() {
                return "很好 专业";
            }

            public int getLevel() {
                return 5;
            }

            public void onSuccess(TResult data) {
            }
        };
        // The query is form-encoded UTF-8: the space becomes + and each Chinese character becomes
        // percent escapes, while the product id is not part of it.
        assertEquals("orderId=30001&commLevel=5&commContent=%E5%BE%88%E5%A5%BD+%E4%B8%93%E4%B8%9A",
                comment.getApi().getQuery());
    }

    /**
     * Counts finished requests; it is a field because both the anonymous presenter and await() use
     * it.
     */
    private int finished;

    @Test
    public void pagingAsTheListsUseIt() {
        // Restores the seed data, so product 20001 has exactly its two comments.
        BackendServer.reset();
        final List<String> log = new ArrayList<>();
        CommentListPresenter p = new CommentListPresenter() {
            public String getProductId() {
                return "20001";  // two comments: one page
            }

            public void onSuccess(CommentListResult data, int page) {
                log.add(page + "/" + data.pageResult.pages.number);
                if (U.isNull(data.pageResult.content)) {
                    postEnd();  // as the list screens do
                }
            }

            public void onEnd(int page) {
                log.add("end");
            }

            protected void onRefresh() {
                log.add("refresh");
            }

            public void onPresenterFinish() {
                finished++;
            }
        };
        // async loads page 1 (logged 1/1), and more asks for page 2, which comes back with no
        // content, so onSuccess posts end and onEnd logs it.
        await(p::async);
        await(p::more);
        assertEquals("[1/1, 2/2, end]", log.toString());
        // No await here: finished does not change, so await would spin its full 1000 rounds.
        p.more();  // ended: nothing is sent
        assertEquals(2, finished);
        // Before refresh runs the log gains another end and then refresh; paging then starts again
        // at page 1 and ends after page 2.
        await(p::refresh);
        await(p::more);
        assertEquals("[1/1, 2/2, end, end, refresh, 1/1, 2/2, end]", log.toString());
    }

    /** Runs step, then the UI thread until its request has finished. */
    private void await(Runnable step) {
        int before = finished;
        step.run();
        // Gives up after 1000 rounds of 10 ms, about ten seconds, without failing; the assertions
        // that follow catch a request that never finished.
        for (int i = 0; i < 1000 && finished == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
