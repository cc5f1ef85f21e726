/*
 * Runs the buyer home screen: a drawer layout with a left category menu and a right user panel
 * around a pull-to-refresh product list. The category, type, province and city fields are read by
 * an anonymous IndexMainPresenter at request time; page 1 rebuilds the product adapter and later
 * pages append to it. EventBus delivers user, chat, login and collection events on the main
 * thread, so registration in onAttach is paired with unregistering in onDetach. Actions that need
 * a login store a one-shot OnLoginWater callback, open LoginLayout, and run the callback when a
 * Login event names this class as its caller.
 */
package com.torvevia.layout;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.Event;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TResult;
import com.torvevia.core.TToast;
import com.torvevia.core.UM;
import com.torvevia.data.IndexMainResult;
import com.torvevia.data.base.Product;
import com.torvevia.data.base.User;
import com.torvevia.layout.buyer.BuyerOrderListLayout;
import com.torvevia.layout.buyer.CollectionListLayout;
import com.torvevia.layout.buyer.MyInfoLayout;
import com.torvevia.layout.buyer.ProductDetailLayout;
import com.torvevia.layout.buyer.RedEnvelopLayout;
import com.torvevia.layout.seller.HomeLayout;
import com.torvevia.layout.seller.PublishProductLayout;
import com.torvevia.layout.seller.SellerMainLayout;
import com.torvevia.presenter.IndexMainPresenter;
import com.torvevia.presenter.UpdateCollectionProductPresenter;
import com.torvevia.view.ChangeModeDialog;
import com.torvevia.watcher.OnLoginWater;
import com.garsatro.core.BaseAdapter;
import com.garsatro.core.BaseOnClickListener;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.PopupManager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Serves as the click listener for its own buttons, the item listener for the menu list and the
 * pull listener for the product list.
 */
public class IndexLayout extends TLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private DrawerLayout mDrawerLayout;
	private RelativeLayout mLeftLayout, mRightLayout;
	private PullToRefreshListView mListView;
	private ListView mMenuListView;
	private MenuAdapter mMenuAdapter;
	private ProductAdapter mProductAdapter;
	private IndexMainPresenter mProductPresenter;
	/**
	 * Pending action to run after a login started here; set by the click handlers, run or dropped
	 * by the Login event handler, and cleared on every onDisplay.
	 */
	private OnLoginWater mLoginWatcher;
	/**
	 * mAdertLayout is inflated once in setUpList and added to or removed from the list by
	 * showTitle; mSelectLayout is the row view of the product last opened for detail, kept so
	 * collection changes can be drawn back onto it.
	 */
	private View mAdertLayout, mSelectLayout;
	
	/**
	 * mCate 0 is the home category, which shows the advert header; mUnRead is the unread chat
	 * count shown in the right panel badge.
	 */
	private int mCate, mUnRead;
	private String mProvince, mCity, mTitle;
	/**
	 * "0" is the type a filter reset uses, while a menu category change resets it to "".
	 */
	private String mType = "0";
	/**
	 * Besides feeding UpdateProduct events, a non-null selection blocks further row taps until
	 * onDisplay clears it.
	 */
	private Product mSelectProduct;
	
	public void onEventMainThread(Event.UserChange event) {
		showUserInfo();
    }
	
	public void onEventMainThread(Event.ChatNewEvent event) {
		// Each chat event adds one locally instead of asking the chat manager; showUserInfo
		// reloads the exact count.
		mUnRead++;
		showUnReadText();
    }
	
	public void onEventMainThread(Event.ChatClear event) {
		mUnRead = 0;
		showUnReadText();
    }
	
	public void onEventMainThread(Event.Login event) {
		// The callback runs only for a login started from this class, but the watcher is dropped
		// for a Login event from any caller, so a stale callback cannot fire on a later login.
		if (U.notNull(mLoginWatcher) && U.isName(IndexLayout.class, event.caller)) {
			mLoginWatcher.onCallBack();
		} 
		mLoginWatcher = null;
    }
	
	/**
	 * Mirrors a collection change onto the selected row. collect 1 adds one and marks collId with
	 * "&", collect 2 subtracts one and clears it, any other value keeps the count but still
	 * redraws. Example: "3" with collect 1 becomes "4" and shows "4人收藏"; "0" with collect 2 is
	 * stored as "-1" yet shows "0人收藏".
	 */
	public void onEventMainThread(Event.UpdateProduct event) {
		// With no selected row there is nothing to redraw, so the event is ignored.
		if (U.isNull(mSelectLayout) || U.isNull(mSelectProduct)) { return; }
		int n = U.toInt(mSelectProduct.collectionNum);
		switch (event.collect) {
			case 1:
				n++;
				mSelectProduct.collectionNum = U.toString(n);
				mSelectProduct.collId = "&";
				break;
			case 2:
				n--;
				mSelectProduct.collId = "";
				break;
		}
		mSelectProduct.collectionNum = U.toString(n);
		if (n >= 0) {
			com.torvevia.core.T.setText(mSelectLayout, R.id.text7, mSelectProduct.collectionNum + "人收藏");
		} else {
			com.torvevia.core.T.setText(mSelectLayout, R.id.text7, "0人收藏");
		}
		
		// A non-empty collId means the product is collected and gets the active icon.
		if (U.notNull(mSelectProduct.collId)) {
			com.torvevia.core.T.setImage(mSelectLayout, R.id.image3, R.drawable.icon_collect_active);
		} else {
			com.torvevia.core.T.setImage(mSelectLayout, R.id.image3, R.drawable.icon_collect);
		}
    }
	
	/**
	 * Creates the presenter lazily and reuses it so its paging state carries from refresh to more;
	 * onDetach drops it. Its getters read the fields when a request is built, so fields changed
	 * just before refresh() apply to that request.
	 */
	public IndexMainPresenter getProductPresenter() {
		if (U.isNull(mProductPresenter)) {
			mProductPresenter = new IndexMainPresenter() {
				public void onPresenterStart() {
					super.onPresenterStart();
					// The full-screen progress appears only for the first load, when no adapter
					// exists yet; later loads show only the pull indicator.
					if (U.isNull(mProductAdapter)) { TProgress.show(); }
				}
				
				public void onPresenterFinish() {
					super.onPresenterFinish();
					TProgress.hide();
					// Stops the pull indicator when a request finishes, whatever its outcome.
					com.torvevia.core.T.setRefreshComplete(IndexLayout.this.getView(),R.id.lv_ptr);
				}
				
				public int getCate() {
					return mCate;
				}
				
				public String getType() {
					return mType;
				}

				public String getProvince() {
					return mProvince;
				}
				
				public String getCity() {
					return mCity;
				}
				
				public void onSuccess(IndexMainResult data, int page) {
					if (U.notNull(data.pageResult) && U.notNull(data.pageResult.content) && U.notNull(mListView)) {
						// Page 1 or a missing adapter replaces the whole list; other pages append.
						// Example: refresh returns 10 products and one more returns 10, leaving 20
						// rows.
						if (U.isNull(mProductAdapter) || page == 1) {
							mProductAdapter = new ProductAdapter(data.pageResult.content);
							mListView.setAdapter(mProductAdapter);
						} else {
							mProductAdapter.addAll(data.pageResult.content);
						}
					} else {
						// A page without content, or a list already released, ends paging. Page 1
						// without content empties the list first.
						if (page == 1 && U.notNull(mProductAdapter)) {
							mProductAdapter.clear();
						}
						postEnd();
					}
				}
				
				public void onEnd(int page) {
					com.torvevia.core.T.pullComplete(IndexLayout.this.getView(), R.id.lv_ptr);
				}
				
				protected void onRefresh() {
					// Resets the list's pull state before the base refresh starts a new first
					// page.
					com.torvevia.core.T.resetRefresh(IndexLayout.this.getView(), R.id.lv_ptr);
					super.onRefresh();
				}
			};
		}
		return mProductPresenter;
	}

	/**
	 * Coming from splash, seller main, update or guide triggers the first full load. Coming back
	 * from FilterLayout with two params applies one filter and reloads.
	 */
	public void onDisplay(String callerName, View view, int flag, Object... params) {
		if (U.isName(SplashLayout.class, callerName) || U.isName(SellerMainLayout.class, callerName) 
				|| U.isName(UpdateLayout.class, callerName) || U.isName(GuideLayout.class, callerName)) {
			showTitle();
			getProductPresenter().refresh();
			showUserInfo();
		}
		if (U.isName(FilterLayout.class, callerName, 2, params)) {
			// params[0] is the filter kind and params[1] its value. All three filters are reset
			// first, so they never combine: choosing a city sets the type back to "0" and the
			// province to "".
			int check = (Integer) U.findById(params, 0);
			String s = U.findById(params, 1);
			mProvince = ""; mCity = ""; mType = "0";
			switch (check) {
				case FilterLayout.CHECK_TYPE: mType = s; break;
				case FilterLayout.CHECK_LOCATION: mCity = s; break;
				case FilterLayout.CHECK_LOCATION_SECTION: mProvince = s; break;
			}
			getProductPresenter().refresh();
		}
		// Cleared on every display, including returns from login or product detail, so the next
		// row tap can select again.
		mLoginWatcher = null; mSelectLayout = null; mSelectProduct = null;
	}
	
	public void onDetach() {
		// Unregistering comes before the fields are nulled, so no event handler runs against
		// released views.
		EventBus.getDefault().unregister(this);
		mAdertLayout = null; mCity = null; mDrawerLayout = null; 
		mLeftLayout = null; mRightLayout = null; mListView = null;
		mLoginWatcher = null; mProductAdapter = null; mProductPresenter = null;
		mProvince = null; mSelectLayout = null; mSelectProduct = null;
		mTitle = null; mType = null;
		super.onDetach();
	}
	
	/**
	 * When logged in with a stored user, shows account name and photo and rereads the unread count
	 * from EMChatManager; otherwise shows the login button and default icon and resets the count
	 * to 0. The badge is redrawn in both cases.
	 */
	private void showUserInfo() {
		User u = APP.getPref().getUser();
		if (com.torvevia.core.T.isLogin() && U.notNull(u)) {
			com.torvevia.core.T.gone(mRightLayout, R.id.btn_login);
			com.torvevia.core.T.show(mRightLayout, R.id.text1);
			com.torvevia.core.T.setText(mRightLayout, R.id.text1, u.account);
			com.torvevia.core.T.setImage(mRightLayout, R.id.image1, u.userPhotoUrl);
			mUnRead = EMChatManager.getInstance().getUnreadMsgsCount();
		} else {
			com.torvevia.core.T.show(mRightLayout, R.id.btn_login);
			com.torvevia.core.T.gone(mRightLayout, R.id.text1);
			com.torvevia.core.T.gone(mRightLayout, R.id.layout5);
			com.torvevia.core.T.setImage(mRightLayout, R.id.image1, R.drawable.icon_user_info);
			mUnRead = 0;
		}
		showUnReadText();
	}
	
	private void showUnReadText() {
		// The badge appears only for a positive count while logged in; a count left over after
		// logout stays hidden.
		if (mUnRead > 0 && com.torvevia.core.T.isLogin()) {
			com.torvevia.core.T.show(mRightLayout, R.id.layout5);
			com.torvevia.core.T.show(getView(), R.id.bot);
			com.torvevia.core.T.setText(mRightLayout, R.id.layout5, U.toString(mUnRead));
		} else {
			com.torvevia.core.T.hide(getView(), R.id.bot);
			com.torvevia.core.T.gone(mRightLayout, R.id.layout5);
		}
	}
	
	public int getLayout() {
		return R.layout.layout_buyer_main;
	}
	
	/**
	 * Views must be wired here before onDisplay calls showTitle, showUserInfo or refresh, which
	 * use mListView and mRightLayout.
	 */
	public void onAttach(View view) {
		EventBus.getDefault().register(this);
		setUpDrawer();
		setUpMenu();
		setUpList();
		com.torvevia.core.T.setOnClickListener(view, this, R.id.main_right_drawer_layout, R.id.main_left_drawer_layout, R.id.btn_left, R.id.btn_right, 
				R.id.btn_tool, R.id.btn_login, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7,
				R.id.button8, R.id.image1);
	}
	
	private void setUpDrawer() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
		mLeftLayout = (RelativeLayout) findViewById(R.id.main_left_drawer_layout);
		mRightLayout = (RelativeLayout) findViewById(R.id.main_right_drawer_layout);
	}
	
	private void setUpList() {
		mListView = (PullToRefreshListView) findViewById(R.id.lv_ptr);
		com.torvevia.core.T.setEmptyView(getView(), R.id.lv_ptr);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Product p = null;
				// on the home category the list also carries the advert header
				if (mCate == 0) {
					// On the home category two positions precede the products, so position 2 maps
					// to item 0 and positions 0 and 1 select nothing; otherwise one position
					// precedes them and position 1 maps to item 0.
					if (position > 1) {
						p = mProductAdapter.getItem(position - 2);
					}
				} else {
					p = mProductAdapter.getItem(position - 1);
				}
				// Opening only when nothing is selected keeps a double tap from pushing two detail
				// layouts; the row and product are kept for UpdateProduct events.
				if (U.notNull(p) && U.isNull(mSelectProduct)) {
					UM.onEvent("A_PL_PL_C_CP");
					mSelectLayout = view; mSelectProduct = p;
					// The product id is set as the param before the add so the detail layout can
					// read it.
					LayoutManager.getInstance().setParam(p.prodId);
					LayoutManager.getInstance().add(new ProductDetailLayout());
				}
			}
		});
		mAdertLayout = APP.getInflater().inflate(R.layout.include_buyer_main_product_header,null);
		ImageView iv = U.findViewById(mAdertLayout, R.id.image);
		// The header image's drawable must be an AnimationDrawable or this cast fails; the
		// animation is started once here.
		AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
        ad.start(); 
		mListView.setOnRefreshListener(this);
		mListView.getRefreshableView().setSelector(R.color.transparent);
		com.torvevia.core.T.setOnClickListener(mAdertLayout, this, R.id.layout_advert);
	}

	private void setUpMenu() {
		mMenuListView = (ListView) findViewById(R.id.lv);
		// The inflated header occupies menu position 0 and acts as the home entry in onItemClick.
		View v = APP.getInflater().inflate(R.layout.include_buyer_main_menu_header, null);
		mMenuAdapter = new MenuAdapter();
		mMenuListView.addHeaderView(v);
		mMenuListView.setAdapter(mMenuAdapter);
		mMenuListView.setOnItemClickListener(this);
	}
	
	/**
	 * Closes whichever drawers are open; called after each navigation from the drawers.
	 */
	private void closeDrawer() {
		if (mDrawerLayout.isDrawerOpen(mLeftLayout)) { mDrawerLayout.closeDrawer(mLeftLayout); }
		if (mDrawerLayout.isDrawerOpen(mRightLayout)) { mDrawerLayout.closeDrawer(mRightLayout); }
	}

	/**
	 * Back closes the left drawer first, then the right one, consuming the press; only with both
	 * closed does it reach the base behaviour.
	 */
	public boolean onGoBack() {
		if (mDrawerLayout.isDrawerOpen(mLeftLayout)) {
			mDrawerLayout.closeDrawer(mLeftLayout);
			return true;
		}
		if (mDrawerLayout.isDrawerOpen(mRightLayout)) {
			mDrawerLayout.closeDrawer(mRightLayout);
			return true;
		}
		return super.onGoBack();
	}

	/**
	 * Login-gated entries share one pattern: when logged in the target is added directly;
	 * otherwise a watcher that calls replace with the target is stored and LoginLayout is added.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
			// Switches to seller mode: shows the mode dialog, closes drawers and replaces this
			// layout with SellerMainLayout.
			case R.id.button7: 
				UM.onEvent("A_HP_PC_C_QHMJ");
				PopupManager.getInstance().show(new ChangeModeDialog()); 
				closeDrawer(); 
				LayoutManager.getInstance().replace(new SellerMainLayout());
				break;
			case R.id.button8: 
				UM.onEvent("A_HP_PC_C_FBCP");
				if (com.torvevia.core.T.isLogin()) {
					LayoutManager.getInstance().add(new PublishProductLayout());
				}  else {
					mLoginWatcher = new OnLoginWater() {
						@Override
						public void onCallBack() {
							LayoutManager.getInstance().replace(new PublishProductLayout());
						}
					};
					LayoutManager.getInstance().add(new LoginLayout());
				}
				closeDrawer(); 
				break;
			case R.id.button6: LayoutManager.getInstance().add(new HelpLayout()); closeDrawer(); break;
			case R.id.button5: 
				if (com.torvevia.core.T.isLogin()) { LayoutManager.getInstance().add(new RedEnvelopLayout()); } else {
					mLoginWatcher = new OnLoginWater() {
						@Override
						public void onCallBack() {
							LayoutManager.getInstance().replace(new RedEnvelopLayout());
						}
					};
					LayoutManager.getInstance().add(new LoginLayout());
				}
				closeDrawer(); break;
			case R.id.button4:
				UM.onEvent("A_HP_PC_C_QBDD");
				if (com.torvevia.core.T.isLogin()) {
					LayoutManager.getInstance().add(new BuyerOrderListLayout());
	            } else {
	            	mLoginWatcher = new OnLoginWater() {
						@Override
						public void onCallBack() {
			            	LayoutManager.getInstance().replace(new BuyerOrderListLayout());
						}
					};
	            	LayoutManager.getInstance().add(new LoginLayout());
	            }
				closeDrawer(); break;
			case R.id.button3: UM.onEvent("A_HP_PC_C_SZ"); LayoutManager.getInstance().add(new SettingLayout()); closeDrawer(); break;
			case R.id.btn_login: 
				// A plain login only needs to return here, so the callback just goes back.
				mLoginWatcher = new OnLoginWater() { 
					@Override
					public void onCallBack() {
						LayoutManager.getInstance().goBack();
					}
				};
				LayoutManager.getInstance().add(new LoginLayout()); 
				closeDrawer(); break;
			case R.id.image1: 
				if (com.torvevia.core.T.isLogin()) {
					LayoutManager.getInstance().add(new MyInfoLayout());
	            } else {
	            	mLoginWatcher = new OnLoginWater() {
						@Override
						public void onCallBack() { 
							LayoutManager.getInstance().replace(new MyInfoLayout());
						}
					};
					LayoutManager.getInstance().add(new LoginLayout());
	            }
				closeDrawer(); 
				break;
			case R.id.layout_advert: UM.onEvent("A_HP_HP_C_BN"); LayoutManager.getInstance().add(new BannerLayout()); break;
			case R.id.btn_right: 
				if (mDrawerLayout.isDrawerOpen(mRightLayout)) { mDrawerLayout.closeDrawer(mRightLayout); } else { mDrawerLayout.openDrawer(mRightLayout); }
				break;
			// The current type is passed to the filter, which comes back through onDisplay with
			// the chosen value.
			case R.id.btn_tool: UM.onEvent("A_CG_FT_C_SX"); LayoutManager.getInstance().setParam(mType); LayoutManager.getInstance().add(new FilterLayout()); break;
			case R.id.btn_left: 
				if (mDrawerLayout.isDrawerOpen(mLeftLayout)) { mDrawerLayout.closeDrawer(mLeftLayout); } else { mDrawerLayout.openDrawer(mLeftLayout); }
				break;
			case R.id.button1: 
				UM.onEvent("A_HP_PC_C_XX");
				if (com.torvevia.core.T.isLogin()) {
					LayoutManager.getInstance().add(new ChatHistoryLayout());
	            } else {
	            	mLoginWatcher = new OnLoginWater() {
						@Override
						public void onCallBack() {
							LayoutManager.getInstance().replace(new ChatHistoryLayout());
						}
					};
	            	LayoutManager.getInstance().add(new LoginLayout());
	            }
				closeDrawer(); 
				break;
			case R.id.button2: 
				UM.onEvent("A_HP_PC_C_SC");
				if (com.torvevia.core.T.isLogin()) {
					LayoutManager.getInstance().add(new CollectionListLayout());
	            } else {
	            	mLoginWatcher = new OnLoginWater() {
						@Override
						public void onCallBack() { 
							LayoutManager.getInstance().replace(new CollectionListLayout());
						}
					};
	            	LayoutManager.getInstance().add(new LoginLayout());
	            }
				closeDrawer(); 
				break;
		}
	}

	/**
	 * Pull down reloads page 1 through the presenter's refresh.
	 */
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		UM.onEvent("A_PL_PL_A_SX");
		getProductPresenter().refresh();
	}

	/**
	 * Pull up asks the presenter for the next page.
	 */
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getProductPresenter().more();
	}

	/**
	 * Header taps go home, section markers are ignored and leave the drawers open, and other items
	 * switch to the category at the same index in R.array.menu_id. Reloading happens only when the
	 * category changes. Example: list position 3 becomes index 2, so mCate becomes menu_id[2] and
	 * the title menu[2].
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (U.notNull(mMenuAdapter)) {
			// the menu list has a header view at position 0
			position = position - 1;
			if (position < 0) {
				if (mCate != 0) {
					// Home resets its filters only when leaving another category; a tap while
					// already home just closes the drawers.
					mProvince = ""; mCity = ""; mType = "";
					mCate = 0;
					// showTitle replaces this with its own home title because mCate is now 0.
					mTitle = "首页";
					showTitle();
					getProductPresenter().refresh();
				} 
				closeDrawer();
				return;
			}
			String item = mMenuAdapter.getItem(position);
			if ("#1".equals(item) || "#2".equals(item)) {
				return;
			}
			int cate = mMenuAdapter.getCate(position);
			if (mCate != cate) {
				mProvince = ""; mCity = ""; mType = "";
				mCate = cate;
				mTitle = item;
				umengEventCG(position);
				showTitle();
				getProductPresenter().refresh();
			} 
			closeDrawer();
		}
	}
	
	/**
	 * Positions are menu indices after the header shift; positions without a case send no event.
	 */
	private void umengEventCG(int position) {
		switch (position) {
			case 0:  UM.onEvent("A_HP_CG_C_SY");break;
			case 2:  UM.onEvent("A_HP_CG_C_MQNC");break;
			case 3:  UM.onEvent("A_HP_CG_C_JLZT");break;
			case 4:  UM.onEvent("A_HP_CG_C_JNZD");break;
			case 5:  UM.onEvent("A_HP_CG_C_CYZX");break;
			case 7:  UM.onEvent("A_HP_CG_C_JYJS");break;
			case 8:  UM.onEvent("A_HP_CG_C_SJMM");break;
			case 9:  UM.onEvent("A_HP_CG_C_JYZHP");break;
		}
	}

	/**
	 * Home hides the filter button and adds the advert header; other categories remove the header
	 * and show the title and filter button. Both paths then set the title text.
	 */
	private void showTitle() {
		if (mCate == 0) {
    		mTitle = "骑鹅";
			com.torvevia.core.T.gone(getView(), R.id.btn_tool);
			mListView.getRefreshableView().addHeaderView(mAdertLayout);
		} else {
			mListView.getRefreshableView().removeHeaderView(mAdertLayout);
			com.torvevia.core.T.show(getView(), R.id.title);
			com.torvevia.core.T.show(getView(), R.id.btn_tool);
		}
		com.torvevia.core.T.setTitle(getView(), mTitle);
	}

	/**
	 * Labels come from R.array.menu and category ids from R.array.menu_id, matched by index, so
	 * the two arrays must stay aligned.
	 */
	private class MenuAdapter extends BaseAdapter<String> {
		private int[] mCateList = APP.getRes().getIntArray(R.array.menu_id);
		
		public int getCate(int position) {
			return mCateList[position];
		}
		
		public MenuAdapter() {
			super(APP.getContext(), R.layout.item_buyer_main_menu, APP.getRes().getStringArray(R.array.menu));
		}
		
		protected View bindItemView(View view, ViewGroup parent, int position, int selected, boolean hasCache, String item, BaseOnClickListener<String> holder) {
			// Content is set only when hasCache is false; a marker row hides its text and shows
			// its section image.
			if (!hasCache) {
				com.torvevia.core.T.setText(view, R.id.text, item);
				// "#1" and "#2" are section markers shown as images
				if ("#1".equals(item)) {
					com.torvevia.core.T.setImage(view, R.id.image, R.drawable.left_work);
					com.torvevia.core.T.show(view, R.id.image);
					com.torvevia.core.T.gone(view, R.id.text);
				} 
				if ("#2".equals(item)) {
					com.torvevia.core.T.setImage(view, R.id.image, R.drawable.left_life);
					com.torvevia.core.T.show(view, R.id.image);
					com.torvevia.core.T.gone(view, R.id.text);
				}
			}
			return view;
		}
	}
	
	private class ProductAdapter extends BaseAdapter<Product> {
		private int height;
		
		/**
		 * Row image height is 480/640 of screen width, computed once with 0 meaning not yet
		 * computed. Example: width 1080 gives 1080*480/640 = 810.
		 */
		private int getHeight() {
			if (height == 0) {
				height = APP.getScreenWidth() * 480/640;
			} return height;
		}
		
		public ProductAdapter(List<Product> objects) {
			super(APP.getContext(), R.layout.item_buyer_main_product, objects);
		}

		protected View bindItemView(View view, ViewGroup parent, int position, int selected, boolean hasCache, Product item, BaseOnClickListener<Product> holder) {
			if (!hasCache) {
				RelativeLayout rl = U.findViewById(view, R.id.rl_content);
				ViewGroup.LayoutParams lp = rl.getLayoutParams();
				lp.height = getHeight();
				rl.setLayoutParams(lp);
				com.torvevia.core.T.setImage(view, R.id.image, item.prodUrl);
				com.torvevia.core.T.setImage(view, R.id.image1, item.userPhotoUrl);
				com.torvevia.core.T.setText(view, R.id.text1, item.account);
				com.torvevia.core.T.setText(view, R.id.text2, item.cateName);
				com.torvevia.core.T.setText(view, R.id.text3, item.prodTitle);
				com.torvevia.core.T.setText(view, R.id.text9, item.prodTitle);
				com.torvevia.core.T.setText(view, R.id.text5, item.prodPriceInfo);
				com.torvevia.core.T.setText(view, R.id.text6, item.userCity);
				if (com.torvevia.core.T.notUserSz(item.isUserSz)) { com.torvevia.core.T.hide(view, R.id.image2); }
				
				int n = U.toInt(item.collectionNum);
				// A negative count shows as "0人收藏"; the same rule applies to the purchase count
				// below.
				if (n >= 0) {
					com.torvevia.core.T.setText(view, R.id.text7, item.collectionNum + "人收藏");
				} else {
					com.torvevia.core.T.setText(view, R.id.text7, "0人收藏");
				}
				
				if (U.toInt(item.serviceNum) >= 0) {
					com.torvevia.core.T.setText(view, R.id.text8, item.serviceNum + "人购买");
				} else {
					com.torvevia.core.T.setText(view, R.id.text8, "0人购买");
				}
				
				if (U.notNull(item.collId)) {
					com.torvevia.core.T.setImage(view, R.id.image3, R.drawable.icon_collect_active);
				} else {
					com.torvevia.core.T.setImage(view, R.id.image3, R.drawable.icon_collect);
				}
				
				// The holder receives taps on the avatar and on the collect area.
				com.torvevia.core.T.setOnClickListener(view, holder, R.id.image1, R.id.layout1);
			}
			return view;
		}
		
		@Override
		protected BaseOnClickListener<Product> getViewHolder(View view, int position, final Product item) {
			return new BaseOnClickListener<Product>(position, item) {
				public void onClick(final View view, int id, int position, final Product item) {
					switch (id) {
						case R.id.layout1: 
							if (com.torvevia.core.T.isMyself(item.userId)) { return; }
							if (com.torvevia.core.T.isLogin()) {
								new UpdateCollectionController(view, item).async();
							} else { 
								mLoginWatcher = new OnLoginWater() { 
									@Override
									public void onCallBack() {
										LayoutManager.getInstance().goBack();
										new UpdateCollectionController(view, item).async();
									}
								};
								LayoutManager.getInstance().add(new LoginLayout());
							} 
							break;
						case R.id.image1: UM.onEvent("A_PL_PL_C_MJTX"); 
							LayoutManager.getInstance().setParam(item.userId);
							LayoutManager.getInstance().add(new HomeLayout()); break;
					}
				}
			};
		}
	}
	
	/**
	 * Sends one collect or uncollect request for a single row. getType reads collId at request
	 * time, and onSuccess reads it again before changing it, so both see the same direction.
	 * Example: collId "" makes getType true; success shows "收藏成功", sets collId to "&" and adds one
	 * to the count.
	 */
	private class UpdateCollectionController extends UpdateCollectionProductPresenter {
		private View mLayout; private Product mProduct;
		
		public UpdateCollectionController(View layout, Product item) {
			mLayout = layout; mProduct = item;
		}

		public void onSuccess(TResult data) {
			if (com.torvevia.core.T.isSuccess(data)) {
				int n = U.toInt(mProduct.collectionNum);
				if (getType()) {
					TToast.show("收藏成功");
					com.torvevia.core.T.setImage(mLayout, R.id.image3, R.drawable.icon_collect_active);
					mProduct.collId = "&"; n++;
				} else {
					TToast.show("取消成功");
					com.torvevia.core.T.setImage(mLayout, R.id.image3, R.drawable.icon_collect);
					mProduct.collId = ""; n--;
				} mProduct.collectionNum = U.toString(n);
				if (n >= 0) {
					com.torvevia.core.T.setText(mLayout, R.id.text7, mProduct.collectionNum + "人收藏");
				} else {
					com.torvevia.core.T.setText(mLayout, R.id.text7, "0人收藏");
				}
			} mLayout = null; mProduct = null;
		}

		// true when the product is not yet collected, i.e. the request adds it
		public boolean getType() {
			return U.isNull(mProduct.collId);
		}

		/**
		 * The id of the product whose collection state is being changed.
		 */
		public String getProductId() {
			return mProduct.prodId;
		}
		
	}
	
}
