/*
 * Shows the comments on one product in a single pull-to-refresh list. onDisplay stores the product
 * id from its parameters and starts a refresh, and the lazily built presenter reads that id
 * through getProductId. Page 1 builds a new adapter and later pages append to it. onDetach drops
 * the presenter, adapter and id, so the next display starts from scratch.
 */
package com.torvevia.layout.buyer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.core.TOnRefreshListener;
import com.torvevia.core.TProgress;
import com.torvevia.data.CommentListResult;
import com.torvevia.data.base.Comment;
import com.torvevia.presenter.CommentListPresenter;
import com.garsatro.core.BaseAdapter;
import com.garsatro.core.BaseOnClickListener;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;

import java.util.List;

/**
 * 产品评论列表
 */
public class CommentListLayout extends TLayout implements TOnRefreshListener {

	private CommentListPresenter mPresenter;

	/**
	 * Built on first use; because onDetach nulls it, a later display gets a new presenter.
	 */
	public CommentListPresenter getPresenter() {
		if (U.isNull(mPresenter)) {
			mPresenter = new CommentListPresenter() {

				@Override
				public String getProductId() {
					return mProductId;
				}

				@Override
				public void onSuccess(CommentListResult data, int page) {
					if (U.notNull(data.pageResult) && U.notNull(data.pageResult.content)) {
						// A missing adapter is treated like page 1, so the first page that returns
						// rows always creates the adapter.
						if (U.isNull(mAdapter) || page == 1) {
							mAdapter = new CommentAdapter(data.pageResult.content);
							T.setListAdapter(getView(), R.id.lv_ptr, mAdapter);
						} else {
							mAdapter.addAll(data.pageResult.content);
						}
					} else {
						// A response without page content calls postEnd() and leaves the list as
						// it is.
						postEnd();
					}
				}

				@Override
				public void onPresenterStart() {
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
					T.setEmptyText(getView(), R.id.lv_ptr, "没有评论");
					T.setRefreshComplete(getView(), R.id.lv_ptr);
					super.onPresenterFinish();
				}

			};
		}
		return mPresenter;
	}

	@Override
	public int getLayout() {
		return R.layout.layout_buyer_comment_list;
	}

	@Override
	public void onAttach(View view) {
		super.onAttach(view);
		T.setOnClickListener(view, this, R.id.btn_left);
		T.setEmptyView(view, R.id.lv_ptr);
		T.setOnRefreshListener(view, this, R.id.lv_ptr);
	}

	private String mProductId;

	@Override
	public void onDisplay(String callerName, View view, int flag, Object... params) {
		// A load starts only when U.size(1, params) holds; the id at index 0 is stored before
		// refresh() so getProductId can return it.
		if (U.size(1, params)) {
			mProductId = U.findById(params, 0);
			getPresenter().refresh();
		}
	}

	@Override
	public void onDetach() {
		// Clearing all three means no presenter, adapter or product id carries over to the next
		// product.
		mPresenter = null;
		mAdapter = null;
		mProductId = null;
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getPresenter().refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getPresenter().more();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	private CommentAdapter mAdapter;

	private class CommentAdapter extends BaseAdapter<Comment> {

		/**
		 * The five star views, in order.
		 */
		private int radio[] = { R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4, R.id.radio5 };

		public CommentAdapter(List<Comment> objects) {
			super(APP.getContext(), R.layout.item_buyer_commnet, objects);
		}

		@Override
		protected View bindItemView(View view, ViewGroup parent, int position, int selected, boolean hasCache, Comment item,
				BaseOnClickListener<Comment> holder) {
			if (!hasCache) {
				T.setImage(view, R.id.image1, item.userPhotoUrl);
				T.setText(view, R.id.text1, item.account);
				T.setText(view, R.id.text2, item.commContent);
				T.setText(view, R.id.text6, item.commTime);
				// Fills the first commLevel stars with icon_good, e.g. a level of 3 fills radio1
				// to radio3; this runs only when the row has no cache.
				for (int i = 0; i < item.commLevel; i++) {
					ImageView iv = U.findViewById(view, radio[i]);
					iv.setImageResource(R.drawable.icon_good);
				}
				return view;
			}
			return view;
		}
	}
}
