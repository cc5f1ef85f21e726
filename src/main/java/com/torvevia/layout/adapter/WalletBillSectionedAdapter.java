/*
 * Adapts wallet bills to a pinned-header list in which every bill forms its own section holding a
 * single row. Headers show the bill's monthFlag, and row views use the item_seller_bill layout.
 * Views are inflated once and then reused through convertView.
 */
package com.torvevia.layout.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.data.base.WalletBill;
import com.garsatro.core.U;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class WalletBillSectionedAdapter extends SectionedBaseAdapter {

	private List<WalletBill> mWalletBills;
	
	public WalletBillSectionedAdapter(List<WalletBill> list) {
		mWalletBills = list;
	}

	public WalletBill getSection(int position) {
		// Returns null when no list was given; otherwise the index must be within the list.
		return U.notNull(mWalletBills) ? mWalletBills.get(position) : null;
	}
	
	@Override
	public Object getItem(int section, int position) {
		// The row position is ignored: every row of a section maps to that section's bill.
		return U.notNull(mWalletBills) ? mWalletBills.get(section) : null;
	}

	@Override
	public long getItemId(int section, int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public int getSectionCount() {
		// Counting requires a non-null bill list.
		return mWalletBills.size();
	}

	@Override
	public int getCountForSection(int section) {
		// Each section holds its one bill.
		return 1;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		LinearLayout layout = null;
		if (convertView == null) {
			layout = (LinearLayout) APP.getInflater().inflate(R.layout.item_seller_bill, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		// The row view is returned without setting any field from the bill.
		return layout;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		LinearLayout layout = null;
		if (convertView == null) {
			layout = (LinearLayout) APP.getInflater().inflate(R.layout.item_wallet_bill_head, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		WalletBill p = mWalletBills.get(section);
		// A missing bill or monthFlag leaves the recycled header's previous text in place.
		if (U.notNull(p) && U.notNull(p.monthFlag)) {
			((TextView)layout.findViewById(R.id.head_tv)).setText(p.monthFlag);
		}
		return layout;
	}
}
