/*
 * Shows a seller's wallet bills in three tabbed pull-to-refresh lists: all bills, income and
 * withdrawals, indexed 0, 1 and 2. Each tab owns one BillAdapter and one lazily built
 * WalletBillListPresenter. That presenter's callbacks drive the tab's loading text, empty text and
 * refresh state. The shared field type holds the selected index and routes tab clicks, pull-down
 * refresh and pull-up paging to the matching presenter. Loaded pages flow through setContentData,
 * which replaces the adapter on page 1 and appends later pages. onDisplay starts the all-bills
 * load, and onDetach destroys the adapters so the next visit fetches again.
 */
package com.torvevia.layout.seller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.TLayout;
import com.torvevia.core.TOnRefreshListener;
import com.torvevia.core.TProgress;
import com.torvevia.data.WalletBillListResult;
import com.torvevia.data.base.WalletBill;
import com.torvevia.presenter.WalletBillListPresenter;
import com.torvevia.utils.FormatUtil;
import com.garsatro.core.BaseAdapter;
import com.garsatro.core.BaseOnClickListener;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;

import java.util.ArrayList;
import java.util.List;

public class WalletBillListLayout extends TLayout  implements TOnRefreshListener {



	/**
	 * Tab headers and their lists are paired by index, so onAttach must add both in the same 0, 1,
	 * 2 order or a tab click would show the wrong list.
	 */
	private ArrayList<View> tabViews = new ArrayList<>();
	private ArrayList<View> contentViews = new ArrayList<>();
	private BillAdapter mAllAdapter;
	private BillAdapter mIncomeAdapter;
	private BillAdapter mWithDrawAdapter;
	/**
	 * Selected tab index, 0 to 2, read by getContentData and both pull handlers and reset to 0 in
	 * onDisplay; any other value makes those switches do nothing.
	 */
	private int type;
	WalletBillListResult mAllWalletBillListResult;
	WalletBillListResult mIncomeWalletBillListResult;
	WalletBillListResult mWithDrawWalletBillListResult;
	private WalletBillListPresenter mWalletBillListPresenter;
	private WalletBillListPresenter mIncomeWalletPresenter;
	private WalletBillListPresenter mWithDrawWalletPresenter;

	/**
	 * Walks every tab, comparing by reference with the clicked view. The match becomes the
	 * selected type, its list is shown, and its first child (a TextView) and second child (the
	 * underline) take the main colour. The others are hidden and reset to text colour and
	 * transparent. Each tab view must be a ViewGroup with at least two children for these casts
	 * and lookups.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < tabViews.size(); i++) {
				ViewGroup viewGroup = (ViewGroup) tabViews.get(i);
				if (tabViews.get(i) == v) {
					type = i;
					contentViews.get(i).setVisibility(View.VISIBLE);
					((TextView)viewGroup.getChildAt(0)).setTextColor(getActivity().getResources().getColor(R.color.bg_main));
					viewGroup.getChildAt(1).setBackgroundColor(getActivity().getResources().getColor(R.color.bg_main));
				} else {
					contentViews.get(i).setVisibility(View.GONE);
					((TextView)viewGroup.getChildAt(0)).setTextColor(getActivity().getResources().getColor(R.color.app_text));
					viewGroup.getChildAt(1).setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
				}
			}
			// Runs after the loop so type already holds the clicked index; if no tab matched, type
			// keeps its previous value.
			getContentData(type);
		}
	};

	@Override
	public int getLayout() {
		return R.layout.layout_seller_bill_list;
	}

	@Override
	protected void onAttach(View view) {
		super.onAttach(view);
		com.torvevia.core.T.setText(view, R.id.title, "账单明细");
		com.torvevia.core.T.setOnRefreshListener(view, this, R.id.all_lv_ptr);
		com.torvevia.core.T.setOnRefreshListener(view,this,R.id.income_lv_ptr);
		com.torvevia.core.T.setOnRefreshListener(view,this,R.id.withdraw_lv_ptr);
		com.torvevia.core.T.setOnClickListener(view, this,
				R.id.btn_left);
		tabViews.add(findViewById(R.id.all_bill_layout));
		tabViews.add(findViewById(R.id.revice_bill_layout));
		tabViews.add(findViewById(R.id.withdraw_bill_layout));

		contentViews.add(findViewById(R.id.all_lv_ptr));
		contentViews.add(findViewById(R.id.income_lv_ptr));
		contentViews.add(findViewById(R.id.withdraw_lv_ptr));

		com.torvevia.core.T.setEmptyView(getView(),R.id.all_lv_ptr);
		com.torvevia.core.T.setEmptyView(getView(),R.id.income_lv_ptr);
		com.torvevia.core.T.setEmptyView(getView(),R.id.withdraw_lv_ptr);
		for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setOnClickListener(onClickListener);
		}
	}

	public WalletBillListPresenter getWalletBillListPresenter() {
		//0-所有账单  1-入账账单 2-提现账单
		if (U.isNull(mWalletBillListPresenter)) {
			// Presenter for tab 0, built once and cached so repeated calls reach the same instance
			// until onDetach clears the field.
			mWalletBillListPresenter = new WalletBillListPresenter() {
				@Override
				public void onSuccess(WalletBillListResult data, int page) {
					// A page with no pageResult or no content is treated as the end of data
					// through postEnd, since setContentData reads data.pageResult.content
					// directly.
					if (U.notNull(data.pageResult) && U.notNull(data.pageResult.content))
						setContentData(0, data, page);
					else
						postEnd();
				}

				@Override
				public int getType() {
					return 0;
				}

				@Override
				protected void onRefresh() {
					// The list's pull state is reset before the base class handles the refresh.
					com.torvevia.core.T.resetRefresh(WalletBillListLayout.this.getView(), R.id.all_lv_ptr);
					super.onRefresh();
				}

				@Override
				public void onPresenterFinish() {
					super.onPresenterFinish();
          // Runs after the base finish handling; sets the text shown when this list is empty and
          // ends its refreshing state.
          com.torvevia.core.T.setEmptyText(WalletBillListLayout.this.getView(),R.id.all_lv_ptr,"目前暂时没明细");
					com.torvevia.core.T.setRefreshComplete(WalletBillListLayout.this.getView(), R.id.all_lv_ptr);
				}

				@Override
				public void onEnd(int page) {
          com.torvevia.core.T.pullComplete(WalletBillListLayout.this.getView(), R.id.all_lv_ptr);
				}

				@Override
				public void onPresenterStart() {
					super.onPresenterStart();
					com.torvevia.core.T.setLoadingText(WalletBillListLayout.this.getView(),R.id.all_lv_ptr);

				}
			};
		}
		return mWalletBillListPresenter;
	}

	public WalletBillListPresenter getIncomePresenter() {
		//0-所有账单  1-入账账单 2-提现账单
		if (U.isNull(mIncomeWalletPresenter)) {
			// Same pattern as tab 0 for income bills, bound to income_lv_ptr and type 1.
			mIncomeWalletPresenter = new WalletBillListPresenter() {
				@Override
				public void onSuccess(WalletBillListResult data, int page) {
					if (U.notNull(data.pageResult) && U.notNull(data.pageResult.content))
						setContentData(1, data, page);
					else
						postEnd();
				}

				@Override
				public int getType() {
					return 1;
				}

				@Override
				protected void onRefresh() {
					com.torvevia.core.T.resetRefresh(WalletBillListLayout.this.getView(), R.id.income_lv_ptr);
					super.onRefresh();
				}

				@Override
				public void onPresenterFinish() {
					super.onPresenterFinish();
					// Unlike the other two presenters, this one also hides the global progress
					// indicator when it finishes.
					TProgress.hide();
					com.torvevia.core.T.setEmptyText(WalletBillListLayout.this.getView(),R.id.income_lv_ptr,"目前暂时没明细");
					com.torvevia.core.T.setRefreshComplete(WalletBillListLayout.this.getView(), R.id.income_lv_ptr);
				}

				@Override
				public void onEnd(int page) {
					com.torvevia.core.T.pullComplete(WalletBillListLayout.this.getView(), R.id.income_lv_ptr,false);
				}

				@Override
				public void onPresenterStart() {
					super.onPresenterStart();
					com.torvevia.core.T.setLoadingText(WalletBillListLayout.this.getView(),R.id.income_lv_ptr);
				}
			};
		}
		return mIncomeWalletPresenter;
	}

	public WalletBillListPresenter getWithDrawPresenter() {
		//0-所有账单  1-入账账单 2-提现账单
		if (U.isNull(mWithDrawWalletPresenter)) {
			// Same pattern for withdrawal bills, bound to withdraw_lv_ptr and type 2.
			mWithDrawWalletPresenter = new WalletBillListPresenter() {
				@Override
				public void onSuccess(WalletBillListResult data, int page) {
					if (U.notNull(data.pageResult) && U.notNull(data.pageResult.content))
						setContentData(2, data, page);
					else
						postEnd();
				}

				@Override
				public int getType() {
					return 2;
				}

				@Override
				protected void onRefresh() {
					com.torvevia.core.T.resetRefresh(WalletBillListLayout.this.getView(), R.id.withdraw_lv_ptr);
					super.onRefresh();
				}

				@Override
				public void onPresenterFinish() {
					super.onPresenterFinish();
					com.torvevia.core.T.setEmptyText(WalletBillListLayout.this.getView(),R.id.withdraw_lv_ptr,"目前暂时没明细");
					com.torvevia.core.T.setRefreshComplete(WalletBillListLayout.this.getView(), R.id.withdraw_lv_ptr);
				}

				@Override
				public void onEnd(int page) {
					com.torvevia.core.T.pullComplete(WalletBillListLayout.this.getView(), R.id.withdraw_lv_ptr,false);
				}

				@Override
				public void onPresenterStart() {
					super.onPresenterStart();
					com.torvevia.core.T.setLoadingText(WalletBillListLayout.this.getView(),R.id.withdraw_lv_ptr);
				}
			};
			}
		return mWithDrawWalletPresenter;
	}
	/**
	 * Requests a tab only while its adapter is still null, so switching back to a tab that already
	 * has rows reuses them without a request; pull-down refresh is what reloads it.
	 */
	private void getContentData(int type) {

		switch (type) {
			case 0:
				if (mAllAdapter == null) {
					getWalletBillListPresenter().async();
				}
				break;
			case 1:
				if (mIncomeAdapter == null) {
					getIncomePresenter().async();
				}
				break;
			case 2:
				if (mWithDrawAdapter == null) {
					getWithDrawPresenter().async();
				}
				break;
		}
	}

	/**
	 * Routes a page to the adapter of the given tab. Page 1, or a tab with no adapter yet, builds
	 * a new adapter and installs it on the list, discarding earlier rows; other pages append. For
	 * example, after two pull-ups, pages 2 and 3 are added to the page-1 adapter, and a later
	 * pull-down returning page 1 replaces all of them.
	 */
	private void setContentData(int type, WalletBillListResult data, int page) {
		switch (type) {
			case 0:
				if (U.isNull(mAllAdapter)
						|| page == 1) {
					mAllAdapter = new BillAdapter(data.pageResult.content);
					com.torvevia.core.T.setListAdapter(getView(), R.id.all_lv_ptr, mAllAdapter);
				} else
					mAllAdapter.addAll(data.pageResult.content);
				break;
			case 1:
				if (U.isNull(mIncomeAdapter)
						|| page == 1) {
					mIncomeAdapter = new BillAdapter(data.pageResult.content);
					com.torvevia.core.T.setListAdapter(getView(), R.id.income_lv_ptr, mIncomeAdapter);
				} else
					mIncomeAdapter.addAll(data.pageResult.content);
				break;
			case 2:
				if (U.isNull(mWithDrawAdapter)
						|| page == 1) {
					mWithDrawAdapter = new BillAdapter(data.pageResult.content);
					com.torvevia.core.T.setListAdapter(getView(), R.id.withdraw_lv_ptr, mWithDrawAdapter);
				} else
					mWithDrawAdapter.addAll(data.pageResult.content);
				break;
		}
	}

	/**
	 * Destroys and nulls all three adapters, so getContentData treats every tab as unloaded on the
	 * next visit; the all-bills presenter is dropped and rebuilt by onDisplay.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		if (U.notNull(mAllAdapter)) {
			mAllAdapter.destroy();
			mAllAdapter = null;
		}
		if (U.notNull(mIncomeAdapter)) {
			mIncomeAdapter.destroy();
			mIncomeAdapter = null;
		}
		if (U.notNull(mWithDrawAdapter)) {
			mWithDrawAdapter.destroy();
			mWithDrawAdapter = null;
		}
		mWalletBillListPresenter = null;
	}

	@Override
	public void onDisplay(String callerName, View view, int flag, Object... params) {
		super.onDisplay(callerName, view, flag, params);
		// Each display selects tab 0 and requests it even when mAllAdapter already exists, unlike
		// getContentData.
		type = 0;
		getWalletBillListPresenter().async();
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
			case R.id.btn_left:
				LayoutManager.getInstance().goBack();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Pull-down refresh goes to the presenter of the currently selected tab.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (type) {
			case 0:
				getWalletBillListPresenter().refresh();
				break;
			case 1:
				getIncomePresenter().refresh();
				break;
			case 2:
				getWithDrawPresenter().refresh();
				break;
		}
	}

	/**
	 * Pull-up asks the selected tab's presenter for the next page, which then appends through
	 * setContentData.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (type) {
			case 0:
				getWalletBillListPresenter().more();
				break;
			case 1:
				getIncomePresenter().more();
				break;
			case 2:
				getWithDrawPresenter().more();
				break;
		}
	}

	/**
	 * Binds WalletBill rows to item_seller_bill views, with a click holder per row from
	 * getViewHolder.
	 */
	private class BillAdapter extends BaseAdapter<WalletBill> {

		public BillAdapter(List<WalletBill> objects) {
			super(APP.getContext(), R.layout.item_seller_bill, objects);
		}

		@Override
		protected View bindItemView(View view, ViewGroup parent, int position, int selected, boolean isCache, WalletBill item, BaseOnClickListener<WalletBill> holder) {
			// Fields are filled only when isCache is false; a cached view is returned unchanged.
			if (!isCache) {
				com.torvevia.core.T.setText(view, R.id.buyer, item.targetUserAccount);
				com.torvevia.core.T.setText(view, R.id.time, FormatUtil.getFormatDateTime(Long.valueOf(item.bopTime)));
				com.torvevia.core.T.setText(view, R.id.tb_type, item.bpType);
				com.torvevia.core.T.setText(view, R.id.stauts, item.tranStatus);
				// Concatenating with an empty string turns amount into its default text form.
				com.torvevia.core.T.setText(view, R.id.money, item.amount+"");
				com.torvevia.core.T.setImage(view, R.id.buyer_icon, item.targetUserPhotoUrl);
				com.torvevia.core.T.setOnClickListener(view, holder, R.id.begin_btn);
			}
			return view;
		}

		/**
		 * Maps bill type codes 1 to 4 to labels; any other code falls back to the same label as
		 * code 2.
		 */
		private String  getTypeName(int type){
			String result;
			switch (type){
				case 1:
					result = "交易";
					break;
				case 2:
					result = "提现";
					break;
				case 3:
					result = "转账";
					break;
				case 4:
					result = "退款 ";
					break;
				default:
					result = "提现";
					break;
			}
			return result;
		}

		/**
		 * Each row gets a holder bound to its position and WalletBill, and clicks on begin_btn
		 * arrive at its onClick.
		 */
		@Override
		protected BaseOnClickListener<WalletBill> getViewHolder(View view, int position, WalletBill data) {
			return new BaseOnClickListener<WalletBill>(position, data) {
				@Override
				public void onClick(View view, int id, int position, WalletBill data) {
				}
			};
		}
	}
}
