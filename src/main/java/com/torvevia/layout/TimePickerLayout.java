/*
 * Lets the user pick a service day and a time slot for one product, then submits a booking order.
 * onDisplay stores the product id and ProdInfo and starts ServiceTimePresenter. Its result fills
 * mServiceTimeList, and showGrid adds one tab view per day. Checking a day tab (onChange) rebuilds
 * mSelectable, the set of open slot positions, and refreshes the slot grid, whose items come from
 * a fixed string array. Submit turns the chosen day and slot into the begin-time fields that
 * SaveOrderPresenter reads, and a successful result hands the order to PaySubmitLayout.
 */
package com.torvevia.layout;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.AppConstants;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TToast;
import com.torvevia.core.UM;
import com.torvevia.data.OrderSubmitResult;
import com.torvevia.data.ServiceTimeResult;
import com.torvevia.data.base.ProdInfo;
import com.torvevia.data.base.ServiceTime;
import com.torvevia.layout.buyer.PaySubmitLayout;
import com.torvevia.presenter.SaveOrderPresenter;
import com.torvevia.presenter.ServiceTimePresenter;
import com.garsatro.core.BaseAdapter;
import com.garsatro.core.BaseOnClickListener;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.utils.TabHelper;

import java.util.List;

public class TimePickerLayout extends TLayout implements TabHelper.OnTabChangeListener<View>, AdapterView.OnItemClickListener {
	private GridView mGridView;
	private LinearLayout mLinearLayout;
	private List<ServiceTime> mServiceTimeList;
	private ServiceTimePresenter mServiceTimePresenter;
	private String mProductId;

	private TabHelper<View> mTab;
	/**
	 * Keys are positions in the slot array that are open on the checked day; an absent key means
	 * the slot cannot be picked. It is rebuilt on every day change.
	 */
	private SparseArray<Boolean> mSelectable;
	/**
	 * Day currently checked in the tab row; null until onChange first runs with isChecked.
	 */
	private ServiceTime mSelectTime;
	/**
	 * The three begin-time fields are filled together in onClick just before the save request:
	 * mBeginTime holds the day text, mBeginTime2 the slot position as text, and mBeginTimeString
	 * the day plus the slot label passed on to the payment screen.
	 */
	private String mBeginTime;
	private TimeAdapter mTimeAdapter;
	private String mBeginTimeString;
	private String mBeginTime2;

	private ProdInfo mProdInfo;

	private ServiceTimePresenter getServiceTimePresenter() {
		if (U.isNull(mServiceTimePresenter)) {
			// Created once and reused; onSuccess replaces the day list and builds the tabs, and
			// getProdId supplies the product id stored by onDisplay.
			mServiceTimePresenter = new ServiceTimePresenter() {
				@Override
				public void onSuccess(ServiceTimeResult data) {
					mServiceTimeList = data.serviceTimeInfoData;
					showGrid();
				}

				@Override
				public String getProdId() {
					return mProductId;
				}
			};
		}
		return mServiceTimePresenter;
	}

	private SaveOrderPresenter mSaveOrderPresenter;

	public SaveOrderPresenter getSavePresenter() {
		if (U.isNull(mSaveOrderPresenter)) {
			// Its getters read the begin-time fields, so those must be set before
			// getSavePresenter().async() is called; the progress overlay is shown on start and
			// hidden on finish.
			mSaveOrderPresenter = new SaveOrderPresenter() {
				@Override
				public void onPresenterStart() {
					TProgress.show();
					super.onPresenterStart();
				}

				@Override
				public void onPresenterFinish() {
					TProgress.hide();
					super.onPresenterFinish();
				}

				@Override
				public void onSuccess(OrderSubmitResult data) {
					// Only a non-null data.data moves on: it is stored with the product details
					// and begin-time text as LayoutManager params, then PaySubmitLayout replaces
					// this screen. A null payload shows a network toast and the user stays here.
					if (U.notNull(data.data)) {
						LayoutManager
								.getInstance()
								.setParam(data.data, mProdInfo.prodUrl,
										mProdInfo.prodTitle,
										mProdInfo.prodPriceInfo,
										mProdInfo.prodMoney, mBeginTimeString,
										TYPE_BOOK);
						LayoutManager.getInstance().replace(
								new PaySubmitLayout());
					} else {
						TToast.show("网络不给力");
					}
				}

				@Override
				public String getProdId() {
					return mProductId;
				}

				@Override
				public int getOrderStatus() {
					return AppConstants.ORDER.STATUS_FOR_PAY;
				}

				@Override
				public String getBeginTime() {
					return mBeginTime;
				}

				@Override
				public String getBeginTime2() {
					return mBeginTime2;
				}

				@Override
				public int getBookTimeType() {
					return TYPE_BOOK;
				}
			};
		}
		return mSaveOrderPresenter;
	}

	protected void showGrid() {
		// Needs both views from onAttach and a loaded list, otherwise nothing is drawn. Each day
		// view is added both to the row and to the tab helper, so tab position i matches
		// mServiceTimeList index i, which onChange relies on.
		if (U.notNull(mLinearLayout) && U.notNull(mGridView)
				&& U.notNull(mServiceTimeList)) {
			mTab = new TabHelper<>(this);
			int length = mServiceTimeList.size();
			ServiceTime serviceTime = null;
			for (int i = 0; i < length; i++) {
				serviceTime = mServiceTimeList.get(i);
				View dayView = APP.inflate(R.layout.item_time_picker_day);
				if (U.notNull(dayView)) {
					mLinearLayout.addView(dayView);
					mTab.addTab(dayView);
					com.torvevia.core.T.setText(dayView, R.id.text1,
							serviceTime.psiWeekDesc);
					com.torvevia.core.T.setText(dayView, R.id.text2, serviceTime.psiDate);
				}
			}
			mTab.setCheckedPosition(0, false);
		}
	}

	@Override
	public void onDisplay(String callerName, View view, int flag,
			Object... params) {
		// Expects params[0] as the product id and params[1] as the ProdInfo used later on the
		// payment screen; if U.size(2, params) fails, no fetch is started.
		if (U.size(2, params)) {
			mProductId = U.findById(params, 0);
			mProdInfo = U.findById(params, 1);
			getServiceTimePresenter().async();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public int getLayout() {
		return R.layout.layout_time_picker;
	}

	@Override
	public void onAttach(View view) {
		super.onAttach(view);
		com.torvevia.core.T.setTitle(view, "预约服务时间");
		mGridView = U.findViewById(view, R.id.gv);
		mLinearLayout = U.findViewById(view, R.id.layout_main);
		mGridView.setOnItemClickListener(this);
		com.torvevia.core.T.setOnClickListener(view, this, R.id.btn_left, R.id.btn_submit);
	}

	@Override
	public void onChange(View view, int position, int id, boolean isChecked,
			boolean fromUser) {
		// The tab position indexes mServiceTimeList directly. Each formatPasTime entry is parsed
		// as a slot position: entries "0" and "3" open slots 0 and 3 and leave the rest greyed. A
		// non-numeric entry makes Integer.valueOf throw NumberFormatException.
		if (isChecked) {
			mSelectTime = mServiceTimeList.get(position);
			mSelectable = new SparseArray<>();
			if (U.notNull(mSelectTime.formatPasTime)) {
				for (String slot : mSelectTime.formatPasTime) {
					mSelectable.put(Integer.valueOf(slot), true);
				}
			}
			// The adapter is created only once. Later day changes clear the picked slot, so a slot
			// from the previous day cannot be submitted, then rebind so the open/closed styling
			// follows the new mSelectable.
			if (U.isNull(mTimeAdapter)) {
				mTimeAdapter = new TimeAdapter();
				mGridView.setAdapter(mTimeAdapter);
			} else {
				mTimeAdapter.resetSelectedItem();
				mTimeAdapter.rebindView();
			}
			// The line marker is shown on the tab being checked and hidden on the one being
			// unchecked.
			com.torvevia.core.T.show(view, R.id.line);
		} else {
			com.torvevia.core.T.hide(view, R.id.line);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks on closed slots are ignored; only a position mapped to true in mSelectable
		// becomes the adapter's selected item.
		if (U.notNull(mTimeAdapter) && U.notNull(mSelectable)) {
			Boolean bool = mSelectable.get(position);
			if (U.notNull(bool) && bool.booleanValue() == true) {
				mTimeAdapter.setSelectedItem(position);
			}
		}
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.btn_submit:
			UM.onEvent("A_PD_ST_C_QRXZ");
			// Submits only when a day is checked and a slot is picked (adapter position other than
			// -1). The day text is the year, the year character, then psiDate. mBeginTime2 is the
			// slot index, so position 3 gives "3". mBeginTimeString appends a space and that
			// slot's label.
			if (U.notNull(mSelectTime) && U.notNull(mTimeAdapter)
					&& mTimeAdapter.getSelectPositison() != -1) {
				int selectPositison = mTimeAdapter.getSelectPositison();
				String time = mTimeAdapter.getItem(selectPositison);
				mBeginTime = new StringBuilder().append(mSelectTime.year)
						.append("年").append(mSelectTime.psiDate).toString();
				mBeginTime2 = U.toString(selectPositison);
				mBeginTimeString = new StringBuilder().append(mBeginTime)
						.append(" ").append(time).toString();
				getSavePresenter().async();
			}
			break;
		case R.id.btn_left:
			UM.onEvent("A_PD_ST_C_FH");
			LayoutManager.getInstance().goBack();
			break;
		}
	}

	/**
	 * Slot grid over the fixed ordertime string array; every day shows the same items, and only
	 * their styling changes with mSelectable.
	 */
	private class TimeAdapter extends BaseAdapter<String> {
		public TimeAdapter() {
			super(APP.getContext(), R.layout.item_time_picker_time, APP
					.getRes().getStringArray(R.array.ordertime));
		}

		@Override
		protected View bindItemView(View view, ViewGroup parent, int position,
				int selected, boolean hasCache, String item,
				BaseOnClickListener<String> listener) {
			View view1 = U.findViewById(view, R.id.layout1);
			TextView textView = U.findViewById(view, R.id.text1);
			textView.setText(item);
			// Each branch sets the background and the image explicitly because item views may be
			// reused. Open slots hide the image and use the main background when selected, white
			// otherwise. Closed slots are grey with the image shown. While mSelectable is null,
			// only the text is set.
			if (U.notNull(mSelectable)) {
				Boolean bool = mSelectable.get(position);
				if (U.notNull(bool) && bool.booleanValue() == true) {
					com.torvevia.core.T.hide(view, R.id.image);
					if (selected == position) {
						view1.setBackgroundResource(R.drawable.shape_drawable_cor_main);
					} else {
						view1.setBackgroundResource(R.drawable.shape_drawable_cor_white);
					}
					textView.setTextColor(APP.getResColor(R.color.app_text));
				} else {
					view1.setBackgroundResource(R.drawable.shape_drawable_cor_gray);
					textView.setTextColor(APP.getResColor(R.color.app_text));
					com.torvevia.core.T.show(view, R.id.image);
				}
			}
			return view;
		}
	}
}
