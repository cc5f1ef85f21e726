/*
 * Shows the buyer's orders in a pull-to-refresh list paged through BuyerOrderListPresenter:
 * pulling down reloads page 1 and pulling up appends the next page. Each row shows seller,
 * product, price and a status label, and reveals action buttons by order status. Rights and pay
 * open new pages, comment opens AddCommentLayout, and chat posts a Chat event. Cancel, confirm and
 * delete first ask through a SelectDialog, then run their controller. Each successful controller
 * call posts OrderChange, which this layout receives on the main thread while attached and answers
 * with a full refresh.
 */
package com.torvevia.layout.buyer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvevia.base.R;
import com.torvevia.controller.CancelController;
import com.torvevia.controller.DeleteController;
import com.torvevia.controller.FinishController;
import com.torvevia.core.APP;
import com.torvevia.core.AppConstants;
import com.torvevia.core.Event.Chat;
import com.torvevia.core.Event.OrderChange;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.core.TOnRefreshListener;
import com.torvevia.core.TProgress;
import com.torvevia.core.TResult;
import com.torvevia.core.TToast;
import com.torvevia.data.OrderListResult;
import com.torvevia.data.base.Order;
import com.torvevia.layout.IndexLayout;
import com.torvevia.layout.LoginLayout;
import com.torvevia.presenter.BuyerOrderListPresenter;
import com.torvevia.presenter.SaveOrderPresenter;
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

/**
 * 
 * 订单列表
 *
 */
public class BuyerOrderListLayout extends TLayout implements
		TOnRefreshListener {

	/**
	 * Created on first use and kept for the life of this object, so refresh and more always act on
	 * the same instance.
	 */
	private BuyerOrderListPresenter mBuyerOrderListPresenter;

	// 我买到的
	private BuyerOrderListPresenter getBuyerOrderListPresenter() {
		if (U.isNull(mBuyerOrderListPresenter)) {
			mBuyerOrderListPresenter = new BuyerOrderListPresenter() {

				@Override
				public void onSuccess(OrderListResult data, int page) {
					// A null pageResult leaves the list unchanged. Page 1 replaces the adapter
					// with a new one, and null content on page 1 empties the existing list
					// and ends it instead.
					if (U.notNull(data.pageResult)) {
						if (page == 1) {
							if (U.notNull(data.pageResult.content)) {
								mOrderAdapter = new OrderAdapter(
										data.pageResult.content);
								// Replacing the adapter, rather than adding to it, drops every row
								// loaded by earlier pages.
								T.setListAdapter(getView(),
										R.id.lv_ptr, mOrderAdapter);
							} else {
								if (U.notNull(mOrderAdapter)) {
									mOrderAdapter.clear();
								}
								postEnd();
							}
						} else {
							// A later page is appended only when an adapter already exists from
							// page 1; otherwise the list is ended.
							if (U.notNull(data.pageResult.content)
									&& U.notNull(mOrderAdapter)) {
								mOrderAdapter.addAll(data.pageResult.content);
							} else {
								postEnd();
							}
						}
					}
				}

				@Override
				public void onEnd(int page) {
					// Runs when the list ends (an empty page 1 or a page past the last), so the
					// empty text is in place whenever the list has no rows.
					T.setEmptyText(getView(), R.id.lv_ptr,
							"您暂时没有订单");
					T.pullComplete(getView(), R.id.lv_ptr);
				}

				@Override
				public void onPresenterStart() {
					// Progress is shown on start and hidden on finish together with the pull
					// indicator, so every request, refresh or more, leaves the list out of its
					// refreshing state.
					super.onPresenterStart();
					TProgress.show();
				}

				@Override
				public void onPresenterFinish() {
					super.onPresenterFinish();
					TProgress.hide();
					T.setRefreshComplete(getView(), R.id.lv_ptr);
				}
			};
		}
		return mBuyerOrderListPresenter;
	}

	/**
	 * Delete, cancel and finish controllers share one pattern: each is created once, reused for
	 * every row, and given the order id just before each async call.
	 */
	private DeleteController mDeletePresenter;

	private DeleteController getDeletePresenter() {
		if (U.isNull(mDeletePresenter)) {
			mDeletePresenter = new DeleteController() {

				@Override
				public void onSuccess(TResult data) {
					// A failed result shows a fixed message rather than the server's resultMsg.
					if (T.isSuccess(data)) {
						TToast.show("删除成功");
						EventBus.getDefault().post(new OrderChange());
					} else {
						TToast.show("删除失败");
					}
				}
			};
		}
		return mDeletePresenter;
	}

	private CancelController mCancelPresenter;

	private CancelController getCancelPresenter() {
		if (U.isNull(mCancelPresenter)) {
			mCancelPresenter = new CancelController() {

				@Override
				public void onSuccess(TResult data) {
					if (T.isSuccess(data)) {
						TToast.show("取消成功");
						EventBus.getDefault().post(new OrderChange());
					} else {
						TToast.show("取消失败");
					}
				}
			};
		}
		return mCancelPresenter;
	}

	private FinishController mFinishPresenter;

	private FinishController getFinishPresenter() {
		if (U.isNull(mFinishPresenter)) {
			mFinishPresenter = new FinishController() {

				@Override
				public void onSuccess(TResult data) {
					if (T.isSuccess(data)) {
						TToast.show("确认成功");
						EventBus.getDefault().post(new OrderChange());
					} else {
						TToast.show("确认失败");
					}
				}
			};
		}
		return mFinishPresenter;
	}

	@Override
	public void onDisplay(String callerName, View view, int flag,
			Object... params) {
		super.onDisplay(callerName, view, flag, params);
		// Only arrivals from these three layouts trigger a reload; any other caller keeps the rows
		// already loaded.
		if (U.isName(IndexLayout.class, callerName)
				|| U.isName(LoginLayout.class, callerName)
				|| U.isName(PayResultLayout.class, callerName)) {
			getBuyerOrderListPresenter().refresh();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.layout_buyer_order_list;
	}

	@Override
	protected void onAttach(View view) {
		// Registered before super.onAttach and unregistered in onDetach, so OrderChange events
		// reach this layout only while it is attached.
		EventBus.getDefault().register(this);

		super.onAttach(view);
		T.setTitle(view, "全部订单");
		T.setOnClickListener(view, this, R.id.btn_left);

		T.setEmptyView(view, R.id.lv_ptr);
		T.setOnRefreshListener(view, this, R.id.lv_ptr);
	}

	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		}
	}

	/**
	 * Pull-down restarts from page 1, whose result replaces the adapter; pull-up asks for the next
	 * page, which onSuccess appends.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getBuyerOrderListPresenter().refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getBuyerOrderListPresenter().more();
	}

	private OrderAdapter mOrderAdapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is one ahead of the adapter index: position 1 reads the adapter's
		// first order.
		Order order = mOrderAdapter.getItem(position - 1);
		LayoutManager.getInstance().setParam(order.orderId);
		LayoutManager.getInstance().add(new OrderDetailLayout());
	}

	// 订单状态改变刷新
	public void onEventMainThread(OrderChange event) {
		// Posted by this layout's own controllers and by AddCommentLayout after a successful
		// comment; each event reloads from page 1.
		getBuyerOrderListPresenter().refresh();
	}

	/**
	 * Rows share one adapter whose click holder dispatches on button id, acting on the order bound
	 * to that row.
	 */
	private class OrderAdapter extends BaseAdapter<Order> {

		public OrderAdapter(List<Order> objects) {
			super(APP.getContext(), R.layout.item_buyer_order, objects);
		}

		@Override
		protected BaseOnClickListener<Order> getViewHolder(View view,
				int position, Order item) {
			return new BaseOnClickListener<Order>(position, item) {

				@Override
				public void onClick(View view, int id, int position,
						final Order item) {
					switch (id) {
					case R.id.button1:
						// 维权
						LayoutManager.getInstance().setParam(item.orderId);
						LayoutManager.getInstance().add(new UserRightLayout());
						break;
					case R.id.button2:
						// 确认
						SelectDialog finishDialog = new SelectDialog(
								"提示", "确认卖家服务已完成？", "取消", "确认",
								new OnClickDialogListener() {
									@Override
									public void onClick(int action) {
										switch (action) {
										case CLICK_SUBMIT:
											getFinishPresenter()
													.setOrder(item.orderId);
											getFinishPresenter().async();
											break;
										}
										PopupManager.getInstance().hideWindow();
									}
								});
						PopupManager.getInstance().show(finishDialog);
						break;
					case R.id.button3:
						// 取消
						SelectDialog cancelDialog = new SelectDialog(
								"提示", "确认取消该订单？", "取消", "确认",
								new OnClickDialogListener() {
									@Override
									public void onClick(int action) {
										switch (action) {
										case CLICK_SUBMIT:
											// Cancel also sends the row's current orderStatus
											// alongside the order id.
											getCancelPresenter().setOrder(
													item.orderId);
											getCancelPresenter().setStatus(
													item.orderStatus);
											getCancelPresenter().async();
											break;
										}
										PopupManager.getInstance().hideWindow();
									}
								});
						PopupManager.getInstance().show(cancelDialog);
						break;
					case R.id.button4:
						if (U.notNull(item)) {
							// Ten values go to PaySubmitLayout in this order, with beginTime
							// already formatted as a Chinese date-time string.
							LayoutManager.getInstance().setParam(item.orderId,
									item.prodUrl, item.prodTitle,
									item.prodPriceInfo, item.prodMoney,
									FormatUtil.getFormatChineseDateTime(item.beginTime),
									item.bookTimeType,
									item.orderMoney,
									item.reMoney,
									item.reId);
							LayoutManager.getInstance().add(
									new PaySubmitLayout());
						}
						break;
					case R.id.button5:
						if (U.notNull(item)) {
							// This order matches AddCommentLayout.onDisplay: product id, order id,
							// image, title.
							LayoutManager.getInstance().setParam(item.prodId,
									item.orderId, item.prodUrl, item.prodTitle);
							LayoutManager.getInstance().add(
									new AddCommentLayout());
						}
						break;
					case R.id.button6:
						// Chat is posted only for a logged-in user and a row with a seller id;
						// button6 passes true and button7 false as the last Chat argument.
						if (T.isLogin() && U.notNull(item.userSellerId)) {
							EventBus.getDefault().post(
									new Chat(item.userSellerId,
											item.sellerUserPhotoUrl,
											item.sellerAccount, true));
						}
						break;
					case R.id.button7:
						if (T.isLogin() && U.notNull(item.userSellerId)) {
							EventBus.getDefault().post(
									new Chat(item.userSellerId,
											item.sellerUserPhotoUrl,
											item.sellerAccount, false));
						}
						break;
					case R.id.button8:
						// 删除
						SelectDialog deleteDialog = new SelectDialog(
								"提示", "确认删除该订单？", "取消", "确认",
								new OnClickDialogListener() {
									@Override
									public void onClick(int action) {
										switch (action) {
										case CLICK_SUBMIT:
											getDeletePresenter().setOrder(
													item.orderId);
											getDeletePresenter().async();
											break;
										}
										PopupManager.getInstance().hideWindow();
									}
								});
						PopupManager.getInstance().show(deleteDialog);
						break;
					}
				}
			};
		}

		@Override
		protected View bindItemView(View view, ViewGroup parent, int position,
				int selected, boolean hasCache, Order item,
				BaseOnClickListener<Order> holder) {
			// Fields are bound only when hasCache is false.
			if (!hasCache) {
				T.setImage(view, R.id.buy_iocn,
						item.sellerUserPhotoUrl);
				T.setText(view, R.id.buy_name, item.sellerAccount);
				T.setImage(view, R.id.image1, item.prodUrl);
				T.setText(view, R.id.content, item.prodTitle);
				T.setText(view, R.id.price, item.prodPriceInfo);
				// The booking time is shown only for TYPE_BOOK orders; other types hide
				// exchange_time.
				if(item.bookTimeType==SaveOrderPresenter.TYPE_BOOK){
					T.setText(view, R.id.exchange_time, FormatUtil.getFormatDateTime(item.beginTime));
				}else{
					T.hide(view, R.id.exchange_time);
				}				
				T.setText(view, R.id.total_money, item.showMoney);
				// Each status sets the label in text1 and reveals the buttons it allows. For
				// example, STATUS_FOR_PAY shows button3 (cancel) and button4 (pay), while
				// STATUS_FOR_COMPLETE, STATUS_FOR_RIGHTS and STATUS_RIGHTS reveal none. Several
				// refund and close states also fill and show a note in text2.
				switch (item.orderStatus) {
				case AppConstants.ORDER.STATUS_FOR_TRANSACTION:
					T.setText(view, R.id.text1, "预约成功");
					T.show(view, R.id.button1);
					T.show(view, R.id.button2);
					T.show(view, R.id.button6);
					break;
				case AppConstants.ORDER.STATUS_FOR_COMFIRM:
					T.setText(view, R.id.text1, "卖家确认中");
					T.show(view, R.id.button3);
					break;
				case AppConstants.ORDER.STATUS_FOR_COMPLETE:
					T.setText(view, R.id.text1, "等待完成");
					break;
				case AppConstants.ORDER.STATUS_FOR_PAY:
					T.setText(view, R.id.text1, "待付款");
					T.show(view, R.id.button3);
					T.show(view, R.id.button4);
					break;
				case AppConstants.ORDER.STATUS_FOR_COMMENT:
					T.setText(view, R.id.text1, "待评价");
					T.show(view, R.id.button5);
					break;
				case AppConstants.ORDER.STATUS_SELLOR_UNDO:
					// 退款申请
					T.setText(view, R.id.text1, "退款中");
					T.setText(view, R.id.text2, "(卖家逾期未处理)");
					T.show(view, R.id.text2);
					T.show(view, R.id.button7);
					break;
				case AppConstants.ORDER.STATUS_COMPLETE:
					// 交易完成
					T.setText(view, R.id.text1, "交易成功");
					T.show(view, R.id.button8);
					break;
				case AppConstants.ORDER.STATUS_FOR_REFUND:
					T.setText(view, R.id.text1, "退款中");
					T.show(view, R.id.button7);
					break;
				case AppConstants.ORDER.STATUS_REFUND:
					// 退款完成
					T.setText(view, R.id.text1, "交易关闭");
					T.setText(view, R.id.text2, "(退款完成)");
					T.show(view, R.id.text2);
					T.show(view, R.id.button8);
					break;
				case AppConstants.ORDER.STATUS_SELLER_REFUSE:
					// 卖家拒绝
					T.setText(view, R.id.text1, "退款中");
					T.setText(view, R.id.text2, "(卖家拒绝订单)");
					T.show(view, R.id.text2);
					T.show(view, R.id.button7);
					break;
				case AppConstants.ORDER.STATUS_FOR_RIGHTS:
					// 平台维权
					T.setText(view, R.id.text1, "维权中");
					break;
				case AppConstants.ORDER.STATUS_RIGHTS:
					// 维权完成
					T.setText(view, R.id.text1, "维权完成");
					break;
				case AppConstants.ORDER.STATUS_BUYER_CANCEL:
					// 交易关闭
					T.setText(view, R.id.text1, "交易关闭");	
					T.show(view, R.id.button8);
					break;
				case AppConstants.ORDER.STATUS_BUYER_CLOSE:
					T.setText(view, R.id.text1, "交易关闭");	
					T.setText(view, R.id.text2, "(退款成功)");
					T.show(view, R.id.text2);
					T.show(view, R.id.button8);
					break;
				case AppConstants.ORDER.STATUS_BUYER_CLOSE_BACK:
					T.setText(view, R.id.text1, "交易关闭");	
					T.setText(view, R.id.text2, "(退款成功)");
					T.show(view, R.id.text2);
					T.show(view, R.id.button8);
					break;
				}

				// Every button is wired to the holder whatever the status; the holder's switch on
				// the button id picks the action.
				T.setOnClickListener(view, holder, R.id.button1,
						R.id.button2, R.id.button3, R.id.button4, R.id.button5,
						R.id.button6, R.id.button7, R.id.button8);
			}

			return view;
		}
	}
}
