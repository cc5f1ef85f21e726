package com.torvevia;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

import com.garsatro.layout.TaskManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevia.base.R;

import stub.backend.BackendServer;

/** Helpers of the browsing and buying tests: list rows, the pull gestures, the stand-in's data. */
public abstract class ShopTest extends JobTest {

    /**
     * As JobTest's, and also until no request is still on a worker: a slow reply (a busy
     * machine) would otherwise come after the quiet spell JobTest waits for.
     */
    @Override
    protected void settle() {
        try {
            Field f = TaskManager.class.getDeclaredField("mExecutor");
            f.setAccessible(true);
            ThreadPoolExecutor workers = (ThreadPoolExecutor) f.get(TaskManager.getInstance());
            for (int i = 0; i < 100; i++) {
                super.settle();
                if (workers.getActiveCount() == 0) {
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Data row n of a list as the list shows it. */
    protected View row(int listId, int n) {
        ListView l = list(listId);
        int p = n + l.getHeaderViewsCount();
        return l.getAdapter().getView(p, null, l);
    }

    protected String rowText(int listId, int n, int textId) {
        return ((TextView) row(listId, n).findViewById(textId)).getText().toString();
    }

    /** Opens the home row with this title (the rows' order follows the stand-in's clock). */
    protected void openProduct(String title) {
        for (int n = 0; n < rows(R.id.lv_ptr); n++) {
            if (title.equals(rowText(R.id.lv_ptr, n, R.id.text3))) {
                tapRow(R.id.lv_ptr, n);
                return;
            }
        }
        fail("no row " + title);
    }

    /** Pulls a list down (refresh) or up (more), where its mode lets the user do so. */
    @SuppressWarnings("unchecked")
    protected void pull(int id, boolean up) {
        PullToRefreshListView v = view(id);
        assertTrue(up ? v.getMode().showFooterLoadingLayout() : v.getMode().showHeaderLoadingLayout());
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) top();
        if (up) {
            l.onPullUpToRefresh(v);
        } else {
            l.onPullDownToRefresh(v);
        }
        settle();
    }

    /** Calls the backend stand-in directly (a GET with the query, or a form POST). */
    protected JSONObject call(String method, String path, String form) throws Exception {
        boolean post = "POST".equals(method);
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.HOST + path + (post ? "" : "?" + form))
                .openConnection();
        c.setRequestMethod(method);
        if (post) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A seller publishes a product (on sale at once in the stand-in). */
    protected void publish(String sellerId, int cateId, String title, int price) throws Exception {
        call("POST", "/prod/addProductInfo", "userId=" + sellerId + "&cateId=" + cateId + "&prodType=1&prodPirce="
                + price + "&prodTitle=" + java.net.URLEncoder.encode(title, "UTF-8"));
    }
}
