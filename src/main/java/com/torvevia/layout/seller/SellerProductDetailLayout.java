/*
 * Shows one product's detail page and lets the viewer act on it. onDisplay takes the product id
 * from the first display parameter and starts an async fetch, whose success callback stores the
 * ProdInfo and fills images, texts, a comment preview and two photo lists. Click handlers then use
 * that stored ProdInfo to open comments or the seller's home, start a chat, toggle the collection,
 * or buy. Buying either saves an order at once or opens a time picker. Presenters are built lazily
 * and reused, and the EventBus registration lasts from onAttach to onDetach.
 */
package com.torvevia.layout.seller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.Event;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TResult;
import com.torvevia.core.TToast;
import com.torvevia.core.UM;
import com.torvevia.data.OrderSubmitResult;
import com.torvevia.data.ProductInfoResult;
import com.torvevia.data.base.ProdInfo;
import com.torvevia.layout.LoginLayout;
import com.torvevia.layout.TimePickerLayout;
import com.torvevia.layout.buyer.CommentListLayout;
import com.torvevia.layout.buyer.PaySubmitLayout;
import com.torvevia.presenter.GetProductPresenter;
import com.torvevia.presenter.SaveOrderPresenter;
import com.torvevia.presenter.UpdateCollectionProductPresenter;
import com.torvevia.watcher.OnLoginWater;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;

import de.greenrobot.event.EventBus;

public class SellerProductDetailLayout  extends TLayout{
	private View mContentView;
	/**
	 * Read by the fetch and save presenters through getProdId; cleared on detach.
	 */
	private String mProductId;
	private UpdateCollectionProductPresenter mUpdateCollectionProductPresenter;
	private GetProductPresenter mGetProductPresenter;
	/**
	 * Built once by getSavePresenter; its replace flag is overwritten on each call.
	 */
	private NowSaveOrderPresenter mSaveOrderPresenter;
	private OnLoginWater mLoginWatcher;
	/**
	 * Null until a fetch succeeds, so every click handler except btn_left does nothing before the
	 * product has loaded.
	 */
	private ProdInfo mProdInfo ;
	
	@Override
	public void onDisplay(String from, View layoutView, int flag, Object... param) {
		mProductId = U.findById(param, 0);
		
		// Each display starts a fetch, and the content view stays hidden until that fetch
		// finishes.
		getGetProductPresenter().async();
		this.mLoginWatcher=null;
	}
	
	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(this);
		this.mProdInfo=null;
		this.mContentView = null;
		// Only the fetch presenter is dropped here; the save and collection presenters are kept.
		this.mGetProductPresenter =null;
		this.mLoginWatcher=null;
		this.mProductId=null;
		super.onDetach();
	}
	@Override
	public int getLayout() {
		return R.layout.layout_seller_product_detail;
	}

	@Override
	public void onAttach(View layoutView) {
		// This registration lets EventBus deliver Event.Login to onEventMainThread; onDetach
		// undoes it.
		EventBus.getDefault().register(this);
		com.torvevia.core.T.setTitle(layoutView, "产品详情");
		com.torvevia.core.T.gone(layoutView, R.id.btn_tool, R.id.lines, R.id.btn_right);
		com.torvevia.core.T.setOnClickListener(layoutView, this, R.id.btn_left);
		this.mContentView =U.findViewById(layoutView,R.id.layout_main);
	}
	
	@Override
	protected void onClick(int resId) {
		switch (resId) {
		case R.id.btn_more:
			if(U.notNull(mProdInfo)){
			// setParam runs before add, the same order used for every navigation in this class.
			LayoutManager.getInstance().setParam(mProdInfo.prodId);
			LayoutManager.getInstance().add(new CommentListLayout());
			}
			break;
		case R.id.btn_submit:
			UM.onEvent("A_PD_PD_C_LJGM");
			// Skipped for the viewer's own product. A logged-in user books with replace=false;
			// otherwise the login callback books with replace=true, so the next screen takes the
			// login layout's place.
			if(U.notNull(mProdInfo)&&!com.torvevia.core.T.isMyself(mProdInfo.userId)){
			if(com.torvevia.core.T.isLogin()){
			postBooking(false);
			}else{
			this.mLoginWatcher = new OnLoginWater(){

				@Override
				public void onCallBack() {
					postBooking(true);
				}
				
			};
			LayoutManager.getInstance().add(new LoginLayout());
			}
			}
			break;
		case R.id.layout2:
			if(U.notNull(mProdInfo)&&U.notNull(mProdInfo.userId)){
			LayoutManager.getInstance().setParam(mProdInfo.userId);
			LayoutManager.getInstance().add(new HomeLayout());
			}
			break;
		case R.id.btn_left:
			UM.onEvent("A_PD_PD_C_FH");
			LayoutManager.getInstance().goBack();
			break;
		case R.id.btn_tool:
			if(U.notNull(mProdInfo)){
			EventBus.getDefault().post(new Event.Share(mProdInfo.prodTitle,
					mProdInfo.shareProdUrl, mProdInfo.prodUrl));
			}
			break;
		case R.id.btn_right:
			UM.onEvent("A_PD_PD_C_ZXAN");
			// Same guards as buying; a chat event is posted only when logged in, and the login
			// callback here just goes back.
			if(U.notNull(mProdInfo)&&!com.torvevia.core.T.isMyself(mProdInfo.userId)){
				if(com.torvevia.core.T.isLogin()){
				if(U.notNull(mProdInfo))
				EventBus.getDefault().post(new Event.Chat(mProdInfo.userId,mProdInfo.userPhotoUrl,mProdInfo.account,false));
			}else{
				this.mLoginWatcher = new OnLoginWater(){

					@Override
					public void onCallBack() {
						
						LayoutManager.getInstance().goBack();
					}
					
				};
				LayoutManager.getInstance().add(new LoginLayout());
				}}
			break;
		case R.id.layout3:
			UM.onEvent("A_PD_PD_C_SC");
			// Toggles the collection, at once if logged in, or after login followed by a goBack.
			if(U.notNull(mProdInfo)&&!com.torvevia.core.T.isMyself(mProdInfo.userId)){
				if(com.torvevia.core.T.isLogin()){
					updateCollection();
				}
				else{
				this.mLoginWatcher=new OnLoginWater() {
					@Override
					public void onCallBack() {
						updateCollection();
						LayoutManager.getInstance().goBack();
					}
				};
				LayoutManager.getInstance().add(new LoginLayout());
				}
			}
			break;
		default:
			break;
		}
	}
	private void updateCollection() {
		if(U.notNull(mProdInfo)){
			getUpdateCollectionProductPresenter().async();
		}
	}

	/**
	 * replace picks LayoutManager.replace or add for the next screen. userIsOnline parsed as 0
	 * saves an order immediately; any other value, e.g. "1", opens TimePickerLayout with the
	 * product id and ProdInfo.
	 */
	private void postBooking(boolean replace) {
		if(U.isNull(mProdInfo))return;
		if(U.isNull(mProductId))return;
		if(com.torvevia.core.T.isMyself(mProdInfo.userId)){
			TToast.show("不能购买自己发布的产品");
		} else {
			if(U.toInt(mProdInfo.userIsOnline)==0){
				getSavePresenter(replace).async();
			} else {
				LayoutManager.getInstance().setParam(mProductId, mProdInfo);
				if(replace) LayoutManager.getInstance().replace(new TimePickerLayout());
				else LayoutManager.getInstance().add(new TimePickerLayout());
			}
		}
	}
	
	/**
	 * Save presenter with fixed order fields: status 4, booking time type 1 and null begin times.
	 */
	private class NowSaveOrderPresenter extends SaveOrderPresenter{
		private boolean replace;
		
		public void setReplace(boolean replace) {
			this.replace = replace;
		}

		@Override
		public void onPresenterStart() {
			// Going back is forbidden before the progress shows, so the user cannot leave
			// mid-submit.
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
			// A non-null data.data opens PaySubmitLayout with it plus the product's image, title,
			// price info and money; a null one only shows a toast.
			if(U.notNull(data.data)){
				LayoutManager.getInstance()
				.setParam(data.data,mProdInfo.prodUrl, mProdInfo.prodTitle,mProdInfo.prodPriceInfo,mProdInfo.prodMoney,"马上",1);
				if(replace) LayoutManager.getInstance().replace(new PaySubmitLayout());
				else LayoutManager.getInstance().add(new PaySubmitLayout());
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
			return 4;
		}

		@Override
		public int getBookTimeType() {
			return 1;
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
	 * Reuses one instance but resets replace each time, so the latest caller decides the
	 * navigation style.
	 */
	public SaveOrderPresenter getSavePresenter(boolean replace){
		if(U.isNull(this.mSaveOrderPresenter)){
			this.mSaveOrderPresenter = new NowSaveOrderPresenter();
		}
		this.mSaveOrderPresenter.setReplace(replace);
		
		return this.mSaveOrderPresenter;
	}
	public GetProductPresenter getGetProductPresenter() {
		if(U.isNull(this.mGetProductPresenter)){
			this.mGetProductPresenter =new GetProductPresenter(){

				@Override
				public void onPresenterStart() {
					// The content is hidden while loading and shown again in onPresenterFinish,
					// whether or not the fetch succeeded.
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
				public String getProdId() {
					return mProductId;
				}
				@Override
				public void onSuccess(ProductInfoResult data) {
					// The isLayoutAttach check keeps a late response from writing into views after
					// the layout has gone.
					if(U.notNull(data.prodInfo)&&isLayoutAttach()){
						
						mProdInfo=data.prodInfo;
						RelativeLayout rl = U.findViewById(getView(), R.id.rl_content);
						ViewGroup.LayoutParams rlp = rl.getLayoutParams();
						// Height is width*480/640 in integer math; a 1080 px wide screen gives
						// 518400/640 = 810.
						rlp.height = APP.getScreenWidth()*480/640;
						rl.setLayoutParams(rlp);
						com.torvevia.core.T.setImage(getView(), R.id.image, mProdInfo.prodUrl);
						com.torvevia.core.T.setImage(getView(), R.id.image1, mProdInfo.userPhotoUrl);
						com.torvevia.core.T.setText(getView(), R.id.text1, mProdInfo.cateName);
						com.torvevia.core.T.setText(getView(), R.id.text2, mProdInfo.prodTitle);
						com.torvevia.core.T.setText(getView(), R.id.text10, mProdInfo.prodTitle);
						com.torvevia.core.T.setText(getView(), R.id.text5, data.prodInfo.prodPriceInfo);
						com.torvevia.core.T.setText(getView(), R.id.text6, data.prodInfo.serviceNum+"人购买");
						com.torvevia.core.T.setText(getView(), R.id.text7, mProdInfo.account);
						com.torvevia.core.T.setText(getView(), R.id.text8, mProdInfo.userCity);
						if(U.notNull(mProdInfo.skillDesc)){
						com.torvevia.core.T.setText(getView(), R.id.text4, mProdInfo.skillDesc);
						}else{
							com.torvevia.core.T.gone(getView(), R.id.text4);
						}
						if(U.notNull(mProdInfo.skillExpDesc)){
						com.torvevia.core.T.setText(getView(), R.id.text9, mProdInfo.skillExpDesc);
						}else{
							com.torvevia.core.T.gone(getView(), R.id.text9);
						}
						// image3 is hidden when notUserSz reports true for isUserSz.
						if(com.torvevia.core.T.notUserSz(mProdInfo.isUserSz)){
							com.torvevia.core.T.hide(getView(), R.id.image3);
						}
						// A non-null collId means the product is already collected; the collection
						// presenter reads the same field to choose add or remove.
						if(U.notNull(data.prodInfo.collId))com.torvevia.core.T.setImage(getView(), R.id.image5, R.drawable.icon_collect_active);
						else com.torvevia.core.T.setImage(getView(), R.id.image5, R.drawable.icon_collect);
						// Mirrors postBooking: a userIsOnline of 0 shows icon_im_in, any other
						// value shows icon_im_out.
						if(U.toInt(mProdInfo.userIsOnline)==0){
							com.torvevia.core.T.setImage(getView(), R.id.btn_right, R.drawable.icon_im_in);
						}else {
							com.torvevia.core.T.setImage(getView(), R.id.btn_right, R.drawable.icon_im_out);
						}
						View comment = findViewById(R.id.layout1);
						if(U.notNull(comment)){
							if(U.notNull(mProdInfo.prodCommentForm)
									&&U.notNull(mProdInfo.prodCommentForm.commContent)){
								U.show(comment);
							com.torvevia.core.T.setImage(comment, R.id.image1, mProdInfo.prodCommentForm.userPhotoUrl);
							com.torvevia.core.T.setText(comment, R.id.text1, mProdInfo.prodCommentForm.account);
							com.torvevia.core.T.setText(comment, R.id.text2,mProdInfo.prodCommentForm.commContent);
							com.torvevia.core.T.setText(comment, R.id.text6, mProdInfo.prodCommentForm.commTime);
							// The first commLevel stars are set to icon_good, so commLevel must be
							// between 0 and 5; a higher level would index past this array.
							int[] radio = { R.id.radio1, R.id.radio2, R.id.radio3,
									R.id.radio4, R.id.radio5 };
							for (int i = 0; i < mProdInfo.prodCommentForm.commLevel; i++) {
								ImageView iv = U.findViewById(comment, radio[i]);
								iv.setImageResource(R.drawable.icon_good);
							}
							// The comment block and layout4 are alternatives: one shows when a
							// comment exists, the other when it doesn't.
							com.torvevia.core.T.gone(getView(), R.id.layout4);
							}else{
								com.torvevia.core.T.show(getView(), R.id.layout4);
								U.gone(comment);
							}
						}
						
						LinearLayout content = (LinearLayout) findViewById(R.id.image4);
						// One LayoutParams object is shared by every photo in both lists: full
						// width, height width*480/640, and a 10 dp bottom margin converted to px.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.height = APP.getScreenWidth()*480/640;
						lp.bottomMargin = APP.convertToPx(10);
						
						if(U.notNull(mProdInfo.skillPhotoUrlList)){
							for(String url : mProdInfo.skillPhotoUrlList){
								ImageView iv = new ImageView(getActivity());
								iv.setLayoutParams(lp);
								iv.setScaleType(ImageView.ScaleType.FIT_XY);
								com.torvevia.core.T.setImage(iv, url);
								content.addView(iv);
							}
						}
						// The same shared params are reused for the experience photos, which go
						// into image6.
						content = (LinearLayout) findViewById(R.id.image6);
						if(U.notNull(mProdInfo.skillExpPhotoUrlList)){
							for(String url : mProdInfo.skillExpPhotoUrlList){
								ImageView iv = new ImageView(getActivity());
								iv.setLayoutParams(lp);
								com.torvevia.core.T.setImage(iv, url);
								iv.setScaleType(ImageView.ScaleType.FIT_XY);
								content.addView(iv);
							}
						}
	
					}
				}
			};
		}
		return this.mGetProductPresenter;
	}
	public UpdateCollectionProductPresenter getUpdateCollectionProductPresenter() {
		
		if(U.isNull(this.mUpdateCollectionProductPresenter)){
			this.mUpdateCollectionProductPresenter = new UpdateCollectionProductPresenter() {
				
				@Override
				public void onSuccess(TResult data) {
					if (com.torvevia.core.T.isSuccess(data)) {
						// getType still sees the collId from before the toggle here, because
						// collId only changes inside these branches. Adding sets collId to "&" and
						// posts UpdateProduct(1); removing sets it to "" and posts
						// UpdateProduct(2).
						if (getType()) {
							com.torvevia.core.T.setImage(getView(), R.id.image5,
									R.drawable.icon_collect_active);
							mProdInfo.collId = "&";
							EventBus.getDefault().post(
									new Event.UpdateProduct(1));
						} else {
							com.torvevia.core.T.setImage(getView(), R.id.image5,
									R.drawable.icon_collect);
							mProdInfo.collId = "";
							EventBus.getDefault().post(
									new Event.UpdateProduct(2));
						}
					}

				}
				
				@Override
				public boolean getType() {
					// true (add) when the product has no collection id, false (remove) when it has
					// one.
					return U.isNull(mProdInfo.collId);
				}
				
				@Override
				public String getProductId() {
					return mProdInfo.prodId;
				}
			};
		}
		return mUpdateCollectionProductPresenter;
	}
	/**
	 * EventBus delivers Event.Login here on the main thread; the body is empty, so the event
	 * changes nothing on this screen.
	 */
	public void onEventMainThread(Event.Login event) {
	}
}
