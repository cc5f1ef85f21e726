/*
 * Shows a paged, pull-to-refresh list of red envelopes so the user can pick one to use on a
 * payment. onDisplay takes the currently selected envelope id and the product amount from its
 * params, then asks the presenter to load page 1. The presenter is built lazily, and its callbacks
 * replace or extend the adapter and drive the list's loading, empty and refresh-complete states.
 * Tapping a usable envelope toggles the selection, sets the ACTION_SUBMIT flag and passes the
 * envelope's money and id back through LayoutManager params. The adapter reads mCurrentId to mark
 * the selected row.
 */
package com.torvevia.layout.buyer;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.core.TOnRefreshListener;
import com.torvevia.data.RedEnvelopeResult;
import com.torvevia.data.base.RedEnvelope;
import com.torvevia.presenter.GetRedEnvelopePresenter;
import com.torvevia.utils.FormatUtil;
import com.garsatro.core.BaseAdapter;
import com.garsatro.core.BaseOnClickListener;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;

import java.util.List;

public class UseRedEnvelopLayout extends TLayout implements
		TOnRefreshListener {// 使用红包
	/**
	 * Flag set on LayoutManager whenever the selection changes, so the layout that receives the
	 * params can tell they came from here.
	 */
	public final static int ACTION_SUBMIT = 99;
	private RedEnvelopAdapter mAdapter;
	private GetRedEnvelopePresenter mGetRedEnvelopePresenter;
	/**
	 * Id of the selected envelope, where empty means none is selected; the adapter compares each
	 * row's presId against it.
	 */
	private String mCurrentId = "";
	/**
	 * Product amount kept as a string; the presenter receives it as an int through getPayMoney.
	 */
	private String mProdMoney = "";

	/**
	 * Creates the presenter on first use and reuses it afterwards; its anonymous subclass updates
	 * this layout's list view from the presenter callbacks.
	 */
	public GetRedEnvelopePresenter getGetRedEnvelopePresenter() {
		if (U.isNull(mGetRedEnvelopePresenter)) {
			mGetRedEnvelopePresenter = new GetRedEnvelopePresenter() {
				@Override
				public void onSuccess(RedEnvelopeResult data, int page) {
					if (U.notNull(data.pageResult)) {
						// Page 1 is a refresh, so it builds a fresh adapter and drops the old
						// rows, as it also does when no adapter exists yet; later pages are
						// appended instead.
						if (U.isNull(mAdapter) || page == 1) {
							mAdapter = new RedEnvelopAdapter(
									data.pageResult.content);
							T.setListAdapter(getView(), R.id.lv_ptr,
									mAdapter);
						} else {
							mAdapter.addAll(data.pageResult.content);
						}
					} else {
						postEnd();
					}
				}

				@Override
				public void onPresenterStart() {
					T.setLoadingText(getView(), R.id.lv_ptr);
					super.onPresenterStart();
				}

				@Override
				public void onEnd(int page) {
					T.pullComplete(getView(), R.id.lv_ptr);
				}

				@Override
				protected void onRefresh() {
					T.resetRefresh(getView(), R.id.lv_ptr);
				}

				@Override
				public void onPresenterFinish() {
					T.setEmptyText(getView(), R.id.lv_ptr, "您暂时没有红包");
					T.setRefreshComplete(getView(), R.id.lv_ptr);
					super.onPresenterFinish();
				}

				@Override
				public String getType() {
					return "0";
				}

				@Override
				public int getPayMoney() {
					return U.toInt(mProdMoney);
				}
			};
		}
		return mGetRedEnvelopePresenter;
	}

	@Override
	public void onDisplay(String callerName, View view, int flag,
			Object... params) {
		// Index 0 of params is the selected id and index 1 the amount; when the size check fails,
		// the values from the previous display are kept.
		if (U.size(2, params)) {
			mCurrentId = U.findById(params, 0);
			mProdMoney = U.findById(params, 1);
		}
		// Every display reloads from page 1, which rebuilds the adapter in onSuccess.
		getGetRedEnvelopePresenter().refresh();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public int getLayout() {
		return R.layout.layout_buyer_coupon_list;
	}

	@Override
	protected void onAttach(View view) {
		super.onAttach(view);
		T.setTitle(view, "使用红包");
		T.setEmptyView(view, R.id.lv_ptr);
		T.setOnClickListener(view, this, R.id.btn_left);
		T.setOnRefreshListener(view, this, R.id.lv_ptr);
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down starts again from page 1.
		getGetRedEnvelopePresenter().refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up asks for the next page, which onSuccess appends to the current adapter.
		getGetRedEnvelopePresenter().more();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped and the rest are shifted by one to index the adapter, so list
		// position 1 maps to item 0.
		if (position > 0) {
			RedEnvelope r = mAdapter.getItem(position - 1);
			// Only envelopes with prerStatus 0 can be picked; taps on any other status are
			// ignored.
			if (U.notNull(r) && U.toInt(r.prerStatus) == 0) {
				String c = r.presId;
				// Tapping the envelope that is already selected clears the selection.
				if (U.notNull(c) && c.equals(mCurrentId)) {
					mCurrentId = "";
				} else {
					mCurrentId = c;
				}
				// Redraws the rows so the red check moves to the new selection.
				mAdapter.notifyDataSetChanged();
				LayoutManager.getInstance().setFlag(ACTION_SUBMIT);
				// If an envelope is now selected, its money and id are handed back and the layout
				// closes; if the selection was cleared, empty params are set and the layout stays
				// open.
				if (U.notNull(mCurrentId) && U.notNull(mAdapter)) {
					RedEnvelope re = mAdapter.getRedEnvelope(mCurrentId);
					if (U.notNull(re)) {
						LayoutManager.getInstance().setParam(
								re.redEnvelopeMoney, mCurrentId);
					} else {
						LayoutManager.getInstance().setParam("", "");
					}
					LayoutManager.getInstance().goBack();
				} else {
					LayoutManager.getInstance().setParam("", "");
				}
			}
		}
	}

	private class RedEnvelopAdapter extends BaseAdapter<RedEnvelope> {
		public RedEnvelopAdapter(List<RedEnvelope> objects) {
			super(APP.getContext(), R.layout.item_buger_use_coupon, objects);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		protected View bindItemView(View view, ViewGroup parent, int position,
				int selected, boolean hasCache, RedEnvelope item,
				BaseOnClickListener<RedEnvelope> holder) {
			// Text, backgrounds and the status icon are bound only for views that are not cached;
			// the selection marks below run on every bind, because the selection can change
			// without reloading the data.
			if (!hasCache) {
				T.setText(view, R.id.text1, item.redEnvelopeMoney);
				T.setText(view, R.id.text2, item.presName);
				T.setText(view, R.id.text3, item.presDesc);
				T.setText(view, R.id.text4,
						"截止日期：" + FormatUtil.getFormatDate(U.toLong(item.failTime)));
				if (U.toInt(item.prerStatus) == 0) {
					T.setBackground(view, R.id.layout1,
							R.drawable.backgroud_main);
					T.setBackground(view, R.id.layout3,
							R.drawable.border);
					T.setImage(view, R.id.image1,
							R.drawable.icon_moneybag_active);
					
					T.hide(view, R.id.image2);
					
					T.setTextColor(view, R.id.text2, R.color.app_text);
					T.setTextColor(view, R.id.text3, R.color.app_text);
				}else{					
					T.setBackground(view, R.id.layout1,
							R.drawable.backgroud_gray);
					T.setBackground(view, R.id.layout3,
							R.drawable.border_gray);
					T.setImage(view, R.id.image1,
							R.drawable.icon_moneybag_unactive);
					
					T.show(view, R.id.image2);
					
					T.setTextColor(view, R.id.text2, R.color.app_text_gray);
					T.setTextColor(view, R.id.text3, R.color.app_text_gray);
				}
			}
			// The selected row gets the red check and red border. Otherwise a usable row hides
			// image2 and keeps the plain border, and any other row shows the overdue icon on a
			// gray border.
			if (U.notNull(mCurrentId)
					&& mCurrentId.equals(item.presId)) {
				T.setImage(view, R.id.image2,
						R.drawable.icon_red_check);
				T.setBackground(view, R.id.layout3,
						R.drawable.border_red);
				T.show(view, R.id.image2);
			} else {
				T.gone(view, R.id.image2);
				if (U.toInt(item.prerStatus) == 0) {
					T.setBackground(view, R.id.layout3,
							R.drawable.border);
				}else{
					T.show(view, R.id.image2);
					T.setImage(view, R.id.image2,
							R.drawable.icon_overdue);
					T.setBackground(view, R.id.layout3,
							R.drawable.border_gray);
				}
			}
			return view;
		}

		/**
		 * Scans the loaded rows in order and returns the first whose presId equals the current
		 * selection, or null when nothing is selected or nothing matches.
		 */
		public RedEnvelope getRedEnvelope(String id) {
			List<RedEnvelope> list = getArrayList();
			if (U.notNull(list) && U.notNull(mCurrentId)) {
				for (int i = 0; i < list.size(); i++) {
					RedEnvelope item = list.get(i);
					if (mCurrentId.equals(item.presId)) {
						return item;
					}
				}
			}
			return null;
		}
	}

}
