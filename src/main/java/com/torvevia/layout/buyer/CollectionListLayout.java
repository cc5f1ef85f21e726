/*
 * Shows the buyer's collected products and collected sellers as two tabs over two pull-to-refresh
 * lists: lv_ptr holds products and lv_ph holds sellers. Each list has a lazily built paging
 * presenter. Its onSuccess makes a new adapter on page 1 and appends on later pages, and its other
 * callbacks drive the progress indicator, the empty text and the pull-to-refresh state. Checking a
 * tab shows that tab's list and loads it while its adapter is still null. Long-pressing a row asks
 * for confirmation, then sends an uncollect request, and that list is refreshed when the request
 * succeeds.
 */
package com.torvevia.layout.buyer;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.Event;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.core.TOnRefreshListener;
import com.torvevia.core.TProgress;
import com.torvevia.core.TResult;
import com.torvevia.core.TToast;
import com.torvevia.data.CollectionProductListResult;
import com.torvevia.data.CollectionSellorListResult;
import com.torvevia.data.base.Collection;
import com.torvevia.data.base.User;
import com.torvevia.layout.seller.HomeLayout;
import com.torvevia.presenter.ProductCollectionListPresenter;
import com.torvevia.presenter.SellerCollectionListPresenter;
import com.torvevia.presenter.UpdateCollectionProductPresenter;
import com.torvevia.presenter.UpdateCollectionSellerPresenter;
import com.torvevia.view.OnClickDialogListener;
import com.torvevia.view.SelectDialog;
import com.garsatro.core.BaseAdapter;
import com.garsatro.core.BaseOnClickListener;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.PopupManager;
import com.garsatro.utils.TabHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 收藏列表
 */
@SuppressLint("ResourceAsColor")
public class CollectionListLayout extends TLayout implements TabHelper.OnTabChangeListener<View>, TOnRefreshListener,
		AdapterView.OnItemLongClickListener {

	private ProductCollectionListPresenter mProductCollectionListPresenter;

	/**
	 * Built on first use and then reused, so tab switches, pull gestures and uncollect successes
	 * all call refresh() or more() on the same instance.
	 */
	private ProductCollectionListPresenter getProductCollectionListPresenter() {
		if (U.isNull(mProductCollectionListPresenter)) {
			mProductCollectionListPresenter = new ProductCollectionListPresenter() {
				@Override
				public void onSuccess(CollectionProductListResult data, int page) {
					if (U.notNull(data.pageResult)) {
						// Page 1 replaces the adapter with a new one holding the returned rows; if
						// page 1 has no content, the existing adapter is cleared so no stale rows
						// stay on screen.
						if (page == 1) {
							if (U.notNull(data.pageResult.content)) {
								mProductAdapter = new ProductAdapter(data.pageResult.content);
								T.setListAdapter(getView(), R.id.lv_ptr, mProductAdapter);
							} else {
								if (U.notNull(mProductAdapter)) {
									mProductAdapter.clear();
								}
							}
						} else {
							// Later pages append to the current adapter; when there is no content
							// or no adapter yet, postEnd() is called instead.
							if (U.notNull(data.pageResult.content) && U.notNull(mProductAdapter)) {
								mProductAdapter.addAll(data.pageResult.content);
							} else {
								postEnd();
							}
						}
						// The product tab label takes its count from pages.total, e.g. a total of
						// 12 gives "收藏的产品(12)" on tab item 0.
						if (U.notNull(data.pageResult.pages)) {
							View view = mTab.getItem(0);
							T.setText(view, R.id.text1, "收藏的产品(" + data.pageResult.pages.total + ")");
						}
					}
					// A response without a share URL keeps the previous one, so the share button
					// still works after such a page.
					if (U.notNull(data.shareUrl)) {
						mProductShareUrl = data.shareUrl;
					}
				}

				@Override
				public void onPresenterStart() {
					// The progress indicator is shown before the base start logic runs and hidden
					// again in onPresenterFinish.
					TProgress.show();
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
					TProgress.hide();
					// The empty text is set after each load, on the empty view registered for this
					// list in onAttach.
					T.setEmptyText(getView(), R.id.lv_ptr, "您暂时没有收藏");
					T.setRefreshComplete(getView(), R.id.lv_ptr);
					super.onPresenterFinish();
				}
			};
		}
		return mProductCollectionListPresenter;
	}

	private SellerCollectionListPresenter mSellerCollectionListPresenter;

	/**
	 * Same flow as the product presenter, but it uses lv_ph, mSellerAdapter, mSellerShareUrl and
	 * the text2 label of tab item 1.
	 */
	private SellerCollectionListPresenter getSellerCollectionListPresenter() {
		if (U.isNull(mSellerCollectionListPresenter)) {
			mSellerCollectionListPresenter = new SellerCollectionListPresenter() {
				@Override
				public void onSuccess(CollectionSellorListResult data, int page) {
					if (U.notNull(data.pageResult)) {
						if (page == 1) {
							if (U.notNull(data.pageResult.content)) {
								mSellerAdapter = new SellerAdapter(data.pageResult.content);
								T.setListAdapter(getView(), R.id.lv_ph, mSellerAdapter);
							} else {
								if (U.notNull(mSellerAdapter)) {
									mSellerAdapter.clear();
								}
							}
						} else {
							if (U.notNull(data.pageResult.content) && U.notNull(mSellerAdapter)) {
								mSellerAdapter.addAll(data.pageResult.content);
							} else {
								postEnd();
							}
						}
						if (U.notNull(data.pageResult)) {
							if (U.notNull(data.pageResult.pages)) {
								View view = mTab.getItem(1);
								T.setText(view, R.id.text2, "收藏的卖家(" + data.pageResult.pages.total + ")");
							}
						}
					}
					if (U.notNull(data.shareUrl)) {
						mSellerShareUrl = data.shareUrl;
					}
				}

				@Override
				public void onPresenterStart() {
					TProgress.show();
					super.onPresenterStart();
				}

				@Override
				public void onEnd(int page) {
					T.pullComplete(getView(), R.id.lv_ph);
				}

				@Override
				protected void onRefresh() {
					T.resetRefresh(getView(), R.id.lv_ph);
				}

				@Override
				public void onPresenterFinish() {
					TProgress.hide();
					T.setEmptyText(getView(), R.id.lv_ph, "您暂时没有收藏");
					T.setRefreshComplete(getView(), R.id.lv_ph);
					super.onPresenterFinish();
				}
			};
		}
		return mSellerCollectionListPresenter;
	}

	@Override
	public int getLayout() {
		return R.layout.layout_buyer_collect_list;
	}

	@Override
	protected void onAttach(View view) {
		super.onAttach(view);
		T.setTitle(view, "收藏");
		T.setOnClickListener(view, this, R.id.btn_left, R.id.btn_tool);
		T.setEmptyView(view, R.id.lv_ph);
		T.setEmptyView(view, R.id.lv_ptr);
		T.setOnRefreshListener(view, this, R.id.lv_ph);
		T.setOnRefreshListener(view, this, R.id.lv_ptr);
		PullToRefreshListView productList = U.findViewById(view, R.id.lv_ptr);
		// The long-click listener goes on the inner ListView from getRefreshableView, so positions
		// include the header row that later handlers subtract.
		productList.getRefreshableView().setOnItemLongClickListener(this);
		PullToRefreshListView sellerList = U.findViewById(view, R.id.lv_ph);
		sellerList.getRefreshableView().setOnItemLongClickListener(this);
		// mTab is assigned only here, which is why onClick, onItemClick and onItemLongClick check
		// it for null before reading the current tab.
		mTab = T.bindTab(view, R.id.check1, this, R.id.check1, R.id.check2);
	}

	/**
	 * Filled only from presenter responses; while null, the share button does nothing for that
	 * tab.
	 */
	public String mProductShareUrl;
	public String mSellerShareUrl;

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;

		case R.id.btn_tool:
			// Sharing needs both a bound tab and a stored user, because the share title is built
			// from the user's account name.
			User user = APP.getPref().getUser();
			if (U.notNull(mTab) && U.notNull(user)) {
				switch (mTab.getCurrent()) {
				case R.id.check1:
					if (U.notNull(mProductShareUrl)) {
						EventBus.getDefault().post(new Event.Share(user.account + "的收藏", mProductShareUrl, null));
					}
					break;
				case R.id.check2:
					if (U.notNull(mSellerShareUrl)) {
						EventBus.getDefault().post(new Event.Share(user.account + "的收藏", mSellerShareUrl, null));
					}
					break;
				default:
					break;
				}
			}
			break;
		}
	}

	private TabHelper<View> mTab;

	@Override
	public void onChange(View view, int position, int id, boolean isCheck, boolean fromTouch) {
		View line = null;
		TextView tv = null;
		switch (id) {
		case R.id.check1:
			line = U.findViewById(view, R.id.line1);
			tv = U.findViewById(view, R.id.text1);
			break;

		case R.id.check2:
			line = U.findViewById(view, R.id.line2);
			tv = U.findViewById(view, R.id.text2);
			break;
		}
		if (isCheck) {
			switch (id) {
			case R.id.check1:
				T.gone(getView(), R.id.lv_ph);
				T.show(getView(), R.id.lv_ptr);
				if (U.isNull(mProductAdapter)) {
					getProductCollectionListPresenter().refresh();
					// One-off seller query made only while the product list loads; it overrides
					// just onSuccess, which sets the seller tab count, and an empty onEnd, so the
					// seller tab shows its total before it is opened.
					new SellerCollectionListPresenter() {
						@Override
						public void onSuccess(CollectionSellorListResult data, int page) {
							if (U.notNull(data.pageResult) && U.notNull(data.pageResult.pages)) {
								View view = mTab.getItem(1);
								T.setText(view, R.id.text2, "收藏的卖家(" + data.pageResult.pages.total + ")");
							}
						}

						@Override
						public void onEnd(int page) {
						}
					}.async();
				}
				break;
			case R.id.check2:
				T.show(getView(), R.id.lv_ph);
				T.gone(getView(), R.id.lv_ptr);
				// The seller list is fetched only the first time its tab is opened; after that,
				// only pull gestures or an uncollect reload it.
				if (U.isNull(mSellerAdapter)) {
					getSellerCollectionListPresenter().refresh();
				}
				break;
			}
			line.setBackgroundResource(R.color.bg_main);
			tv.setTextColor(APP.getResColor(R.color.bg_main));
		} else {
			line.setBackgroundResource(0);
			tv.setTextColor(APP.getResColor(R.color.app_text));
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts the list from page 1 and pull-up asks for the next page, on whichever
		// list raised the event.
		switch (refreshView.getId()) {
		case R.id.lv_ptr:
			getProductCollectionListPresenter().refresh();
			break;
		case R.id.lv_ph:
			getSellerCollectionListPresenter().refresh();
			break;
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (refreshView.getId()) {
		case R.id.lv_ptr:
			getProductCollectionListPresenter().more();
			break;
		case R.id.lv_ph:
			getSellerCollectionListPresenter().more();
			break;
		}
	}

	@Override
	public void onDisplay(String callerName, View view, int flag, Object... params) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (U.notNull(mTab)) {
			switch (mTab.getCurrent()) {
			case R.id.check1:
				if (U.notNull(mProductAdapter)) {
					// Subtracting 1 skips the header row, so tapping the first product row
					// (position 1) reads adapter item 0.
					Collection c = mProductAdapter.getItem(position - 1);
					// Only a status that converts to 1 opens the detail page; any other value,
					// e.g. "0", shows a toast and stops.
					if (U.toInt(c.prodStatus) != 1) {
						TToast.show("产品已失效");
						return;
					}
					// The id is stored with setParam before the new layout is added, so the detail
					// or seller home layout can read it when it is displayed.
					LayoutManager.getInstance().setParam(c.prodId);
					LayoutManager.getInstance().add(new ProductDetailLayout());
				}
				break;
			case R.id.check2:
				if (U.notNull(mSellerAdapter)) {
					User c = mSellerAdapter.getItem(position - 1);
					LayoutManager.getInstance().setParam(c.userId);
					LayoutManager.getInstance().add(new HomeLayout());
				}
				break;
			}
		}
	}

	private ProductAdapter mProductAdapter;

	/**
	 * Rows are filled only when hasCache is false; image1 is shown as a marker on products whose
	 * status is not 1.
	 */
	private class ProductAdapter extends BaseAdapter<Collection> {

		public ProductAdapter(List<Collection> objects) {
			super(APP.getContext(), R.layout.item_buyer_collect_product, objects);
		}

		@Override
		protected View bindItemView(View view, ViewGroup parent, int position, int selected, boolean hasCache, Collection item,
				BaseOnClickListener<Collection> holder) {
			if (!hasCache) {
				T.setImage(view, R.id.image, item.prodUrl);
				T.setText(view, R.id.text1, item.prodTitle);
				T.setText(view, R.id.text2, item.prodPriceInfo);
				if (U.toInt(item.prodStatus) != 1) {
					T.show(view, R.id.image1);
				} else {
					T.hide(view, R.id.image1);
				}
			}
			return view;
		}
	}

	private SellerAdapter mSellerAdapter;

	private class SellerAdapter extends BaseAdapter<User> {

		public SellerAdapter(List<User> objects) {
			super(APP.getContext(), R.layout.item_buyer_collect_provider, objects);
		}

		@Override
		protected View bindItemView(View view, ViewGroup parent, int position, int selected, boolean hasCache, User item,
				BaseOnClickListener<User> holder) {
			if (!hasCache) {
				T.setImage(view, R.id.image1, item.userPhotoUrl);
				T.setText(view, R.id.text1, item.account);
				T.setText(view, R.id.text2, item.userDesc);
				// image2 is hidden when isUserSz is "0"; no other branch in this method shows it
				// again.
				if ("0".equals(item.isUserSz))
					T.hide(view, R.id.image2);
			}
			return view;
		}
	}

	/**
	 * Keeps the product id from the long-pressed row, and a successful result reloads the product
	 * list from page 1 so the removed item disappears.
	 */
	private class UpdateCollectionPresenter extends UpdateCollectionProductPresenter {

		private String prodId;

		public UpdateCollectionPresenter(Collection c) {
			prodId = c.prodId;
		}

		@Override
		public String getProductId() {
			return prodId;
		}

		@Override
		public void onSuccess(TResult data) {
			if (T.isSuccess(data)) {
				getProductCollectionListPresenter().refresh();
			}
		}

		@Override
		public boolean getType() {
			return false;
		}

	}

	/**
	 * Seller version: keeps the row's userId for getSellersId, and a successful result reloads the
	 * seller list.
	 */
	private class UpdateSellorPresenter extends UpdateCollectionSellerPresenter {

		private String sellorId;

		public UpdateSellorPresenter(User c) {
			sellorId = c.userId;
		}

		@Override
		public void onSuccess(TResult data) {
			if (T.isSuccess(data)) {
				getSellerCollectionListPresenter().refresh();
			}
		}

		@Override
		public boolean getType() {
			return false;
		}

		@Override
		public String getSellersId() {
			return sellorId;
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		if (U.notNull(mTab)) {
			switch (mTab.getCurrent()) {
			case R.id.check1:
				SelectDialog productDialog = new SelectDialog("信息", "您是否确认取消收藏该产品", "取消", "确定", new OnClickDialogListener() {

					@Override
					public void onClick(int action) {
						// The item is looked up when the dialog is confirmed, using the
						// long-pressed position minus the header row. "取消" only closes it.
						if (action == CLICK_SUBMIT) {
							Collection c = mProductAdapter.getItem(position - 1);
							new UpdateCollectionPresenter(c).async();
						}
						PopupManager.getInstance().hideWindow();
					}
				});
				PopupManager.getInstance().show(productDialog);

				return true;
			case R.id.check2:
				SelectDialog sellerDialog = new SelectDialog("信息", "您是否确认取消收藏该卖家", "取消", "确定", new OnClickDialogListener() {

					@Override
					public void onClick(int action) {
						if (action == CLICK_SUBMIT) {
							// The seller row is resolved the same way, at confirm time and minus
							// the header row.
							User c = mSellerAdapter.getItem(position - 1);
							new UpdateSellorPresenter(c).async();
						}
						PopupManager.getInstance().hideWindow();
					}
				});
				PopupManager.getInstance().show(sellerDialog);
				return true;
			}
		}

		return false;
	}
}
