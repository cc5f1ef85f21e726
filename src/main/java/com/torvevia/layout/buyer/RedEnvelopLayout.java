/*
 * Shows the user's red envelopes in a pull-to-refresh list that pages through
 * GetRedEnvelopePresenter. Displaying the layout or pulling down calls refresh, and pulling up
 * calls more. onSuccess builds a new adapter for page 1, or when none exists yet, and appends
 * later pages to the current one. A response without pageResult hands over to the presenter's end
 * handling, whose onEnd completes the pull and sets the empty-list text. Each row is styled active
 * or gray by its prerStatus.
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
import com.torvevia.core.TLayout;
import com.torvevia.core.TOnRefreshListener;
import com.torvevia.core.TProgress;
import com.torvevia.data.RedEnvelopeResult;
import com.torvevia.data.base.RedEnvelope;
import com.torvevia.presenter.GetRedEnvelopePresenter;
import com.torvevia.utils.FormatUtil;
import com.garsatro.core.BaseAdapter;
import com.garsatro.core.BaseOnClickListener;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;

import java.util.List;

/**
 * 红包
 */
public class RedEnvelopLayout extends TLayout implements TOnRefreshListener {

	/**
	 * Replaced whenever page 1 arrives, so a refresh drops the old rows; later pages are appended
	 * to it.
	 */
	private RedEnvelopAdapter mAdapter;
	private GetRedEnvelopePresenter mGetRedEnvelopePresenter;

	public GetRedEnvelopePresenter getGetRedEnvelopePresenter() {
		if (U.isNull(mGetRedEnvelopePresenter)) {
			mGetRedEnvelopePresenter = new GetRedEnvelopePresenter() {

				@Override
				public void onSuccess(RedEnvelopeResult data, int page) {
					if (U.notNull(data.pageResult)) {
						// For example, the first load (page 1) creates the adapter, a pull-up
						// delivering page 2 appends to it, and a pull-down brings page 1 again and
						// replaces the adapter.
						if (U.isNull(mAdapter) || page == 1) {
							mAdapter = new RedEnvelopAdapter(data.pageResult.content);
							com.torvevia.core.T.setListAdapter(getView(), R.id.lv_ptr, mAdapter);
						}else {
							mAdapter.addAll(data.pageResult.content);
						}
					}else {
						// With no pageResult nothing is added to the list and postEnd runs
						// instead.
						postEnd();
					}
				}

				@Override
				public void onEnd(int page) {
					com.torvevia.core.T.pullComplete(getView(), R.id.lv_ptr);
					com.torvevia.core.T.setEmptyText(getView(), R.id.lv_ptr,  "您暂时没有红包");
				}

				@Override
				protected void onRefresh() {
					com.torvevia.core.T.resetRefresh(getView(), R.id.lv_ptr);
				}

				@Override
				public void onPresenterStart() {
					TProgress.show();
					super.onPresenterStart();
				}

				@Override
				public void onPresenterFinish() {
					TProgress.hide();
					// Completes the list's refresh state together with hiding the progress
					// indicator.
					com.torvevia.core.T.setRefreshComplete(getView(), R.id.lv_ptr);
					super.onPresenterFinish();
				}

				// Both request values are constant: no type and a pay amount of 0 for every page.
				@Override
				public String getType() {
					return null;
				}
				
				@Override
				public int getPayMoney() {
					return 0;
				}

			};
		}
		return mGetRedEnvelopePresenter;
	}
	@Override
	public void onDisplay(String callerName, View view, int flag, Object... params) {
		// Each display starts again from the first page, so pages loaded earlier are dropped when
		// the user returns to this screen.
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
		com.torvevia.core.T.setTitle(view, "我的红包");
		com.torvevia.core.T.setEmptyView(view, R.id.lv_ptr);
		com.torvevia.core.T.setOnClickListener(view, this,
				R.id.btn_left);
		// Registers this layout for both pull directions: pull-down calls refresh and pull-up
		// calls more.
		com.torvevia.core.T.setOnRefreshListener(view, this, R.id.lv_ptr);
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getGetRedEnvelopePresenter().refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getGetRedEnvelopePresenter().more();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	private class RedEnvelopAdapter extends BaseAdapter<RedEnvelope> {

		public RedEnvelopAdapter(List<RedEnvelope> objects) {
			super(APP.getContext(), R.layout.item_buger_coupon, objects);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		protected View bindItemView(View view, ViewGroup parent, int position, int selected, boolean hasCache,
				RedEnvelope item, BaseOnClickListener<RedEnvelope> holder) {
			// Rows are bound only when hasCache is false; a row with hasCache true keeps the text
			// and styling it already shows.
			if (!hasCache) {
				com.torvevia.core.T.setText(view, R.id.text1, item.redEnvelopeMoney);//金钱
				com.torvevia.core.T.setText(view, R.id.text2, item.presName);
				com.torvevia.core.T.setText(view, R.id.text3, item.presDesc);
				
				// failTime is converted to a long and formatted by FormatUtil after the deadline
				// label.
				com.torvevia.core.T.setText(view, R.id.text4, "截止日期：" + FormatUtil.getFormatDate(U.toLong(item.failTime)));
				// A prerStatus of 0 after conversion gets the active drawables, hides image2 and
				// uses app_text. Any other value, for example 1, gets the gray drawables, shows
				// image2 and uses app_text_sub.
				if(U.toInt(item.prerStatus) == 0){//判断已使用和未使用
					com.torvevia.core.T.setBackground(view, R.id.layout1, R.drawable.backgroud_main);
					com.torvevia.core.T.setBackground(view, R.id.layout, R.color.white);
					com.torvevia.core.T.setBackground(view, R.id.layout2, R.drawable.border);
					com.torvevia.core.T.setImage(view, R.id.image1, R.drawable.icon_moneybag_active);
					com.torvevia.core.T.hide(view, R.id.image2);
					com.torvevia.core.T.setTextColor(view, R.id.text2, R.color.app_text);
					com.torvevia.core.T.setTextColor(view, R.id.text3, R.color.app_text);
					com.torvevia.core.T.setTextColor(view, R.id.text4, R.color.app_text);
				}else{
					com.torvevia.core.T.setBackground(view, R.id.layout1, R.drawable.backgroud_gray);
					com.torvevia.core.T.setBackground(view, R.id.layout,  R.color.bg_item_coupon_gray_light);
					com.torvevia.core.T.setBackground(view, R.id.layout2, R.drawable.border_gray);
					com.torvevia.core.T.setImage(view, R.id.image1, R.drawable.icon_moneybag_unactive);
					com.torvevia.core.T.show(view, R.id.image2);
					com.torvevia.core.T.setTextColor(view, R.id.text2, R.color.app_text_sub);
					com.torvevia.core.T.setTextColor(view, R.id.text3, R.color.app_text_sub);
					com.torvevia.core.T.setTextColor(view, R.id.text4, R.color.app_text_sub);
				}
			}
			return view;
		}

	}
}
