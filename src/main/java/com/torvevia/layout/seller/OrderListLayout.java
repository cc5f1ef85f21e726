/*
 * Shows a seller's orders in a pull-to-refresh list and lets the seller chat with buyers, accept
 * or refuse, open comments and delete orders from each row. A SellerOrderListPresenter, created on
 * demand, fetches pages. Its callbacks install a new OrderAdapter for page 1 and append later
 * pages to it. Loads start when the seller main or order-detail layouts display this one, on pull
 * gestures, and on Event.OrderChange messages from the EventBus. Successful delete and
 * status-update calls post that event, so those changes end with a refresh of this list.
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
import com.torvevia.core.TResult;
import com.torvevia.data.BookingOrderListResult;
import com.torvevia.data.base.BookingOrder;
import com.torvevia.layout.buyer.CommentListLayout;
import com.torvevia.presenter.DeleteOrderPresenter;
import com.torvevia.presenter.SellerOrderListPresenter;
import com.torvevia.presenter.UpdateOrderPresenter;
import com.torvevia.utils.FormatUtil;
import com.torvevia.view.OnClickDialogListener;
import com.torvevia.view.SelectDialog;
import com.garsatro.core.BaseAdapter;
import com.garsatro.core.BaseOnClickListener;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.PopupManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class OrderListLayout extends TLayout implements TOnRefreshListener {
	/**
	 * Create this through getSellerOrderListPresenter, so the overridden callbacks below are the
	 * ones attached.
	 */
	private SellerOrderListPresenter mSellerOrderListPresenter;
	/**
	 * Null until a first page arrives with content. onSuccess replaces it on each non-empty first
	 * page, and onItemClick reads rows from it.
	 */
	private OrderAdapter mOrderAdapter;
	
	/**
	 * Returns the list presenter, creating it here when the field is unset. Its overridden
	 * callbacks update mOrderAdapter and lv_ptr, so every list load should go through this getter.
	 */
	public SellerOrderListPresenter getSellerOrderListPresenter(){
		if(U.isNull(mSellerOrderListPresenter)){
			mSellerOrderListPresenter = new SellerOrderListPresenter() {
				@Override
				public void onSuccess(BookingOrderListResult data, int page) {
					// A result without pageResult is dropped, and neither the adapter nor the
					// end-of-list state changes.
					if(U.notNull(data.pageResult)){
						// Page 1 replaces the list: a fresh adapter is built from the content and
						// set on lv_ptr, so old rows are discarded rather than merged. When page 1
						// has no content, the existing adapter, if there is one, is cleared
						// instead.
						if(page==1){
							if(U.notNull(data.pageResult.content)){
								mOrderAdapter = new OrderAdapter(data.pageResult.content);
								com.torvevia.core.T.setListAdapter(getView(),R.id.lv_ptr,mOrderAdapter);
							}else{
								if(U.notNull(mOrderAdapter)){
									mOrderAdapter.clear();
								}
							}
						}else{
							// Later pages are appended to the current adapter. If the page has no
							// content, or there is not yet an adapter to append to, postEnd is
							// called instead.
							if(U.notNull(data.pageResult.content) && U.notNull(mOrderAdapter)){
								mOrderAdapter.addAll(data.pageResult.content);
							}else{
								postEnd();
							}
						}
					}
				}
				
				@Override
				public void onFail(Exception exception) {
					super.onFail(exception);
					// Hides any TProgress dialog still showing when a page load fails.
					TProgress.hide();
				}
				
				@Override
				public void onPresenterStart() {
					super.onPresenterStart();
					com.torvevia.core.T.setLoadingText(getView(), R.id.lv_ptr);
				}
				
				@Override
				public void onPresenterFinish() {
					super.onPresenterFinish();
					com.torvevia.core.T.setEmptyText(getView(), R.id.lv_ptr, "目前没有订单");
					com.torvevia.core.T.setRefreshComplete(getView(), R.id.lv_ptr);
				}
				
				@Override
				public void onEnd(int page) {
					// Passes the current isShowToast, so the end handling differs between loads
					// started by a pull gesture and loads started by display.
					com.torvevia.core.T.pullComplete(getView(), R.id.lv_ptr, isShowToast);
				}
				
				@Override
				protected void onRefresh() {
					com.torvevia.core.T.resetRefresh(getView(), R.id.lv_ptr);
					super.onRefresh();
				}
				
			};
		}
		return mSellerOrderListPresenter;
	}
	
	/**
	 * Set false on each onDisplay and true on each pull gesture. Refreshes driven by events keep
	 * whatever value was last set.
	 */
	boolean isShowToast = false;
	@Override
	public void onDisplay(String callerName, View view, int flag, Object... params) {
		// Reset before super.onDisplay, so refreshes triggered by navigation run with the false
		// value.
		isShowToast = false;
		super.onDisplay(callerName, view, flag, params);
		if(U.isName(SellerMainLayout.class, callerName)){
			getSellerOrderListPresenter().refresh();
		}
		// Coming back from the detail layout reloads only when the first parameter's string form
		// is exactly "refresh". Any other or absent parameter leaves the list as it is, while
		// arrival from SellerMainLayout always refreshes.
		if(U.isName(SellerOrderDetailLayout.class, callerName)){
			if(params!=null && params.length>0){
				if(params[0].toString().equals("refresh")){
					getSellerOrderListPresenter().refresh();
					return;
				}
			}
		}
	}

	@Override
	public int getLayout() {
		return R.layout.layout_seller_order_list;
	}

	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}
	
	@Override
	protected void onAttach(View view) {
		// Paired with the unregister in onDetach, so onEventMainThread receives OrderChange events
		// only while this layout is attached.
		EventBus.getDefault().register(this);
		super.onAttach(view);
		com.torvevia.core.T.setOnClickListener(view, this, R.id.btn_left);
		com.torvevia.core.T.setOnRefreshListener(view, this, R.id.lv_ptr);
		com.torvevia.core.T.setText(view, R.id.title, "全部订单");
		com.torvevia.core.T.setEmptyView(getView(), R.id.lv_ptr);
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
		// Marks the load as started by the user before the refresh.
		isShowToast = true;
		getSellerOrderListPresenter().refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up asks the presenter for more rows, and the result is appended through onSuccess.
		isShowToast = true;
		getSellerOrderListPresenter().more();
	}
	
	/**
	 * Deletes an order as the seller. The request runs asynchronously behind a progress dialog.
	 * Only resultCode 0 counts as success: it shows the success toast and posts Event.OrderChange,
	 * so onEventMainThread refreshes this list. A null result or any other code shows the failure
	 * toast and leaves the list unchanged.
	 */
	public void deleteOrder(final String orderId){
		TProgress.show("正在删除订单");
		new DeleteOrderPresenter(){
			@Override
			public void onSuccess(TResult data) {
				TProgress.hide();
				if(data!=null && data.resultCode==0){
					com.torvevia.core.T.showToast(getActivity(), "操作成功");
					EventBus.getDefault().post(new Event.OrderChange());
				}else{
					com.torvevia.core.T.showToast(getActivity(), "操作失败");
				}
			}
			
			@Override
			public void onFail(Exception exception) {
				// The progress shown at the start is hidden on both the success and failure paths,
				// so a failed request does not leave the dialog up.
				super.onFail(exception);
				TProgress.hide();
			}
			
			@Override
			public int getUserType() {
				return AppConstants.MODE.SELLER;
			}
			
			@Override
			public String getOrderId() {
				return orderId;
			}
		}.async();
	}

	/**
	 * Sets an order to the given status code as the seller, with the same progress, toast and
	 * Event.OrderChange handling as deleteOrder. In each row, btn_1 and btn_2 call it with the two
	 * status constants.
	 */
	public void updateOrderStatus(final int status, final String order_id) {
		TProgress.show();
		new UpdateOrderPresenter() {
			@Override
			public void onSuccess(TResult data) {
				TProgress.hide();
				if(data!=null && data.resultCode==0){
					com.torvevia.core.T.showToast(getActivity(), "操作成功");
					EventBus.getDefault().post(new Event.OrderChange());
				}else{
					com.torvevia.core.T.showToast(getActivity(), "操作失败");
				}
			}
			
			@Override
			public void onFail(Exception exception) {
				super.onFail(exception);
				TProgress.hide();
			}
			
			@Override
			public int getUserType() {
				return AppConstants.MODE.SELLER;
			}
			
			@Override
			public int getStatus() {
				return status;
			}
			
			@Override
			public String getOrderId() {
				return order_id;
			}
		}.async();
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(mOrderAdapter!=null){
			// The position is shifted by one before indexing the adapter, so a click at position 1
			// reads item 0; the list is taken to have one leading entry ahead of the orders. The
			// order id is handed over with setParam before the detail layout is pushed.
			BookingOrder bookingOrder = mOrderAdapter.getItem(position-1);
			LayoutManager.getInstance().setParam(bookingOrder.orderId);
			LayoutManager.getInstance().add(new SellerOrderDetailLayout());
		}
	}
	
	/**
	 * Runs for each Event.OrderChange received while registered, including those posted by
	 * deleteOrder and updateOrderStatus.
	 */
	public void onEventMainThread(Event.OrderChange event) {
		getSellerOrderListPresenter().refresh();
	}

	/**
	 * Binds BookingOrder rows to item_seller_order. Each row gets a click handler built for its
	 * own position and item.
	 */
	private class OrderAdapter extends BaseAdapter<BookingOrder>{
		public OrderAdapter(List<BookingOrder> datas) {
			super(APP.getContext(), R.layout.item_seller_order, datas);
		}

		@Override
		protected BaseOnClickListener<BookingOrder> getViewHolder(View view, int position, BookingOrder item) {
			return new BaseOnClickListener<BookingOrder>(position,item) {
				@Override
				public void onClick(View view, int id, int position, final BookingOrder item) {
					// permit is false for statuses 2, 8 and 9 and true for all others; its only
					// use is inside the Event.Chat that btn_0 and btn_5 post. Example: orderStatus
					// "8" gives permit false.
					boolean permit = true;
					switch(Integer.valueOf(item.orderStatus)){
						case 2:
						case 8:
						case 9:
							permit=false;
							break;
					}
					switch(id){
					case R.id.btn_0:
						// Chat is posted only when the user is logged in and the order has
						// userBuyers; otherwise the tap does nothing. btn_5 below repeats this
						// check.
						if(com.torvevia.core.T.isLogin() && U.notNull(item.userBuyers)){
							EventBus.getDefault().post(new Event.Chat(item.userBuyers, item.buyerUserPhotoUrl, item.buyerAccount,permit));
						}
						break;
					case R.id.btn_1:
						updateOrderStatus(AppConstants.ORDER.STATUS_FOR_TRANSACTION,item.orderId);
						break;
					case R.id.btn_2:
						updateOrderStatus(AppConstants.ORDER.STATUS_SELLER_REFUSE,item.orderId);
						break;
					case R.id.btn_3:
						LayoutManager.getInstance().setParam(item.prodId);
						LayoutManager.getInstance().add(new CommentListLayout());
						break;
					case R.id.btn_4:
						// The dialog is hidden for any choice, and only action 1 goes on to delete
						// the order.
						SelectDialog deleteDialog = new SelectDialog("提示", "确认删除该订单？", "取消", "确定", new OnClickDialogListener() {
							public void onClick(int action) {
								PopupManager.getInstance().hideWindow();
								if (action == 1) {
									deleteOrder(item.orderId);
								}
							}
						});
						PopupManager.getInstance().show(deleteDialog);
						break;
					case R.id.btn_5:
						if(com.torvevia.core.T.isLogin() && U.notNull(item.userBuyers)){
							EventBus.getDefault().post(new Event.Chat(item.userBuyers, item.buyerUserPhotoUrl, item.buyerAccount,permit));
						}
					}
				}
			};
		}

		@Override
		protected View bindItemView(View view, ViewGroup parent,
				int position, final int selected, boolean cached, BookingOrder item,BaseOnClickListener<BookingOrder> viewHolder) {
			// Text, images, listeners and button visibility are set only for views that are not
			// cached; a cached view is returned as it is.
			if (!cached) {
				com.torvevia.core.T.setText(view, R.id.buy_name, item.buyerAccount);
				com.torvevia.core.T.setImage(view, R.id.buy_iocn, item.buyerUserPhotoUrl);
				com.torvevia.core.T.setText(view, R.id.content, item.prodTitle);
				com.torvevia.core.T.setText(view, R.id.price, item.prodPriceInfo);
				com.torvevia.core.T.setText(view, R.id.total_money, "￥" + item.prodMoney);
				com.torvevia.core.T.setOnClickListener(view, viewHolder, R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,R.id.btn_5);
				// The start-time row is shown only when bookTimeType is "2", with beginTime read
				// as a long and formatted. For other types the row keeps its current state.
				if("2".equals(item.bookTimeType)){
					com.torvevia.core.T.show(view, R.id.begin_time_layout);
					com.torvevia.core.T.setText(view, R.id.begin_time, FormatUtil.getFormatDateTime(U.toLong(item.beginTime)));
				}
				// Each status shows its own buttons. Status 1 shows only btn_5, and 2 shows btn_0
				// to btn_2. Statuses 5 and 7 show btn_3 and btn_4. Statuses 6, 14, 8, 9, 10 and 15
				// show btn_0 and btn_4, each with its own status_des. Codes not listed leave the
				// status text and buttons as they are.
				switch (U.toInt(item.orderStatus)) {
				case 1:
					com.torvevia.core.T.setText(view, R.id.status, "待交易");
					com.torvevia.core.T.gone(view, R.id.status_des);
					com.torvevia.core.T.show(view, R.id.btn_5);
					com.torvevia.core.T.gone(view, R.id.btn_0,R.id.btn_1,R.id.btn_2,R.id.btn_4);
					break;
				case 2:
					com.torvevia.core.T.setText(view, R.id.status, "新订单");
					com.torvevia.core.T.setText(view, R.id.status_des, "(已付款)");
					com.torvevia.core.T.show(view, R.id.status_des);
					com.torvevia.core.T.show(view, R.id.btn_0,R.id.btn_1,R.id.btn_2);
					com.torvevia.core.T.gone(view, R.id.btn_4,R.id.btn_5);
					break;
				case 5:
				case 7:
					com.torvevia.core.T.setText(view, R.id.status, "交易成功");
					com.torvevia.core.T.gone(view, R.id.status_des);
					com.torvevia.core.T.show(view, R.id.btn_3,R.id.btn_4);
					com.torvevia.core.T.gone(view, R.id.btn_0,R.id.btn_1,R.id.btn_2,R.id.btn_5);
					break;
				case 6:
				case 14:
					com.torvevia.core.T.setText(view, R.id.status, "交易关闭");
					com.torvevia.core.T.show(view, R.id.status_des);
					com.torvevia.core.T.setText(view, R.id.status_des, "(逾期未接受)");
					com.torvevia.core.T.show(view, R.id.btn_0,R.id.btn_4);
					com.torvevia.core.T.gone(view, R.id.btn_1,R.id.btn_2,R.id.btn_5);
					break;
				case 8:
				case 9:
					com.torvevia.core.T.setText(view, R.id.status, "交易关闭");
					com.torvevia.core.T.show(view, R.id.status_des);
					com.torvevia.core.T.setText(view, R.id.status_des, "(买家取消订单)");
					com.torvevia.core.T.show(view, R.id.btn_0,R.id.btn_4);
					com.torvevia.core.T.gone(view, R.id.btn_1,R.id.btn_2,R.id.btn_5);
					break;
				case 10:
				case 15:
					com.torvevia.core.T.setText(view, R.id.status, "交易关闭");
					com.torvevia.core.T.show(view, R.id.status_des);
					com.torvevia.core.T.setText(view, R.id.status_des, "(拒绝订单)");
					com.torvevia.core.T.show(view, R.id.btn_0,R.id.btn_4);
					com.torvevia.core.T.gone(view, R.id.btn_1,R.id.btn_2,R.id.btn_5);
					break;
				default:
					break;
				}
			}
			return view;
		}
	}
}
