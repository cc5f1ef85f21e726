package com.torvevia;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.ListView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevia.base.R;

import stub.backend.BackendServer;

/** Helpers of the browsing and buying tests: a product row, the pull gestures, stand-in data. */
public abstract class ShopTest extends RowJobTest {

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

    /** A form POST to the backend stand-in (UTF-8 values). */
    protected static void post(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i > 0 ? "&" : "").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.HOST + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            in.readAllBytes();
        }
    }

    /** A seller publishes a product (on sale at once in the stand-in). */
    protected static void publish(String sellerId, int cateId, String title, int price) throws Exception {
        post("/prod/addProductInfo", "userId", sellerId, "cateId", "" + cateId, "prodType", "1",
                "prodPirce", "" + price, "prodTitle", title);
    }
}
