/*
 * Shows a seller's product list in a pull-to-refresh list and lets the seller open, edit, set
 * service times for or delete each product. A lazily built list presenter loads pages: page 1
 * replaces the adapter and later pages append to it. Pulling down refreshes and pulling up loads
 * more. A delete runs its own presenter, and on success it posts a ProductChange event on the
 * EventBus. This layout receives that event while it is attached and reloads the list from the
 * first page.
 */
package com.torvevia.layout.seller;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.Event;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.core.TOnRefreshListener;
import com.torvevia.core.TProgress;
import com.torvevia.core.TResult;
import com.torvevia.data.SellorProductListResult;
import com.torvevia.data.base.ProductData;
import com.torvevia.presenter.SellerDeleteProductPresenter;
import com.torvevia.presenter.SellerProductListPresenter;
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

@SuppressLint("ResourceAsColor")
public class ManageProductLayout extends TLayout implements TOnRefreshListener {
	/**
	 * Created on first use by getSellerProductListPresenter and then reused, so paging state
	 * carries across refresh and more calls.
	 */
	private SellerProductListPresenter mSellerProductListPresenter;
	/**
	 * Replaced on every page-1 result that has content; null until the first such result arrives.
	 */
	private ProductAdapter mProductAdapter;
	private SellerDeleteProductPresenter mSellerDeleteProductPresenter;
	/**
	 * Passed to pullComplete when paging ends; false for the load started by onDisplay, true for
	 * loads started by a pull gesture.
	 */
	private boolean isShowToast = false;
	
	/**
	 * Every caller goes through this getter, so the anonymous presenter and its callbacks are
	 * built only once per layout instance.
	 */
	private SellerProductListPresenter getSellerProductListPresenter()
	{
		if (U.isNull(this.mSellerProductListPresenter))
		{
			this.mSellerProductListPresenter = new SellerProductListPresenter()
			{
				@Override
				public void onSuccess(SellorProductListResult data, int page)
				{
					TProgress.hide();
				
					if (U.notNull(data.pageResult))
					{
						// Page 1 means a fresh load or refresh, so a new adapter replaces the old
						// rows instead of appending to them.
						if (page == 1)
						{
							if (U.notNull(data.pageResult.content))
							{
								mProductAdapter = new ProductAdapter(data.pageResult.content);
								T.setListAdapter(getView(), R.id.lv_ptr, mProductAdapter);
							}
							else
							{
								// A page-1 result with no content empties the existing list rather
								// than leaving stale products on screen.
								if (U.notNull(mProductAdapter))
								{
									mProductAdapter.clear();
								}
							}
						}
						else
						{
							// Later pages need an existing adapter; if the page has no content or
							// no page-1 adapter exists yet, paging is marked as ended.
							if (U.notNull(data.pageResult.content) && U.notNull(mProductAdapter))
							{
								mProductAdapter.addAll(data.pageResult.content);
							}
							else
							{
								this.postEnd();
							}
						}
					}
				}
				
				@Override 
				public void onFail(Exception exception)
				{
					  super.onFail(exception);
					  
					  TProgress.hide();
				}
				
				@Override 
				public void onPresenterStart()
				{
					super.onPresenterStart();
					
					T.setLoadingText(getView(), R.id.lv_ptr);
				}
				
				@Override
				public void onPresenterFinish()
				{
					super.onPresenterFinish();
					
					TProgress.hide();
					
					// Empty text and the end of the refresh animation are set here for both
					// success and failure, because the finish callback follows either outcome.
					T.setEmptyText(getView(), R.id.lv_ptr, "你目前尚未发布产品,\n点击右上角发布产品,\n马上成为飞鸟卖家吧！");
					T.setRefreshComplete(getView(), R.id.lv_ptr);
				}
				
				@Override
				public void onEnd(int page)
				{
					T.pullComplete(getView(), R.id.lv_ptr, isShowToast);
				}
				
				@Override
				protected void onRefresh()
				{
					// The pull view's state is reset before the base refresh starts loading page 1
					// again.
					T.resetRefresh(getView(), R.id.lv_ptr);
					
					super.onRefresh();
				}
			};
		}
		
		return this.mSellerProductListPresenter;
	}
	
	@Override
	public int getLayout()
	{
		return R.layout.layout_seller_manager_product;
	}
	
	@Override
	public void onDisplay(String callerName, View view, int flag, Object... params)
	{
		// Each display sets the toast flag back to false and starts a fresh asynchronous load
		// behind the progress indicator.
		super.onDisplay(callerName, view, flag, params);
		TProgress.show();
		isShowToast = false;
		this.getSellerProductListPresenter().async();
	}
	
	@Override
	public void onDetach()
	{
		// Unregistering here pairs with the register call in onAttach, so events stop reaching a
		// detached layout.
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}
	
	@Override
	protected void onAttach(View view)
	{
		// Registration lets onEventMainThread receive ProductChange events, including those posted
		// after a delete from this list.
		EventBus.getDefault().register(this);
		super.onAttach(view);
		
		T.setText(view, R.id.title, "产品管理");
		T.setOnRefreshListener(view, this, R.id.lv_ptr);
		T.setOnClickListener(view, this, R.id.btn_left, R.id.btn_right, R.id.add_product);
		T.setEmptyView(this.getView(), R.id.lv_ptr);
		
	     T.show(view, R.id.add_product);
	}
	
	@Override
	protected void onClick(int id)
	{
		switch(id)
		{
		// btn_left and btn_right do the same thing and both return to the previous layout.
		case R.id.btn_left:
			
			LayoutManager.getInstance().goBack();
			
			break;
			
		case R.id.btn_right:
			
			LayoutManager.getInstance().goBack();
			
			break;
			
		case R.id.add_product:
			
			LayoutManager.getInstance().add(new PublishProductLayout());
			
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{//在刷新，就显示提示
		isShowToast = true;
		this.getSellerProductListPresenter().refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{//在刷新，就显示提示
		isShowToast = true;
		this.getSellerProductListPresenter().more();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The click position is lowered by one before it indexes the adapter, so the first product
		// must be reported as position 1. This assumes an adapter has already been set.
		ProductData productData = this.mProductAdapter.getItem(position - 1);
		
		// The product id is handed over through LayoutManager's parameter before the detail layout
		// is added, so the new layout can read it.
		LayoutManager.getInstance().setParam(productData.prodId);
		LayoutManager.getInstance().add(new SellerProductDetailLayout());
	}
	 private class ProductAdapter extends BaseAdapter<ProductData>
	    {
		    public ProductAdapter(List<ProductData> objects)
		    {
		    	super(APP.getContext(), R.layout.item_seller_product, objects);
		    }
		    
			@SuppressLint("ResourceAsColor")
			@Override
			protected View bindItemView(View view, ViewGroup parent, int position, int selected, boolean hasCache, ProductData itemData, BaseOnClickListener<ProductData> viewHolder)
			{
				// Fields and listeners are bound only when hasCache is false; a cached view is
				// returned as it is.
				if (!hasCache)
				{
					T.setText(view, R.id.product_item_time, FormatUtil.getFormatDateTime(Long.valueOf(itemData.lastEditTime)));
					T.setImage(view, R.id.image2, itemData.prodUrl);
					T.setText(view, R.id.status, this.getStatusName(view, Integer.valueOf(itemData.status)));
					T.setText(view, R.id.content, itemData.prodTitle);
					
					T.setText(view, R.id.price, itemData.prodPriceInfo);
					
					// All three row buttons share the per-row listener from getViewHolder, which
					// dispatches on the clicked view id.
					T.setOnClickListener(view, viewHolder, R.id.edit_service_time_btn, R.id.edit_btn, R.id.del_btn);
					
					this.setTextColor(view, Integer.valueOf(itemData.status));
				}
				
				return view;
			}
			/**
			 * Status 0 and 1 use the main text colour and status 2 uses red; any other status
			 * leaves the colour unchanged.
			 */
			private void setTextColor(View view, int status)
			{
				switch (status) {
				case 0:
					T.setTextColor(view, R.id.status, R.color.app_text_main);
					break;
				case 1:
					T.setTextColor(view, R.id.status, R.color.app_text_main);
					break;
				case 2:
					T.setTextColor(view, R.id.status, R.color.app_text_red);
					break;
				default:
					break;
				}
			}
			/**
			 * Returns the label for statuses 0 to 2 and an empty string for any other value. For
			 * status 1 it also shows the service-time button; nothing here hides that button
			 * again.
			 */
			private String getStatusName(View view, int status) {
				String statusName = "";
				switch (status) {
				case 0:
					statusName = "审核中";
					break;
				case 1:
					statusName = "审核通过";
					T.show(view, R.id.edit_service_time_btn);
					break;
				case 2:
					statusName = "审核未通过";
					break;
				default:
					break;
				}
				return statusName;
			}
			
			@Override
		    protected BaseOnClickListener<ProductData> getViewHolder(View view, int position, ProductData itemData)
			{
				// Each row gets a listener that carries its own position and item, so button
				// handlers act on that row's product.
				return new BaseOnClickListener<ProductData>(position, itemData)
				 {
		             @Override
		             public void onClick(View view, int id, final int position, final ProductData item)
		             {
		            	 switch(id)
		            	 {
		            	 case R.id.edit_service_time_btn:
		            		 	LayoutManager.getInstance().setParam(item.prodId);
			            		LayoutManager.getInstance().add(new ServiceTimeLayout());
		            		 break;
		            		 
		            	 case R.id.edit_btn:
		            		  LayoutManager.getInstance().setParam(item.prodId);
		            		  LayoutManager.getInstance().add(new SellerUpdateProductLayout());
		            		  
		            		 break;
		            		 
		            	 // Deleting needs confirmation in a dialog. Only action 1, the confirm
		            	 // button, starts the delete; every action closes the popup first.
		            	 case R.id.del_btn:
		            		 //删除产品，选择样式
		            		 SelectDialog deleteDialog=new SelectDialog("确认彻底删除该产品？", "删除产品将导致您的商品无法恢复", "取消", "确定", new OnClickDialogListener() {
								
								@Override
								public void onClick(int action) {
									PopupManager.getInstance().hideWindow();
									if(action==1) {//确定删除
										TProgress.show("正在删除产品");
										SellerDeleteProductPresenter deletePresenter=new SellerDeleteProductPresenter()
										{
										
											@Override
											public void onSuccess(TResult data)
											{
												TProgress.hide();
												// Only resultCode 0 counts as success. Only then is
												// ProductChange posted, which makes this layout
												// reload its list.
												if(data.resultCode==0)
												{
													T.showToast(getActivity(), "删除产品成功");
												
													EventBus.getDefault().post(new Event.ProductChange());
												}else {
													T.showToast(getActivity(), "删除产品失败");
												}
											}

											@Override
											public void onFail(Exception exception)
											{
												TProgress.hide();
												super.onFail(exception);
											}

											@Override
											public String getProdId()
											{
												// The delete presenter gets the product id from the
												// row item captured when the listener was built.
												return item.prodId;
											}
										     };		
										     deletePresenter.async();	
								   }
								}
							});
		            		 PopupManager.getInstance().show(deleteDialog);
		            		 break;
		            	 }
		             }
		         };
			}
	    }
		/**
		 * Handled on the main thread. It reloads from page 1, so the deleted product disappears
		 * without the user pulling to refresh.
		 */
		public void onEventMainThread(Event.ProductChange event)
		{
			  this.getSellerProductListPresenter().refresh();
		}
}
