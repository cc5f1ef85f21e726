package com.torvevia;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvevia.base.R;
import com.torvevia.layout.seller.SellerMainLayout;

/** Seller-mode job tests: a screen of SellerMainLayout, the rows of its lists. */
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

    /** The text a list shows in place of rows; null while it has rows. */
    protected String emptyText(int listId) {
        View empty = list(listId).getEmptyView();
        return empty.isShown() ? ((TextView) empty.findViewById(R.id.text)).getText().toString() : null;
    }
}
