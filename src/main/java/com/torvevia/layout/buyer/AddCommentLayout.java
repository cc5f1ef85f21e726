/*
 * Lets a buyer rate an order with one to five icons and submit a text comment. onDisplay takes
 * product id, order id, image and title from its params, onAttach binds the five rating views and
 * the edit box, and onChange keeps mLevel in step with the chosen icon. Submitting runs the lazily
 * built presenter, which reads these fields back through its getters. On success it posts
 * OrderChange so listening order lists reload, then goes back.
 */
package com.torvevia.layout.buyer;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.torvevia.base.R;
import com.torvevia.core.AppConstants;
import com.torvevia.core.Event.OrderChange;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TResult;
import com.torvevia.core.TToast;
import com.torvevia.presenter.SaveCommentPresenter;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.utils.TabHelper;
import com.garsatro.utils.TabHelper.OnTabChangeListener;

import de.greenrobot.event.EventBus;

/**
 * 
 * 评论页面
 *
 */
public class AddCommentLayout extends TLayout implements
		OnTabChangeListener<ImageView> {

	private SaveCommentPresenter mSaveCommentPresenter;

	private EditText mEditText;

	/**
	 * Starts at the top rating of 5, so a comment submitted without touching the icons carries
	 * level 5.
	 */
	private int mLevel = 5;
	private String mOrderId;
	private String mProductId;

	/**
	 * Index i of this array is rating position i, which lets onChange light entries 0 through the
	 * chosen position.
	 */
	private int radios[] = new int[] { R.id.radio1, R.id.radio2, R.id.radio3,
			R.id.radio4, R.id.radio5 };
	private TabHelper<ImageView> mTab;

	/**
	 * Built once and reused until onDetach clears it; its getContent reads mEditText, which
	 * onAttach assigns, so submitting depends on onAttach having run.
	 */
	public SaveCommentPresenter getSaveCommentPresenter() {
		if (U.isNull(mSaveCommentPresenter)) {
			mSaveCommentPresenter = new SaveCommentPresenter() {

				@Override
				public String getProductId() {
					return mProductId;
				}

				@Override
				public String getOrderId() {
					return mOrderId;
				}

				@Override
				public int getLevel() {
					return mLevel;
				}

				@Override
				public String getContent() {
					return mEditText.getText().toString();
				}

				@Override
				public void onPresenterStart() {
					TProgress.show();
					super.onPresenterStart();
				}

				@Override
				public void onSuccess(TResult data) {
					TProgress.hide();
					if (T.isSuccess(data)) {
						EventBus.getDefault().post(new OrderChange());
						TToast.show("发表评论成功");
						LayoutManager.getInstance().setFlag(AppConstants.TRUE);
						LayoutManager.getInstance().goBack();
					} else {
						TToast.show(data.resultMsg);
					}
				}

				@Override
				public void onPresenterError() {
					TProgress.hide();
					super.onPresenterError();
					// After the base error handling, one hint is chosen: a zero level is checked
					// before an empty comment, and neither case shows nothing extra.
					if(getLevel()==0){
						TToast.show("您还没有评分哦~");
					}else if(U.isNull(getContent())){
						TToast.show("您还没有评论哦~");
					}
				}
			};
		}
		return mSaveCommentPresenter;
	}

	@Override
	public void onDisplay(String callerName, View view, int flag,
			Object... params) {
		super.onDisplay(callerName, view, flag, params);
		// Params arrive as product id, order id, image, title, the same order BuyerOrderListLayout
		// passes when it opens this page from a row's comment button.
		if (U.size(4, params)) {
			mProductId = U.findById(params, 0);
			mOrderId = U.findById(params, 1);
			String image = U.findById(params, 2);
			String text = U.findById(params, 3);

			T.setImage(view, R.id.image, image);
			T.setText(view, R.id.text1, text);
		}
	}

	@Override
	protected void onAttach(View view) {
		super.onAttach(view);
		T.setText(view, R.id.title, "发表评论");
		T.setOnClickListener(view, this, R.id.btn_left, R.id.btn_submit);
		mTab = TabHelper.bind(view, 0, radios, this);
		mEditText = U.findViewById(view, R.id.edit1);
	}

	@Override
	public void onDetach() {
		mTab = null;
		// Dropping the presenter makes the next submit after a new attach build a fresh one bound
		// to the new edit box.
		mSaveCommentPresenter = null;
		super.onDetach();
	}

	@Override
	protected void onClick(int id) {
		super.onClick(id);
		switch (id) {
		case R.id.btn_submit:
			getSaveCommentPresenter().async();
			break;
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		}
	}

	@Override
	public int getLayout() {
		return R.layout.layout_buyer_add_comment;
	}

	@Override
	public void onChange(ImageView view, int position, int id, boolean isCheck,
			boolean fromTouch) {
		if (isCheck) {
			// Example: choosing position 2 sets radios 0 to 2 to icon_good and 3 and 4 to
			// icon_nogood, then sets mLevel to 3.
			for (int i = 0; i < 5; i++) {
				if (i <= position) {
					T.setImage(getView(), radios[i],
							R.drawable.icon_good);
				} else {
					T.setImage(getView(), radios[i],
							R.drawable.icon_nogood);
				}
			}
			mLevel = (position + 1);
		}
	}
}
