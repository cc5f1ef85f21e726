package com.torvevia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import com.garsatro.layout.TaskManager;
import com.torvevia.base.R;
import com.torvevia.layout.seller.SellerMainLayout;

/** Seller-mode job tests: a screen of SellerMainLayout, rows of its lists, waiting for replies. */
public abstract class SellerScreenTest extends JobTest {

    /** Logs in, switches to seller mode (the mode dialog closes itself) and opens an entry. */
    protected void sellerScreen(String phone, int entryId) {
        start(false);
        login(phone);
        tap(R.id.button7);
        pass(1600);
        assertScreen(SellerMainLayout.class);
        tap(entryId);
    }

    /**
     * Also waits while a request is out: the UI thread can be quiet before its reply is back
     * (belongs in JobTest.settle).
     */
    @Override
    protected void settle() {
        super.settle();
        for (int i = 0; i < 100 && (busy() || !shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            super.settle();
        }
    }

    private static boolean busy() {
        try {
            Field f = TaskManager.class.getDeclaredField("mExecutor");
            f.setAccessible(true);
            ThreadPoolExecutor e = (ThreadPoolExecutor) f.get(TaskManager.getInstance());
            return e.getActiveCount() > 0 || !e.getQueue().isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Data row n of a list, the view the list shows for it. */
    protected View row(int listId, int n) {
        ListView l = list(listId);
        return l.getAdapter().getView(n + l.getHeaderViewsCount(), null, l);
    }

    /** Data item n of a list. */
    @SuppressWarnings("unchecked")
    protected <D> D item(int listId, int n) {
        ListView l = list(listId);
        return (D) l.getAdapter().getItem(n + l.getHeaderViewsCount());
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected void tap(View row, int id) {
        row.findViewById(id).performClick();
        settle();
    }

    /** The text a list shows when it has no rows. */
    protected String emptyText(int listId) {
        return ((TextView) list(listId).getEmptyView().findViewById(R.id.text)).getText().toString();
    }
}
