/*
 * Shows the seller's booking orders with the transaction status in a pull-to-refresh list, page by
 * page. A lazily built SellerBookingOrderListPresenter loads the pages: page 1 replaces the
 * adapter and later pages append to it. Pull-down refreshes and pull-up loads more. Refreshes also
 * start when the layout is shown from SellerMainLayout, or from SellerOrderDetailLayout with a
 * "refresh" param. Tapping a row opens SellerOrderDetailLayout for that order, and a row's button
 * posts a chat event for its buyer.
 */
package com.torvevia.layout.seller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.AppConstants;
import com.torvevia.core.Event;
import com.torvevia.core.TLayout;
import com.torvevia.core.TOnRefreshListener;
import com.torvevia.core.TProgress;
import com.torvevia.data.BookingOrderListResult;
import com.torvevia.data.base.BookingOrder;
import com.torvevia.presenter.SellerBookingOrderListPresenter;
import com.torvevia.utils.FormatUtil;
import com.garsatro.core.BaseAdapter;
import com.garsatro.core.BaseOnClickListener;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;

import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressWarnings("deprecation")
public class BookingOrderListLayout extends TLayout implements TOnRefreshListener {
	private OrderAdapter mOrderAdapter;
	private SellerBookingOrderListPresenter mSellerBookingOrderListPresenter;

	public SellerBookingOrderListPresenter getSellerBookingOrderListPresenter() {
		if (U.isNull(mSellerBookingOrderListPresenter)) {
			mSellerBookingOrderListPresenter = new SellerBookingOrderListPresenter(){
				@Override
				public int getStatus() {
					return AppConstants.ORDER.STATUS_FOR_TRANSACTION;
				}

				@Override
				public void onSuccess(BookingOrderListResult data, int page) {
					// A response without page content is treated as the end of the list. Page 1,
					// or a missing adapter after onDetach, builds a fresh adapter so old rows are
					// dropped; later pages are appended.
					if (U.notNull(data.pageResult)&&U.notNull(data.pageResult.content)) {
						if (U.isNull(mOrderAdapter)||page==1) {
							mOrderAdapter = new OrderAdapter(data.pageResult.content);
							com.torvevia.core.T.setListAdapter(getView(), R.id.lv_ptr, mOrderAdapter);
						}else {
							mOrderAdapter.addAll(data.pageResult.content);
						}
					}else {
						postEnd();
					}
				}
				@Override
				public void onPresenterStart() {
					super.onPresenterStart();
					com.torvevia.core.T.setLoadingText(getView(), R.id.lv_ptr);
				}
				@Override
				public void onPresenterFinish() {
					super.onPresenterFinish();
					// Runs when a request finishes: it sets the empty-list text and ends the
					// list's refresh state.
					com.torvevia.core.T.setEmptyText(getView(), R.id.lv_ptr, "你目前暂无需要\n处理的预约订单");
					com.torvevia.core.T.setRefreshComplete(getView(), R.id.lv_ptr);
				}
				
				@Override
				public void onEnd(int page) {
					// isShowToast is true only after a user pull-down, so refreshes started in
					// code pass false here.
					com.torvevia.core.T.pullComplete(getView(), R.id.lv_ptr, isShowToast);
				}
				
				@Override
				protected void onRefresh() {
					// The list's refresh state is reset before the base refresh runs.
					com.torvevia.core.T.resetRefresh(getView(), R.id.lv_ptr);
					super.onRefresh();
				}
			};
		}
		return mSellerBookingOrderListPresenter;
	}
	
	@Override
	public int getLayout() {
		return R.layout.layout_seller_booking_order_list;
	}
	
	@Override
	protected void onAttach(View v) {
		super.onAttach(v);
		com.torvevia.core.T.setText(v, R.id.title, "预约处理");
		com.torvevia.core.T.setEmptyView(getView(), R.id.lv_ptr);
		com.torvevia.core.T.setOnRefreshListener(v, this, R.id.lv_ptr);
		com.torvevia.core.T.setOnClickListener(v, this, R.id.btn_left);
	}
	
	@Override
	public void onDetach() {
		// With the adapter and presenter dropped, the next display builds both again.
		super.onDetach();
		if (U.notNull(mOrderAdapter)) {
			mOrderAdapter.destroy();
			mOrderAdapter = null;
		}
		mSellerBookingOrderListPresenter = null;
	}
	
	@Override
	public void onDisplay(String callerName, View layout, int flag, Object... param) {
		super.onDisplay(callerName, layout, flag, param);
		if (U.isName(SellerOrderDetailLayout.class, callerName)) {
			// Only a first param equal to "refresh" triggers a reload, which is shown with the
			// progress overlay.
			if (param != null && param.length > 0 && param[0].toString().equals("refresh")) {
				TProgress.show();
				isShowToast = false;
				getSellerBookingOrderListPresenter().refresh();	
			}
		}
		
		if (U.isName(SellerMainLayout.class, callerName)) {
			isShowToast = false;
			getSellerBookingOrderListPresenter().refresh();
		}
	}
	
	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		}
	}
	private class OrderAdapter extends BaseAdapter<BookingOrder>{

		public OrderAdapter(List<BookingOrder> objects) {
			super(APP.getContext(),R.layout.item_seller_booking_order, objects);
		}
		@Override
		protected View bindItemView(View convertView, ViewGroup parent, int position, int selected, boolean hasCache, BookingOrder item, BaseOnClickListener<BookingOrder> holder) {
			// Views are filled only when hasCache is false, and that is also when the row's holder
			// is attached to begin_btn.
			if (!hasCache) {
				com.torvevia.core.T.setText(convertView,R.id.text3,item.prodTitle);
				com.torvevia.core.T.setText(convertView, R.id.text4, "￥"+item.prodMoney);
				com.torvevia.core.T.setText(convertView,R.id.text5,"服务时间："+FormatUtil.getFormatDateTime(U.toLong(item.beginTime)));
				com.torvevia.core.T.setText(convertView, R.id.text6, item.buyerAccount);
				com.torvevia.core.T.setImage(convertView, R.id.image, item.buyerUserPhotoUrl);
				com.torvevia.core.T.setOnClickListener(convertView,holder,R.id.begin_btn);
			}
			return convertView;
		}
		@Override
		protected BaseOnClickListener<BookingOrder> getViewHolder(View customView, int position, BookingOrder item) {
			return new BaseOnClickListener<BookingOrder>(position, item) {
				@Override
				public void onClick(View v, int id, int position, BookingOrder item) {
					switch (id) {
					case R.id.begin_btn:
						// The chat event is posted only for a logged-in user and an order that has
						// a buyer id.
						if (com.torvevia.core.T.isLogin()&&U.notNull(item.userBuyers)) {
							EventBus.getDefault().post(new Event.Chat(item.userBuyers,item.buyerUserPhotoUrl, item.buyerAccount,true));
						}
						break;
					}
				}
			};
		}
	}
	/**
	 * Set by the pull and display handlers and read in onEnd.
	 */
	boolean isShowToast = false;
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isShowToast = true;
		getSellerBookingOrderListPresenter().refresh();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getSellerBookingOrderListPresenter().more();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mOrderAdapter != null) {
			// The pull-to-refresh list places a header row ahead of the adapter's rows, so the
			// position is shifted down by one. The order id is stored as LayoutManager's param
			// before the detail layout is added.
			BookingOrder bookingOrder = mOrderAdapter.getItem(position-1);
			LayoutManager.getInstance().setParam(bookingOrder.orderId);
			LayoutManager.getInstance().add(new SellerOrderDetailLayout());
		}
	}
}
