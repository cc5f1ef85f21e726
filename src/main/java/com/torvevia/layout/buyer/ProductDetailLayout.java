/*
 * Shows one product's details and lets the buyer order it, chat with its seller, collect it or
 * share it. onDisplay takes the product id from the calling layout's params and starts the fetch
 * presenter. Its success callback stores the result in mProdInfo and fills the screen. The click
 * handlers other than back, and the order and collection presenters, read that shared field, and
 * the handlers check it first. When an action needs a login, a one-shot callback is kept in
 * mLoginWatcher and LoginLayout is pushed. The Event.Login handler then runs that callback, but
 * only for events whose caller names this class.
 */
package com.torvevia.layout.buyer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.AppConstants;
import com.torvevia.core.Event;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TResult;
import com.torvevia.core.TToast;
import com.torvevia.core.UM;
import com.torvevia.data.OrderSubmitResult;
import com.torvevia.data.ProductInfoResult;
import com.torvevia.data.base.ProdInfo;
import com.torvevia.layout.IndexLayout;
import com.torvevia.layout.LoginLayout;
import com.torvevia.layout.TimePickerLayout;
import com.torvevia.layout.seller.HomeLayout;
import com.torvevia.layout.seller.SellerOrderDetailLayout;
import com.torvevia.presenter.GetProductPresenter;
import com.torvevia.presenter.SaveOrderPresenter;
import com.torvevia.presenter.UpdateCollectionProductPresenter;
import com.torvevia.watcher.OnLoginWater;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;

import de.greenrobot.event.EventBus;

public class ProductDetailLayout extends TLayout {
	/**
	 * Delivered on the main thread by the EventBus method-name convention. Login events started by
	 * other layouts are ignored, and a null watcher means no action is waiting.
	 */
	public void onEventMainThread(Event.Login event){
		if (U.notNull(mLoginWatcher) && U.isName(ProductDetailLayout.class, event.caller)){
			mLoginWatcher.onCallBack();
		}
	}

	private View mContentView;
	/**
	 * Created once and reused; the replace flag is set again on every getSavePresenter call, so a
	 * reused instance never keeps an earlier mode.
	 */
	private NowSaveOrderPresenter mSaveOrderPresenter;
	/**
	 * Returns the single order presenter after recording whether PaySubmitLayout should replace
	 * the top layout or be added above it.
	 */
	public SaveOrderPresenter getSavePresenter(boolean replace) {
		if (U.isNull(mSaveOrderPresenter)){
			mSaveOrderPresenter = new NowSaveOrderPresenter();
		}
		mSaveOrderPresenter.setReplace(replace);
		return mSaveOrderPresenter;
	}
	/**
	 * Places an immediate order for mProductId with status STATUS_FOR_PAY, booking type TYPE_NOW
	 * and no begin times, then opens the payment layout.
	 */
	private class NowSaveOrderPresenter extends SaveOrderPresenter{
		private boolean replace;
		public void setReplace(boolean replace){
			this.replace = replace;
		}
		@Override
		public void onPresenterStart() {
			TProgress.setForbidGoback();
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
			// A success response without data.data is handled like a network failure and only
			// shows a toast.
			if (U.notNull(data.data)){
				// Passes the order result, mProdInfo's image, title, price info and money, a label
				// and TYPE_NOW as parameters for the PaySubmitLayout opened below.
				LayoutManager.getInstance().setParam(
						data.data, 
						mProdInfo.prodUrl, 
						mProdInfo.prodTitle, 
						mProdInfo.prodPriceInfo, 
						mProdInfo.prodMoney,
						"马上", 
						TYPE_NOW 
				);
				// replace is true only when the order comes from the login callback, so
				// LoginLayout on top is swapped out instead of staying in the back stack.
				if(replace){
					LayoutManager.getInstance().replace(new PaySubmitLayout());
				}else {
					LayoutManager.getInstance().add(new PaySubmitLayout());
				}
			}else{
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
		public int getBookTimeType() {
			return TYPE_NOW;
		}
		@Override
		public String getBeginTime() {
			return null;
		}
		@Override
		public String getBeginTime2() {
			return null;
		}
	}

	/**
	 * Last successfully loaded product; null until the first fetch succeeds, and cleared again in
	 * onDetach.
	 */
	private ProdInfo mProdInfo;
	private GetProductPresenter mGetProductPresenter;
	/**
	 * Built once and reused; the id is read from mProductId when the request runs, so that field
	 * must be set before async().
	 */
	public GetProductPresenter getGetProductPresenter() {
		if (U.isNull(mGetProductPresenter)){
			mGetProductPresenter = new GetProductPresenter() {
				@Override
				public void onPresenterStart() {
					// Content is hidden while loading so old or empty fields are not shown;
					// onPresenterFinish shows it again.
					U.hide(mContentView);
					TProgress.show();
					super.onPresenterStart();
				}
				@Override
				public void onPresenterFinish() {
					U.show(mContentView);
					TProgress.hide();
					super.onPresenterFinish();
				}

				@Override
				public void onSuccess(ProductInfoResult data) {
					// Results that arrive after the layout has detached are dropped, because the
					// view they would fill is gone.
					if (U.notNull(data.prodInfo) && isLayoutAttach()){
						mProdInfo = data.prodInfo;
						{
							RelativeLayout rl  = U.findViewById(getView(), R.id.rl_content);
							ViewGroup.LayoutParams rlp = rl.getLayoutParams();
							// Keeps the header at a 640:480 ratio; on a 1080 px wide screen the
							// height is 1080 * 480 / 640 = 810 px.
							rlp.height = APP.getScreenWidth() * 480 / 640;
							rl.setLayoutParams(rlp);
							com.torvevia.core.T.setImage(getView(), R.id.image, mProdInfo.prodUrl);
						}
						com.torvevia.core.T.setImage(getView(), R.id.image1, mProdInfo.userPhotoUrl);
						com.torvevia.core.T.setText(getView(), R.id.text1, mProdInfo.cateName);
						com.torvevia.core.T.setText(getView(), R.id.text2, mProdInfo.prodTitle);
						com.torvevia.core.T.setText(getView(), R.id.text10, mProdInfo.prodTitle);
						com.torvevia.core.T.setText(getView(), R.id.text5, data.prodInfo.prodPriceInfo);
						com.torvevia.core.T.setText(getView(), R.id.text6, data.prodInfo.serviceNum + "人购买");
						com.torvevia.core.T.setText(getView(), R.id.text7, mProdInfo.account);
						com.torvevia.core.T.setText(getView(), R.id.text8, mProdInfo.userCity);
						// Empty description sections are collapsed with gone rather than left
						// blank.
						if (U.notNull(mProdInfo.skillDesc)){
							com.torvevia.core.T.setText(getView(), R.id.text4, mProdInfo.skillDesc);
						}else{
							com.torvevia.core.T.gone(getView(), R.id.text4);
						}
						if (U.notNull(mProdInfo.skillExpDesc)){
							com.torvevia.core.T.setText(getView(), R.id.text9, mProdInfo.skillExpDesc);
						}else{
							com.torvevia.core.T.gone(getView(), R.id.text9);
						}
						if (com.torvevia.core.T.notUserSz(mProdInfo.isUserSz)){
							com.torvevia.core.T.hide(getView(), R.id.image3);
						}
						// A non-null collId marks the product as already collected; the collection
						// presenter uses the same field to pick add or remove.
						if (U.notNull(data.prodInfo.collId)){
							com.torvevia.core.T.setImage(getView(), R.id.image5, R.drawable.icon_collect_active);
						}else{
							com.torvevia.core.T.setImage(getView(), R.id.image5, R.drawable.icon_collect);
						}
						// A userIsOnline of 0 after conversion picks icon_im_in; postBooking uses
						// the same test to choose between ordering now and picking a time.
						if (U.toInt(mProdInfo.userIsOnline) == 0 ){
							com.torvevia.core.T.setImage(getView(), R.id.btn_right, R.drawable.icon_im_in);
						}else{
							com.torvevia.core.T.setImage(getView(), R.id.btn_right, R.drawable.icon_im_out);
						}
						{
							// With comment text present, layout1 shows that one comment and
							// layout4 is hidden; without it, layout4 is shown and layout1 is
							// hidden.
							View comment = findViewById(R.id.layout1);
							if (U.notNull(comment)){
								if (U.notNull(mProdInfo.prodCommentForm) && U.notNull(mProdInfo.prodCommentForm.commContent)
								){
									U.show(comment);
									com.torvevia.core.T.setImage(comment, R.id.image1, mProdInfo.prodCommentForm.userPhotoUrl);
									com.torvevia.core.T.setText(comment, R.id.text1 , mProdInfo.prodCommentForm.account);
									com.torvevia.core.T.setText(comment, R.id.text2 , mProdInfo.prodCommentForm.commContent);
									com.torvevia.core.T.setText(comment, R.id.text6 , mProdInfo.prodCommentForm.commTime);
									int[] radio = { R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4, R.id.radio5 };
									// commLevel is used directly as the number of star views to
									// light, for example 3 lights radio1 through radio3.
									for (int i=0;i<mProdInfo.prodCommentForm.commLevel;i++){
										((ImageView)U.findViewById(comment, radio[i])).setImageResource(R.drawable.icon_good);
									}
									com.torvevia.core.T.gone(getView(), R.id.layout4);
								}else{
									com.torvevia.core.T.show(getView(), R.id.layout4);
									U.gone(comment);
								}
							}
						}
						LinearLayout content  = (LinearLayout)findViewById(R.id.image4);
						// Cleared first because a refetch, such as on return from PayResultLayout,
						// rebuilds the list and would otherwise duplicate the images.
						content.removeAllViews();
						// This one LayoutParams is shared by every image in both lists: each is
						// the 640:480 screen-width height with a bottom margin of 10 converted to
						// px.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.height = APP.getScreenWidth() * 480 / 640;
						lp.bottomMargin = APP.convertToPx(10);
						if (U.notNull(mProdInfo.skillPhotoUrlList)){
							for (String url:mProdInfo.skillPhotoUrlList){
								ImageView iv = new ImageView(getActivity());
								iv.setLayoutParams(lp);
								iv.setScaleType(ImageView.ScaleType.FIT_XY);
								com.torvevia.core.T.setImage(iv, url);
								content.addView(iv);
							}
						}
						content  = (LinearLayout)findViewById(R.id.image6);
						content.removeAllViews();
						if (U.notNull(mProdInfo.skillExpPhotoUrlList)){
							for (String url:mProdInfo.skillExpPhotoUrlList){
								ImageView iv = new ImageView(getActivity());
								iv.setLayoutParams(lp);
								com.torvevia.core.T.setImage(iv, url);
								iv.setScaleType(ImageView.ScaleType.FIT_XY);
								content.addView(iv);
							}
						}
					}
				}

				@Override
				public String getProdId() {
					return mProductId;
				}
			};
		}
		return mGetProductPresenter;
	}
	private UpdateCollectionProductPresenter mUpdateCollectionProductPresenter;
	/**
	 * Built once and reused; whether it adds or removes is decided from mProdInfo.collId when the
	 * request runs, with null meaning add.
	 */
	public UpdateCollectionProductPresenter getUpdateCollectionProductPresenter() {
		if (U.isNull(mUpdateCollectionProductPresenter)){
			mUpdateCollectionProductPresenter = new UpdateCollectionProductPresenter() {
				@Override
				public void onSuccess (TResult data)
				{
					if(com.torvevia.core.T.isSuccess(data)){
						// getType reads collId, which the request has not changed yet, so true
						// still means this call added the product: the icon turns active and
						// UpdateProduct(1) is posted, otherwise UpdateProduct(2).
						if(getType()){
							com.torvevia.core.T.setImage(getView(), R.id.image5, R.drawable.icon_collect_active);
							// Any non-null value flips getType, so the next tap removes the
							// product.
							mProdInfo.collId = "&";
							EventBus.getDefault().post(new Event.UpdateProduct(1));
						}else{
							com.torvevia.core.T.setImage(getView(), R.id.image5, R.drawable.icon_collect);
							mProdInfo.collId = "";
							EventBus.getDefault().post(new Event.UpdateProduct(2));
						}
					}
				}
				@Override
				public boolean getType ()
				{
					return U.isNull(mProdInfo.collId);
				}
				@Override
				public String getProductId ()
				{
					return mProdInfo.prodId;
				}
			};
		}
		return mUpdateCollectionProductPresenter;
	}
	/**
	 * Taken from the caller's params and kept after display, so a return from PayResultLayout can
	 * fetch the same product again.
	 */
	private String mProductId;
	@Override
	public void onDisplay(String callerName, View view, int flag,
			Object... params) {
		// Only when one of these layouts is the caller is the first param taken as the product id
		// and a new fetch started.
		if (	U.isName(IndexLayout.class, callerName, 1, params) || 
				U.isName(CollectionListLayout.class, callerName, 1, params) ||
				U.isName(HomeLayout.class, callerName, 1, params) ||
				U.isName(OrderDetailLayout.class, callerName, 1, params) ||
				U.isName(SellerOrderDetailLayout.class, callerName, 1, params)
		){
			mProductId = U.findById(params, 0);
			getGetProductPresenter().async();
		}
		// A return from PayResultLayout fetches the already known product again without reading
		// params.
		if (U.notNull(mProductId)
				&& U.isName(PayResultLayout.class, callerName) 
		){
			getGetProductPresenter().async();
		}
		// Any waiting login action is cleared each time this layout is displayed.
		mLoginWatcher = null;
	}
	private OnLoginWater mLoginWatcher;
	@Override
	public void onDetach() {
		// Unregisters before the fields are cleared, so no Login event reaches a half-cleared
		// layout. The fetch presenter is dropped and rebuilt later, while the order and collection
		// presenters are kept.
		EventBus.getDefault().unregister(this);
		mProdInfo = null;
		mContentView = null;
		mGetProductPresenter = null;
		mLoginWatcher = null;
		mProductId = null;
		super.onDetach();
	}
	@Override
	public int getLayout() {
		return R.layout.layout_buyer_detail;
	}
	@Override
	public void onAttach(View view) {
		// Paired with the unregister in onDetach; the two must stay matched across attach and
		// detach.
		EventBus.getDefault().register(this);
		com.torvevia.core.T.setTitle(view, "产品详情");
		com.torvevia.core.T.setOnClickListener(view, 
				this, 
				R.id.btn_left,
				R.id.btn_right,
				R.id.btn_tool,
				R.id.btn_submit,
				R.id.btn_more,
				R.id.btn_right,
				R.id.layout1,
				R.id.layout2,
				R.id.layout3
		);
		// layout_main is the part hidden while a product fetch runs.
		mContentView = U.findViewById(view, R.id.layout_main);
	}
	@Override
	protected void onClick(int id) {
		switch (id){
			case R.id.btn_more: {
				if (U.notNull(mProdInfo)){
					LayoutManager.getInstance().setParam(mProdInfo.prodId);
					LayoutManager.getInstance().add(new CommentListLayout());
				}
			} break;
			case R.id.btn_submit: {
				UM.onEvent("A_PD_PD_C_LJGM");
				// Needs a loaded product and a false isMyself for its userId. If isLogin is false,
				// booking is put off to the watcher, which calls postBooking(true) so the next
				// screen replaces LoginLayout.
				if (U.notNull(mProdInfo) && !com.torvevia.core.T.isMyself(mProdInfo.userId)){
					if (com.torvevia.core.T.isLogin()){
						postBooking(false);
					}else{
						mLoginWatcher = new OnLoginWater() {
							@Override
							public void onCallBack() {
								postBooking(true);
							}
						};
						LayoutManager.getInstance().add(new LoginLayout());
					}
				}
			} break;
			case R.id.layout2: {
				if (U.notNull(mProdInfo) && U.notNull(mProdInfo.userId)){
					LayoutManager.getInstance().setParam(mProdInfo.userId);
					LayoutManager.getInstance().add(new HomeLayout());
				}
			} break;
			case R.id.btn_left	: {
				UM.onEvent("A_PD_PD_C_FH");
				LayoutManager.getInstance().goBack();
			} break;
			case R.id.btn_tool	: {
				if (U.notNull(mProdInfo)){
					EventBus.getDefault().post(new Event.Share(
							mProdInfo.prodTitle, 
							mProdInfo.shareProdUrl, 
							mProdInfo.prodUrl
							));
				}
			} break;
			case R.id.btn_right: {
				UM.onEvent("A_PD_PD_C_ZXAN");
				if (U.notNull(mProdInfo) && !com.torvevia.core.T.isMyself(mProdInfo.userId)){
					if (com.torvevia.core.T.isLogin()){
						if (U.notNull(mProdInfo)){
							EventBus.getDefault().post(new Event.Chat(
									mProdInfo.userId, 
									mProdInfo.userPhotoUrl, 
									mProdInfo.account,
									false
									));
						}
					}else{
						// After a login started here, the watcher only goes back; the chat is not
						// opened automatically.
						mLoginWatcher = new OnLoginWater() {
							@Override
							public void onCallBack() {
								LayoutManager.getInstance().goBack();
							}
						};
						LayoutManager.getInstance().add(new LoginLayout());
					}
				}
			} break;
			case R.id.layout3: {
				UM.onEvent("A_PD_PD_C_SC");
				if (U.notNull(mProdInfo) && !com.torvevia.core.T.isMyself(mProdInfo.userId)){
					if (com.torvevia.core.T.isLogin()){
						updateCollection();
					}else{
						// After a login started here, the collection toggle runs first and then
						// goBack leaves the login layout.
						mLoginWatcher = new OnLoginWater() {
							@Override
							public void onCallBack() {
								updateCollection();
								LayoutManager.getInstance().goBack();
							}
						};
						LayoutManager.getInstance().add(new LoginLayout());
					}
				}
			} break;
			default:
				break;
		}
	}
	private void updateCollection() {
		if (U.notNull(mProdInfo)){
			getUpdateCollectionProductPresenter().async();
		}
	}
	/**
	 * isMyself is checked again because the login-callback path reaches this method after a new
	 * login. A userIsOnline of 0 orders at once through the save presenter. Any other value passes
	 * the id and product to TimePickerLayout. replace chooses between replacing the top layout and
	 * adding above it.
	 */
	private void  postBooking(boolean replace) {
		if (U.notNull(mProdInfo) && U.notNull(mProductId)){
			if (com.torvevia.core.T.isMyself(mProdInfo.userId)){
				TToast.show("不能购买自己发布的产品");
			}else{
				if (U.toInt(mProdInfo.userIsOnline) == 0 ){
					getSavePresenter(replace).async();
				}else{
					LayoutManager.getInstance().setParam(
							mProductId, 
							mProdInfo
							);
					if(replace)
						LayoutManager.getInstance().replace(new TimePickerLayout());
					else
						LayoutManager.getInstance().add(new TimePickerLayout());
				}
			}
		}
	}
}
